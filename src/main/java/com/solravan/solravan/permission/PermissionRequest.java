/*
 * Runs one runtime-permission request for an Activity and reports the outcome to a
 * PermissionResultListener. requestIfNeeded either grants at once or asks the system. The Activity
 * must forward onRequestPermissionsResult and onActivityResult here, and these grant, show an
 * optional app-settings dialog, or deny. Granting and denying release the request by clearing the
 * Activity, checker, permissions and listener; after that, isReleased is true and results are
 * ignored. setConfig must be called to enable the settings dialog, since settingsEnabled stays
 * false otherwise.
 */
package com.solravan.solravan.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

public class PermissionRequest {

    public interface PermissionResultListener {

        void onGranted();

        void onRationale(PermissionRequest request);

        void onDenied();

        void onNeverAskAgain();
    }

    public interface PermissionCancelListener {
        void onCancel();
    }

    // basic value
    private int REQUEST_PERMISSION = 0x2c;
    /**
     * Request code for the app settings screen; onActivityResult reacts only to this code.
     */
    private int REQUEST_APP_SETTING = 0x2d;
    /**
     * Null or true sends the request straight away; only false consults the system rationale check
     * first.
     */
    private Boolean showRationale = false;
    private boolean settingsEnabled = false;
    /**
     * Set by the first system request, so processRequest can tell a first-time false rationale
     * from never ask again.
     */
    private boolean requested = false;

    // helpers
    private PermissionChecker checker;
    private PermissionConfig config;

    // information
    private Activity activity;
    private String[] permissions;

    // Listener
    private PermissionResultListener listener;
    private PermissionCancelListener cancelListener;

    public PermissionRequest(Activity activity, String[] permissions, Boolean showRationale) {
        this.activity = activity;
        this.permissions = permissions;
        this.showRationale = showRationale;

        checker = new PermissionChecker(this.activity);
    }

    public void setConfig(PermissionConfig config) {
        // A null config is replaced by defaults, so showSettingsDialog can read config once
        // settings are enabled here.
        this.config = config == null ? new PermissionConfig() : config;
        settingsEnabled = this.config.isSettingsDialogEnabled();
    }

    /**
     * After this, isReleased returns true and onRequestPermissionsResult returns early.
     */
    public void release() {
        if (checker != null) {
            checker.release();
        }

        activity = null;
        checker = null;
        permissions = null;
        listener = null;
    }

    public boolean hasPermissions(final String... perms) {
        // Below API 23 permissions are granted at install time, so true is reported without asking
        // the checker.
        if (checker.isRuntimePermissionSupported()) {
            return checker.hasAllPermissions(perms);
        } else {
            // return true if runtime is not supported
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isReleased()) {
            return;
        }

        // Any other request code also takes the denied path, as does an empty result array.
        // Example: results {GRANTED, DENIED} fail allGranted, so the dialog appears if settings
        // are enabled; otherwise onDenied fires and the request is released.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && allGranted(grantResults)) {
            onAllGranted();
        } else {
            // The settings path does not release, so the request stays alive for onActivityResult
            // to check again.
            if (settingsEnabled) {
                showSettingsDialog();
            } else {
                if (listener != null) {
                    listener.onDenied();
                }
                release();
            }
        }
    }

    private boolean allGranted(@NonNull int[] grantResults) {
        // An empty array counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(String... permissions) {
        // Marked before the system call, so a later processRequest treats a false rationale as
        // never ask again.
        requested = true;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION);
    }

    private void onAllGranted() {
        if (listener != null) {
            listener.onGranted();
        }

        release();
    }

    /**
     * Entry point after setListener and an optional setConfig; below API 23 it reports granted and
     * releases immediately.
     */
    public void requestIfNeeded() {
        if (checker.isRuntimePermissionSupported()) {
            processRequest();
        } else {
            onAllGranted();
        }
    }

    /**
     * Also re-run from onActivityResult after the settings screen, so permissions the user enabled
     * there lead to onAllGranted.
     */
    private void processRequest() {
        if (checker.hasAllPermissions(permissions)) {
            onAllGranted();
        } else {
            if (showRationale == null) {
                requestPermissions(permissions);
                return;
            }

            if (showRationale) {
                requestPermissions(permissions);
                return;
            }

            if (checker.shouldShowRationale(permissions)) {
                if (listener != null) {
                    // The listener receives this request and can go on with retryRequest; nothing
                    // is requested until it does.
                    listener.onRationale(this);
                } else {
                    requestPermissions(permissions);
                }
            } else {
                // shouldShowRequestPermissionRationale also returns false before the first
                // request, so the system is asked first. Only after that does false mean never ask
                // again; the request is not released.
                if (!requested) {
                    requestPermissions(permissions);
                } else if (listener != null) {
                    listener.onNeverAskAgain();
                }
            }
        }
    }

    /**
     * Asks the system again without rechecking grants or rationale, and sets requested like any
     * other request.
     */
    public void retryRequest() {
        requestPermissions(permissions);
    }

    /**
     * Reached only when settingsEnabled is true, which only setConfig sets, so config is non-null
     * here.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each text falls back to a built-in default when the config value is null or empty.
        String title = TextUtils.isEmpty(config.getTitle()) ? "权限不足" : config.getTitle();
        String msg = TextUtils.isEmpty(config.getMessage()) ? "需要必须的权限才能正常使用本应用" : config.getMessage();
        builder.setTitle(title);
        builder.setMessage(msg);
        String positiveTxt = TextUtils.isEmpty(config.getPositiveText()) ? "设置" : config.getPositiveText();
        String negativeTxt = TextUtils.isEmpty(config.getNegativeText()) ? "退出" : config.getNegativeText();
        // Denial from the dialog notifies both listeners and then releases the request.
        builder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onDenied();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                release();
            }
        });
        // Opens this app's details page in system settings; the result comes back through
        // onActivityResult with REQUEST_APP_SETTING.
        builder.setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, REQUEST_APP_SETTING);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons, ending in
        // settings or denial.
        builder.setCancelable(false);
        builder.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTING) {
            processRequest();
        }
    }

    public void setCancelListener(PermissionCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    public boolean isReleased() {
        return activity == null || checker == null || permissions == null;
    }
}
