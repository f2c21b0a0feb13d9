/*
 * Shows a short, centered toast with the app's custom layout, and returns it so callers can cancel
 * it early.
 */
package com.solravan.solravan.modules.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solravan.solravan.App;
import com.solravan.solravan.R;

/**
 * @方法功能 显示自定义样式的toast
 */

public class ToastHelper {
    public static Toast showToast(String text) {
        // Uses the application context for both the layout and the toast, so it can be called
        // without an Activity.
        View toastRoot = View.inflate(App.getAppContext(), R.layout.toast_result_layout, null);
        ((TextView) toastRoot.findViewById(R.id.tv_toast)).setText(text);
        Toast toast = new Toast(App.getAppContext());
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
