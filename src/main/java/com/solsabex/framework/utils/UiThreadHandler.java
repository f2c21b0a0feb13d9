/*
 * One static Handler on the main looper, created when the class loads, so posts from any thread
 * run on the UI thread in order.
 */
package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread, now or after a delay.
 */
public class UiThreadHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
