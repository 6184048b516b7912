/*
 * Checks the server for a newer app build and, when one is offered, shows an upgrade dialog on the
 * given Activity. Both entry points read the APP_TYPE manifest meta-data and send the same
 * parameters, differing only in the operation name passed to HttpUtils.getRequestBody. They then
 * share one flow: decide whether to prompt, build the dialog, and on confirm either download the
 * APK through UpdateApkManager or, in checkVersion4New only, post an "H5UpGrade" RxBus event. A
 * declined optional version is remembered under "upload_tips", so automatic checks stay quiet for
 * it.
 */
package com.norretia.lcsa.lcsap.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.AppTools;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.VersionBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class VersionUtil {
    /**
     * 检查更新
     */
    public static void checkVersion4New(final Activity activity, final boolean isShowNewestTip) {
        // APP_TYPE from the application meta-data becomes envKind. If the meta-data is absent,
        // lacks the key, or the package lookup fails, envKind is sent as null.
        String appType = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            appType = bundle != null && bundle.containsKey("APP_TYPE") ? bundle.getString("APP_TYPE") : null;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", "tk_lcsap");
        params.put("sysType", "android");
        params.put("envKind", appType);
        params.put("appVersion", AppTools.getVersion(activity));
        params.put("area", "standard");
        // moduleVersion is the app version with ".000" appended; for example, if
        // AppTools.getVersion returns 2.1.3, this sends 2.1.3.000.
        params.put("moduleVersion", AppTools.getVersion(activity) + ".000");
        params.put("moduleId", "1");

        RequestBody body = HttpUtils.getRequestBody(params, "checkUpgradeP");            //请求

        RetrofitManager.getInstance().create(ApiService.class).checkVersion(body).enqueue(new BaseCallback<BaseResponse<VersionBean>>() {
            @Override
            public void onSuccess(BaseResponse<VersionBean> response) {
                // The data is round-tripped through Gson JSON, so whatever object the base
                // callback produced is rebuilt as a VersionBean.
                String json1 = new Gson().toJson(response.getData());
                final VersionBean versionBean = new Gson().fromJson(json1, VersionBean.class);
                // A null or empty bean, or one whose isNeedUpGrade is false, means no upgrade. The
                // "already the latest version" toast appears only when isShowNewestTip is true.
                if (!(EmptyUtils.isNotEmpty(versionBean) && versionBean.isNeedUpGrade())) {
                    if (isShowNewestTip){
                        ToastUtil.show("当前已是最新版本！");
                    }
                    return;
                }

                // When isShowNewestTip is false, an optional ("N") upgrade is skipped if its
                // version number equals the one saved in upload_tips; forced upgrades are not
                // filtered here. Example: the user cancels 3.0.1, so upload_tips becomes 3.0.1,
                // and the next such check for 3.0.1 returns here, while a later 3.0.2 prompts
                // again.
                if (!isShowNewestTip){
                    if ("N".equals(versionBean.getIsForceUpgrade()) && versionBean.getVersionNumber().equals(InfoUtils.getSPUserInfo(activity).getString("upload_tips",""))){
                        return;
                    }
                }
                // The reply arrives asynchronously, so the Activity may have finished in the
                // meantime; showing a Dialog on it then would fail, hence the early return.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.lcsap_checknewversion);
                // Touches outside the dialog do not dismiss it; cancelling with back stays enabled
                // unless the upgrade is forced below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                TextView tv_havenewversion = dialog.findViewById(R.id.lcsap_tv_havenewversion);
                // MessageFormat fills the {0} slot of the title with the offered version number.
                tv_havenewversion.setText(MessageFormat.format("发现新版本（{0}）", versionBean.getVersionNumber()));
                View view = dialog.findViewById(R.id.lcsac_dialog_btn_cancel);
                // Cancel records the declined version only for optional upgrades, which is what
                // lets the check above stay silent next time.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("N".equals(versionBean.getIsForceUpgrade())){
                            InfoUtils.getSPUserInfo(activity).edit().putString("upload_tips",versionBean.getVersionNumber()).apply();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.lcsac_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If external-storage write permission is already granted, the dialog
                        // closes and the upgrade starts at once. Otherwise PermissionManager asks
                        // first, and the same steps run in onGranted.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            dialog.dismiss();
                            // isH5UpGrade chooses between posting the bean to subscribers of the
                            // "H5UpGrade" RxBus tag and downloading an APK from getDownloadUrl.
                            if (versionBean.isH5UpGrade()) {
                                RxBus.get().post("H5UpGrade", versionBean);
                            } else {
                                UpdateApkManager.downLoadApk(activity, new Handler(), versionBean.getDownloadUrl());
                            }
                        } else {
                            PermissionManager.with(activity)
                                    .requestPermission(new PermissionManager.RequestCallBack() {
                                        @Override
                                        public void onGranted() {
                                            dialog.dismiss();
                                            if (versionBean.isH5UpGrade()) {
                                                RxBus.get().post("H5UpGrade", versionBean);
                                            } else {
                                                UpdateApkManager.downLoadApk(activity, new Handler(), versionBean.getDownloadUrl());
                                            }
                                        }

                                        @Override
                                        public void onDenided(List<String> deniedPermissions) {

                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                });
                //强制更新,不可取消
                if ("Y".equals(versionBean.getIsForceUpgrade())) {
                    // For a forced ("Y") upgrade, the dialog ignores back and the cancel button is
                    // hidden. This runs after show(), when the views already exist.
                    dialog.setCancelable(false);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                // Request errors are shown as a toast whatever isShowNewestTip is.
                ToastUtil.show(error);
            }
        });
    }

    /**
     * 检查机构更新
     */
    public static void checkOrgVersion(final Activity activity, final boolean isShowNewestTip) {
        // Sends the same parameters under the "checkUpgradeByTokenP" name and repeats the prompt
        // rules of checkVersion4New, including the shared upload_tips key. Cancelling an optional
        // version in either dialog therefore silences both checks for that version number whenever
        // isShowNewestTip is false.
        String appType = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            appType = bundle != null && bundle.containsKey("APP_TYPE") ? bundle.getString("APP_TYPE") : null;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", "tk_lcsap");
        params.put("sysType", "android");
        params.put("envKind", appType);
        params.put("appVersion", AppTools.getVersion(activity));
        params.put("area", "standard");
        params.put("moduleVersion", AppTools.getVersion(activity) + ".000");
        params.put("moduleId", "1");

        RequestBody body = HttpUtils.getRequestBody(params, "checkUpgradeByTokenP");            //请求
        RetrofitManager.getInstance().create(ApiService.class).checkVersion(body).enqueue(new BaseCallback<BaseResponse<VersionBean>>() {
            @Override
            public void onSuccess(BaseResponse<VersionBean> response) {
                String json1 = new Gson().toJson(response.getData());
                final VersionBean versionBean = new Gson().fromJson(json1, VersionBean.class);
                if (!(EmptyUtils.isNotEmpty(versionBean) && versionBean.isNeedUpGrade())) {
                    if (isShowNewestTip){
                        ToastUtil.show("当前已是最新版本！");
                    }
                    return;
                }

                if (!isShowNewestTip){
                    if ("N".equals(versionBean.getIsForceUpgrade()) && versionBean.getVersionNumber().equals(InfoUtils.getSPUserInfo(activity).getString("upload_tips",""))){
                        return;
                    }
                }
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.lcsap_checknewversion);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                TextView tv_havenewversion = dialog.findViewById(R.id.lcsap_tv_havenewversion);
                tv_havenewversion.setText(MessageFormat.format("发现新版本（{0}）", versionBean.getVersionNumber()));
                View view = dialog.findViewById(R.id.lcsac_dialog_btn_cancel);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("N".equals(versionBean.getIsForceUpgrade())){
                            InfoUtils.getSPUserInfo(activity).edit().putString("upload_tips",versionBean.getVersionNumber()).apply();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.lcsac_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            dialog.dismiss();
                            // Unlike checkVersion4New there is no isH5UpGrade branch here;
                            // confirming always downloads the APK from getDownloadUrl.
                            UpdateApkManager.downLoadApk(activity, new Handler(), versionBean.getDownloadUrl());
                        } else {
                            PermissionManager.with(activity)
                                    .requestPermission(new PermissionManager.RequestCallBack() {
                                        @Override
                                        public void onGranted() {
                                            dialog.dismiss();
                                            UpdateApkManager.downLoadApk(activity, new Handler(), versionBean.getDownloadUrl());
                                        }

                                        @Override
                                        public void onDenided(List<String> deniedPermissions) {

                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                });
                //强制更新,不可取消
                if ("Y".equals(versionBean.getIsForceUpgrade())) {
                    dialog.setCancelable(false);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }
}
