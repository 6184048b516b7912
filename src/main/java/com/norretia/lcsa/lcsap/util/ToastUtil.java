/*
 * Shows a text message as a centred toast built from the custom_toast layout. It uses the
 * application context, so callers need no Activity, and the two one-argument methods only pick the
 * short or long duration.
 */
package com.norretia.lcsa.lcsap.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;

public class ToastUtil {

    public static void show(String str) {
        show(str, Toast.LENGTH_SHORT);
    }

    public static void showLong(String str) {
        show(str, Toast.LENGTH_LONG);
    }

    public static void show(String str, int day) {
        // Text that EmptyUtils judges empty returns early, and no toast is created or shown.
        if (EmptyUtils.isEmpty(str)) {
            return;
        }

            Toast toast = new Toast(BaseApplication.getContext());
            View view = View.inflate(BaseApplication.getContext(), R.layout.custom_toast, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_count_time_title);
            tv_title.setText(str);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(day);
            toast.show();

    }
}
