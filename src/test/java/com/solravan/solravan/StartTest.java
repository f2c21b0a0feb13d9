package com.solravan.solravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.solravan.solravan.core.ServerConfig;
import com.solravan.solravan.modules.main.MainFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsSplashThenMainPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(AppPreferences.getString("PUSH_DEVICE_ID"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, activity.findViewById(R.id.main_splash).getVisibility());
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(ServerConfig.getIndexUrl(), shadowOf(main.getView().findViewById(R.id.mWebView) instanceof android.webkit.WebView
                ? (android.webkit.WebView) main.getView().findViewById(R.id.mWebView) : null).getLastLoadedUrl());
        assertEquals(View.GONE, main.getTitleBar().getVisibility());
    }
}
