package com.solravan.solravan.modules.commons;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.a_2;
import com.solravan.solravan.modules.base.BoxPanelHelper;

public abstract class FrameDialog extends DialogFragment<BoxPanelHelper> {

    public OnDismissListener dismissListener;
    private Activity activity;
    private int style = 0;
    public static FrameDialog create(Activity activity, Class<?> dialog, int style, Bundle args) {
        FrameDialog frameDialog = (FrameDialog) DialogFragment.a(activity, dialog);
        frameDialog.h(false);
        frameDialog.a(a_2.ANIM_NONE);
        frameDialog.k(false);
        frameDialog.a(DialogFragment.a.STYLE_DROP);
        frameDialog.c(Gravity.CENTER_HORIZONTAL);
        frameDialog.setStyle(style);
        frameDialog.i(true);
        frameDialog.setActivity(activity);
        frameDialog.d(frameDialog.createDialogView(args));
        return frameDialog;
    }

    public abstract View createDialogView(Bundle args);

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity aI() {
        return activity;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        h(false);
    }

    @Override
    public void al() {
        if (dismissListener != null)
            dismissListener.onDismiss();
        super.al();
    }

    @Override
    protected void aO() {
    }

    @Override
    protected void aP() {
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected int aM() {
        return style;
    }

    @Override
    protected void aN() {
        super.aN();
        c.setBackgroundColor(0);
    }

    @Override
    protected void e(View contentView) {
        super.e(contentView);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
