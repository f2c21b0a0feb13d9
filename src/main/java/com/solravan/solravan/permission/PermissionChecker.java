/*
 * Answers runtime-permission questions for one Activity: whether the platform has runtime
 * permissions, whether given permissions are granted, and whether the system advises a rationale
 * for any of them. release drops the Activity reference.
 */
package com.solravan.solravan.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isRuntimePermissionSupported() {
        // Runtime permissions start at API 23 (M); below it PermissionRequest treats every
        // permission as granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isGranted(String permission) {
        // check permission
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void release() {
        activity = null;
    }

    /**
     * Passes only when every permission is granted; the first denied one ends the check.
     */
    public boolean hasAllPermissions(String... perms) {
        // return true if no permissions are passed
        if (perms.length == 0) {
            return true;
        }

        // return false if has a single permission is not granted
        for (String permission : perms) {
            if (!isGranted(permission)) {
                return false;
            }
        }

        // return true by default
        return true;
    }

    /**
     * Returns true as soon as any one permission warrants a rationale; an empty list yields false,
     * the opposite of hasAllPermissions.
     */
    public boolean shouldShowRationale(String... perms) {
        if (perms.length == 0) {
            return false;
        }

        for (String permission : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }
}
