/*
 * Application base that records itself for static access as soon as its base context is attached
 * and runs the initApp hook from onCreate. Its getSystemService asks the registered
 * ServiceProvider first and falls back to the platform.
 */
package com.solsabex.framework.utils;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.service.ServiceProvider;

/**
 * 应用基类：onCreate 中执行 initApp，服务优先从 ServiceManager 的提供者查找
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    public static BaseApp getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    public void initApp() {
    }

    /**
     * A provider service with a platform service's name hides the platform one; a null provider or
     * a null answer falls through.
     */
    @Override
    public Object getSystemService(String name) {
        ServiceProvider provider = ServiceManager.getInstance().getServiceProvider();
        if (provider != null) {
            Object service = provider.getService(name);
            if (service != null) {
                return service;
            }
        }
        return super.getSystemService(name);
    }

    /**
     * 退出应用
     */
    public void exit() {
        Process.killProcess(Process.myPid());
    }
}
