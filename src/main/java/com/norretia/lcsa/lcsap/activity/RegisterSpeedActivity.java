/*
 * Drives a two-step phone check before showing registration progress: on open it fetches an image
 * captcha, then the user enters phone number, image code and SMS code. The image request yields
 * checkCodeId. The SMS request sends that id with the typed image code and yields
 * submitCheckCodeId, and the final check sends that second id with the SMS code, so the three
 * requests must run in that order. A Handler counts down the resend label once per second, and the
 * Next button is enabled only while all three fields hold text. A positive result opens
 * RegisterSpeedResultActivity with the phone number.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * @Describe 注册进度查询：手机号与短信验证界面
 */
public class RegisterSpeedActivity extends BaseActivity implements TextWatcher{

    private TextView tvNext;
    EditText et_phone_number,et_password, et_phone_code;
    private TextView tv_vefifyCode;
    private ImageView iv_verifyCode;
    /**
     * checkCodeId comes from the image captcha response and goes into the SMS request;
     * submitCheckCodeId comes from the SMS response and goes into the final check. Each is null
     * until its request succeeds.
     */
    private String checkCodeId,submitCheckCodeId;

    /**
     * Seconds left before the SMS code may be requested again; it is 60 at start and again after
     * each countdown ends.
     */
    private int time = 60;
    /**
     * Each message lowers time by one, rewrites the label and posts the next message one second
     * later, so the chain keeps itself going until time reaches 0. Starting from 60 the label
     * shows 59, 58 … 0, and the tick after showing 0 takes the else branch, about 61 seconds after
     * sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time > 0) {
                time--;
                tv_vefifyCode.setText(time + "秒后重发");
                Message message = Message.obtain();
                handler.sendMessageDelayed(message, 1000);
            } else {
                // Countdown done: the label becomes clickable again and time is reset so the next
                // send starts from 60.
                tv_vefifyCode.setText("获取验证码");
                tv_vefifyCode.setClickable(true);
                tv_vefifyCode.setTextColor(Color.parseColor("#1fb8e9"));
                time = 60;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_speed);
        initView();
        initListener();
        // Loaded at once so checkCodeId is available before the user asks for an SMS code.
        getVerifyCode();
    }

    private void initView() {
        iv_verifyCode = findViewById(R.id.image_verifycode);
        tvNext = findViewById(R.id.tv_next);
        et_phone_number = findViewById(R.id.et_phone_number);
        et_password = findViewById(R.id.et_password);
        et_phone_code = findViewById(R.id.et_phone_code);
        tv_vefifyCode = findViewById(R.id.tv_vefifyCode);
        // Stays disabled until afterTextChanged sees all three fields filled.
        tvNext.setEnabled(false);
    }

    private void initListener() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVerifyCode();
            }
        });
        tv_vefifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFormat()) {
                    getMessageCode();
                }
            }
        });
        //进入下一步
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查提交格式，通过后验证服务端数据
                if (checkSubmit()) {
                    checkMobileAndSms();
                }
            }
        });

        // All three fields share this activity as watcher, so any edit re-evaluates the Next
        // button.
        et_phone_number.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_phone_code.addTextChangedListener(this);
    }

    /**
     * Returns false and shows a toast at the first failing rule: empty phone, phone rejected by
     * all three CheckUtil tests, or empty image code. Both the SMS button and checkSubmit rely on
     * it.
     */
    private boolean checkFormat(){
        String phoneNumber = et_phone_number.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            ToastUtil.show("请输入手机号");
            return false;
        }
        if(!CheckUtil.isYDMobile(phoneNumber)&&!CheckUtil.isLTMobile(phoneNumber)&&!CheckUtil.isDXMobile(phoneNumber)){
            ToastUtil.show("请输入正确的手机号码");
            return false;
        }
        // et_password holds the image captcha code; it is the value sent as checkCode in the SMS
        // request.
        String verifyCode = et_password.getText().toString().trim();
        if(TextUtils.isEmpty(verifyCode)){
            ToastUtil.show("请输入验证码");
            return false;
        }
        return true;
    }

    private boolean checkSubmit(){
        if (!checkFormat()) {
            return false;
        }
        String phoneCode = et_phone_code.getText().toString().trim();
        if(TextUtils.isEmpty(phoneCode)){
            ToastUtil.show("请输入短信验证码");
            return false;
        }
        return true;
    }

    /**
     * 刷新验证码
     */
    public void refreshVerifyCode() {
        // The typed code belongs to the old image, so it is cleared before a new image and
        // checkCodeId arrive.
        et_password.setText("");
        getVerifyCode();
    }

    /**
     * 获取图形验证码
     */
    private void getVerifyCode() {
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        // The request carries an empty parameter map; only the operation name selects the captcha
        // image.
        service.getMap(HttpUtils.getRequestBody(new HashMap<>(1),"produceCodeP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                String checkCodeImage = (String) map.get("checkCodeImage");
                // checkCodeImage is a Base64 string of image bytes, decoded here and turned into a
                // Bitmap for the ImageView.
                byte[] code = Base64.decode(checkCodeImage);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(code, 0, code.length);
                iv_verifyCode.setImageBitmap(decodedByte);
                checkCodeId = (String) map.get("checkCodeId");
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
    /**
     * 获取短信验证码
     */
    private void getMessageCode() {
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        Map<String, String> maps = new HashMap<>();
        maps.put("checkCodeId",checkCodeId);
        maps.put("checkCode",et_password.getText().toString());
        maps.put("phone",et_phone_number.getText().toString());
        service.getMap(HttpUtils.getRequestBody(maps,"checkCodeP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                // Kept for checkMobileAndSms; a later successful send replaces it.
                submitCheckCodeId = (String) map.get("checkCodeId");
                ToastUtil.show("手机号验证码发送成功");
                // Any running countdown is cancelled first; otherwise two message chains would
                // each decrement time, making it drop by two per second.
                handler.removeCallbacksAndMessages(null);
                time = 60;
                Message message = Message.obtain();
                handler.sendMessageDelayed(message, 1000);
                tv_vefifyCode.setText(time + "秒后重发");
                tv_vefifyCode.setClickable(false);
                tv_vefifyCode.setTextColor(Color.parseColor("#c9c9c9"));
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
                // A failed send loads a fresh image captcha, so the user retries with a new code
                // and a new checkCodeId.
                refreshVerifyCode();
            }
        });
    }


    /**
     * 提交服务端最终数据 做手机号和短信验证
     */
    private void checkMobileAndSms() {
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        Map<String, String> maps = new HashMap<>();
        maps.put("code",et_phone_code.getText().toString());
        // Must be the id from the SMS response; if no SMS send has succeeded it is null.
        maps.put("checkCodeId",submitCheckCodeId);
        maps.put("source","2");
        maps.put("phone",et_phone_number.getText().toString());
        service.getMap(HttpUtils.getRequestBody(maps,"checkMobileAndSmsP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                tvNext.setClickable(true);
                // An applyStatus of "0" keeps the user here with a toast that no registration
                // exists for this phone; any other value, including a missing one, opens the
                // result screen.
                if("0".equals((String) map.get("applyStatus"))){
                    ToastUtil.show("不存在该手机号注册信息");
                }else{
                    Intent intent = new Intent(mContext,RegisterSpeedResultActivity.class);
                    intent.putExtra("phone",et_phone_number.getText().toString().trim());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
                tvNext.setClickable(true);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown messages are dropped so no tick updates the label after the activity
        // is gone.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only when phone, image code and SMS code are all non-blank after
        // trimming; their formats are checked later, on click.
        if ((EmptyUtils.isNotEmpty(et_phone_number.getText().toString().trim())
                &&EmptyUtils.isNotEmpty(et_password.getText().toString().trim())
                && EmptyUtils.isNotEmpty(et_phone_code.getText().toString().trim()))) {
            tvNext.setEnabled(true);
        } else {
            tvNext.setEnabled(false);
        }
    }

    /**
     * Closes this screen when an RxBus event tagged activity_finish arrives, delivered on the main
     * thread; the payload is ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("activity_finish")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void closeActivity(String pushContent) {
        finish();
    }
}
