/*
 * Main web screen built on WebFragment, shown without a title bar. A broadcast receiver,
 * registered on create and unregistered on destroy, reloads the page's URL when the pop-to-root
 * refresh action arrives. Leaving the app takes two requests within 2000 ms: the first shows a
 * toast and sets exitPending, and a delayed task clears it. The back key and the web page's "exit"
 * method call both go through exitOnSecondPress, so they share that flag and window.
 */
package com.solravan.solravan.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.solsabex.framework.utils.BroadcastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solravan.solravan.App;
import com.solravan.solravan.modules.commons.WebFragment;

import java.util.Hashtable;

public class MainFragment extends WebFragment {


    /**
     * Set by the first exit request and cleared 2000 ms later by the posted runnable. While it is
     * true, the next request exits.
     */
    private boolean exitPending = false;

    private boolean ready = false;

    /**
     * Reloads from getWebUrl only for the refresh action and only once webView exists. Other
     * actions, and broadcasts arriving before the web view is created, change nothing.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())
                    && intent.getAction().equals("com.solravan.solravan.action_pop_to_root_refresh")) {
                if (webView != null) {
                    String webUrl = getWebUrl();
                    webView.loadUrl(webUrl);
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {

        super.onCreateImpl(savedInstanceState);
        setTitleBarVisible(false);
        titleBarHidden = true;
        IntentFilter filter = new IntentFilter("com.solravan.solravan.action_pop_to_root_refresh");
        // Registered here and unregistered in onDestroyImpl; keep the two calls paired.
        BroadcastUtils.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down counts. Repeats from a held key fall through to super.onKeyDown.
            if (event.getRepeatCount() == 0) {
                exitOnSecondPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCallMethod(String methodName, Hashtable<String, String> params) {
        // The page can request exit by name, and it then follows the same two-step confirmation as
        // the back key. Any other method name is passed to WebFragment.
        if ("exit".equals(methodName)) {
            exitOnSecondPress();
            return true;
        }
        return super.onCallMethod(methodName, params);
    }

    /**
     * The first call shows a toast and sets exitPending for 2000 ms. A second call inside that
     * window finishes the activity and calls app.exit(). The toast is skipped when the activity is
     * missing or finishing.
     */
    protected void exitOnSecondPress() {
        if (exitPending) {
            getActivity().finish();
            App.getAppContext().exit();
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            }
            exitPending = true;
            // Requests at 0 ms and 1500 ms exit the app. If the second comes at 2500 ms, the flag
            // has already been reset, so it shows the toast again and opens a new 2000 ms window.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }
}
