/*
 * Loading view that inflates its own layout of a hint text and an image and, when asked to show,
 * makes itself visible and spins the image. showLoading posts its work to the UI thread, so it can
 * be called from any thread. If the view is already shown, the call does nothing, so repeated
 * calls do not start extra animators.
 */
package com.solravan.solravan.modules.commons.view;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solravan.solravan.R;

public class CustomLoadingView extends LoadingView {

    private TextView hintView;

    private ImageView animView;

    public CustomLoadingView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from the constructor, so hintView and animView are set before showLoading can use them.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_custom_loading, this);
        hintView = (TextView) findViewById(R.id.loading_hint);
        animView = (ImageView) findViewById(R.id.loading_anim);
    }

    @Override
    public void setTopMargin(int topMargin) {
        super.setTopMargin(topMargin);
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        super.setBackgroundColor(bgColor);
    }

    @Override
    public void showLoading(String strHint) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // isShown is true only when this view and its ancestors are visible and attached,
                // so a second call while visible returns before starting another animator.
                if (isShown()) {
                    return;
                }

                setVisibility(View.VISIBLE);
                animView.setImageResource(R.drawable.anim_loading_1);
                // One turn takes 1000 ms and restarts from 0 without end. The linear interpolator
                // keeps the speed constant, with no easing at each restart.
                ObjectAnimator anim = ObjectAnimator.ofFloat(animView, "rotation", 0, 359);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000L);
                anim.start();
            }
        });
    }

}
