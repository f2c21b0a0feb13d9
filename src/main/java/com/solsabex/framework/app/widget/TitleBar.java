/*
 * A white RelativeLayout with a back text on the left and a centered black title; tapping back
 * closes the attached page's panel, and does nothing until setBaseUIFragment is called.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面标题栏：返回按钮与居中的标题
 */
public class TitleBar extends RelativeLayout {
    protected BaseUIFragment<?> fragment;
    protected TextView backView;
    protected TextView titleView;

    public TitleBar(Context context) {
        super(context);
        // 48dp in pixels, e.g. 96 on a density 2.0 screen; used as the minimum height, both child
        // heights and, divided by 4, the back view's side padding (24 px there).
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(height / 4, 0, height / 4, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.closePanel();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        titleView = new TextView(context);
        // 18 is in sp, the TextView default unit.
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centered in the whole bar, independent of the back view's width.
        params.addRule(CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, params);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }
}
