/*
 * A registration notice screen that collects an email address and asks the backend to mail a
 * document to it. The caller passes phone, applyId, tag and supplierCode as intent extras, and
 * onCreate stores them before initView wires the button. The button click checks the email and
 * then calls sendMail. The request carries the stored phone, and on success the screen closes.
 * When tag is "1" it first opens RegistrationActivity, passing the same phone, applyId and
 * supplierCode.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 注册须知页面
 */
public class RegistrationPolicyActivity extends BaseActivity {

    /**
     * Kept as a field so the network callback can re-enable the button after the request finishes.
     */
    TextView tvRegistration;

    private String phone;
    private String applyId;
    private String tag;
    private String supplierCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_policy);
        setTitle("注册须知");
        phone = getIntent().getStringExtra("phone");
        applyId = getIntent().getStringExtra("applyId");
        tag = getIntent().getStringExtra("tag");
        supplierCode = getIntent().getStringExtra("supplierCode");
        initView();
    }

    private void initView() {
       final EditText etAddress = (EditText) findViewById(R.id.et_email_address);
       tvRegistration = (TextView) findViewById(R.id.tv_registration);

       // A tag of "1" marks the registration flow, which continues to RegistrationActivity after
       // the mail is sent; any other tag, including a missing extra, only sends the mail.
       if ("1".equals(tag)) {
           tvRegistration.setText("申请注册");
       } else {
           tvRegistration.setText("发送申请书到邮箱");
       }

       tvRegistration.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The button is disabled for the whole attempt to block repeat taps. Every early
               // return below, and both network callbacks, must restore it, or the button stays
               // dead.
               tvRegistration.setClickable(false);
               if (TextUtils.isEmpty(etAddress.getText().toString())){
                   ToastUtil.show("邮箱不能为空");
                   tvRegistration.setClickable(true);
                   return;
               }

               if (!CheckUtil.isEmail(etAddress.getText().toString())) {
                   ToastUtil.show("请输入正确的邮箱");
                   tvRegistration.setClickable(true);
                   return;
               }

               sendMail(etAddress.getText().toString());
           }
       });

        final ScrollView scrollView = findViewById(R.id.scrollView);
        //让ScrollView先于子View获取焦点
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        // Returning false lets each touch pass on to the ScrollView's own scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void sendMail(String email) {
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("mail", email);
        // The field map is wrapped together with the "sendMailP" name into the body that
        // ApiService.getMap posts.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "sendMailP");
        final Call<BaseResponse<InnerResponse<Map>>> call = apiService.getMap(requestBody);
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map date) {
                // The reply is a loose map: isSuccess is compared case-insensitively with "Y", and
                // message is what the user sees when it is anything else.
                String isSuccess = (String) date.get("isSuccess");
                String message = (String) date.get("message");

                tvRegistration.setClickable(true);
                if ("Y".equalsIgnoreCase(isSuccess)) {
                    ToastUtil.show("已发送到您的邮箱");
                    if ("1".equals(tag)) {
                        Intent intent = new Intent(RegistrationPolicyActivity.this, RegistrationActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("applyId", applyId);
                        intent.putExtra("supplierCode", supplierCode);
                        startActivity(intent);
                    }
                    // Reached on any success, so the notice screen is closed whether or not the
                    // registration page was opened.
                    finish();
                } else {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
                tvRegistration.setClickable(true);
            }
        });
    }

}
