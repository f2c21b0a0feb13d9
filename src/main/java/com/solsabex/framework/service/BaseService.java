package com.solsabex.framework.service;

/**
 * 所有可通过 ServiceManager 注册与查找的服务的基类型
 */
public interface BaseService {
}
