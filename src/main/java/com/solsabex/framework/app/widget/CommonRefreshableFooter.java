/*
 * A panel preset with the hint shown when pulling up to load more.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;

public class CommonRefreshableFooter extends AbsRefreshablePanel {
    public CommonRefreshableFooter(Context context) {
        super(context, "加载更多");
    }
}
