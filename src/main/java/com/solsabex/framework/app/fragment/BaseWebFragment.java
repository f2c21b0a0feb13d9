/*
 * webClientCallback is the callback for the page's BaseWebViewClient: each bridge call reaches the
 * "web_event_srv" service first and onCallMethod only when the service is missing or declines.
 * Calls from native code to the page need configureWebView first.
 */
package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.BaseWebViewClient;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.service.web.WebEventService;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * A page over a HybirdWebView: the page's calls reach onCallMethod, after the "web_event_srv"
 * listeners have seen them, and callbacks go back to the page's JS functions.
 */
public class BaseWebFragment<T extends SceneFragmentHelper> extends BaseUIFragment<T> {
    private HybirdWebView hybirdWebView;

    protected BaseWebViewClient.WebClientCallback webClientCallback = new BaseWebViewClient.WebClientCallback() {
        @Override
        public boolean onCallMethod(String methodName, Hashtable<String, String> params) {
            WebEventService eventService = (WebEventService) getSystemService("web_event_srv");
            // A true result from the service ends handling, and the fragment's own method is not
            // called.
            if (eventService != null && eventService.handleWebEvent(BaseWebFragment.this, methodName, params)) {
                return true;
            }
            return BaseWebFragment.this.onCallMethod(methodName, params);
        }
    };

    public void configureWebView(HybirdWebView hybirdWebView) {
        this.hybirdWebView = hybirdWebView;
    }

    /**
     * A call from the page; true when handled.
     */
    public boolean onCallMethod(String methodName, Hashtable<String, String> params) {
        return false;
    }

    public void callJsCallback(String function) {
        // E.g. function onDone loads javascript:onDone().
        loadJs(function + "()");
    }

    /**
     * Calls the page's function with the value as a JS string.
     */
    public void callJsCallback(String function, String value) {
        // JSONObject.quote escapes quotes and backslashes, so the value a"b becomes
        // onDone("a\"b").
        loadJs(function + "(" + JSONObject.quote(value) + ")");
    }

    private void loadJs(String js) {
        // Before configureWebView, callbacks are dropped without error.
        if (hybirdWebView != null) {
            hybirdWebView.loadUrl("javascript:" + js);
        }
    }
}
