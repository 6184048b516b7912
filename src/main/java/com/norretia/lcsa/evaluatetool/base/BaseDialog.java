/*
 * A two-button confirmation dialog on the MyDialogStyle theme that cannot be closed by the back
 * key or an outside tap, reports the pressed button to its listener as a boolean and then
 * dismisses itself. Constructors and setters only store values; onCreate, run when the dialog is
 * first shown, builds the views and applies them, so configuration must happen before the first
 * show. The title appears only when setShowTitle(true) was called and the title is non-empty.
 */
package com.norretia.lcsa.evaluatetool.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

public class BaseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tvMessage;
    private TextView tvTitle;
    private String message;
    private String title;
    private String strPositive;
    private String strNegative;
    private OnButtonClickListener listener;
    private Button btnRight;
    private Button btnLeft;
    private boolean rightBold = true;
    /**
     * Color resource id; 0, the default, keeps the layout's right-button color.
     */
    private int rightColorRes;

    private boolean leftVisible = true;
    private boolean showTitle = false;

    public BaseDialog(Context context, String message) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.message = message;
    }

    public BaseDialog(Context context, String message, String strPositive, String strNegative) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.message = message;
        this.strPositive = strPositive;
        this.strNegative = strNegative;
    }

    // 用于 带标题的的弹窗
    public BaseDialog(Context context, String title, String message, String strPositive, String strNegative) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.title = title;
        this.message = message;
        this.strPositive = strPositive;
        this.strNegative = strNegative;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightBold(boolean rightBold) {
        this.rightBold = rightBold;
    }

    /**
     * 设置右边button文字
     *
     * @param s
     */
    @Deprecated
    public void setRightText(String s) {
        // Writes to the button directly, so it works only after onCreate has assigned btnRight;
        // text set this way replaces strPositive on screen.
        if (s != null) {
            btnRight.setText(s);
        }
    }

    public void setRightTextColor(int rightColorRes) {
        this.rightColorRes = rightColorRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_layout_loginout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.lcsap_tv_havenewversion);
        btnRight = findViewById(R.id.lcsap_dialog_ok);
        btnLeft = findViewById(R.id.lcsap_dialog_cancel);
        tvTitle = findViewById(R.id.tv_title);
        // The left button's text color depends on ConfigUtil.isBlueTheme and overrides the
        // layout's color.
        if (ConfigUtil.isBlueTheme()) {
            btnLeft.setTextColor(Color.parseColor("#4299FF"));
        } else {
            btnLeft.setTextColor(Color.parseColor("#FF7833"));
        }
        tvMessage.setText(message);
        // With no positive text, the layout's button text and typeface stay and rightBold has no
        // effect.
        if (!TextUtils.isEmpty(strPositive)) {
            if (rightBold) {
                btnRight.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                btnRight.setTypeface(Typeface.DEFAULT);
            }
            btnRight.setText(strPositive);
        }
        // With a title, the message is drawn in a plain typeface in #777777 beneath it; without
        // one, the message itself is bold.
        if (showTitle && EmptyUtils.isNotEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMessage.setTypeface(Typeface.DEFAULT);
            tvMessage.setTextColor(Color.parseColor("#777777"));
        } else {
            tvMessage.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Hiding the left button also skips its click listener and ignores strNegative.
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
    public void onClick(View v) {
        // The listener is called without a null check, so setListener must precede any click; the
        // dialog dismisses after the callback returns, for either button.
        int id = v.getId();
        if (id == R.id.lcsap_dialog_ok) {
            listener.onClick(true);
        } else if (id == R.id.lcsap_dialog_cancel) {
            listener.onClick(false);
        }
        this.dismiss();
    }

    /**
     * which is true for the right button and false for the left one.
     */
    public interface OnButtonClickListener {
        public void onClick(boolean which);
    }


}
