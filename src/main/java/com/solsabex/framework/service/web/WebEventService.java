/*
 * Passes each page call to the registered listeners in registration order and stops at the first
 * that returns true.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.BaseService;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面调用的监听者，先于页面自身的 onCallMethod 处理调用
 */
public class WebEventService implements BaseService {
    /**
     * Copy-on-write, so a loop in handleWebEvent walks a snapshot, and a listener added meanwhile
     * is first asked on the next call.
     */
    private final List<WebEventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerWebEventListener(WebEventListener listener) {
        listeners.add(listener);
    }

    /**
     * True when a listener consumed the call.
     */
    public boolean handleWebEvent(BaseWebFragment webFragment, String method, Hashtable<String, String> args) {
        for (WebEventListener listener : listeners) {
            if (listener.onWebEvent(webFragment, method, args)) {
                return true;
            }
        }
        return false;
    }
}
