/*
 * Runs a password-reset flow as a chain of requests. The first fetches a picture captcha for the
 * typed phone number. Typing four characters into the captcha dialog then sends an SMS code, and a
 * check of phone plus SMS code opens SetNewPwdActivity. The captcha dialog is created once and
 * reused, and the signCode from the latest picture response travels with the typed captcha. After
 * the SMS is sent, a java.util.Timer counts down the resend delay on a background thread and posts
 * each tick to a main-thread Handler that rewrites the resend label.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.VerificationCodeDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

public class ForgetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_tel;
    private EditText et_verifyCode;
    private Button btn_next;
    private String validateCode; // 验证码

    private ImageView iv_back;
    private TextView tv_vefifyCode;
    /**
     * Captcha dialog, built on the first code request and kept so that later requests only clear
     * it and show it again.
     */
    private VerificationCodeDialog dialog;
    /**
     * Username taken from the launching intent and passed on to LoginActivity or SetNewPwdActivity
     * when this screen closes.
     */
    private String username;
    private Timer timer;
    private long totaltime;
    /**
     * Milliseconds left in the resend countdown. The timer thread writes it and the handler reads
     * it on the main thread.
     */
    private long remaintime;
    private SendVerifyCodeTask task;
    private static final int TIMECUTDOWN = 101;
    /**
     * signCode comes from the last captcha picture and must accompany the typed captcha. uuid is
     * stored when the SMS is sent successfully.
     */
    String uuid, signCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsac_forgetpwd);

        Intent intent = getIntent();
        // getStringExtra gives null when the caller sent no username, and that null is passed
        // along unchanged.
        if (null != intent) {
            username = intent.getStringExtra("username");
        }

        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.lcsac_forget_iv_back);
        et_tel = (EditText) findViewById(R.id.lcsac_forgetpwd_et_tel);
        et_verifyCode = (EditText) findViewById(R.id.lcsac_forgetpwd_et_verfiycode);
        tv_vefifyCode = (TextView) findViewById(R.id.tv_getverfifycode);
        btn_next = (Button) findViewById(R.id.button);

        CheckFocus(et_tel, et_verifyCode);

        tv_vefifyCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Warns as soon as the phone field loses focus if the number passes none of the three
     * CheckUtil tests. It neither blocks input nor clears the field.
     */
    private void CheckFocus(EditText et_tel, EditText et_verifyCode) {
        et_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String telephoneNumber = et_tel.getText().toString().trim();
                    if (!CheckUtil.isYDMobile(telephoneNumber) && !CheckUtil.isLTMobile(telephoneNumber)
                            && !CheckUtil.isDXMobile(telephoneNumber)) {
                        ToastUtil.show("请输入正确的手机号");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to login by starting LoginActivity with the username and then finishing this
            // screen.
            case R.id.lcsac_forget_iv_back:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
                finish();
                break;
            // The captcha dialog opens only for a non-empty number that passes at least one of the
            // three mobile checks.
            case R.id.tv_getverfifycode:
                String telephoneNumber = et_tel.getText().toString().trim();
                if (TextUtils.isEmpty(telephoneNumber)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }

                boolean isMobile = CheckUtil.isYDMobile(telephoneNumber) || CheckUtil.isLTMobile(telephoneNumber)
                        || CheckUtil.isDXMobile(telephoneNumber);

                if (isMobile) {
                    getVerifyCode(et_tel.getText().toString().trim());
                } else {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button:
                CheckFormat();
                break;
        }
    }

    /**
     * Checks run in order: phone present, phone valid, SMS code present. The first failure shows
     * its own toast, and only when all pass is the server check sent.
     */
    private void CheckFormat() {
        if (TextUtils.isEmpty(et_tel.getText().toString().trim())) {
            ToastUtil.show("请输入手机号");
        } else {
            String telephoneNumber = et_tel.getText().toString().trim();
            if (!CheckUtil.isYDMobile(telephoneNumber) && !CheckUtil.isLTMobile(telephoneNumber)
                    && !CheckUtil.isDXMobile(telephoneNumber)) {
                ToastUtil.show("请输入正确的手机号码");
            } else if (TextUtils.isEmpty(et_verifyCode.getText().toString().trim())) {
                ToastUtil.show("请输入验证码");
            } else {
                checkVeificationCode();
            }
        }
    }

    /**
     * Posts the phone and SMS code as checkMobileAndSmsP. Status "0" opens SetNewPwdActivity with
     * the phone, this response's uuid and the username; any other status shows the server's
     * message.
     */
    private void checkVeificationCode() {
        ApiService service = RetrofitManager.getInstance().createBaseApi(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("mobile",et_tel.getText().toString().trim());
        params.put("smscode",et_verifyCode.getText().toString().trim());

        service.post(HttpUtils.getRequestBody(params,"checkMobileAndSmsP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map data = response.getData();
                String status = (String) data.get("status");
                // This local uuid shadows the field. The value sent on is therefore the one from
                // this response, not the one saved when the SMS was sent.
                String uuid = (String) data.get("data");
                if ("0".equalsIgnoreCase(status)) {
                        Intent intent = new Intent(ForgetPwdActivity.this, SetNewPwdActivity.class);
                        intent.putExtra("tel", et_tel.getText().toString().trim());
                        intent.putExtra("uuid",uuid);
                        intent.putExtra("username", username);
                        startActivity(intent);
                        finish();
                }else {
                    ToastUtil.show((String)data.get("message"));
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });

    }

    /**
     * 验证手机号和验证码
     * */
    private void commitTelAndCode() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", et_tel.getText().toString().trim());
        params.put("待定", validateCode);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "待定");
        ApiService service = RetrofitManager.getInstance().createBaseApi(ApiService.class);
        service.post(requestBody).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map data = response.getData();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 获得图片验证码
     */

    private void getVerifyCode(final String telephoneNumber) {
        // Requests a new captcha picture with no parameters and shows the dialog without waiting
        // for the reply. The dialog null check inside the callback runs when the reply arrives,
        // not when the request is sent.
        RequestBody requestBody = HttpUtils.getRequestBody(new HashMap<String,String>(),"produceCodeP");
        ApiService service = RetrofitManager.getInstance().createBaseApi(ApiService.class);
        service.post(requestBody).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {

                try {
                    Map data1 = response.getData();
                    // The picture sits as Base64 under pic in a nested data map. A missing key, a
                    // wrong type or bad image data falls into the catch, which shows the response
                    // message instead.
                    Map data = (Map) data1.get("data");
                    String img = (String) data.get("pic");
                    byte[] decode = Base64.decode(img);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
                    if (null != dialog) dialog.setVerifyCodeImg(bitmap);
                    // Saved for sendPhoneNumCode. Each refresh overwrites it, so the typed text
                    // goes out with the signCode of the latest picture.
                    signCode = (String) data.get("TK_SIGNCODE");
                }catch (Exception e){
                    ToastUtil.show(response.getMessage());
                }

            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });


        // The first call builds the dialog and its listeners. Later calls clear the old text and
        // show it only if hidden, so a refresh while it is open just swaps the picture.
        if (dialog == null) {
            dialog = new VerificationCodeDialog(this);
            dialog.setOnSelectListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void onClickRefresh() {
                    getVerifyCode(telephoneNumber);
                }

                @Override
                public void onTextChanged(String text) {
                    // The SMS request fires when the text reaches exactly four characters; no
                    // confirm button is involved.
                    if (text.length() == 4) {
                        sendPhoneNumCode(et_tel.getText().toString().trim(), text,signCode);
                    }
                }

                @Override
                public void onClickCancel() {
                }
            });
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.clearCodeText();
            dialog.show();
        }
    }

    /**
     * 获得手机验证码
     */
    private void sendPhoneNumCode(String phoneNum, String code, String signCode) {
        ApiService service = RetrofitManager.getInstance().createBaseApi(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("code", code);
        params.put("signCode", signCode);

        // Status "0" means the SMS went out: uuid is stored, the dialog is closed and cleared, and
        // the countdown starts. Any other status shows the message, clears the text and fetches a
        // fresh picture for another try.
        service.post(HttpUtils.getRequestBody(params, "checkCodeP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {

                Map data = response.getData();

                String status = (String) data.get("status");
                if ("0".equals(status)) {
                    uuid = (String)data.get("data");
                    ToastUtil.show("手机验证码发送成功");
                    dialog.dismiss();
                    dialog.clearCodeText();
                    CutDownTime();
                } else {
                    ToastUtil.show((String)data.get("message"));
                    dialog.clearCodeText();
                    getVerifyCode(phoneNum);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show("发送手机验证码失败");
            }
        });
    }

    private void CutDownTime() {
        // Starts at 61000 ms with ticks every 1000 ms, the first one immediate. Each tick
        // subtracts before posting, so the label reads 60 at once and counts down to 0. The 62nd
        // tick reaches -1000 and restores the button.
        remaintime = 61000;
        timer = new Timer();
        task = new SendVerifyCodeTask();
        timer.schedule(task, 0, 1000);
        // The resend label stays unclickable for the whole countdown, so no second SMS can be
        // requested meanwhile.
        tv_vefifyCode.setClickable(false);
        tv_vefifyCode.setTextColor(Color.parseColor("#c9c9c9"));
    }

    /**
     * Created with the activity on the main thread, so messages posted from the timer thread are
     * handled where views may be touched. Only remaintime is read, not the message contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once below zero, the timer and task are cancelled and the label gets its clickable
            // state and text back.
            if (remaintime < 0) {
                timer.cancel();
                task.cancel();
                tv_vefifyCode.setText("获取验证码");
                tv_vefifyCode.setClickable(true);
                tv_vefifyCode.setTextColor(Color.parseColor("#1fb8e9"));
            } else {
                tv_vefifyCode.setText("(" + remaintime / 1000 + ")重发验证码");
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
        ForgetPwdActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued messages so no update reaches the views after the
        // activity is gone. timer is null if no SMS was ever sent.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the timer's thread. It only lowers remaintime by one second and wakes the handler,
     * leaving all view work to the main thread.
     */
    class SendVerifyCodeTask extends TimerTask {

        @Override
        public void run() {
            remaintime = remaintime - 1000;
            handler.sendEmptyMessage(TIMECUTDOWN);
        }
    }
}
