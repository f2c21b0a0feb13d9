/*
 * Reuses BaseUIFragment's view building: onCreateImpl turns off the slide-in and the title bar,
 * onCreateViewImpl returns the mask holding the dialog view as page content, createContentView
 * drops the page background, and onViewCreatedImpl plays the show animation. The dialog view,
 * gravity and animation style are read while the view is built, so they must be set before the
 * dialog is shown. The dismissed flag lets closing run once.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A dialog shown as a page above the one that shows it: its view sits on a dimmed mask that
 * fills the screen.
 */
public class DialogFragment<T extends SceneFragmentHelper> extends BaseUIFragment<T> {

    public enum AnimStyle {
        STYLE_DROP,
        STYLE_SCALE
    }

    public interface OnOutsideTouchListener {
        void onOutsideTouch(DialogFragment<?> dialog);
    }

    /** The mask under the dialog's view. */
    protected FrameLayout maskView;
    /**
     * Null leaves only the mask on screen and skips the show animation.
     */
    private View dialogView;
    private int gravity = Gravity.CENTER;
    private AnimStyle animStyle = AnimStyle.STYLE_SCALE;
    /**
     * Off by default, so taps on the mask do nothing.
     */
    private boolean cancelOnTouchOutside = false;
    private OnOutsideTouchListener outsideTouchListener;
    /**
     * Set on the first close and never reset here.
     */
    private boolean dismissed = false;

    /**
     * The activity the dialog was created for.
     */
    public Activity getDialogActivity() {
        return getActivity();
    }

    public View getMaskView() {
        // Created on first call; stays null while the fragment has no activity.
        if (maskView == null && getDialogActivity() != null) {
            maskView = new FrameLayout(getDialogActivity());
        }
        return maskView;
    }

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnimStyle(AnimStyle animStyle) {
        this.animStyle = animStyle;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
    }

    public void setOnOutsideTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The mask appears in place instead of sliding in; the dialog view gets its own animation.
        setAnimType(AnimType.ANIM_NONE);
        // Set before the view is built, so the title bar is created hidden.
        setTitleBarVisible(false);
    }

    /**
     * The root takes no page background, so the page below shows around the dialog.
     */
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View root = super.createContentView(container, savedInstanceState);
        // Removes the helper's background color, so the page below shows through the mask.
        root.setBackground(null);
        return root;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getMaskView();
        initMaskView();
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cancelOnTouchOutside) {
                    return;
                }
                // A listener replaces the default dismiss and decides itself whether to close.
                if (outsideTouchListener != null) {
                    outsideTouchListener.onOutsideTouch(DialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });
        if (dialogView != null) {
            attachContentView(dialogView);
        }
        return maskView;
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        playShowAnimation();
    }

    /**
     * A dimmed mask by default.
     */
    protected void initMaskView() {
        // Black with alpha 0x80 of 0xFF, about half opaque.
        maskView.setBackgroundColor(0x80000000);
    }

    /**
     * Places the dialog's view on the mask; touches on it stay with the dialog.
     */
    protected void attachContentView(View contentView) {
        // A clickable dialog view consumes its own taps, so they never reach the mask's listener
        // and never count as outside.
        contentView.setClickable(true);
        if (getDialogStyle() != 0) {
            contentView.setBackgroundResource(getDialogStyle());
        }
        // Vertical centering is always added; e.g. Gravity.LEFT places the view at the left edge,
        // halfway down.
        maskView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
    }

    /**
     * A background resource for the dialog's view, 0 for none.
     */
    protected int getDialogStyle() {
        return 0;
    }

    protected void playShowAnimation() {
        if (dialogView == null) {
            return;
        }
        // Drop starts half a screen height above its place, e.g. -960 px on a 1920 px tall
        // display; scale grows from 80% about the view's center.
        Animation animation = animStyle == AnimStyle.STYLE_DROP
                ? new TranslateAnimation(0, 0, -maskView.getResources().getDisplayMetrics().heightPixels / 2f, 0)
                : new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogView.startAnimation(animation);
    }

    protected void playDismissAnimation() {
        if (dialogView != null) {
            // Stops a show animation still running; no exit animation plays.
            dialogView.clearAnimation();
        }
    }

    public void show(BaseUIFragment<?> from) {
        from.navigateTo(this);
    }

    public void dismiss() {
        closePanel();
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void closePanel() {
        // Repeated dismiss calls or back presses close the page only once.
        if (dismissed) {
            return;
        }
        dismissed = true;
        playDismissAnimation();
        super.closePanel();
    }
}
