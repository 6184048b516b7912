/*
 * Shows a centred, full-width dialog where the user picks one of two invoice options, tracked as
 * type "1" or "2", and then confirms or cancels. Tapping an option row only updates the selection
 * marks and the type. The listener hears only the confirm and cancel buttons, and the caller reads
 * the choice afterwards through getType. Touching outside the dialog dismisses it without any
 * callback.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norretia.lcsa.lcsap.R;

/**
 * 自定义选择对话框
 *
 */
public class ChooseInvoiceTypeDialog extends Dialog implements View.OnClickListener{

    private final Context context;
    private ImageView img_normal;
    private ImageView img_professional;
    /**
     * Null until onCreate runs, then "1" or "2"; calling getType before the first show returns
     * null.
     */
    String type;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        /**
         * @param isConfirm true为确认按钮，false为取消按钮
         */
        public void onClick(boolean isConfirm);
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public ChooseInvoiceTypeDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_invoice_type);
        this.setCanceledOnTouchOutside(true); // 点击屏幕外围，对话框消失
        this.getWindow().getAttributes().gravity = Gravity.CENTER; // 居中显示
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and wrap-content height over a transparent background, so only what the
        // layout itself draws is visible, without the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        LinearLayout ll_normal = findViewById(R.id.ll_normal);
        LinearLayout ll_professional = findViewById(R.id.ll_professional);
        img_normal = findViewById(R.id.img_normal);
        img_professional = findViewById(R.id.img_professional);

        // The first option is preselected and type is reset to "1", so each creation starts from
        // the normal option.
        img_normal.setSelected(true);
        img_professional.setSelected(false);
        type = "1";
        ll_normal.setOnClickListener(this);
        ll_professional.setOnClickListener(this);
        Button lcsap_dialog_cancel = findViewById(R.id.lcsap_dialog_cancel);
        Button lcsap_dialog_ok = findViewById(R.id.lcsap_dialog_ok);
        lcsap_dialog_cancel.setOnClickListener(this);
        lcsap_dialog_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lcsap_dialog_cancel:
                // Neither button dismisses the dialog here; closing it is left to the listener,
                // which must be set before either button is tapped.
                listener.onClick(false);
                break;
            case R.id.lcsap_dialog_ok:
                listener.onClick(true);
                break;
            case R.id.ll_normal:
                img_normal.setSelected(true);
                img_professional.setSelected(false);
                type = "1";
                break;
            // The selection marks and type change together, keeping exactly one option marked and
            // type in step with it.
            case R.id.ll_professional:
                img_normal.setSelected(false);
                img_professional.setSelected(true);
                type = "2";
                break;
            default:
                break;
        }
    }

    public String getType() {
        return type;
    }
}
