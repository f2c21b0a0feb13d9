/*
 * Runs a per-frame callback on a background HandlerThread once the fragment's view exists.
 * onViewCreatedImpl builds the thread and handler, then starts ticking at once or after the enter
 * animation ends. Each tick calls onAnimationFrame and posts the next one 50 ms later.
 * onDestroyView drops pending ticks and quits the looper. closePanel plays a subclass-supplied
 * exit animation before onPanelClosed, and the exiting flag blocks repeated closes.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.animation.core.ViewAnimation;

public class AnimationFragment<T extends SceneFragmentHelper> extends BaseUIFragment<T> {

    /**
     * Message code shared by the first tick and every re-posted tick, so removeMessages can cancel
     * them all by this one value.
     */
    private static final int FRAME_COUNT = 1;

    /**
     * Stays null until onViewCreatedImpl, so startTicking and stopTicking do nothing if called
     * before the view is created.
     */
    private Handler handler = null;

    private void startTicking() {
        if (null != handler) {
            handler.obtainMessage(FRAME_COUNT).sendToTarget();
        }
    }

    private void stopTicking() {
        if (null != handler) {
            handler.removeMessages(FRAME_COUNT);
            // Ends the thread; a tick running now can't post again.
            handler.getLooper().quit();
        }
    }

    // Runs one frame and re-posts itself every 50 ms until stopTicking() is called.
    private void handleAnimationMessage(Message msg) {
        // Messages with any other code are ignored and do not schedule a next tick.
        if (msg.what == FRAME_COUNT) {
            // Runs on the HandlerThread's looper, not on the main thread.
            onAnimationFrame();
            if (null != handler) {
                Message nextMsg = handler.obtainMessage(FRAME_COUNT);
                // The delay is counted from the end of the frame, so a frame taking 10 ms spaces
                // ticks about 60 ms apart.
                handler.sendMessageDelayed(nextMsg, 50);
            }
        }
    }

    public void onAnimationEnd() {
    }

    public void onAnimationFrame() {
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // The thread is named after the concrete subclass, for example its simple class name when
        // it is subclassed.
        HandlerThread ht = new HandlerThread(getClass().getSimpleName());
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleAnimationMessage(msg);
            }
        };
        ViewAnimation animator = getEnterAnimator();
        // With no enter animation, ticking starts right away. With one, ticking waits until the
        // animation's onEnd.
        if (null == animator) {
            startTicking();
        } else {
            animator.addListener(new ViewAnimation.Listener() {
                @Override
                public void onEnd(ViewAnimation animation) {
                    // Ticking is started before onAnimationEnd runs, so the first frame may
                    // already be queued when that hook is called.
                    startTicking();
                    onAnimationEnd();
                }

                @Override
                public void onStart(ViewAnimation animation) {

                }

                @Override
                public void onCancel(ViewAnimation animation) {

                }

                @Override
                public void onRepeat(ViewAnimation animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Subclasses override this to supply an enter animation. The default null means ticking begins
     * immediately.
     */
    public ViewAnimation getEnterAnimator() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTicking();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public void closePanel() {
        ViewAnimation exitAnimation = getExitAnimator();
        if (null != exitAnimation) {
            // A second closePanel during the exit animation returns here, so no extra listener is
            // added and the animation is not restarted.
            if (isExiting()) {
                return;
            }
            setExiting();
            exitAnimation.addListener(new ViewAnimation.Listener() {
                @Override
                public void onEnd(ViewAnimation animation) {
                    // The panel is reported closed only when the exit animation finishes, and it
                    // passes no panel view.
                    onPanelClosed(null);
                }

                @Override
                public void onStart(ViewAnimation animation) {

                }

                @Override
                public void onCancel(ViewAnimation animation) {

                }

                @Override
                public void onRepeat(ViewAnimation animation) {

                }
            });
            exitAnimation.start();
        } else {
            // Without an exit animation, closing is left entirely to the superclass.
            super.closePanel();
        }
    }

    /**
     * Subclasses override this to supply an exit animation. The default null makes closePanel
     * close at once.
     */
    public ViewAnimation getExitAnimator() {
        return null;
    }
}
