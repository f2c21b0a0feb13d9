/*
 * Collects event names in the order appended; getEventChain hands out the list itself, so callers
 * see later appends and can change it.
 */
package com.solsabex.framework.service.event;

import com.solsabex.framework.service.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录页面事件链：依次经过的 fragment
 */
public class EventChainService implements BaseService {
    private final List<String> chain = new ArrayList<>();

    public void append(String event) {
        chain.add(event);
    }

    public List<String> getEventChain() {
        return chain;
    }
}
