/*
 * Hosts the app's root screen and drives startup. onCreate builds a permission request from
 * permissionList, listens for the pop-to-root broadcast and subscribes to push messages. It then
 * shows the main fragment with the index URL and lays a splash fragment over the main_splash
 * container until the splash listener reports it is finished. Permission outcomes end in protected
 * hooks that do nothing here, so subclasses change behaviour by overriding them. onDestroy undoes
 * the broadcast and push registrations made in onCreate.
 */
package com.solravan.solravan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BroadcastUtils;
import com.knowbox.base.service.push.PushListener;
import com.knowbox.base.service.push.PushService;
import com.solravan.solravan.core.ServerConfig;
import com.solravan.solravan.modules.base.UIFragment;
import com.solravan.solravan.modules.main.MainFragment;
import com.solravan.solravan.modules.main.SplashFragment;
import com.solravan.solravan.permission.PermissionConfig;
import com.solravan.solravan.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NavigateActivity {

    /**
     * Set true only when the splash listener reports onFinish. It is public and static, so code
     * outside this activity can read whether the splash has ended.
     */
    public static boolean splashFinished = false;

    /**
     * The permissions allowed to be requested at startup. filterRequiredPermissions drops anything
     * in permissionList that is not in this array.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS
    };


    private SplashFragment splashFragment = null;

    protected PermissionRequest permissionRequester;
    /**
     * Filled by addRequiredPermissions in onCreate before checkPermissions reads it. Subclasses
     * add to it by overriding that method.
     */
    protected List<String> permissionList = new ArrayList<String>();

    PushService pushService;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // 申请权限处理
        addRequiredPermissions(permissionList);
        checkPermissions();

        IntentFilter intentFilter = new IntentFilter("com.solravan.solravan.action_pop_to_root_refresh");
        // Registered with the same action string the receiver checks, and removed again in
        // onDestroy.
        BroadcastUtils.registerReceiver(popToRootReceiver, intentFilter);

        pushService = (PushService) getSystemService("com.jens.base.push");
        if (pushService != null) {
            pushService.getObserver().addListener(pushListener);
        }
        // The main fragment is added before the splash, which goes into its own main_splash
        // container and is taken away later by hideSplash.
        addMainFragment();
        showSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unregisterReceiver(popToRootReceiver);
        // Removes the push listener, so later push messages no longer reach this activity's
        // listener.
        releaseResources();
    }

    private void addMainFragment() {
        Bundle bundle = new Bundle();
        // The index URL goes under weburl, the same key UrlRouter renames a url query parameter
        // to.
        bundle.putString("weburl", ServerConfig.getIndexUrl());
        MainFragment mainFragment = (MainFragment) BaseUIFragment.newFragment(this, MainFragment.class);
        mainFragment.setArguments(bundle);
        mainFragment.setAnimType(AnimType.ANIM_NONE);
        showFragment(mainFragment);
    }

    // 显示闪屏
    private void showSplash() {
        if (!isFinishing()) {
            findViewById(R.id.main_splash).setVisibility(View.VISIBLE);
            splashFragment = (SplashFragment) BaseUIFragment.newFragment(this, SplashFragment.class);
            splashFragment.setAnimType(AnimType.ANIM_NONE);
            splashFragment.setListener(splashListener);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_splash, splashFragment);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }
    // 隐藏闪屏
    private void hideSplash() {
        // Setting splashFragment to null below means only the first call removes the splash;
        // repeat calls do nothing.
        if(!isFinishing() && splashFragment != null) {
            findViewById(R.id.main_splash).setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(splashFragment);
            transaction.commitAllowingStateLoss();
            splashFragment = null;
        }
    }

    // 检查权限
    protected final void checkPermissions() {
        // Only permissions that are in both permissionList and REQUIRED_PERMISSIONS are asked for.
        // A null or empty result counts as already granted.
        List<String> perms = filterRequiredPermissions(permissionList);
        // 如果权限列表不为空
        if (perms != null && perms.size() > 0) {
            String[] permissionArray = perms.toArray(new String[perms.size()]);
            for (int i = 0, size = permissionArray.length; i < size; i++)
                Log.e("test", "checkPermission: " + permissionArray[i]);
            // isFirstPermissionRequest writes a preference, so the flag passed here is true only
            // on the first check made while that stored flag is unset.
            permissionRequester = new PermissionRequest(this, permissionArray, isFirstPermissionRequest());
            // Each result from the requester is routed to a protected hook, so subclasses react by
            // overriding those hooks rather than by touching the request.
            permissionRequester.setListener(new PermissionRequest.PermissionResultListener() {

                @Override
                public void onGranted() {
                    onPermissionsGranted();
                }

                @Override
                public void onDenied() {
                    onPermissionsDenied();
                }

                @Override
                public void onNeverAskAgain() {
                    onPermissionsNeverAskAgain();
                }

                @Override
                public void onRationale(PermissionRequest request) {
                    // By default, a rationale callback asks again straight away.
                    handlePermissionRequest(request);

                }
            });
            // 取消监听
            permissionRequester.setCancelListener(new PermissionRequest.PermissionCancelListener() {
                @Override
                public void onCancel() {
                    onRationaleShown();
                }
            });
            // The listeners are set up first. If every permission is already held, the requester
            // is released and the granted hook runs at once with no prompt.
            if (permissionRequester.hasPermissions(permissionArray)) {
                permissionRequester.release();
                onPermissionsGranted();
            } else {
                permissionRequester.requestIfNeeded();
                startPermissionRequest();
            }
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the requester sees the system's answer and can choose which of its listener
        // callbacks to fire.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        permissionRequester.onActivityResult(requestCode, resultCode, intent);
    }

    // 过滤出需要的权限
    private List<String> filterRequiredPermissions(List<String> permissions) {
        // Example: a permissionList holding WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION and
        // READ_PHONE_STATE gives all three back, because each appears in REQUIRED_PERMISSIONS. A
        // permission missing from that array would be dropped, and the result keeps the input
        // order.
        if (permissions != null && permissions.size() > 0) {
            List<String> requiredPermissions = Arrays.asList(REQUIRED_PERMISSIONS);
            List<String> result = new ArrayList<String>();
            for (String permission : permissions) {
                if (requiredPermissions.contains(permission))
                    result.add(permission);
            }
            return result;
        }
        // Returns null rather than an empty list for null or empty input. checkPermissions treats
        // both the same way.
        return null;
    }

    protected void handlePermissionRequest(PermissionRequest request) {

        // Subclasses can override this to explain the need first instead of retrying immediately.
        request.retryRequest();
    }

    private void startPermissionRequest() {
        // This runs after requestIfNeeded in checkPermissions, so the config is set once the
        // request has been issued.
        permissionRequester.setConfig(configurePermissionRequest(new PermissionConfig()));
    }

    // 是否是第一次发起权限申请
    protected Boolean isFirstPermissionRequest() {
        // Example: on the first call the stored flag is absent, so first is false, the flag is
        // written as true and true is returned. Every later call reads true and returns false.
        boolean first = AppPreferences.getBoolean("first_request_permission", false);
        if (!first)
            AppPreferences.putBoolean("first_request_permission", true);
        return !first;
    }

    // 配置需要在启动时请求的权限
    protected void addRequiredPermissions(List<String> permissions) {

        // All three are in REQUIRED_PERMISSIONS, so all of them survive the filter. An override
        // that adds a permission outside that array would have it silently dropped.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
    }

    // 配置权限请求，默认原样返回
    protected PermissionConfig configurePermissionRequest(PermissionConfig config) {
        return config;
    }

    // 权限已全部授予或无需申请时调用
    protected void onPermissionsGranted() {
    }

    // 这个用户请求权限而且拒绝后调用
    protected void onPermissionsDenied() {

    }

    // 这个用户请求权限而且选择不在提醒后调用
    protected void onPermissionsNeverAskAgain() {

    }

    // 取消权限请求时调用
    protected void onRationaleShown() {

    }

    private void onSplashShown() {

    }

    private void releaseResources() {
        if (pushService != null) {
            pushService.getObserver().removeListener(pushListener);
        }

    }

    /**
     * onLoad goes to the empty onSplashShown hook. onFinish removes the splash and then marks
     * splashFinished.
     */
    private SplashFragment.SplashListener splashListener = new SplashFragment.SplashListener() {

        @Override
        public void onLoad() {
            onSplashShown();
        }

        @Override
        public void onFinish() {
            hideSplash();
            splashFinished = true;

        }
    };

    private UIFragment.OnFirstShowListener uiFragmentListener = new UIFragment.OnFirstShowListener() {

        @Override
        public void onFirstShow(UIFragment fragment, boolean visible) {
            // Only a visible first show hides the splash; a hidden one leaves it in place.
            if (visible) {
                hideSplash();
            }
        }
    };

    private BroadcastReceiver popToRootReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or an empty action is ignored. Only the pop-to-root refresh action
            // leads to popToRoot.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.solravan.solravan.action_pop_to_root_refresh")) {
                popToRoot();
            }
        }
    };

    private PushListener pushListener = new PushListener() {
        @Override
        public void onMessage(String content) {
            try {
                new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
}
