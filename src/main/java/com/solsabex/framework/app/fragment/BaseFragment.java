/*
 * Extends SafeFragment with overridable hooks for new intents, key presses, the content rect and
 * visibility changes. It also adds a guarded key dispatcher and a service lookup. getSystemService
 * asks the ServiceManager's provider first and falls back to the host activity.
 */
package com.solsabex.framework.app.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.service.ServiceProvider;

public class BaseFragment extends SafeFragment {

    public void onNewIntent(Intent newIntent) {
    }

    /**
     * The default returns false, so the key is not consumed unless a subclass handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onContentRect(Rect rect) {
    }

    /**
     * Any Throwable from onKeyDown is swallowed and reported as true, so a failing handler still
     * consumes the key.
     */
    public final boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        try {
            return onKeyDown(keyCode, event);
        } catch (Throwable t) {
            return true;
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onVisibleChanged(boolean visible) {
        log("Visible: " + visible);
    }

    public Object getSystemService(String name) {
        ServiceProvider serviceProvider = ServiceManager.getInstance().getServiceProvider();
        if (null != serviceProvider) {
            Object result = serviceProvider.getService(name);
            // A null result from the provider falls through to the host activity, the same as
            // having no provider at all.
            if (null != result) {
                return result;
            }
        }
        // Returns null when there is no host activity to ask.
        if (null == getHostActivity()) {
            return null;
        }
        return getHostActivity().getSystemService(name);
    }
}
