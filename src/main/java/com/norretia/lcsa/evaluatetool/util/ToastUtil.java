/*
 * Shows a centered toast with the module's own layout, inflated with the context from
 * EvaluateTool.getContext(), and ignores null or empty messages.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.R;

/**
 * 展示Toast
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int length) {
        if (TextUtils.isEmpty(msg)) return;
        // A custom view is used, so the layout must contain tv_count_time_title for the text.
        Toast toast = new Toast(EvaluateTool.getContext());
        View view = View.inflate(EvaluateTool.getContext(), R.layout.et_base_custom_toast, null);
        TextView textView = view.findViewById(R.id.tv_count_time_title);
        textView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(length);
        toast.show();
    }
}
