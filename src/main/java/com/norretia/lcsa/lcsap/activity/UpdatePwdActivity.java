/*
 * Lets the signed-in user change their password against a server-issued image captcha. On creation
 * it requests a captcha, reads the phone number and user code from the user-info preferences, and
 * wires the four input fields. The confirm button stays disabled until all four fields are
 * non-empty. A tap runs checkFormat, which also compares the typed code with the stored
 * gotverifycode. Only if every check passes does changePassword post the request. On success the
 * token is cleared, tracked activities exit and the login screen opens; on rejection or a wrong
 * code a fresh captcha is fetched.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_oldPwd, et_newPwd, et_confirm_newPwd, et_verifyCode;
    /**
     * User-info preferences; "tel" fills the account label and "usercd" identifies the user in the
     * change request.
     */
    private SharedPreferences spUserInfo;
    private TextView tv_account_name;
    private Button btn_confirm;
    private final String pwdFormat = "新密码必须包含数字、字母、特殊符号，长度8-16位";
    private static final int UPDATEPWD_SUCCESS = 100;
    private String userName, userCd;
    private UserInfo userInfo;
    private Toast toast = null;
    private ImageView imageCode;
    /**
     * Expected captcha answer from the latest verificationCodeSP response, replaced on every
     * refresh. It stays null until the first response arrives, and while null any typed code fails
     * the equals check.
     */
    private String gotverifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_activity_updatepwd);
        mTitleBarView.setTitle("修改密码");
        // Requests the first captcha as soon as the layout is set, so the image and expected code
        // arrive without any tap.
        getVerifyCode();

        spUserInfo = InfoUtils.getSPUserInfo(this);
        userName = spUserInfo.getString("tel", "");
        userCd = spUserInfo.getString("usercd", "");
        initView();
    }

    private void initView() {
        imageCode = (ImageView) findViewById(R.id.image_verifycode);
        tv_account_name = (TextView) findViewById(R.id.tv_account);
        et_verifyCode = (EditText) findViewById(R.id.et_verrify_code);
        et_oldPwd = (EditText) findViewById(R.id.lcsap_updatepwd_et_oldpwd);
        et_newPwd = (EditText) findViewById(R.id.lcsap_updatepwd_et_newpwd);
        et_confirm_newPwd = (EditText) findViewById(R.id.lcsap_updatepwd_et_confirmnewpwd);
        btn_confirm = (Button) findViewById(R.id.button);
        btn_confirm.setOnClickListener(this);
        imageCode.setOnClickListener(this);
        et_oldPwd.addTextChangedListener(this);
        et_newPwd.addTextChangedListener(this);
        et_confirm_newPwd.addTextChangedListener(this);
        et_verifyCode.addTextChangedListener(this);
        tv_account_name.setText(userName);
        // Starts disabled; onTextChanged re-enables it once all four fields hold text.
        btn_confirm.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                //点击确认按钮
                if (checkFormat(et_oldPwd.getText().toString().trim(), et_newPwd.getText().toString().trim(),
                        et_confirm_newPwd.getText().toString().trim(), et_verifyCode.getText().toString().trim()))
                    changePassword();
                break;
            case R.id.image_verifycode:
                // Tapping the captcha image fetches a new one, which also replaces gotverifycode.
                getVerifyCode();
                break;
        }

    }

    /**
     * Checks trimmed inputs in a fixed order and stops at the first failure with one toast. For
     * example, an empty old password with mismatched new passwords shows only the old-password
     * prompt. The password rule itself (digits, letters and symbols, 8–16 long per the message) is
     * decided by CheckUtil.isPassword.
     */
    private boolean checkFormat(String oldPwd, String newPwd, String confirm_newPwd, String verifyCode) {
        if (EmptyUtils.isEmpty(oldPwd)) {
            ToastUtil.show("请输入旧密码");
            return false;
        }
        if (EmptyUtils.isEmpty(newPwd)) {
            ToastUtil.show("请输入新密码");
            return false;
        }
        if (!CheckUtil.isPassword(newPwd)) {
            ToastUtil.show("新密码必须包含数字、字母、特殊符号，长度8-16位");
            return false;
        }
        if (EmptyUtils.isEmpty(confirm_newPwd)) {
            ToastUtil.show("请输入确认密码");
            return false;
        }
        if (!confirm_newPwd.equals(newPwd)) {
            ToastUtil.show("两次密码填写不一致");
            return false;
        }
        if (EmptyUtils.isEmpty(verifyCode)) {
            ToastUtil.show("请输入验证码");
            return false;
        }
        // The comparison is case-sensitive String.equals, so "aB3d" does not match "ab3d". A
        // mismatch also fetches a new captcha, so the user must retype against the new image.
        if (!verifyCode.equals(gotverifycode)) {
            ToastUtil.show("验证码错误，请重新输入");
            getVerifyCode();
            return false;
        }
        return true;
    }

    /**
     * Sends the user code and the three passwords. Each value has every space removed, so " ab c1!
     * " is sent as "abc1!".
     */
    private void changePassword() {
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("userCd", spUserInfo.getString("usercd", ""));
        parmMap.put("oldPwd", et_oldPwd.getText().toString().trim().replaceAll(" ", ""));
        parmMap.put("newPwd", et_newPwd.getText().toString().trim().replaceAll(" ", ""));
        parmMap.put("confirmNewPwd", et_confirm_newPwd.getText().toString().replaceAll(" ", ""));

        // HttpUtils wraps the map together with the service name "passWordModifyP" into the
        // request body.
        RequestBody requestBody = HttpUtils.getRequestBody(parmMap, "passWordModifyP");

        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        // Only "Y", in any letter case, counts as success; a missing or null
                        // isSuccess falls to the else branch because equalsIgnoreCase(null) is
                        // false.
                        if ("Y".equalsIgnoreCase((String) data.get("isSuccess"))) {
                            startActivity(new Intent(UpdatePwdActivity.this, LoginActivity.class));
                            finish();
                            // Clearing the saved token to an empty string drops the current
                            // session before the manager's exit call closes the tracked
                            // activities.
                            TokenManager.saveToken("");
                            MyActivityManager.getInstance().exit();
                            ToastUtil.show("密码修改成功");
                        } else {
                            ToastUtil.show((String) data.get("message"));
                            // Fetches a fresh captcha after a rejected change so the next attempt
                            // uses a new image and code.
                            getVerifyCode();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }

                });
    }

    /**
     * Posts type=verificationCode under service "verificationCodeSP". The response carries the
     * image as a Base64 string in "imgCode" and the expected answer in "code".
     */
    private void getVerifyCode() {

        ApiService api = RetrofitManager.getInstance().create(ApiService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "verificationCode");
        RequestBody body = HttpUtils.getRequestBody(params, "verificationCodeSP");
        api.getMap(body).enqueue(new CommonCallback<Map>() {


            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                {

                    // Decodes the Base64 image bytes into a bitmap and shows it in the captcha
                    // view.
                    byte[] decode = Base64.decode((String) data.get("imgCode"));
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    imageCode.setImageBitmap(bitmap);
                    // Stores the expected answer that checkFormat compares against.
                    gotverifycode = (String) data.get("code");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The same watcher serves all four fields, so any edit re-checks all of them. This gate tests
     * only non-emptiness and does not trim, so a field holding just spaces enables the button;
     * checkFormat then trims it and shows the matching prompt.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(et_oldPwd.getText().toString()) && !TextUtils.isEmpty(et_newPwd.getText().toString())
                && !TextUtils.isEmpty(et_confirm_newPwd.getText().toString()) && EmptyUtils.isNotEmpty(et_verifyCode.getText().toString())) {
            btn_confirm.setEnabled(true);
        } else
            btn_confirm.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
