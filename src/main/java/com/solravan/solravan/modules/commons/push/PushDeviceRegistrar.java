package com.solravan.solravan.modules.commons.push;

import android.content.Context;

import com.solsabex.framework.utils.b;
import com.knowbox.base.service.push.c;

public class PushDeviceRegistrar extends c {

    @Override
    public void a(Context context, String deviceId) {
        super.a(context, deviceId);
    }

    @Override
    public void a(String deviceId) {
        super.a(deviceId);
    }

    /**
     * Records the device id under "PUSH_DEVICE_ID" and always returns null. The timer preference
     * is rewritten only when more than 1000 ms have passed since its stored value.
     */
    @Override
    public synchronized String b(String deviceId) {
        String url = null;
        long userIdTimer = b.b("prefs_push_userId_timer");
        long currentTimer = System.currentTimeMillis();
        if (currentTimer - userIdTimer > 1000) {
            b.a("prefs_push_userId_timer", Long.valueOf(currentTimer));
        }
        com.solsabex.framework.b.a.d("xhw", "getAddDeviceUrl deviceId " + deviceId + " url ");
        b.a("PUSH_DEVICE_ID", deviceId);
        return url;
    }

}
