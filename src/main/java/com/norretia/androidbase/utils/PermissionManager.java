package com.norretia.androidbase.utils;

import android.content.Context;

import com.norretia.androidbase.uibase.activity.DefaultRationale;
import com.norretia.androidbase.uibase.activity.PermissionSetting;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Asks for runtime permissions (AndPermission): a grant goes to RequestCallBack.onGranted, a
 * refusal to onDenied; for permissions refused for good the settings prompt is shown.
 */
public class PermissionManager {

    public interface RequestCallBack {
        void onGranted();

        void onDenied(List<String> deniedList);
    }

    private final Context mContext;
    private final DefaultRationale mRationale = new DefaultRationale();

    private PermissionManager(Context context) {
        this.mContext = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public void requestPermission(final RequestCallBack callBack, String... permission) {
        AndPermission.with(mContext)
                .permission(permission)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (callBack != null) {
                            callBack.onGranted();
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (callBack != null) {
                            callBack.onDenied(permissions);
                        }
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            new PermissionSetting(mContext).showSetting(permissions);
                        }
                    }
                })
                .start();
    }

    public void requestPermission(String... permission) {
        requestPermission(null, permission);
    }
}
