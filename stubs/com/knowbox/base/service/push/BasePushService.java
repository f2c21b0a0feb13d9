package com.knowbox.base.service.push;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the push client (the push server can't be had here): init gives this device an id
 * made from the app key and the device's id, and hands it on to be registered.
 */
public class BasePushService implements PushService {
    private final PushObserver observer = new PushObserver();

    @Override
    public void init(Context context, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        onDeviceIdReceived(context, UUID.nameUUIDFromBytes((appKey + androidId).getBytes()).toString());
    }

    @Override
    public PushObserver getObserver() {
        return observer;
    }

    public void onDeviceIdReceived(Context context, String deviceId) {
        registerDevice(deviceId);
    }

    /**
     * Registers the device at the URL that getAddDeviceUrl gives; there is no server to post to
     * here, so only the URL is asked for.
     */
    public void registerDevice(String deviceId) {
        getAddDeviceUrl(deviceId);
    }

    public String getAddDeviceUrl(String deviceId) {
        return null;
    }
}
