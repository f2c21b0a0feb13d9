/*
 * Chooses the server base address from a static mode: 0, 1 and 2 select three fixed hosts, and any
 * other value selects a fallback host. setServerMode keeps the requested mode only in test mode,
 * otherwise forces 2, and saves the result to preferences.
 */
package com.solravan.solravan.core;

import com.solsabex.framework.utils.AppPreferences;
import com.solravan.solravan.modules.helper.FeatureFlags;

/**
 * @方法功能 根据环境模式返回服务器域名
 */

public class ServerConfig {
    /**
     * Stays 0 until setServerMode runs, so getBaseUrl returns the mode-0 host before then.
     */
    protected static int serverMode = 0;

    public static void setServerMode(final int serverMode) {
        // FeatureFlags.isTestMode returns false, so every call stores 2.
        if (FeatureFlags.isTestMode()) {
            ServerConfig.serverMode = serverMode;
        } else {
            ServerConfig.serverMode = 2;
        }

        AppPreferences.putInt("debug_online_mode", ServerConfig.serverMode);
    }

    public static int getServerMode() {
        return ServerConfig.serverMode;
    }

    public static String getBaseUrl() {
        StringBuffer baseUrl = new StringBuffer();
        baseUrl.append("https");
        switch (serverMode) {
            case 0:
                baseUrl.append("://test.app-server.example:7013/");
                break;
            case 1:
                baseUrl.append("://pre.app-server.example:7001/");
                break;
            case 2:
                baseUrl.append("://www.app-server.example/");
                break;
            default:
                baseUrl.append("://fe.app-server.example/");
                break;
        }
        return baseUrl.toString();
    }

    public static String getIndexUrl() {
        // Appends the index page path to the base, which already ends with a slash.
        return new StringBuffer().append(getBaseUrl()).append("banyan/build/index.html").toString();
    }
}
