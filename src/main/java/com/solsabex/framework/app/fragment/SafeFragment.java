/*
 * Each lifecycle override calls the Fragment super method first, then the matching Impl hook
 * inside a catch for Throwable, so subclasses override the hooks rather than the lifecycle
 * methods. onError logs the stack trace at debug level by default and can be overridden.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsabex.framework.log.LogUtil;

/**
 * Runs the lifecycle through the *Impl methods; an error in one goes to onError instead of
 * crashing the app.
 */
public class SafeFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super runs outside the try, so a throwing hook never skips it; Fragment requires that
        // call.
        super.onCreate(savedInstanceState);
        try {
            onCreateImpl(savedInstanceState);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            onViewCreatedImpl(view, savedInstanceState);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            onResumeImpl();
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            onPauseImpl();
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            onDestroyImpl();
        } catch (Throwable e) {
            onError(e);
        }
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
    }

    public void onResumeImpl() {
    }

    public void onPauseImpl() {
    }

    public void onDestroyImpl() {
    }

    public void onError(Throwable e) {
        // Tagged with the runtime class's simple name; LogConfig decides whether it prints.
        LogUtil.d(getClass().getSimpleName(), "error: " + android.util.Log.getStackTraceString(e));
    }

    /**
     * Same as getActivity, so null while detached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    public void log(String message) {
        LogUtil.d(getClass().getSimpleName(), message);
    }
}
