/*
 * Gates SlidingPaneLayout's touch handling: both touch methods defer to it only while dragging is
 * on and a drag view is set, and return false otherwise.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * SlidingPaneLayout whose sliding pane follows a drag unless dragging is turned off.
 */
public class HSlidingPaneLayout extends SlidingPaneLayout {
    private View dragView;
    /**
     * On by default; enableDrag just sets it back to true.
     */
    private boolean dragable = true;

    public HSlidingPaneLayout(Context context) {
        super(context);
    }

    /**
     * The view that follows the finger.
     */
    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void enableDrag() {
        setDragable(true);
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the children keep the touch; the super method is not even called
        // while blocked.
        return dragable && dragView != null && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragable && dragView != null && super.onTouchEvent(ev);
    }
}
