/*
 * Shows a bottom dialog that offers photo album, camera or cancel, and reports the choice through
 * OnClickListener as a boolean. onCreate sizes and styles the window, then wires the three text
 * buttons. The two picture choices only invoke the callback and leave closing the dialog to the
 * caller, while cancel just dismisses.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

public class PicSelectDialog extends Dialog {
    private final Context context;

    private OnClickListener listener;

    public PicSelectDialog(Context context) {
        super(context, R.style.PicSelectDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_pic_select);
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The width is the display width minus DensityUtil.dip2px(context, 40), which leaves a
        // margin beside the sheet. The context must be an Activity for the cast to succeed.
        attributes.width = defaultDisplay.getWidth() - DensityUtil.dip2px(context, 40);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除Dialog的window默认背景
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_root);
        // The content root's parent still paints the default dialog background. It is also made
        // transparent so that only ll_root's own drawing shows.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        TextView tvPhotoAlbum = findViewById(R.id.tv_photo_album);
        TextView tvTakePhoto = findViewById(R.id.tv_take_photo);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // false means pick from the album. The dialog stays open after the callback.
                    listener.onClick(false);
                }
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // true means take a new photo. Closing the dialog is again left to the caller.
                    listener.onClick(true);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(boolean isTakePhoto);
    }
}
