package com.knowbox.base.service.push;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Stand-in for the push client's service (the push server can't be had here).
 */
public interface PushService extends BaseService {
    void init(Context context, String appKey);

    PushObserver getObserver();
}
