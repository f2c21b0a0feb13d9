/*
 * Drives an Android VideoView as a PlaybackController. play posts a start message to a handler on
 * the main looper, so loading and starting happen later on the main thread through processMessage
 * and startPlayback; pause, seekTo and stop act on the view directly. The media player listeners
 * report PREPARED without changing the stored state, and store COMPLETED when a video ends. Each
 * state change goes through setState, so the listener sees it.
 */
package com.solravan.solravan.modules.video.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.VideoView;

import com.solsabex.framework.log.LogUtil;

public class VideoViewPlayer extends PlaybackController {

    private VideoView videoView;
    private HandlerThread eventThread;

    private Handler handler;
    private String videoUri = "";
    private long seekPosition = 0;

    public VideoViewPlayer(VideoView videoView) {
        this.videoView = videoView;
        initListeners();
    }

    private void initListeners() {
        // Started here and quit in stop; the handler below uses the main looper, not this thread.
        eventThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        eventThread.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only reports the event. start() was already called in startPlayback before
                // preparation finished, so the state stays as it is.
                notifyState(STATE_PREPARED);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.d("player","播放结束");
                setState(STATE_COMPLETED);
            }
        });

        // Bound to the main looper, so startPlayback touches the VideoView on the UI thread even
        // when play is called from another thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                processMessage(msg);
            }
        };
    }

    @Override
    public void setUri(String uri) {
        this.videoUri = uri;
    }

    @Override
    public void play() {
        if (handler != null) {
            // Nothing starts synchronously; playback begins once the main looper reaches this
            // message.
            Message msg = handler.obtainMessage(MSG_START_PLAYBACK);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void seekTo(int pos) {
        if (videoView != null) {
            videoView.seekTo(pos);
            // Seeking also resumes playback, so a paused player ends up PLAYING after seekTo.
            videoView.start();
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Stores 0, the same value as IDLE, which lets the next startPlayback load without
            // stopping again.
            setState(STATE_STOPPED);
        }
        eventThread.quit();
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Entry used by the main-looper handler; any message code other than MSG_START_PLAYBACK is
     * ignored.
     */
    public void processMessage(Message msg) {
        if (msg.what == MSG_START_PLAYBACK) {
            startPlayback();
        }
    }

    private void startPlayback() {
        // Only STOPPED (same value as IDLE) or COMPLETED go straight to loading. Any other state
        // is stopped first.
        if (state != STATE_STOPPED && state != STATE_COMPLETED) {
            // Example: after pause the state is 4, so play stops playback first, the state becomes
            // 0, and the URI below is loaded again.
            stop();
        }
        if (videoView == null) {
            return;
        }
        // The current videoUri is reloaded on every start, so a setUri made before play takes
        // effect here.
        videoView.setVideoURI(Uri.parse(videoUri));
        if (seekPosition > 0) {
            seekPosition = 0;
        }
        videoView.start();
        videoView.requestFocus();
        // PLAYING is stored right away, before the prepared callback reports PREPARED.
        setState(STATE_PLAYING);
    }
}
