/*
 * Lets a user finish a password reset by entering a new password twice and posting it with the
 * phone number and token handed over by the previous screen. onCreate reads the tel, uuid and
 * username extras, then wires both fields and both buttons. Each field cleans and checks its text
 * when it loses focus, and the confirm button repeats the checks in CheckFormat before
 * setNewPassword sends the request. A status of "0" shows a success dialog and a delayed handler
 * message opens the login screen three seconds later; both back paths return to the
 * forgot-password screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.SetupNewPwdSuccessDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 设置新密码
 */

public class SetNewPwdActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message code posted to handler after a successful reset; onDestroy removes pending copies so
     * the login screen cannot open after this activity is gone.
     */
    private static final int UPDATEPWD_SUCCESS = 1000;

    private ImageView iv_back;
    private EditText et_newPwd;
    private EditText et_newPwdConfirm;
    private Button btn_comfirm;

    /**
     * Filled from the launching intent and null if an extra or the intent is missing; uuid is sent
     * as the smscode field and username is passed on to the login screen.
     */
    private String uuid;
    private String tel;
    private String username;

    /**
     * Created only when the reset succeeds and dismissed by handler, so it stays null until then.
     */
    private SetupNewPwdSuccessDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsac_setnewpwd);

        //1,获取数据
        Intent intent = getIntent();
        if (intent != null) {
            tel = intent.getStringExtra("tel");
            uuid = intent.getStringExtra("uuid");
            username = intent.getStringExtra("username");
        }

        //2,初始化组件
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.lcsac_setnewpwd_iv_back);
        et_newPwd = findViewById(R.id.lcsac_setnewpwd_et_newpwd);
        et_newPwdConfirm = findViewById(R.id.lcsac_setnewpwd_et_newpwdconfirm);
        btn_comfirm = findViewById(R.id.lcsac_setnewpwd_button);

        checkFocus(et_newPwd, et_newPwdConfirm);

        iv_back.setOnClickListener(this);
        btn_comfirm.setOnClickListener(this);
    }

    /**
     * Gives early feedback before confirm is pressed: on losing focus a field is rewritten with
     * every space removed, e.g. " Ab 12cd " becomes "Ab12cd", and then checked. A failed check
     * only shows a toast; focus is not held and nothing is blocked.
     */
    private void checkFocus(EditText et_newPwd, EditText et_newPwdConfirm) {
        et_newPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    et_newPwd.setText(et_newPwd.getText().toString().trim().replaceAll(" ", ""));
                    if (!CheckUtil.isPassword2(et_newPwd.getText().toString().trim())) {
                        ToastUtil.show("新密码必须包含数字、大小写字母，长度6-20位");
                    }
                }
            }
        });

        et_newPwdConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    et_newPwdConfirm.setText(et_newPwdConfirm.getText().toString().trim().replaceAll(" ", ""));
                    // Only the ends are trimmed in this comparison; inner spaces in the first
                    // field are removed only when that field itself loses focus.
                    if (!et_newPwd.getText().toString().trim().equals(et_newPwdConfirm.getText().toString().trim())) {
                        ToastUtil.show("两次输入不一致");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //1，返回键
            case R.id.lcsac_setnewpwd_iv_back:
                // Starts the forgot-password screen anew and closes this one, the same as
                // onBackPressed.
                startActivity(new Intent(this, ForgetPwdActivity.class));
                finish();
                break;
            //2，确定按钮
            case R.id.lcsac_setnewpwd_button:
                CheckFormat();
                break;
        }
    }

    //1,检验表单数据
    private void CheckFormat() {
        // Checks run in order, emptiness and format first, then equality, so a badly formed
        // password shows the format toast even when the two entries also differ.
        String newPwd = et_newPwd.getText().toString().trim();
        String newPwdConfirm = et_newPwdConfirm.getText().toString().trim();
        if (!TextUtils.isEmpty(newPwd) && CheckUtil.isPassword2(newPwd)) {
            if (newPwd.equals(newPwdConfirm)) {
                setNewPassword();
            } else {
                ToastUtil.show("两次输入不一致");
            }
        } else {
            ToastUtil.show("新密码必须包含数字、大小写字母，长度6-20位");
        }
    }

    //2,请求网络，请求新密码
    private void setNewPassword() {
        // Raw map with three fields that HttpUtils.getRequestBody wraps with the operation name
        // resetPassWordP; the password is read again from the field, so it is the trimmed text at
        // click time.
        HashMap map = new HashMap();

        String newPass = et_newPwd.getText().toString().trim();
        map.put("mobile", tel);//手机号
        map.put("newpwd", newPass);//第一次输入的密码
        map.put("smscode", uuid);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "resetPassWordP");
        RetrofitManager.getInstance().createBaseApi(ApiService.class)
                .post(requestBody)
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        // status and message are read from the data map as strings; "0" is success
                        // and any other status toasts the server's message.
                        Map data = response.getData();
                        String status = (String) data.get("status");
                        if ("0".equals(status)) {
                            dialog = new SetupNewPwdSuccessDialog(SetNewPwdActivity.this);
                            dialog.show();
                            // The 3000 ms delay keeps the success dialog on screen for three
                            // seconds before handler moves on to login.
                            handler.sendEmptyMessageDelayed(UPDATEPWD_SUCCESS, 3000);
                        } else {
                            //设置新密码失败
                            String message = (String) data.get("message");
                            ToastUtil.show(message);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Transport or server errors only show a toast; the user stays here and
                        // can press confirm again.
                        ToastUtil.show(errorMessage);
                    }
                });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread. On UPDATEPWD_SUCCESS it opens login with the username extra,
     * dismisses the dialog and finishes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATEPWD_SUCCESS) {
                Intent intent = new Intent(SetNewPwdActivity.this, LoginActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }
    };


    @Override
    public void onBackPressed() {
        // System back behaves like the back icon: it reopens the forgot-password screen instead of
        // returning through the stack.
        startActivity(new Intent(this, ForgetPwdActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed message so handleMessage cannot start login or touch dialog
        // after destruction.
        handler.removeMessages(UPDATEPWD_SUCCESS);
        super.onDestroy();
    }
}
