/*
 * Settings screen whose rows open password change, about, feedback and privacy pages, run a
 * version check, clear cached scale data and log the user out. Every click arrives in onClick and
 * branches by view ID. Logout first asks for confirmation, with a stronger warning when
 * LocationManager reports stored location data, then posts a logout request and, only on success,
 * wipes stored user info and several managers and restarts at login. When an update package has
 * been downloaded, onApkFinish stores it in apkPath and installs it directly or, from Android 8.0,
 * after the unknown-sources allowance is granted, resuming through request code 10012.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.lcsa.lcsap.listener.onApkFinishListener;
import com.norretia.lcsa.lcsap.mvp.changepassword.UpdatePwdMvpActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.monitor.ServiceConfigManager;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskSuperviseManager;
import com.norretia.lcsa.lcsap.util.AlertUtils;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UpdateApkManager;
import com.norretia.lcsa.lcsap.util.VersionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * *@name 更多设置
 */
public class SettingMoreActivity extends BaseActivity implements View.OnClickListener, onApkFinishListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        setTitle("设置");

        initView();
    }

    /**
     * Every row and the logout text share this activity as listener; the views are kept only as
     * locals since nothing else reads them.
     */
    private void initView() {
        RelativeLayout rl_change_password = findViewById(R.id.rl_change_password);
        RelativeLayout rl_about_taicare = findViewById(R.id.rl_about_taicare);
        RelativeLayout rl_feedback = findViewById(R.id.rl_feedback);
        RelativeLayout rl_check_update = findViewById(R.id.rl_check_update);
        RelativeLayout rl_clean_up_cache = findViewById(R.id.rl_clean_up_cache);
        RelativeLayout rl_privacy_policy = findViewById(R.id.rl_privacy_policy);

        rl_change_password.setOnClickListener(this);
        rl_about_taicare.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_check_update.setOnClickListener(this);
        rl_clean_up_cache.setOnClickListener(this);
        rl_privacy_policy.setOnClickListener(this);

        TextView tv_version = findViewById(R.id.tv_version);
        // The shown version is a fixed literal, not read from the package info.
        tv_version.setText(String.format("版本：%s", "3.1.0"));

        TextView tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_password:// 修改密码
                mContext.startActivity(new Intent(SettingMoreActivity.this, UpdatePwdMvpActivity.class));
                break;
            case R.id.rl_about_taicare:// 关于
                mContext.startActivity(new Intent(SettingMoreActivity.this, AboutTaiCareActivity.class));
                break;
            case R.id.rl_feedback:// 意见反馈
                startActivity(new Intent(SettingMoreActivity.this, FeedbackActivity.class));
                break;
            case R.id.rl_check_update:// 检查更新
                // Passes this activity, which also implements onApkFinishListener and so can
                // receive the finished-download callback.
                VersionUtil.checkVersion4New(this, true);
                break;
            case R.id.rl_clean_up_cache:// 清除缓存
                // Confirm clears the caches and toasts success; either button then closes the
                // dialog, guarded by isShowing.
                final BaseDialog baseDialog = new BaseDialog(SettingMoreActivity.this, "确定要清除所有缓存数据？",
                        "确定", "取消");
                baseDialog.show();
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isPosition) {

                        if (isPosition) {
                            clearCache();
                            ToastUtil.show("清除成功");
                        }
                        if (baseDialog.isShowing()) {
                             baseDialog.dismiss();
                        }

                    }
                });
                break;
            case R.id.tv_logout:// 退出登录
                showLogoutDialog();
                break;
            case R.id.rl_privacy_policy:
                // The stored area feeds the privacy page query; an empty value becomes two single
                // quotes, so the parameter is never blank.
                String area = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("area", "");
                if (EmptyUtils.isEmpty(area)) {
                    area = "''";
                }
                // The page opens in the shared WebViewActivity, with the address passed in the url
                // extra and area appended.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://app-host.example/np/privacy/authorization.html?area=" + area);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both branches differ only in the prompt: when getLocationFileSize returns true, the prompt
     * warns that a nursing task in progress will lose data. In both, confirm calls logout and
     * either button dismisses the dialog; nothing is cleared before the server replies.
     */
    private void showLogoutDialog() {
        if (LocationManager.getInstance().getLocationFileSize()) {
            BaseDialog dialog = new BaseDialog(this, "您有正在执行中的护理任务，如果强制退出会造成数据丢失，请确认是否退出？");
            dialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isPosition) {
                    if (isPosition) {
                        logout();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            BaseDialog dialog = new BaseDialog(this, "确定退出当前帐号？");
            dialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isPosition) {
                    if (isPosition) {
                        logout();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends an empty parameter map under the operation userLoginOutP. Local state is wiped only in
     * onSuccess; on failure the user stays logged in and only sees the error toast.
     */
    private void logout() {
        HashMap param = new HashMap<>(1);
        RequestBody body = HttpUtils.getRequestBody(param, "userLoginOutP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(body).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                AlertUtils.getInstance().cancelAllAlert();// before the user's codes go: its stored copy is kept under usercd
                // Removes every entry in the user info preferences, including the area read for
                // the privacy page; apply writes them asynchronously.
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().clear().apply();
                Intent intent = new Intent(SettingMoreActivity.this, LoginActivity.class);
                startActivity(intent);
                MyActivityManager.getInstance().exit();
                ToastUtil.show("退出成功");

                // Module, cache, nursing and config data, stored locations and the supervise timer
                // are reset after navigation, so the next login starts without the previous user's
                // data.
                ModuleManager.clear();//清除模块配置
                LurCacheManager.clear();//清除缓存
                NurseConfigManager.clear();//清除护理配置
                ConfigDataManager.clear();//清除配置数据
                LocationManager.getInstance().deleteAllLocation();
                TaskSuperviseManager.getInstance().stopTimer();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Clears the scale preferences of the evaluate tool's InfoUtils, written in full because its
     * simple name matches the imported InfoUtils, then the scale cache preferences and the service
     * config cache file. Login state and user info are left untouched.
     */
    private void clearCache() {
        com.norretia.lcsa.evaluatetool.util.InfoUtils.getSPScaleInfo(BaseApplication.getContext()).edit().clear().apply();
        InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext()).edit().clear().apply();
        ServiceConfigManager.getInstance().removeCacheFile();
    }

    /**
     * Request code matched in onRequestPermissionsResult; the settings round trip uses the literal
     * 10012 instead.
     */
    private static final int INSTALL_PACKAGES = 10001;//8.0安装应用代号
    /**
     * Set by onApkFinish and kept so the install can run later from onActivityResult or
     * onRequestPermissionsResult; null until a download finishes.
     */
    private File apkPath;

    //安装包下载完成
    @Override
    public void onApkFinish(Context context, File apkPath, MyDialog dialog) {
        // The download dialog is closed before the install step begins.
        dialog.dismiss();
        this.apkPath = apkPath;
        checkIsAndroidO();
    }

    /**
     * 8.0以上另外处理
     */
    private void checkIsAndroidO() {
        // From API 26 (O), installing requires the "install unknown apps" allowance. Without it,
        // the system settings page for it is opened first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                UpdateApkManager.installApk(this, apkPath);//安装apk
            } else {
                // The package: URI opens the allowance page for this app alone; its return arrives
                // in onActivityResult as 10012.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), 10012);//请求安装应用权限
            }
        } else {
            UpdateApkManager.installApk(this, apkPath);//安装apk
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the settings screen installs once the allowance is given.
            case 10012:
                // resultCode is ignored; the allowance itself is checked again, and if it is still
                // refused the install is not run and the update has to be started again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                    UpdateApkManager.installApk(this, apkPath);//安装apk
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES:
                // A granted first result installs at once; a denied or empty result falls back to
                // the settings page, whose return is handled by the 10012 case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateApkManager.installApk(this, apkPath);//安装apk
                } else {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 10012);
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
