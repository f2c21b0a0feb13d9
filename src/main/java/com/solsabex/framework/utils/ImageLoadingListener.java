/*
 * Callback contract for ImageLoader; failures carry a what and an extra code, and completion
 * passes the requesting view as id.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingFailed(String imageUri, View view, int what, int extra);

    /**
     * loadedImage is null when the data read is not an image.
     */
    void onLoadingComplete(String imageUri, Bitmap loadedImage, Object id);
}
