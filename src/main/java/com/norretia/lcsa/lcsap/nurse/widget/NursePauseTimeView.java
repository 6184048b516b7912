/*
 * Compound view for entering a pause length in minutes against a total service length set by the
 * host. Each edit to the text field re-parses the whole field and feeds setPauseTime, which shows
 * the total and the remaining minutes only while the pause is positive. The cancel button reports
 * false with the last parsed pause. The OK button reports true only after the field is non-empty
 * and the pause does not exceed the total. setTotalTime should be called before the user types,
 * because the displayed numbers and the OK check read mTotalTime.
 */
package com.norretia.lcsa.lcsap.nurse.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;

public class NursePauseTimeView extends RelativeLayout {
    private Context mContext;
    /**
     * Total minutes; stays 0 until setTotalTime is called.
     */
    private int mTotalTime;
    public interface IPauseTimeViewListener {
        void onEditFinished(boolean isUpdated, int pauseTime);
    }
    private IPauseTimeViewListener mListener;

    private TextView tv_totalTime, tv_actualTime;
    private EditText et_pauseTime;
    private LinearLayout ll_timeView;
    /**
     * Last value parsed from the field, or 0 when it is empty; this is what both buttons report.
     */
    private int mPauseTime;

    public NursePauseTimeView(Context context) {
        this(context, null);
    }

    public NursePauseTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_nurse_pause_time, this, true);
        initView();
    }

    /**
     * The stored value is updated even when the row is hidden. Example: total 60 and pause 15
     * shows "60分钟" and "45分钟". A pause of 0 or below hides the row.
     */
    public void setPauseTime(int pauseTime) {
        mPauseTime = pauseTime;
        if (pauseTime > 0) {
            ll_timeView.setVisibility(View.VISIBLE);
            tv_totalTime.setText(String.format("%d分钟", mTotalTime));
            tv_actualTime.setText(String.format("%d分钟", mTotalTime - mPauseTime));
        } else {
            ll_timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not refresh the visible text; the new total appears on the next setPauseTime call.
     */
    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public void setListener(IPauseTimeViewListener listener) {
        mListener = listener;
    }

    void initView() {
        ll_timeView = findViewById(R.id.ll_timeView);
        tv_actualTime = findViewById(R.id.tv_actualTime);
        tv_totalTime = findViewById(R.id.tv_totalTime);
        et_pauseTime = findViewById(R.id.et_pauseTime);

        et_pauseTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full field text rather than the changed span, so every keystroke
                // recomputes from scratch. Clearing the field resets the pause to 0, which hides
                // the time row.
                if (EmptyUtils.isNotEmpty(et_pauseTime.getText().toString())) {
                    setPauseTime(Integer.parseInt(et_pauseTime.getText().toString()));
                } else {
                    setPauseTime(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button button = findViewById(R.id.btn_cancel);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still passes the current pause, flagged as not updated.
                if (null != mListener)
                    mListener.onEditFinished(false, mPauseTime);
            }
        });

        button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first because an empty field has already set mPauseTime to
                // 0.
                if (null == et_pauseTime.getText() || EmptyUtils.isEmpty(et_pauseTime.getText().toString())) {
                    ToastUtil.show("请输入暂停服务时长");
                    return;
                }
                // Only a strictly larger pause is rejected, so a pause of 60 against a total of 60
                // passes.
                if (mPauseTime > mTotalTime) {
                    ToastUtil.show("暂停服务时长不能大于总服务时长");
                    return;
                }
                if (null != mListener)
                    mListener.onEditFinished(true, mPauseTime);
            }
        });
    }
}
