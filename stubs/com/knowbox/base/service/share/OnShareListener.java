package com.knowbox.base.service.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Stand-in for the share service's result listener (the share SDK can't be had here).
 */
public interface OnShareListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
