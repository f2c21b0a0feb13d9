/*
 * Robolectric tests of start-up: the splash and single main page, the start-up permission request
 * with its settings dialog, PermissionRequest's listener branches, and the two-press exit from the
 * back key or the page. start() opens MainActivity and advances past the splash, and mainPage()
 * takes the first fragment.
 */
package com.solravan.solravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.solravan.solravan.modules.main.MainFragment;
import com.solravan.solravan.permission.PermissionConfig;
import com.solravan.solravan.permission.PermissionRequest;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The three permissions asked for at start-up, in the order the activity requests them.
     */
    private static final String[] STARTUP = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    static MainFragment mainPage(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void startShowsSplashThenMainPageAlone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Right after setup, before any idling, the push device id is stored, the share service is
        // available and the splash is shown.
        assertNotNull(AppPreferences.getString("PUSH_DEVICE_ID"));
        assertNotNull(activity.getSystemService("service_share"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, activity.findViewById(R.id.main_splash).getVisibility());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        MainFragment main = mainPage(activity);
        WebView webView = main.getView().findViewById(R.id.mWebView);
        // The main page's WebView has loaded the app's index page, and its title bar is hidden.
        assertEquals("https://www.app-server.example/banyan/build/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, main.getTitleBar().getVisibility());
    }

    @Test
    public void startAsksPermissionsOnceAndGrantEndsTheRequest() {
        MainActivity activity = start();
        // The very first start asks for all three start-up permissions together.
        assertArrayEqualsAsList(STARTUP, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // left unanswered, so the next start, no longer the first, asks again
        assertArrayEqualsAsList(STARTUP, shadowOf(start()).getLastRequestedPermission().requestedPermissions);
        // All three results are 0, PERMISSION_GRANTED, so the request ends with no dialog and the
        // first-request flag is saved.
        activity.onRequestPermissionsResult(0x2c, STARTUP, new int[]{0, 0, 0});
        assertTrue(activity.permissionRequester.isReleased());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppPreferences.getBoolean("first_request_permission", false));
    }

    @Test
    public void denialShowsSettingsDialogWhoseButtonsRecheckOrQuit() {
        MainActivity activity = start();
        // One denied result among the three is enough to show the settings dialog.
        activity.onRequestPermissionsResult(0x2c, STARTUP, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限不足", shadowOf(dialog).getTitle().toString());
        // The positive button leads to the app's details screen in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Other activities may have been started for a result first, so intents are skipped until
        // the app details settings one.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.solravan.solravan", settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STARTUP);
        // Coming back from settings with the permissions now granted releases the request, even
        // with RESULT_CANCELED.
        activity.onActivityResult(0x2d, Activity.RESULT_CANCELED, null);
        assertTrue(activity.permissionRequester.isReleased());

        MainActivity second = start();
        second.onRequestPermissionsResult(0x2c, STARTUP, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        // On a second activity, the negative button also releases its request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.permissionRequester.isReleased());
    }

    @Test
    public void permissionRequestBranches() {
        MainActivity activity = start();
        final List<String> heard = new ArrayList<>();
        PermissionRequest.PermissionResultListener listener = new PermissionRequest.PermissionResultListener() {
            public void onGranted() { heard.add("granted"); }
            public void onRationale(PermissionRequest request) { heard.add("rationale"); }
            public void onDenied() { heard.add("denied"); }
            public void onNeverAskAgain() { heard.add("never"); }
        };
        String[] camera = {Manifest.permission.CAMERA};
        // A fresh request for the camera alone, which the shadow application has not granted yet.
        PermissionRequest request = new PermissionRequest(activity, camera, false);
        request.setListener(listener);
        request.requestIfNeeded();
        assertArrayEqualsAsList(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The repeated asks, the rationale flag and the two results below together make the
        // listener hear exactly never, rationale, denied, in that order.
        request.requestIfNeeded();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        request.requestIfNeeded();
        request.setConfig(new PermissionConfig() {
            @Override
            public boolean isSettingsDialogEnabled() {
                return false;
            }
        });
        // A result with request code 99 still leaves the request released.
        request.onRequestPermissionsResult(99, camera, new int[]{0});
        assertTrue(request.isReleased());
        request.onRequestPermissionsResult(0x2c, camera, new int[]{0});
        assertEquals(List.of("never", "rationale", "denied"), heard);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequest granted = new PermissionRequest(activity, camera, true);
        granted.setListener(listener);
        // Once the shadow application grants the camera, hasPermissions is true and
        // requestIfNeeded reports granted as the fourth event.
        assertTrue(granted.hasPermissions(camera));
        granted.requestIfNeeded();
        assertEquals("granted", heard.get(3));
    }

    @Test
    public void backKeyAndPageExitToastFirstAndExitOnSecondPressWithinTwoSeconds() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows the exit hint toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms, past the two-second window, makes the page's exit call count as a new
        // first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        WebView webView = mainPage(activity).getView().findViewById(R.id.mWebView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hybird://exit");
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press within the window finishes the activity and kills this process's pid.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Compares as lists so that a failure prints the contents; List.of rejects null elements.
     */
    private static void assertArrayEqualsAsList(String[] expected, String[] actual) {
        assertEquals(List.of(expected), List.of(actual));
    }
}
