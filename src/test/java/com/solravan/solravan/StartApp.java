/*
 * Manual runner rather than an assertion test. It starts MainActivity under Robolectric, prints
 * each fragment's class, title bar state and WebView URL, and writes a screenshot of the window.
 * Native graphics mode makes drawing produce real pixels for the PNG.
 */
package com.solravan.solravan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as its host: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2000 ms of main-looper time lets start-up delays such as the splash finish before
        // inspecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to BaseUIFragment, so any other fragment type would end the
            // run with ClassCastException.
            BaseUIFragment<?> page = (BaseUIFragment<?>) fragment;
            View title = page.getTitleBar();
            WebView webView = page.getView().findViewById(R.id.mWebView);
            System.out.println("page: " + page.getClass().getSimpleName()
                    + ", title bar " + (title != null && title.isShown() ? "shown" : "hidden")
                    + (webView == null ? "" : ", loaded " + shadowOf(webView).getLastLoadedUrl()));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout done by setup(); createBitmap throws on a
        // zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
