/*
 * A bottom sheet with two action rows and a cancel button, sized like the other bottom sheets to
 * the screen width minus a 40 dp margin, with transparent backgrounds. The photo-album row calls
 * onGetPhoto(false), the take-photo row calls chooseFile(), and cancel dismisses the dialog.
 * Neither action row dismisses it, so the listener has to close it if needed. The context must be
 * an Activity, because the screen width is read through its window manager.
 */
package com.norretia.lcsa.lcsap.dialog;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

public class WebviewFileSelectDialog extends Dialog {
    private final Context context;
    private OnClickListener listener;

    public WebviewFileSelectDialog(@NonNull Context context) {
        super(context, R.style.PicSelectDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_webview_file_select);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The margin is DensityUtil.dip2px(context, 40) pixels taken off the display width, so the
        // sheet does not touch the screen edges.
        p.width = d.getWidth() - DensityUtil.dip2px(context, 40);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout llRoot = findViewById(R.id.ll_root);
        ((ViewGroup) llRoot.getParent()).setBackgroundColor(Color.TRANSPARENT);

        TextView tvPhotoAlbum = findViewById(R.id.tv_photo_album);
        TextView tvTakePhoto = findViewById(R.id.tv_take_photo);
        TextView tvCancelPhoto = findViewById(R.id.tv_cancel);
        tvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both action rows ignore taps while no listener is set.
                if (listener != null) {
                    listener.onGetPhoto(false);
                }
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.chooseFile();
                }
            }
        });
        tvCancelPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is the only control here that dismisses the dialog.
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks are invoked on the main thread from the click handlers and leave the dialog
     * open.
     */
    public interface OnClickListener {
        void onGetPhoto(boolean takePhoto);
        void chooseFile();
    }
}
