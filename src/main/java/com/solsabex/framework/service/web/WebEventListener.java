/*
 * Callback contract for WebEventService, which asks its listeners in turn about a page's method
 * call.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

public interface WebEventListener {
    /**
     * Sees each page call before the page's onCallMethod; true consumes it.
     */
    boolean onWebEvent(BaseWebFragment webFragment, String method, Hashtable<String, String> args);
}
