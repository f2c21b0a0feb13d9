/*
 * Contract for looking up a service object by its name.
 */
package com.solsabex.framework.service;

/**
 * 按名称提供服务，找不到时返回 null
 */
public interface ServiceProvider {
    Object getService(String name);
}
