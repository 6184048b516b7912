/*
 * Shows three daily fee amounts from a DailyFeeBean, each followed by 元, with Cancel and OK
 * buttons. Cancel just dismisses. OK hands control to the OnConfirmClickListener set through
 * setOnConfirmClickListener and then dismisses.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;

/**
 * @Description: 日常费用
 */
public class DailyFeeDialog extends Dialog {
    private final Context context;
    private DailyFeeBean dailyFeeBean;

    public DailyFeeDialog(Context context, DailyFeeBean dailyFeeBean) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.dailyFeeBean = dailyFeeBean;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_fee);
        TextView tvServerFee = (TextView) findViewById(R.id.tv_server_fee);
        TextView tvFundExpenditure = (TextView) findViewById(R.id.tv_fund_expenditure);
        TextView tvPersonalPayment = (TextView) findViewById(R.id.tv_personal_payment);
        Button btnCancel = (Button) findViewById(R.id.bt_cancel);
        Button btnOk = (Button) findViewById(R.id.bt_ok);
        // With a null bean, the three fields keep the layout's default text.
        if (dailyFeeBean != null) {
            // A zero amount is written as the literal "0元". Any other amount becomes its default
            // string form followed by 元, and the same rule applies to all three fields.
            if (dailyFeeBean.getServiceCharge() == 0){
                tvServerFee.setText("0元");
            }else {
                tvServerFee.setText(dailyFeeBean.getServiceCharge()+"元");
            }

            if (dailyFeeBean.getFundExpenditure() == 0){
                tvFundExpenditure.setText("0元");
            }else {
                tvFundExpenditure.setText(dailyFeeBean.getFundExpenditure()+"元");
            }

            if (dailyFeeBean.getPersonPayment() == 0){
                tvPersonalPayment.setText("0元");
            }else {
                tvPersonalPayment.setText(dailyFeeBean.getPersonPayment()+"元");
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyFeeDialog.this.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil.isFastClick() flags are ignored, so a burst of taps
                // can't run the confirm step repeatedly.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The dialog closes only after the listener runs. With no listener set, OK leaves
                // it open.
                if (listener != null) {
                    listener.OnConfirmClick();
                    DailyFeeDialog.this.dismiss();
                }
            }
        });
    }


    /**
     * Null until setOnConfirmClickListener is called. It is read when OK is tapped, so it can also
     * be set after show().
     */
    private OnConfirmClickListener listener;

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener= listener;
    }
    public interface OnConfirmClickListener{
        void OnConfirmClick();
    }
}
