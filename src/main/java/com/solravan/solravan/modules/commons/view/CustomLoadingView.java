package com.solravan.solravan.modules.commons.view;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.i;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.l;
import com.solravan.solravan.R;

public class CustomLoadingView extends LoadingView {

    private TextView hintView;

    private ImageView animView;

    public CustomLoadingView(Context context) {
        super(context);
        initView();
    }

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
    public void a(String strHint) {
        l.a(new Runnable() {
            @Override
            public void run() {
                // If the view is already shown nothing is redone, so repeated calls do not restart
                // the animation.
                if (isShown()) {
                    return;
                }

                setVisibility(View.VISIBLE);
                animView.setImageResource(R.drawable.anim_loading_1);
                // Rotation runs from 0 to 359 degrees rather than 360, so starting over at 0 does
                // not repeat the end angle.
                i anim = i.a(animView, "rotation", new float[]{0, 359});
                anim.a(-1);
                anim.b(1);
                anim.a(new LinearInterpolator());
                anim.b(1000L);
                anim.a();
            }
        });
    }

}
