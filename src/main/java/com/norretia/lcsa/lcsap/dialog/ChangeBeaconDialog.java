/*
 * Shows a styled dialog with a text field for a beacon number, a scan icon and up to two buttons,
 * and reports each action through OnButtonClickListener. Most setters only store flags and texts,
 * which onCreate reads once when the dialog is first shown. setHint, setRightText and
 * setBeaconNumber write straight into views instead, so they need the dialog to be created
 * already. scanBeaconClick leaves the field untouched; a number obtained afterwards is put into
 * the field with setBeaconNumber.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.norretia.lcsa.lcsap.R;

public class ChangeBeaconDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private Button btnRight;
    private Button btnLeft;

    /**
     * Must be set before any button or the scan icon is tapped, because onClick calls it without a
     * null check.
     */
    private OnButtonClickListener listener;

    private String hint;
    private EditText et_content;
    private ImageView iv_scan_beacon;
    private TextView tvTitle;


    private String strPositive;
    private String strNegative;
    /**
     * Read only in onCreate, and only when strPositive is non-empty; true gives the right button a
     * bold typeface.
     */
    private boolean rightBold = true;
    /**
     * Zero keeps the layout's own text colour; any other value is resolved as a colour resource in
     * onCreate.
     */
    private int rightColorRes;
    private boolean showClose = false;
    private boolean leftVisible = true;
    private boolean showTitle = false;
    /**
     * Both cancel flags default to false, so unless they are changed before the first show, the
     * dialog ignores back presses and outside touches.
     */
    private boolean cancelAble = false;
    private boolean canceledOnTouchOutside = false;

    private boolean isColor = false;


    public interface OnButtonClickListener {
        /**
         * @param isNegative true为正按钮，false为取消按钮
         */
        public void onClick(boolean isNegative, String content);

        void scanBeaconClick();
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the hint and both button labels null, so the layout's own texts stay unless they are
     * set later.
     */
    public ChangeBeaconDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    public ChangeBeaconDialog(Context context, String messageContent, String positiveButtonContent,
                              String negativeButtonContent) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.hint = messageContent;
        this.strPositive = positiveButtonContent;
        this.strNegative = negativeButtonContent;
    }

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }


    /**
     * Stores the hint and also applies it at once, so this must run after onCreate has bound
     * et_content; an empty hint is stored but leaves the view as it was.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            et_content.setHint(hint);
        }
    }

    public void setRightBold(boolean rightBold) {
        this.rightBold = rightBold;
    }

    /**
     * 不建议使用
     */
    @Deprecated
    public void setRightText(String rightText) {
        if (rightText != null) {
            btnRight.setText(rightText);
        }
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setRightTextColor(@ColorRes int colorId) {
        this.rightColorRes = colorId;
    }

    public void setCancelAble(boolean b) {
        cancelAble = b;
    }

    public void setCanceledOnTouchOutsided(boolean b) {
        canceledOnTouchOutside = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_change_beacon);
        // The flags are applied here, which is why setCancelAble and setCanceledOnTouchOutsided
        // only take effect when called before the first show.
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        et_content = findViewById(R.id.et_content);
        iv_scan_beacon = findViewById(R.id.iv_scan_beacon);
        btnRight = findViewById(R.id.lcsap_dialog_ok);
        btnLeft = findViewById(R.id.lcsap_dialog_cancel);
        tvTitle = findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(hint)) {
            et_content.setHint(hint);
        }

        // Bold or normal weight is applied only together with a custom positive label; with a null
        // or empty label the button keeps its layout typeface and text.
        if (!TextUtils.isEmpty(strPositive)) {
            if (rightBold) {
                btnRight.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                btnRight.setTypeface(Typeface.DEFAULT);
            }
            btnRight.setText(strPositive);
        }
        iv_scan_beacon.setOnClickListener(this);
        // When the left button is hidden it gets no click listener, so the listener only receives
        // false while that button is visible.
        if (leftVisible) {
            if (!TextUtils.isEmpty(strNegative)) {
                btnLeft.setText(strNegative);
            }
            btnLeft.setOnClickListener(this);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        btnRight.setOnClickListener(this);
        if (rightColorRes != 0) {
            btnRight.setTextColor(context.getResources().getColor(rightColorRes));
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lcsap_dialog_ok) {
            // The OK button sends the trimmed field text, e.g. "  A12 " arrives as "A12", and it
            // may be empty; cancel always sends an empty string.
            String newNumber = et_content.getText().toString().trim();
            listener.onClick(true, newNumber);
        } else if (view.getId() == R.id.lcsap_dialog_cancel) {
            listener.onClick(false,"");
        } else if (view.getId() == R.id.iv_scan_beacon) {
            listener.scanBeaconClick();
        }
    }

    /**
     * Overwrites the field, for example with a scanned value; it needs the dialog created first,
     * since et_content is bound in onCreate.
     */
    public void setBeaconNumber(@NonNull String number) {
        et_content.setText(number);
    }
}
