/*
 * All calls funnel into println, which checks LogConfig on each call.
 */
package com.solsabex.framework.log;

import android.util.Log;

/**
 * 日志：只在调试开启且级别不低于 LogConfig 的级别时输出
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    private static void println(int level, String tag, String msg) {
        // E.g. with the level set to DEBUG, v calls are dropped and d calls print.
        if (LogConfig.debug && level >= LogConfig.level) {
            // String.valueOf turns a null message into "null", since Log.println rejects null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
