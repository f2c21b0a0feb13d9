/*
 * A framework empty view with its hint recolored; the hint view already exists because the
 * EmptyView constructor creates it before this one continues.
 */
package com.solravan.solravan.widgets.box;

import android.content.Context;

import com.solsabex.framework.app.widget.EmptyView;
import com.solravan.solravan.R;

/**
 * 空视图，提示文字用应用的灰色
 */
public class BoxEmptyView extends EmptyView {
    public BoxEmptyView(Context context) {
        super(context);
        hintView.setTextColor(getResources().getColor(R.color.color_666666));
    }
}
