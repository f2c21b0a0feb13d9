/*
 * Base for video players: it holds the current integer state and forwards each reported state to
 * at most one listener. Subclasses implement the URI and transport methods. They call setState to
 * store a new state and notify in one step, or notifyState to report an event without changing the
 * stored state.
 */
package com.solravan.solravan.modules.video.playback;

import com.solravan.solravan.modules.video.callback.PlaybackStateListener;
import com.solravan.solravan.modules.video.callback.PlayerEventCallback;

public abstract class PlaybackController {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    /**
     * Shares the value 0 with STATE_IDLE, so a listener cannot tell stopped from idle, and any
     * test for one also matches the other.
     */
    public static final int STATE_STOPPED = 0;

    /**
     * Handler message code for subclasses, kept apart from the state codes; no state constant uses
     * 1.
     */
    protected static final int MSG_START_PLAYBACK = 1;

    private PlaybackStateListener stateListener;
    private PlayerEventCallback eventCallback;

    protected int state = STATE_IDLE;

    public abstract void setUri(String uri);
    public abstract void play();
    public abstract void pause();
    public abstract boolean isPlaying();
    public abstract void stop();
    public abstract void seekTo(int position);

    protected void setState(int newState) {
        this.state = newState;
        notifyState(newState);
    }

    public void setStateListener(PlaybackStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEventCallback(PlayerEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Does nothing when no listener is set; only one listener is kept, and each setStateListener
     * call replaces the last.
     */
    public void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
