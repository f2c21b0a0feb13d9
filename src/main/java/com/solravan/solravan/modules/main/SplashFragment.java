/*
 * Splash screen without a title bar or sliding. Once its view is created, it runs the listener's
 * onLoad on a new background thread and calls onFinish on the UI thread 1500 ms later. The two are
 * not coordinated, so onFinish can fire before onLoad has returned. With no listener set, the
 * screen just shows its layout.
 */
package com.solravan.solravan.modules.main;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.utils.UiThreadHandler;
import com.solravan.solravan.R;
import com.solravan.solravan.modules.base.UIFragment;

public class SplashFragment extends UIFragment {

    private SplashListener listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleBarStyle(TITLE_STYLE_OVERLAY);
        setTitleBarVisible(false);
        setSlidingEnabled(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_splash, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // onLoad runs off the UI thread, so any view work it does must be posted back.
        new Thread() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoad();
                }
            }
        }.start();

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, 1500);
    }

    /**
     * The listener is read when the thread and the delayed task run, so it must be set before the
     * view is created for both calls to reach it.
     */
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public interface SplashListener {
        void onLoad();
        void onFinish();
    }
}
