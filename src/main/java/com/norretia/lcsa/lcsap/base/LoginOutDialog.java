/*
 * Confirms a logout. The OK button posts a "loginOutP" request with an empty parameter map. Only
 * on success does it clear the saved user info, open LoginActivity and call MyActivityManager's
 * exit. On failure it shows the returned message and leaves the dialog open, so the user can retry
 * or cancel; the cancel button just cancels the dialog.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 退出登录对话框
 */
public class LoginOutDialog extends AlertDialog {
    private Context context;

    public LoginOutDialog(Context context){
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_layout_loginout);
        // Outside touches and the back key cannot close it, so only the two buttons end the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Looked up after setContentView, which is what places these buttons in the window.
        Button okButton = getWindow().findViewById(R.id.lcsap_dialog_ok);
        Button cancelButton = getWindow().findViewById(R.id.lcsap_dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调接口退出
                RetrofitManager.getInstance().create(ApiService.class)
                        .post(HttpUtils.getRequestBody(new HashMap<>(1),"loginOutP"))
                        .enqueue(new BaseCallback<BaseResponse<Map>>() {
                            @Override
                            public void onSuccess(BaseResponse<Map> response) {
                                //清空缓存信息
                                 InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().clear().apply();
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                ToastUtil.show("退出成功");
                                // Runs last, after the login screen has been started and the toast
                                // queued.
                                MyActivityManager.getInstance().exit();
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Neither callback dismisses the dialog, so tapping OK again sends
                                // a new request.
                                ToastUtil.show(msg);
                            }
                        });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

}
