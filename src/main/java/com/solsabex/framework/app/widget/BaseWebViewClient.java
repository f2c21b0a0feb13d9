/*
 * Intercepts URL loads in the WebView and turns bridge URLs into a method name plus string
 * parameters.
 */
package com.solsabex.framework.app.widget;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Hashtable;

/**
 * Hands the page's bridge calls, URLs of the form hybird://method?key=value&amp;..., to its callback.
 */
public class BaseWebViewClient extends WebViewClient {
    public static final String BRIDGE_SCHEME = "hybird";

    public interface WebClientCallback {
        boolean onCallMethod(String methodName, Hashtable<String, String> params);
    }

    private final WebClientCallback callback;

    public BaseWebViewClient(WebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Other schemes return false, so the WebView loads them as usual.
        if (!BRIDGE_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        Hashtable<String, String> params = new Hashtable<>();
        // E.g. host share with query title=Hi calls share with {title=Hi}; a repeated key keeps
        // its first value.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            // Hashtable rejects null values, so those keys are skipped.
            if (value != null) {
                params.put(key, value);
            }
        }
        if (callback != null) {
            callback.onCallMethod(uri.getHost(), params);
        }
        // True even without a callback, so bridge URLs never load; the callback's result is
        // ignored.
        return true;
    }
}
