package com.knowbox.base.service.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push client's observer (the push server can't be had here): messages it is
 * given reach every listener.
 */
public class PushObserver {
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PushListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    public void notifyMessage(String content) {
        for (PushListener listener : listeners) {
            listener.onMessage(content);
        }
    }
}
