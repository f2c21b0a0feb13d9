/*
 * Adds only the constructor taking attributes, as used when the view is inflated from layout XML.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 与页面双向调用的 WebView：页面经 BaseWebViewClient 调用原生方法
 */
public class HybirdWebView extends WebView {
    public HybirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
