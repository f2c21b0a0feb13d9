/*
 * Broadcast receiver that handles intents carrying the push action and ignores all others. The
 * "msg" extra is parsed as JSON, and when it names a sound, that file is played once from the
 * app's assets with a new MediaPlayer. onReceive discards any exception, and processCustomMessage
 * prints parse and playback errors and returns without playing.
 */
package com.solravan.solravan.modules.commons.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.knowbox.base.service.push.PushService;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Looked up through the application context when the receiver is constructed.
     */
    private PushService pushService = (PushService) BaseApp.getAppContext().getSystemService("com.jens.base.service.push");

    @SuppressLint("WrongConstant")
    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or context is ignored before any extras are read.
        if (intent == null || context == null) {
            return;
        }
        try {
            if ("com.jens.base.service.push".equals(intent.getAction())) {
                processCustomMessage(context, intent.getExtras());
            }
        } catch (Exception e) {
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // getExtras can return null, in which case this line throws and the catch in onReceive
        // absorbs the exception.
        String message = bundle.getString("msg");
        if (!TextUtils.isEmpty(message)) {
            LogUtil.v("processCustomMessage = " + message);
            try {
                JSONObject json = new JSONObject(message);
                // getString throws when "sound" is absent, so a message without it is logged, goes
                // to the catch below and plays nothing.
                String sound = json.getString("sound");
                if (!TextUtils.isEmpty(sound)) {
                    // The sound value is used as a path inside the app's assets.
                    AssetFileDescriptor afd = context.getAssets().openFd(sound);
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The asset descriptor is closed once setDataSource has been given its offset
                    // and length.
                    afd.close();
                    // The player is only held by this local variable, so releasing it on
                    // completion is what frees it.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    // prepare is the synchronous call, so start runs only after the data source is
                    // ready.
                    mp.prepare();
                    mp.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
