/*
 * Subclass of the base push service that records the device id it is given. Receiving and
 * registering a device id are passed straight to the parent. getAddDeviceUrl refreshes a stored
 * timestamp at most once per second, logs the id, saves it under "PUSH_DEVICE_ID" and returns
 * null.
 */
package com.solravan.solravan.modules.commons.push;

import android.content.Context;

import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.knowbox.base.service.push.BasePushService;

public class PushDeviceRegistrar extends BasePushService {

    @Override
    public void onDeviceIdReceived(Context context, String deviceId) {
        super.onDeviceIdReceived(context, deviceId);
    }

    @Override
    public void registerDevice(String deviceId) {
        super.registerDevice(deviceId);
    }

    @Override
    public synchronized String getAddDeviceUrl(String deviceId) {
        // url is not assigned anywhere below, so the method returns null.
        String url = null;
        long userIdTimer = AppPreferences.getLong("prefs_push_userId_timer");
        long currentTimer = System.currentTimeMillis();
        // The stored time is rewritten only when more than 1000 ms have passed since it was last
        // stored. With a stored 5000 and a current 5800 it stays 5000; with a current 6200 it
        // becomes 6200.
        if (currentTimer - userIdTimer > 1000) {
            AppPreferences.putLong("prefs_push_userId_timer", currentTimer);
        }
        LogUtil.d("xhw", "getAddDeviceUrl deviceId " + deviceId + " url ");
        AppPreferences.putString("PUSH_DEVICE_ID", deviceId);
        return url;
    }

}
