/*
 * A centered TextView whose hint each subclass fixes at construction; being abstract, it is only
 * used through subclasses.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新与上拉加载时显示的提示条
 */
public abstract class AbsRefreshablePanel extends TextView {
    public AbsRefreshablePanel(Context context, String hint) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(hint);
    }
}
