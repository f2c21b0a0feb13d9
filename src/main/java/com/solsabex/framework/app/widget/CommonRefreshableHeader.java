/*
 * A panel preset with the hint shown when pulling down to refresh.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;

public class CommonRefreshableHeader extends AbsRefreshablePanel {
    public CommonRefreshableHeader(Context context) {
        super(context, "下拉刷新");
    }
}
