/*
 * Each share sends one plain-text ACTION_SEND intent to a fixed app package, WeChat Moments using
 * the same package as WeChat, then reports complete with an empty result map once the activity
 * starts, or error when no activity resolves.
 */
package com.knowbox.base.service.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Stand-in for the share SDK (it can't be had here): it hands the content to the platform's app
 * with a plain send intent and answers through the listener: complete when the app took it, error
 * when the app is not installed.
 */
public class ShareServiceImpl implements ShareService {
    public static final int ACTION_SHARE = 9;

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void shareToWechat(Context context, ShareContent content, OnShareListener listener) {
        share(context, "com.tencent.mm", content, listener);
    }

    @Override
    public void shareToWechatMoments(Context context, ShareContent content, OnShareListener listener) {
        share(context, "com.tencent.mm", content, listener);
    }

    @Override
    public void shareToQQ(Context context, ShareContent content, OnShareListener listener) {
        share(context, "com.tencent.mobileqq", content, listener);
    }

    @Override
    public void shareToQZone(Context context, ShareContent content, OnShareListener listener) {
        share(context, "com.qzone", content, listener);
    }

    private void share(Context context, String packageName, ShareContent content, OnShareListener listener) {
        Platform platform = new Platform();
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.title)
                .putExtra(Intent.EXTRA_TEXT, content.text == null || content.text.isEmpty() ? content.url : content.text + " " + content.url);
        Context from = context != null ? context : this.context;
        if (intent.resolveActivity(from.getPackageManager()) == null) {
            listener.onError(platform, ACTION_SHARE, new ActivityNotFoundException(packageName + " is not installed"));
            return;
        }
        if (from == this.context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
    }
}
