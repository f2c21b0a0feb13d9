/*
 * Base activity that gives every screen a portrait window with no title bar and the soft keyboard
 * hidden. It logs each lifecycle step under the subclass's simple name and tracks whether the
 * activity is in the foreground. Exceptions raised while saving state are dropped. System service
 * lookups go to the ServiceManager's provider first.
 */
package com.solsabex.framework.app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.solsabex.framework.annotation.NotProguard;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.service.ServiceManager;

/**
 * Base activity for all activities.
 *
 */
@NotProguard
public class BaseActivity extends FragmentActivity {
    private boolean baseContextSet = false;
    private boolean resumed = false;

    @Override
    protected void attachBaseContext(Context baseContext) {

        if (baseContextSet && getBaseContext() != null) {
            log("Base context already set");
            return;
        }

        super.attachBaseContext(baseContext);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before any subclass calls setContentView, because
        // requestWindowFeature must come before content is added.
        setupWindow();
        log(getClass().getSimpleName() + "|msg:onCreate");
    }

    /**
     * Setup default window style.
     * Sub class can override this method.
     */
    protected void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        resumed = true;
        log(getClass().getSimpleName() + "|msg:onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        log(getClass().getSimpleName() + "|msg:onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log(getClass().getSimpleName() + "|msg:onDestroy");
    }

    /**
     * Any exception thrown while saving the instance state is ignored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
        }
    }

    @Override
    public Object getSystemService(String name) {

        // If the provider is null, or it returns null for this name, the lookup falls back to the
        // platform service.
        final ServiceManager sm = ServiceManager.getInstance();
        final ServiceProvider provider = sm.getServiceProvider();
        if (provider != null) {
            Object object = provider.getService(name);
            if (object != null) {
                return object;
            }
        }

        return super.getSystemService(name);
    }

    /**
     * The tag is the runtime subclass's simple name.
     */
    public void log(String message) {
        LogUtil.d(getClass().getSimpleName(), message);
    }
}
