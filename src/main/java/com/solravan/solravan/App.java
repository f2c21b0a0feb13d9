/*
 * Sets up app-wide services once the base application has initialized. Analytics is keyed by the
 * stored push device id, logging is cut down to warnings and above, and the server mode is
 * restored from preferences. The app's services are then registered with ServiceManager, and push
 * is started only if the system-service lookup returns one.
 */
package com.solravan.solravan;

import android.util.Log;

import com.solsabex.framework.log.LogConfig;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.knowbox.base.service.push.PushService;
import com.solravan.solravan.core.AppServices;
import com.solravan.solravan.core.ServerConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class App extends BaseApp {

    @Override
    public void initApp() {
        super.initApp();
        // 注册umeng统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, AppPreferences.getString("PUSH_DEVICE_ID"));
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        LogConfig.setDebug(false);
        LogConfig.setLevel(Log.WARN);
        // A stored debug_online_mode wins. Without one, the current mode is passed back as the
        // default, so nothing changes.
        ServerConfig.setServerMode(AppPreferences.getInt("debug_online_mode", ServerConfig.getServerMode()));
        // 注入服务
        ServiceManager.getInstance().registerServices(new AppServices());
        // 注册推送服务
        PushService pushService = (PushService) getSystemService("com.jens.base.push");
        if (pushService != null) {
            pushService.init(this, "YOUR_PUSH_APP_KEY");
        }
    }
}
