package com.knowbox.base.service.push;

/**
 * Stand-in for the push client's message listener (the push server can't be had here).
 */
public interface PushListener {
    void onMessage(String content);
}
