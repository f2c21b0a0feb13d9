/*
 * Base for dialogs that show centered, without animation and with a transparent mask. create
 * builds the dialog instance, applies these settings, and stores the activity and style. It then
 * installs the view the subclass returns from createDialogView. closePanel tells an optional
 * dismiss listener before closing.
 */
package com.solravan.solravan.modules.commons;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.AnimType;
import com.solravan.solravan.modules.base.BoxPanelHelper;

public abstract class FrameDialog extends DialogFragment<BoxPanelHelper> {

    public OnDismissListener dismissListener;
    private Activity activity;
    private int style = 0;
    public static FrameDialog create(Activity activity, Class<?> dialog, int style, Bundle args) {
        // The class passed in must extend FrameDialog, or this cast fails.
        FrameDialog frameDialog = (FrameDialog) DialogFragment.newFragment(activity, dialog);
        frameDialog.setSlidingEnabled(false);
        frameDialog.setAnimType(AnimType.ANIM_NONE);
        frameDialog.setTitleBarVisible(false);
        frameDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        frameDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        frameDialog.setStyle(style);
        frameDialog.setCancelOnTouchOutside(true);
        frameDialog.setActivity(activity);
        // args reach only createDialogView; create does not set them as fragment arguments.
        frameDialog.setDialogView(frameDialog.createDialogView(args));
        return frameDialog;
    }

    public abstract View createDialogView(Bundle args);

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getDialogActivity() {
        // Returns the activity stored by create, or null if setActivity was never called.
        return activity;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlidingEnabled(false);
    }

    @Override
    public void closePanel() {
        // The listener runs before the base close, every time closePanel is called.
        if (dismissListener != null)
            dismissListener.onDismiss();
        super.closePanel();
    }

    @Override
    protected void playShowAnimation() {
    }

    @Override
    protected void playDismissAnimation() {
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected int getDialogStyle() {
        // Defaults to 0 when setStyle is never called.
        return style;
    }

    @Override
    protected void initMaskView() {
        super.initMaskView();
        // Color value 0 is fully transparent, so the mask does not darken the screen behind the
        // dialog.
        maskView.setBackgroundColor(0);
    }

    @Override
    protected void attachContentView(View contentView) {
        super.attachContentView(contentView);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
