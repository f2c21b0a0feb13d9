/*
 * Dialog whose middle content view, optional title and up to two buttons are supplied by the
 * caller. createDialogView inflates the layout and binds the fields. setup then adds the content
 * view, shows or hides the title, shows a button only for non-empty text and wires both buttons to
 * one listener. That listener reports confirm as 0 and cancel as 1 to the caller's
 * ConfirmListener. A touch outside the dialog or on the mask dismisses it.
 */
package com.solravan.solravan.modules.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solravan.solravan.R;
import com.solravan.solravan.modules.helper.DialogHelper.ConfirmListener;
import com.solravan.solravan.modules.commons.FrameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用dialog。需要展示的View由调用方提供。由调用方根据需要确定监听函数。
 */
public class CommonDialog extends FrameDialog {


    /**
     * While false, onKeyDown consumes the back key. Only when true does the key reach
     * super.onKeyDown.
     */
    private boolean backDisabled;

    /**
     * Parent that setup adds the caller's content view into.
     */
    private ViewGroup container;

    private View titleContainer;
    private TextView titleView;

    /**
     * 确定按钮。
     */
    private TextView confirmView;

    /**
     * 取消按钮。
     */
    private TextView cancelView;

    /**
     * 包含所有按钮的容器View。
     */
    private View optContainer;

    private List<View> buttons;

    /**
     * 分隔线。当存在两个按钮时展示的那条。
     */
    private View divider;

    /**
     * Built in setup and shared by both buttons. It tells them apart by view id.
     */
    private View.OnClickListener clickListener;


    @Override
    public View createDialogView(Bundle savedInstanceState) {
        // The view is inflated without a parent, and initViews binds all fields before it is
        // returned.
        View view = View.inflate(getDialogActivity(), R.layout.dialog_common, null);

        initViews(view);

        return view;
    }


    private void initViews(View view) {
        container = (ViewGroup) view.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);

        titleContainer = view.findViewById(R.id.dialog_common_title_container);
        titleView = (TextView) view.findViewById(R.id.dialog_common_title);
        // The outside-touch listener below then dismisses the dialog.
        setCancelOnTouchOutside(true);

        divider = view.findViewById(R.id.dialog_common_devider);

        setOnOutsideTouchListener(new OnOutsideTouchListener() {
            @Override
            public void onOutsideTouch(DialogFragment<?> dialog) {
                dialog.dismiss();
            }
        });

        // Any touch on the mask dismisses the dialog. Returning false leaves the touch unconsumed for other
        // handlers.
        if (getMaskView() != null) {
            getMaskView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        // Holds the buttons setup makes visible, confirm before cancel. It is created here, so
        // setup must run after createDialogView has built the view.
        buttons = new ArrayList<View>();
        confirmView = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_common_cancel);

        optContainer = view.findViewById(R.id.dialog_common_opt_container);
    }

    /**
     * @param view
     *            中间内容View
     * @param title
     *            标题。为空则不展示
     * @param okText
     *            确定按钮文字。
     * @param cancelText
     *            取消按钮文字。
     */
    public void setup(View view, String title, String okText, String cancelText, final ConfirmListener listener) {
        // Each call appends the given view, so a second setup call would leave two content views
        // in the container.
        container.addView(view);

        // An empty or null title hides the whole title container. Otherwise the text is set and
        // centred.
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
        }



        // listener is captured here. With a null listener, clicks do nothing. Confirm passes 0 and
        // cancel passes 1, and an exception thrown by the listener is printed and does not
        // propagate.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || view == null) {
                    return;
                }
                try {
                    switch (view.getId()) {
                        case R.id.dialog_common_confirm:
                            listener.onConfirm(CommonDialog.this, 0);
                            break;

                        case R.id.dialog_common_cancel:
                            listener.onConfirm(CommonDialog.this, 1);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Because each else-branch hides the divider, the divider stays visible only when both
        // texts are non-empty. For example, with okText "OK" and a null cancelText, confirm is
        // shown, cancel and the divider are hidden, and the button container stays visible.
        if (!TextUtils.isEmpty(okText)) {
            confirmView.setText(okText);
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(clickListener);
            buttons.add(confirmView);
        } else {
            confirmView.setVisibility(View.GONE);

            // 隐藏分隔线
            divider.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(clickListener);
            buttons.add(cancelView);
        } else {
            cancelView.setVisibility(View.GONE);

            // 隐藏分隔线
            divider.setVisibility(View.GONE);
        }

        // With neither text given, the whole button container is hidden, leaving only the title
        // and content.
        if(TextUtils.isEmpty(okText) && TextUtils.isEmpty(cancelText)) {
            optContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 拦截返回键。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the back key here, so the event reaches super.onKeyDown only for
        // other keys, or for back once backDisabled is true.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backDisabled) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * color is a resource id resolved through the context's resources, not an ARGB value.
     * confirmView must already be bound by createDialogView.
     */
    public void setConfirmTextColor(Context context, int color) {
        confirmView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Same as setConfirmTextColor, applied to the cancel button.
     */
    public void setCancelTextColor(Context context, int color) {
        cancelView.setTextColor(context.getResources().getColor(color));
    }

}
