package com.umeng.analytics;

/**
 * Stand-in for the umeng analytics SDK's agent (the analytics service can't be had here): it sends
 * nothing.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL
    }

    /**
     * The mode is ignored here, unlike Umeng, which applies it.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
