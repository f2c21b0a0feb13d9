/*
 * Wraps the platform LocationManager so one callback gets both a quick cached fix and continuing
 * updates. requestLocation stores the callback and checks for either location permission. It then
 * picks GPS or else the network provider, reports that provider's last known location at once
 * through onLocationFound, and registers this object for updates, which reach the callback as
 * onLocationUpdated. removeUpdates unregisters and clears the callback, after which listener
 * events are dropped.
 */
package com.solravan.solravan.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.solsabex.framework.log.LogUtil;

/**
 * @方法功能 获取定位信息的帮助类
 */

public class LocationHelper implements LocationListener {
    /**
     * Holds the application context, so keeping this helper does not hold on to an Activity.
     */
    private Context context;
    private LocationManager locationManager;
    private LocationCallback callback;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Replaces any earlier callback. Without fine or coarse permission it returns without calling
     * back or registering, so the caller gets no signal at all.
     */
    public void requestLocation(LocationCallback callback) {
        this.callback = callback;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS wins when both providers are on. Its updates are requested every 6000 ms, versus
        // 5000 ms for network, with a distance threshold of 0 so only time triggers them.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A null last-known fix only skips onLocationFound; updates are still requested.
            if (location != null) {
                this.callback.onLocationFound(location);
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 0F, this);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                this.callback.onLocationFound(location);
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0F, this);
        } else {

            // With neither provider enabled it still registers for GPS updates, but reports no
            // cached fix first.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0F, this);

        }
    }

    /**
     * Stops the updates that requestLocation asked for, and drops the callback.
     */
    public void removeUpdates() {
        locationManager.removeUpdates(this);
        callback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The callback is null after removeUpdates, so later deliveries are ignored.
        if (this.callback != null) {
            this.callback.onLocationUpdated(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (this.callback != null) {
            this.callback.onLocationStatus(provider, status, extras);
        }
    }

    // 定位提供者可用
    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.d("LocationHelper", "onProviderEnabled:" + provider);
    }

    // 定位提供者不可用
    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.d("LocationHelper", "onProviderDisabled:" + provider);
    }

    public interface LocationCallback {
        void onLocationFound(Location location);

        void onLocationUpdated(Location location);

        void onLocationStatus(String provider, int status, Bundle extras);
    }
}
