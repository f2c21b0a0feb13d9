/*
 * Process-wide holder of one ServiceProvider: registerServices sets it, replacing any earlier one,
 * and getServiceProvider returns null until that has been called.
 */
package com.solsabex.framework.service;

/**
 * 持有应用的服务提供者，供 BaseApp、BaseActivity 与各 fragment 查找服务
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    private ServiceProvider serviceProvider;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void registerServices(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }
}
