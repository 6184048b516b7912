/*
 * Splash screen that decides where the app goes next. On each resume, a stored token decides
 * whether it first asks AuthorityPresenter for functional authority or moves on at once. Both
 * authority callbacks record the outcome in a shared static flag and then take the same path as
 * the logged-out case. That path is a 1.2 second delayed check of the stored privacy agreement
 * value, which opens either LoginActivity or PrivacyAgreementActivity and then finishes the
 * splash. The presenter is attached in onCreate and detached in onDestroy, where pending handler
 * callbacks are also cleared.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.utils.AppTools;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.authority.AuthorityPresenter;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.PermissionBean;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lib_analytics.AnalyticsTool;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : APP启动入口
 */
public class SplashActivity extends AppCompatActivity implements AuthorityContract.IAuthorityView {


    /**
     * Filled by initPermissions with one entry for each permission not yet granted, in the order
     * phone state, location, microphone, camera; it stays empty if all four are granted.
     */
    private List<PermissionBean> list;

    /**
     * Created with the activity on the main thread, so the delayed navigation runnable runs on the
     * main thread too.
     */
    private MyHandler handler = new MyHandler();

    /**
     * Static, so the handler class carries no implicit reference to the activity.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 基类的handlemessage方法内部只不过是Callback的mCallback
            // 为null逻辑，最终还是交给子类实现
            super.handleMessage(msg);
        }

    }

    // 权限契约
    private AuthorityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //判断当前activity是不是所在任务栈的根
        if (!isTaskRoot()) {
            // Returning here skips creating the presenter, so mPresenter stays null; onDestroy
            // checks for that.
            finish();
            return;
        }

        //初始化
        mPresenter = new AuthorityPresenter();
        mPresenter.attachView(this);

        setContentView(R.layout.activity_splash2);
        ((TextView) findViewById(R.id.tv_version_name)).setText(AppTools.getVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTool.trackEvent("SplashActivity_onResume");
        // This runs on every resume, not only on first start, so each return to the foreground
        // issues a new query or schedules another delayed navigation.
        String token = TokenManager.getToken();
        if (EmptyUtils.isNotEmpty(token)) {
            //已登录,查询权限
            mPresenter.queryAuthority(null, "functionalAuthorityP");
        }else {
            //未登录，则直接进入下一页
            enterNext();
        }
    }

    private void enterNext() {

        // The 1200 ms delay keeps the splash visible before routing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = InfoUtils.getSPPermissionInfo(BaseApplication.getContext());
                String policyVersion = sp.getString("privacyAgreement", "");
                // Only a stored value that compares at or above "1.5" leads to login. An empty
                // value, the default when nothing is stored, or a lower one falls through to the
                // privacy agreement page.
                if (!TextUtils.isEmpty(policyVersion)) {
                    if (CommonUtil.compareVersion(policyVersion, "1.5") >= 0) {

                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.putExtra("reason", "splash_enter");
                        startActivity(intent);
                        AnalyticsTool.trackEvent("SplashActivity_LoginActivity");
                        // Finishing removes the splash from the back stack, and the return keeps
                        // the privacy page from also being opened.
                        finish();
                        return;
                    }
                }
                Intent intent = new Intent(SplashActivity.this, PrivacyAgreementActivity.class);
                startActivity(intent);
                finish();

            }
        }, 1200);
    }


    /**
     * Each permission is checked on its own, so any mix of granted and missing permissions yields
     * only the missing entries.
     */
    private void initPermissions() {
        list = new ArrayList<PermissionBean>();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("读取手机状态信息权限");
            permissionBean.setDesc("用于判别用户身份，预防恶意程序及安全运营所需");
            permissionBean.setPermission(Manifest.permission.READ_PHONE_STATE);
            permissionBean.setImgSrc(R.mipmap.icon_phone);
            list.add(permissionBean);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("位置权限");
            permissionBean.setDesc("用于采集任务执行信息所需");
            permissionBean.setPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionBean.setImgSrc(R.mipmap.icon_permission_address);
            list.add(permissionBean);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("麦克风权限");
            permissionBean.setDesc("用于视频通话所需");
            permissionBean.setImgSrc(R.mipmap.icon_phone);
            permissionBean.setPermission(Manifest.permission.RECORD_AUDIO);
            list.add(permissionBean);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("相机权限");
            permissionBean.setDesc("用于拍照所需");
            permissionBean.setImgSrc(R.mipmap.icon_splash_camera);
            permissionBean.setPermission(Manifest.permission.CAMERA);
            list.add(permissionBean);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation runnable so no next screen is started after the splash is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        Log.i("AlarmReceiver","splash mPresenter ==="+(mPresenter==null));

        if(mPresenter!=null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onQueryAuthoritySuccess(AuthorityControlBean data) {
        // A shared static flag that records whether the latest authority query failed; success
        // resets it.
        Const.querAuthorityFail = false;
        // Module setup from the returned data runs before navigation is scheduled, so it is done
        // before the next screen starts.
        ModuleManager.init(data);
        enterNext();
    }

    @Override
    public void onQueryAuthorityFail(String msg) {
        // A failed query still continues to the next screen; only the flag marks the failure.
        Const.querAuthorityFail = true;
        enterNext();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * The splash shows no loading indicator, so both loading hooks do nothing.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


}
