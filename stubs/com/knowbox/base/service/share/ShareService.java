package com.knowbox.base.service.share;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Stand-in for the share service ("service_share"): sharing to WeChat, QQ and QQ zone, which goes to
 * those apps and their servers and can't be had here.
 */
public interface ShareService extends BaseService {
    void init(Context context);

    void shareToWechat(Context context, ShareContent content, OnShareListener listener);

    void shareToWechatMoments(Context context, ShareContent content, OnShareListener listener);

    void shareToQQ(Context context, ShareContent content, OnShareListener listener);

    void shareToQZone(Context context, ShareContent content, OnShareListener listener);
}
