/*
 * Starts hidden and clickable, so once shown it swallows touches meant for the content under it.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 加载中视图，盖在页面内容之上，默认隐藏
 */
public class LoadingView extends FrameLayout {
    protected BaseUIFragment<?> fragment;

    public LoadingView(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void setTopMargin(int topMargin) {
        // Applied as top padding, keeping the other three paddings, so children start that far
        // down.
        setPadding(getPaddingLeft(), topMargin, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 显示加载中，hint 为提示文字
     */
    public void showLoading(String hint) {
        setVisibility(VISIBLE);
    }
}
