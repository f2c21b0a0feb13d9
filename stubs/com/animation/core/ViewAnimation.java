/*
 * Wraps one Animator and passes each of its four callbacks to a Listener, handing over this
 * wrapper, not the Animator; start only starts the Animator.
 */
package com.animation.core;

import com.nineoldandroids.animation.Animator;

/**
 * Stand-in for the view animation library: an animation over a NineOldAndroids Animator that
 * tells its listeners when it starts, repeats, ends or is cancelled.
 */
public class ViewAnimation {
    public interface Listener {
        void onStart(ViewAnimation animation);

        void onEnd(ViewAnimation animation);

        void onCancel(ViewAnimation animation);

        void onRepeat(ViewAnimation animation);
    }

    private final Animator animator;

    public ViewAnimation(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final Listener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(ViewAnimation.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(ViewAnimation.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(ViewAnimation.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onRepeat(ViewAnimation.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
