/*
 * Builds and shows the app's two kinds of prompt: a full-screen dialog that wraps a QuestionBean,
 * and a small message box. The message box picks its confirm-button color from ConfigUtil's theme
 * check. After layout it caps a tall message area at a fixed height, and it closes when its
 * confirm button is tapped.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.dialog.TipFullScreenDialog;

import java.util.Objects;

public class DialogUtil {

    /**
     * 显示全屏弹框。
     */
    public static void showTipFullScreenDialog(Context context, QuestionBean bean){
        // All construction and layout happen in TipFullScreenDialog; this method only shows it.
        Dialog dialog = new TipFullScreenDialog(context,bean);
        dialog.show();
    }

    /**
     * 显示提示弹框。
     */
    public static void showTipCommonDialog(Context context,String message){

        // 设置布局
        View view = LayoutInflater.from(context).inflate(R.layout.et_tip_common, null);
        Dialog dialog = new Dialog(context);
        // requireNonNull throws if the dialog has no window. Setting a new ColorDrawable replaces
        // the window's default background drawable, so the inflated layout's own background is
        // what shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable());
        dialog.setContentView(view);

        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        // Any app that is not blue-themed, including one whose target matches no code, gets the
        // second color.
        if (ConfigUtil.isBlueTheme()){
            tvConfirm.setTextColor(Color.parseColor("#4299FF"));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#FF7833"));
        }
        tvMessage.setText(message);

        //设置内容动态调整窗口大小
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // Posting runs this after the first layout pass, when getHeight returns the measured size
        // instead of 0. layoutParams was read earlier but is the same object, so editing it and
        // calling requestLayout applies the new height. Any height above 400dp becomes exactly
        // 430dp: a 600dp message shrinks to 430dp and scrolls, and the message gains 30dp of
        // bottom padding.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView.getHeight() > DensityUtil.dip2px(400)){
                    layoutParams.height = DensityUtil.dip2px(430);
                    scrollView.requestLayout();
                    tvMessage.setPadding(0,0,0,DensityUtil.dip2px(30));
                }
            }
        });

        //设置监听
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
