/*
 * Shows a signature prompt for the insured person (or a family member) and reports the outcome to
 * an OnConfirmClickListener. Tapping the empty placeholder or the signature image asks the hosting
 * nurse activity to start signing. setBase64Image later supplies the signature as Base64: it
 * decodes it into the image view and hides the placeholder. Confirm is refused until a non-empty
 * signature has been set, while cancel always closes the dialog and notifies.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;

import ezy.ui.layout.LoadingLayout;

/**
 * 电子签名对话框
 */
public class InsuredSignDialog extends Dialog {

    private RelativeLayout rl_content;
    private ImageView iv_sign;
    private LinearLayout ll_sign;
    private LoadingLayout loading_layout;

    /**
     * Holds the last value passed to setBase64Image; null or empty means nothing is signed yet,
     * which blocks the confirm button.
     */
    private String base64Img; //签名的Base64图片

    private final Context context;
    private DailyFeeBean dailyFeeBean;

    /**
     * Signing taps only do something when this context is a NurseActivity or a
     * SingleTimeNurseActivity.
     */
    public InsuredSignDialog(Context context, DailyFeeBean dailyFeeBean) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.dailyFeeBean = dailyFeeBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inusred_sign);

        loading_layout = findViewById(R.id.loading_layout);
        rl_content = findViewById(R.id.rl_content);
        iv_sign = findViewById(R.id.iv_sign);
        ll_sign = findViewById(R.id.ll_sign);
        Button btn_cancel = findViewById(R.id.bt_cancel);
        Button btn_Ok = findViewById(R.id.bt_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so onCancel runs with the dialog already closed.
                dismiss();
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that FastClickUtil reports as too close together, so onConfirmClick
                // is not fired twice.
                if(FastClickUtil.isFastClick()){
                    return;
                }
                if(TextUtils.isEmpty(base64Img)){
                    ToastUtil.show("请先完成参保人（家属）签名");
                    return;
                }
                // Notifies first and dismisses second, and only when a listener is registered;
                // without one, the dialog stays open.
                if(listener != null){
                    listener.onConfirmClick();
                    dismiss();
                }
            }
        });
        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing is delegated to the host activity; with any other context type the tap
                // has no effect.
                if(context instanceof NurseActivity){
                    ((NurseActivity)context).startSign();
                } else if(context instanceof SingleTimeNurseActivity){
                    ((SingleTimeNurseActivity)context).startSign();
                }
            }
        });

        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same delegation as the placeholder, so tapping an existing signature starts a
                // new signing.
                if(context instanceof NurseActivity){
                    ((NurseActivity)context).startSign();
                } else if(context instanceof SingleTimeNurseActivity){
                    ((SingleTimeNurseActivity)context).startSign();
                }
            }
        });
    }

    /**
     * Must be called after onCreate, because that is where the views it touches are looked up.
     * Null or empty shows the placeholder again and re-blocks confirm; otherwise the string is
     * decoded to bytes, then to a Bitmap.
     */
    public void setBase64Image(String bitmapStr){
        this.base64Img = bitmapStr;
        if(TextUtils.isEmpty(bitmapStr)){
            ll_sign.setVisibility(View.VISIBLE);
            rl_content.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            byte[] decode = Base64.decode(bitmapStr);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            iv_sign.setImageBitmap(bitmap);
            ll_sign.setVisibility(View.GONE);
            rl_content.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Switches the LoadingLayout to its loading view; closeLoading switches it back to the content
     * view.
     */
    public void showLoading(){
        loading_layout.showLoading();
    }

    public void closeLoading(){
        loading_layout.showContent();
    }

    /**
     * Optional; both buttons check it for null before calling it.
     */
    private OnConfirmClickListener listener;

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.listener = listener;
    }

    public interface OnConfirmClickListener{

        void onCancel();

        void onConfirmClick();
    }

}
