/*
 * Adds a right-aligned row to the framework title bar holding, left to right, a red server-mode
 * label, a square icon button and a colored text button. Both buttons stay hidden until they are
 * set or enabled, and refresh recomputes the label from the current server mode and test flag.
 */
package com.solravan.solravan.widgets.box;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.TitleBar;
import com.solravan.solravan.R;
import com.solravan.solravan.core.ServerConfig;
import com.solravan.solravan.modules.helper.FeatureFlags;

/**
 * 标题栏：右侧的文字按钮与图标按钮，测试模式下标出当前的服务器环境
 */
public class BoxTitleBar extends TitleBar {
    private TextView rightMoreView;
    private ImageView rightIconView;
    private TextView modeView;

    public BoxTitleBar(Context context) {
        super(context);
        // The minimum height the TitleBar constructor set, 48dp; it sizes the row, the square icon
        // and the text padding.
        int height = getMinimumHeight();
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        modeView = new TextView(context);
        modeView.setTextColor(Color.RED);
        right.addView(modeView);
        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        right.addView(rightIconView, height, height);
        rightMoreView = new TextView(context);
        rightMoreView.setTextColor(getResources().getColor(R.color.color_03B0FF));
        rightMoreView.setPadding(height / 4, 0, height / 4, 0);
        rightMoreView.setVisibility(GONE);
        right.addView(rightMoreView);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Pins the row to the bar's right edge, since the bar is a RelativeLayout.
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(right, params);
        // Fills the label once at build time; later environment changes need another refresh call.
        refresh();
    }

    public void setTitleMoreEnable(boolean enable) {
        rightMoreView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRightMoreText(String text, View.OnClickListener listener) {
        rightMoreView.setText(text);
        rightMoreView.setOnClickListener(listener);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        rightIconView.setImageResource(resId);
        rightIconView.setOnClickListener(listener);
        rightIconView.setVisibility(VISIBLE);
    }

    /**
     * 测试模式下显示当前的服务器环境
     */
    public void refresh() {
        String[] modes = {"测试", "预发布", ""};
        int mode = ServerConfig.getServerMode();
        // The mode indexes modes only when in range; e.g. test mode with mode 1 shows 预发布, while
        // mode 2, a negative or too large mode, or test mode off all give an empty label.
        modeView.setText(FeatureFlags.isTestMode() && mode >= 0 && mode < modes.length ? modes[mode] : "");
    }
}
