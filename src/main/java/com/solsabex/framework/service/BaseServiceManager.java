/*
 * Keeps services in a map by name; initServices puts in the framework's web event and event chain
 * services, and getService answers lookups as a ServiceProvider, giving null for unknown names.
 */
package com.solsabex.framework.service;

import com.solsabex.framework.service.event.EventChainService;
import com.solsabex.framework.service.web.WebEventService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务注册表；initServices 注册框架自身的服务
 */
public class BaseServiceManager implements ServiceProvider {
    private final Map<String, BaseService> services = new HashMap<>();

    public void initServices() {
        registerService("web_event_srv", new WebEventService());
        registerService("svs_event_chain", new EventChainService());
    }

    /**
     * A second registration under the same name replaces the first.
     */
    public void registerService(String name, BaseService service) {
        services.put(name, service);
    }

    @Override
    public BaseService getService(String name) {
        return services.get(name);
    }
}
