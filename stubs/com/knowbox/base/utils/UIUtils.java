package com.knowbox.base.utils;

import android.content.res.Resources;

/**
 * Stand-in for the base library's screen helper: dp to px on this screen.
 */
public class UIUtils {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
