/*
 * A bottom sheet that offers two choices, taking a photo or picking from the gallery, plus a
 * cancel button. Each choice is passed to the OnSelected callback and leaves the dialog open,
 * while the cancel button calls cancel(). The window is stretched to the full screen width and
 * placed slightly below its usual bottom position.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norretia.lcsa.lcsap.R;

/**
 * @Description:    选择拍照或从相册选取的弹窗
 */
public class SelectPicDialog extends Dialog {
    /**
     * Must be set through setOnSelectListener before either option is tapped, because the handlers
     * call it directly.
     */
    private OnSelected onSelected;
    private Context context;

    public SelectPicDialog (Context context) {
        super(context , R.style.CustomStyleDialog);
        this.context = context;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_select_pic_layout);
        setCanceledOnTouchOutside(false);// 外部点击不取消

        // 展示位置处理
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Stretches the window to the full screen width in pixels.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;// 设置宽度
        lp.x = 0; // 新位置X坐标
        // With BOTTOM gravity, y is measured up from the bottom edge, so -20 moves the window 20
        // pixels lower.
        lp.y = -20; // 新位置Y坐标
        // Writing the attributes back applies the gravity, width and offset to the window.
        getWindow().setAttributes(lp);

        // 弹窗中的布局、按钮和文字初始化
        Button btnPop = (Button) this.getWindow().findViewById(R.id.lcsap_select_pic_btn_pop);
        TextView tvTakePhone = (TextView) this.getWindow().findViewById(R.id.lcsap_select_pic_tv_take_photo);
        TextView tvSelectPic = (TextView) this.getWindow().findViewById(R.id.lcsap_select_pic_tv_select_pic);

        // 拍照
        tvTakePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onSelected.onClickTakePhone();
            }
        });

        // 从相册选择
        tvSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onSelected.onClickSelectPic();
            }
        });

        // 取消按钮
        btnPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                cancel();
            }
        });
    }

    // 接口回调，监听点击拍照或从相册中选择
    public interface OnSelected {
        void onClickTakePhone();

        void onClickSelectPic();
    }

    public void setOnSelectListener (OnSelected onSelected) {
        this.onSelected = onSelected;
    }
}
