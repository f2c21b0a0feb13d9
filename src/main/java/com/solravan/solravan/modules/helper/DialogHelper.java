/*
 * Builds the app's CommonDialog variants. createDialog is the base: it creates the dialog from an
 * Activity, sets a scale animation and passes the content view, title, two button labels and
 * listener to setup. createMessageDialog and createShareDialog inflate their own content layouts
 * and call createDialog. The first then styles the message and button colors; the second wires
 * four share buttons to a ShareListener.
 */
package com.solravan.solravan.modules.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solravan.solravan.R;
import com.solravan.solravan.modules.commons.FrameDialog;
import com.solravan.solravan.modules.dialog.CommonDialog;

/**
 * @方法功能 弹出框管理类
 */

public class DialogHelper {

    /**
     * Receives the dialog itself along with an int supplied by CommonDialog, so the handler can
     * act on that dialog.
     */
    public static interface ConfirmListener {
        void onConfirm(final FrameDialog frameDialog, final int which);
    }

    /**
     * which is the platform number that createShareDialog's click handler passes, from 1 to 4.
     */
    public static interface ShareListener {
        void onShareSelected(final FrameDialog frameDialog, final int which);
    }

    public static CommonDialog createDialog(Context context, View customView, String title,
                                            final String confirmPositive, final String confirmNegative, ConfirmListener listener) {
        // The context is cast to Activity, so an application or service context throws
        // ClassCastException.
        CommonDialog dialog = (CommonDialog) FrameDialog.create((Activity) context,
                CommonDialog.class, 0, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setup(customView, title, confirmPositive, confirmNegative, listener);
        return dialog;
    }

    public static CommonDialog createMessageDialog(Context context, String title,
                                                   final String confirmPositive, final String confirmNegative, String message, ConfirmListener listener) {
        View customView = View.inflate(context, R.layout.dialog_message, null);
        TextView messageView = (TextView) customView.findViewById(R.id.dialog_message_txt);
        // The message is parsed as HTML, so tags in it render as markup and literal angle brackets
        // must be escaped.
        messageView.setText(Html.fromHtml(message));
        messageView.setTextColor(context.getResources().getColor(R.color.color_666666));
        CommonDialog commonDialog = createDialog(context, customView, title, confirmPositive, confirmNegative, listener);
        // The cancel button uses the same gray as the message text, and the confirm button uses
        // the accent color.
        commonDialog.setCancelTextColor(context, R.color.color_666666);
        commonDialog.setConfirmTextColor(context, R.color.color_03B0FF);
        return commonDialog;
    }

    public static CommonDialog createShareDialog(Context context, final ShareListener listener) {
        View shareView = View.inflate(context, R.layout.dialog_share, null);
        // Created with no button labels and no ConfirmListener, so a selection is reported only
        // through the share buttons below. The dialog is final so that the click handler can pass
        // it to the listener.
        final CommonDialog shareDialog = createDialog(context, shareView, "分享到", null, null, null);
        // 分享平台编号：1 微信，2 朋友圈，3 QQ，4 QQ空间
        View.OnClickListener dialogShareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves all four buttons and tells them apart by view id. A null
                // listener turns every click into a no-op, and the handler never dismisses the
                // dialog.
                switch (v.getId()) {
                    case R.id.share_weixin_btn:
                        if (listener != null) {
                            listener.onShareSelected(shareDialog, 1);
                        }
                        break;
                    case R.id.share_qq_btn:
                        if (listener != null) {
                            listener.onShareSelected(shareDialog, 3);
                        }
                        break;
                    case R.id.share_friends_circle_btn:
                        if (listener != null) {
                            listener.onShareSelected(shareDialog, 2);
                        }
                        break;
                    case R.id.share_qq_zone_btn:
                        if (listener != null) {
                            listener.onShareSelected(shareDialog, 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The buttons are looked up in the inflated share view, so dialog_share must contain all
        // four ids; otherwise findViewById returns null and the call throws.
        shareView.findViewById(R.id.share_qq_btn).setOnClickListener(dialogShareListener);
        shareView.findViewById(R.id.share_qq_zone_btn).setOnClickListener(dialogShareListener);
        shareView.findViewById(R.id.share_weixin_btn).setOnClickListener(dialogShareListener);
        shareView.findViewById(R.id.share_friends_circle_btn).setOnClickListener(dialogShareListener);
        return shareDialog;
    }
}
