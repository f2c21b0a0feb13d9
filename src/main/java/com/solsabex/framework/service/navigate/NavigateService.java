/*
 * Contract, looked up as a service, for adding a fragment to the navigation page stack, taking one
 * off, and reaching the root view.
 */
package com.solsabex.framework.service.navigate;

import android.view.ViewGroup;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.service.BaseService;

/**
 * "navigate_svs": the page stack of the navigation activity.
 */
public interface NavigateService extends BaseService {
    void pushFragment(BaseSubFragment fragment);

    void removeFragment(BaseSubFragment fragment);

    /**
     * The overlay above the pages, where transition snapshots are drawn.
     */
    ViewGroup getRootView();
}
