/*
 * Each loadImage call starts its own thread, which fetches the URL with HttpURLConnection and
 * decodes the body. It then posts the outcome to the UI thread through UiThreadHandler, so
 * listener methods always run there.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from a URL off the UI thread and hands the result to the listener on the UI thread.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(final String imageUri, final View view, final ImageLoadingListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
                    final int code = connection.getResponseCode();
                    // Any status other than 200 is reported with that status as the what code,
                    // without reading the body.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(imageUri, view, listener, code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    // decodeStream gives null for data it can't decode, and that null goes to
                    // onLoadingComplete as is.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadingComplete(imageUri, bitmap, view);
                        }
                    });
                } catch (Exception e) {
                    // Bad URLs, I/O errors and any other exception all report what as -1.
                    fail(imageUri, view, listener, -1);
                }
            }
        }.start();
    }

    /**
     * extra is always 0, and the listener is called without a null check.
     */
    private void fail(final String imageUri, final View view, final ImageLoadingListener listener, final int code) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingFailed(imageUri, view, code, 0);
            }
        });
    }
}
