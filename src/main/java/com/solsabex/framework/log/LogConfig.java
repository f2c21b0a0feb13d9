/*
 * Package-private statics read directly by LogUtil; the defaults let every level through.
 */
package com.solsabex.framework.log;

/**
 * 日志开关与最低级别（android.util.Log 的级别）
 */
public class LogConfig {
    static boolean debug = true;
    static int level = android.util.Log.VERBOSE;

    public static void setDebug(boolean debug) {
        LogConfig.debug = debug;
    }

    public static void setLevel(int level) {
        LogConfig.level = level;
    }
}
