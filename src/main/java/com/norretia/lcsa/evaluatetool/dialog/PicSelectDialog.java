/*
 * Shows a bottom-anchored dialog with three choices: pick from the album, take a photo, or cancel.
 * The two picture choices only report to the registered OnClickListener with a boolean (true for
 * camera, false for album) and leave the dialog open, so the caller decides when to dismiss it.
 * Cancel dismisses the dialog directly. The listener field is read when a click happens, so it may
 * be set before or after the dialog is shown.
 */
package com.norretia.lcsa.evaluatetool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;

public class PicSelectDialog extends Dialog {

    private final Context context;
    private OnClickListener listener;

    /**
     * The context must be an Activity, because onCreate casts it to get the display size.
     */
    public PicSelectDialog(@NonNull Context context) {
        super(context, R.style.PicSelectDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.et_dialog_pic_select);
        //设置宽度
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The width is the display width minus 40dp converted by DensityUtil, and it is applied by
        // writing the attributes back to the window.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth() - DensityUtil.dip2px(context, 40);
        this.getWindow().setAttributes(lp);

        // Both the window and the parent of the layout root are made transparent, so only the
        // layout's own backgrounds are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This assumes R.id.ll_root is a LinearLayout, and the cast fails if it is not.
        ViewGroup parent = (ViewGroup) ((LinearLayout) findViewById(R.id.ll_root)).getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        //相册选择
        TextView tvPhotoAlbum = (TextView) findViewById(R.id.tv_photo_album);
        //拍照选择
        TextView tvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        //取消
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping a picture option does nothing.
                if (listener != null) {
                    listener.onClick(false);
                }
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(true);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is the only option that closes the dialog by itself.
                dismiss();
            }
        });
    }

    public interface OnClickListener {
        /**
         * @param isCamera 是否是相机
         */
        void onClick(boolean isCamera);
    }

    /**
     * This replaces any earlier listener, and passing null turns the two picture options off.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
