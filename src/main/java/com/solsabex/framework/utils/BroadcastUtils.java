/*
 * Static wrappers around LocalBroadcastManager bound to BaseApp's context, so intents stay inside
 * the process and receivers go through the same manager.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内的本地广播
 */
public class BroadcastUtils {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(BaseApp.getAppContext());
    }

    /**
     * Delivery is queued for the main looper rather than done inside this call.
     */
    public static void sendBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }
}
