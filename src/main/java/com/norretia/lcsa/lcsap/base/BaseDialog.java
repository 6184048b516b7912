/*
 * Shows a confirm/cancel dialog with an optional title and close icon, and a confirm button that a
 * countdown can hold disabled. Constructors and setters only store values. onCreate runs on the
 * first show() and copies them into the layout, so later setter calls don't reach the screen,
 * except setRightText. A tap on either button reports true or false to OnButtonClickListener, and
 * any tap, the close icon included, dismisses. show() starts the countdown and dismiss() stops it.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;

import java.io.Serializable;

public class BaseDialog extends Dialog implements View.OnClickListener {

    private Button btnRight;
    private Button btnLeft;
    private TextView tvMessage;

    private Context context;
    private String message;
    private String strPositive;
    private String strNegative;
    private String title;
    private OnButtonClickListener listener;
    /**
     * Defaults to true. When false, onCreate hides the cancel button and gives it no click
     * listener.
     */
    private boolean leftVisible = true;
    private boolean rightBold = true;
    private boolean showClose = false;

    private boolean showTitle;//显示标题
    private TextView tvTitle;
    /**
     * Both default to false, so back presses and outside taps don't close the dialog unless these
     * are enabled before the first show().
     */
    private boolean cancelAble = false;
    private boolean canceledOnTouchOutside = false;

    private CountDownTimer mRightTimer;
    /**
     * Countdown length in seconds for the confirm button, where 0 means no countdown. Only the
     * ButtonOption constructor sets it.
     */
    private int rightButtonDelay = 0;
    /**
     * Server-clock time when the countdown began. Each tick uses it to work out the seconds left.
     */
    private long mRightCountDownStart = 0;

    /**
     * When isColor is true, onCreate colors the message with the color resource in tvMessageColor.
     * A rightColorRes of 0 leaves the layout's confirm-button color in place.
     */
    private boolean isColor = false;
    private int tvMessageColor;
    private int rightColorRes;

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setLeftVisible(boolean visible) {
        this.leftVisible = visible;
    }

    public BaseDialog(Context context, String message) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.message = message;
    }

    /**
     * confirm and cancel must be non-null. A positive confirm.getDelay() turns on the confirm
     * countdown.
     */
    public BaseDialog(Context context, String title, String message, ButtonOption confirm, ButtonOption cancel) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.title = title;
        this.message = message;
        this.strPositive = confirm.getTitle();
        this.rightButtonDelay = confirm.getDelay();
        this.strNegative = cancel.getTitle();
    }

    public BaseDialog(Context context, String message, String positive, String negative) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.message = message;
        this.strPositive = positive;
        this.strNegative = negative;
    }

    public BaseDialog(Context context, String title ,String message, String positive, String negative) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.title = title;
        this.message = message;
        this.strPositive = positive;
        this.strNegative = negative;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setRightBold(boolean rightBold) {
        this.rightBold = rightBold;
    }

    /**
     * @param isColor true变色，false 为默认颜色
     */
    public void setTvMessageColor(boolean isColor, int color) {
        this.isColor = isColor;
        this.tvMessageColor = color;
    }

    @Deprecated
    public void setRightText(String text) {
        // Null text is ignored. Before onCreate the button doesn't exist yet, so only the field
        // changes and onCreate applies it later.
        if (text != null) {
            strPositive = text;
            if (btnRight != null)
                btnRight.setText(text);
        }
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setRightTextColor(int colorRes){
        this.rightColorRes = colorRes;
    }

    public void setCancelAble(boolean cancelAble){
        this.cancelAble = cancelAble;
    }

    public void setCanceledOnTouchOutsided(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_layout_loginout);
        // The cancel settings are applied here, so they must be set before the first show().
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        tvMessage = (TextView) findViewById(R.id.lcsap_tv_havenewversion);
        btnRight = (Button) findViewById(R.id.lcsap_dialog_ok);
        btnLeft = (Button) findViewById(R.id.lcsap_dialog_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(this);

        tvMessage.setText(message);
        // With no positive text, the button keeps the label from the layout.
        if (!TextUtils.isEmpty(strPositive)) {
            if (rightBold)
                btnRight.setTypeface(Typeface.DEFAULT_BOLD);
            else
                btnRight.setTypeface(Typeface.DEFAULT);
            btnRight.setText(strPositive);
        }
        // Without a title the message is shown bold and serves as the heading. With a title the
        // message is plain.
        if (EmptyUtils.isNotEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMessage.setTypeface(Typeface.DEFAULT);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (leftVisible) {
            if (!TextUtils.isEmpty(strNegative)) {
                btnLeft.setText(strNegative);
            }
            btnLeft.setOnClickListener(this);
        } else
            btnLeft.setVisibility(View.GONE);
        btnRight.setOnClickListener(this);
        if (rightColorRes != 0){
            btnRight.setTextColor(context.getResources().getColor(rightColorRes));
        }

        // This runs last, so the color option's plain typeface overrides the bold that an untitled
        // message got above.
        if (isColor) {
            tvMessage.setTextColor(context.getResources().getColor(tvMessageColor));
            tvMessage.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon matches neither case, so it dismisses without calling the listener.
        switch (v.getId()) {
            case R.id.lcsap_dialog_cancel:
                if (listener != null) listener.onClick(false);
                break;
            case R.id.lcsap_dialog_ok:
                if (listener != null) listener.onClick(true);
                break;
        }
        dismiss();
    }

    @Override
    public void show() {
        // super.show() comes first because on the first call it triggers onCreate, which creates
        // the btnRight the timer writes to.
        super.show();
        if (rightButtonDelay > 0) {
            startRightTimer();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer here keeps it from updating the button after the dialog closes.
        stopRightTimer();
    }

    public interface OnButtonClickListener {
        void onClick(boolean confirm);
    }

    /**
     * The same callback under the name some callers use: click(confirm) receives what
     * onClick(confirm) receives.
     */
    public interface MyListener extends OnButtonClickListener {
        void click(boolean confirm);

        @Override
        default void onClick(boolean confirm) {
            click(confirm);
        }
    }

    void startRightTimer() {
        // Any running timer is cancelled and cleared first, so the null check below always builds
        // a fresh CountDownTimer.
        stopRightTimer();
        mRightCountDownStart = ServerTimeManager.getSystemServerCurrentTime();
        // The start time was taken on the line above, so diff is about 0 and the first label shows
        // the full delay. For example, a delay of 5 gives the positive text followed by "(5秒)",
        // with the button disabled.
        int diff = (int) java.lang.Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mRightCountDownStart);
        int sec = rightButtonDelay - diff / 1000;
        btnRight.setText(String.format("%s(%d秒)", strPositive, sec));
        btnRight.setEnabled(false);
        if (mRightTimer == null) {
            // It ticks every 1000 ms over rightButtonDelay seconds. The product is computed as an
            // int, so delay times 1000 must fit in an int.
            mRightTimer = new CountDownTimer(rightButtonDelay * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds left come from the server clock, not millisUntilFinished. With a
                    // delay of 3 and 1200 ms elapsed, 1200 / 1000 = 1, so sec = 3 - 1 = 2 and the
                    // label shows 2秒.
                    int diff = (int) java.lang.Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mRightCountDownStart);
                    int sec = rightButtonDelay - diff / 1000;
                    if (sec <= 0) {
                        btnRight.setText(String.format("%s", strPositive));
                        btnRight.setEnabled(true);
                    } else {
                        btnRight.setEnabled(false);
                        btnRight.setText(String.format("%s(%d秒)", strPositive, sec));
                    }
                }

                @Override
                public void onFinish() {
                    // Restores the plain label and enables the button, whatever the last tick left
                    // showing.
                    btnRight.setText(String.format("%s", strPositive));
                    btnRight.setEnabled(true);
                }
            };
        }
        mRightTimer.start();
    }

    void stopRightTimer() {
        if (mRightTimer != null) {
            mRightTimer.cancel();
            mRightTimer = null;
        }
    }

    /**
     * Settings for one dialog button: its label, which defaults to empty, and a countdown delay in
     * seconds, which defaults to 0. Only the confirm button's delay is read.
     */
    public static class ButtonOption implements Serializable {

        private int delay = 0;
        private String title = "";

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
