/*
 * Hosts the change-password form and acts as the view for UpdatePwdPresenter. On creation it loads
 * the phone number and user code from saved user info, wires the fields, and asks for a first
 * verification image. Typing in any field re-evaluates whether the confirm button is enabled.
 * Pressing it sends the trimmed inputs and the last code received from the server to checkFormat,
 * whose success callback triggers the actual change request. A rejected code or a failure whose
 * message lacks 网络 fetches a fresh image, and success sends the user to the login screen.
 */
package com.norretia.lcsa.lcsap.mvp.changepassword;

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

import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;

public class UpdatePwdMvpActivity extends BaseMvpActivity<UpdatePwdPresenter>
        implements View.OnClickListener, TextWatcher, UpdatePwdContract.UpdatePwdView {
    private String userName;

    private TextView tv_account_name;
    private EditText et_oldPwd;
    private EditText et_newPwd;
    private EditText et_confirm_newPwd;
    private Button btn_confirm;
    private EditText et_verifyCode;
    private ImageView imageCode;

    private String userCd;
    /**
     * Expected code from the latest image response; it is null until the first response arrives,
     * so the code comparison in checkFormat fails until then.
     */
    private String gotverifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_activity_updatepwd);
        mTitleBarView.setTitle("修改密码");
        SharedPreferences userInfo = InfoUtils.getSPUserInfo(this);
        userName = userInfo.getString("tel", "");
        // Both values fall back to an empty string when missing; userCd is later sent as-is in the
        // change request.
        userCd = userInfo.getString("usercd", "");
        initView();
        // Runs after initView because the response callback writes into imageCode.
        mPresenter.getVerifyCode();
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
        // Starts disabled; onTextChanged is the only place that enables it.
        btn_confirm.setEnabled(false);
    }

    @Override
    protected UpdatePwdPresenter createPresenter() {
        return new UpdatePwdPresenter();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_verifycode) {
            mPresenter.getVerifyCode();
        } else if (id == R.id.button) {
            String oldPwd = et_oldPwd.getText().toString().trim();
            String newPwd = et_newPwd.getText().toString().trim();
            String confirmNewPwd = et_confirm_newPwd.getText().toString().trim();
            String verifyCode = et_verifyCode.getText().toString().trim();
            // Values are trimmed here but not in the enable check, so a field of only spaces
            // enables the button yet reaches checkFormat as an empty string.
            mPresenter.checkFormat(oldPwd, newPwd, confirmNewPwd,verifyCode,gotverifycode);
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One listener serves all four fields, so every field is re-checked on any keystroke, and
        // the button turns on only when none of them is empty.
        if (TextUtils.isEmpty(et_oldPwd.getText().toString()) || TextUtils.isEmpty(et_newPwd.getText().toString()) || TextUtils.isEmpty(et_confirm_newPwd.getText().toString()) || !EmptyUtils.isNotEmpty(et_verifyCode.getText().toString())) {
            btn_confirm.setEnabled(false);
        } else {
            btn_confirm.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSuccess() {
        // On success this opens the login screen, finishes this screen, overwrites the saved token
        // and then calls the activity manager's exit.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        TokenManager.saveToken("");
        //退出程序
        MyActivityManager.getInstance().exit();
    }

    @Override
    public void onFail(String msg) {
        // The image is refreshed after any failure whose message lacks 网络, such as the presenter's
        // 密码修改失败, so a used code is not retried; a message containing 网络 keeps the current image.
        if(!msg.contains("网络")){
            mPresenter.getVerifyCode();
        }
    }

    @Override
    public void checkFormatSuccess() {
        // The fields are re-read and trimmed rather than reusing the values passed to checkFormat,
        // and the verification code is not sent.
        mPresenter.changePassword(userCd,et_oldPwd.getText().toString().trim(),et_newPwd.getText().toString().trim(),et_confirm_newPwd.getText().toString().trim());
    }

    @Override
    public void verifyCodeError() {
        mPresenter.getVerifyCode();
    }

    @Override
    public void getVerifyCode(String imgCode, String verifyCode) {
        // imgCode holds Base64 image data decoded into a Bitmap, while the plain code is kept for
        // the local comparison in checkFormat.
        byte[] bytes = Base64.decode(imgCode);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageCode.setImageBitmap(bitmap);
        gotverifycode = verifyCode;
    }


}
