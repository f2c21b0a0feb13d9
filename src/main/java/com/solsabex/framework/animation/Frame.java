/*
 * Holds the given Rect by reference; getRect returns that same mutable instance.
 */
package com.solsabex.framework.animation;

import android.graphics.Rect;

/**
 * The area a sprite is drawn in.
 */
public class Frame {
    private final Rect rect;

    public Frame(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
