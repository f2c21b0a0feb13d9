/*
 * Holds one centered hint TextView; showEmpty sets its text and makes the whole view visible.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 空视图：页面没有内容时显示的提示，默认隐藏
 */
public class EmptyView extends FrameLayout {
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected BaseUIFragment<?> fragment;
    protected TextView hintView;

    public EmptyView(Context context) {
        super(context);
        // Hidden from the start, so pages show no empty hint until showEmpty runs.
        setVisibility(GONE);
        hintView = new TextView(context);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void showEmpty(String hint) {
        hintView.setText(hint);
        setVisibility(VISIBLE);
    }
}
