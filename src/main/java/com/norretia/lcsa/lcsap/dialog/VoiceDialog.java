/*
 * A full-width bottom dialog for press-and-hold speech recognition with the SDK's
 * SpeechRecognizer. onCreate creates the recognizer, applies the parameter string from resources
 * and wires the views. Pressing the record icon requests storage and audio permissions and starts
 * listening if they are granted while the finger is still down; releasing it stops listening.
 * onResult shows the committed prefix resultText followed by the latest result, and adds that
 * result to the prefix when its "pgs" field is "1". Confirm dismisses the dialog and passes the
 * displayed text to the listener, and dismiss cancels and destroys the recognizer.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.socks.library.KLog;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;

import java.text.MessageFormat;
import java.util.List;

//语音识别对话框
public class VoiceDialog extends Dialog {

    private final Context context;
    private TextView tvClear, tvConfim, tvTip, tvContent;
    private ImageView ivClose, ivBg;
    private OnVoiceListener listener;

    /**
     * Holds the last volume reported to onVolumeChanged.
     */
    private int max_vol = 0;
    private SpeechRecognizer mIat;
    /**
     * Text committed from earlier results; the view always shows this prefix plus the latest
     * result. The clear button resets it.
     */
    private String resultText = "";  //已确认的识别结果


    public VoiceDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_voice);
        // The context must be an Activity for this cast to succeed.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        //初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        //2.设置听写参数
        setParams();

        tvClear = findViewById(R.id.tv_clear);
        tvConfim = findViewById(R.id.tv_confirm);
        ivClose = findViewById(R.id.iv_voice_close);
        ivBg = findViewById(R.id.iv_bg);
        tvTip = findViewById(R.id.tv_tip);
        tvContent = findViewById(R.id.tv_content);

        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuccess(tvContent.getText().toString());
                }
            }
        });

        final ImageView ivRecord = findViewById(R.id.iv_record);
        ivRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_UP and ACTION_CANCEL share the release path, so an interrupted gesture
                // also stops listening.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivBg.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        ivRecord.setImageResource(R.mipmap.icon_voice_normal);
                        stopVideo();
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // The visible ivBg doubles as the "still pressed" flag checked in
                        // onGranted.
                        ivBg.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                        // Permissions are requested on every press. Denial does nothing, so no
                        // listening starts.
                        PermissionManager.with(context)
                                .requestPermission(new PermissionManager.RequestCallBack() {
                                    @Override
                                    public void onGranted() {
                                        // If the finger was lifted before the permission result
                                        // arrived, ivBg is already GONE and listening does not
                                        // start.
                                        if (ivBg.getVisibility() == View.VISIBLE) {
                                            startVideo();
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermissions) {

                                    }
                                }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");

                        break;

                }
                // Returning true consumes ACTION_DOWN, so this view keeps receiving the matching
                // UP or CANCEL.
                return true;
            }


        });

        //清除当前数据和状态
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvContent.setText("");
                resultText = "";
                // With the text now empty, this hides clear and confirm and shows the close icon.
                switchBtnState();
            }
        });

        //关闭当前对话框
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //回调处理数据
        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view is read after dismiss; it still holds its text, and the recognizer
                // has already been cancelled.
                dismiss();
                if (listener != null) {
                    listener.onSuccess(tvContent.getText().toString());
                }
            }
        });

    }

    private void stopVideo() {
        // 停止录音
        mIat.stopListening();
        // The buttons are updated from whatever text is shown at the moment listening stops.
        switchBtnState();

    }

    //切换button
    private void switchBtnState() {
        // The placeholder set in onBeginOfSpeech counts as no content, so it is cleared before the
        // emptiness check.
        if ("开始说话".equals(tvContent.getText().toString())) {
            tvContent.setText("");
        }

        // Any recognised text shows clear and confirm and hides close; empty text does the
        // reverse.
        if (EmptyUtils.isNotEmpty(tvContent.getText().toString())) {
            tvClear.setVisibility(View.VISIBLE);
            tvConfim.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);

        } else {
            tvClear.setVisibility(View.GONE);
            tvConfim.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }


    private void startVideo() {
        mIat.startListening(recognizerListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // 取消听写
        mIat.cancel();
        mIat.destroy();
    }

    //识别回调
    private RecognizerListener recognizerListener = new RecognizerListener() {
        //volume音量值, data音频数据
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume > max_vol + 5 || volume < max_vol) {
            }
            max_vol = volume;
        }

        @Override
        public void onBeginOfSpeech() {
            // The placeholder is set only when nothing is shown, so text already recognised is not
            // overwritten.
            if (EmptyUtils.isEmpty(tvContent.getText().toString())) {
                tvContent.setText("开始说话");
            }

        }

        @Override
        public void onError(SpeechError error) {
            if (error != null) {
                // Errors are shown as a toast only; the view state is left as it is.
                ToastUtil.show(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            KLog.d(results);
            if (results.getResultString() != "" || results.getResultString() != null) {
                if (EmptyUtils.isNotEmpty(results.getResultString())) {
                    JSONObject json = JSON.parseObject(results.getResultString());
                    KLog.d(json);

                    if (json != null) {
                        // "result" holds the text segment of this callback.
                        String currentResult = json.getString("result");

                        // For example, with resultText "hello " and currentResult "world", the
                        // view shows "hello world". If that result's pgs is not "1", the next
                        // result replaces "world" instead of following it.
                        tvContent.setText(MessageFormat.format("{0}{1}", resultText, currentResult));
                        String pgsValue = json.getString("pgs");
                        // Only a non-empty result with pgs equal to "1" is committed to the
                        // prefix.
                        if (EmptyUtils.isNotEmpty(pgsValue) && "1".equals(pgsValue) && EmptyUtils.isNotEmpty(currentResult)) {
                            resultText += currentResult;
                        }
                    }

                }
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }


        @Override
        public void onWakeUp(String msg, int ret) {

        }
    };

    private String textToNum(String text, boolean removeComma) {
        if (removeComma) {
            return text.replaceAll("一", "1").replaceAll("二", "2").replaceAll("三", "3")
                    .replaceAll("四", "4").replaceAll("五", "5")
                    .replaceAll("六", "6").replaceAll("七", "7").replaceAll("八", "8")
                    .replaceAll("九", "9").replaceAll("零", "0").replaceAll("，", "");
        } else {
            return text.replaceAll("一", "1").replaceAll("二", "2").replaceAll("三", "3")
                    .replaceAll("四", "4").replaceAll("五", "5")
                    .replaceAll("六", "6").replaceAll("七", "7").replaceAll("八", "8")
                    .replaceAll("九", "9").replaceAll("零", "0");
        }
    }

    /**
     * 初始化监听
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                KLog.d("初始化失败,错误码：" + code);
            }
        }
    };


    /**
     * 参数设置
     */
    private void setParams() {

        // The whole resource string is passed as one value under the key "param".
        String rcgParam = context.getResources().getString(R.string.rcg_params);
        mIat.setParameter("param", rcgParam);
    }

    public void setOnVoiceListener(OnVoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the displayed text when confirm is tapped.
     */
    public interface OnVoiceListener {
        void onSuccess(String text);
    }

}
