/*
 * BaseUIFragment slides the page in from the right by default; ANIM_NONE skips that.
 */
package com.solsabex.framework.app.fragment;

/**
 * 页面打开时的动画
 */
public enum AnimType {
    ANIM_NONE,
    RIGHT_TO_LEFT
}
