/*
 * Callback that receives the integer state code a playback controller reports on each change.
 */
package com.solravan.solravan.modules.video.callback;

public interface PlaybackStateListener {
    void onStateChanged(int state);
}
