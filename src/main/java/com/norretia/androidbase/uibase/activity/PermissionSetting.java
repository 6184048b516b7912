package com.norretia.androidbase.uibase.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * For permissions refused for good: tells which ones and offers to open the app's system settings
 * page ("去设置"), where the user can grant them.
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(final List<String> permissions) {
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("以下权限被拒绝，请在设置中打开：\n" + describe(permissions))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }

    /** Readable names of the permissions, one per line. */
    static String describe(List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String p : permissions) {
            if (p.contains("CAMERA")) names.add("相机");
            else if (p.contains("STORAGE")) names.add("存储");
            else if (p.contains("LOCATION")) names.add("位置");
            else if (p.contains("RECORD_AUDIO")) names.add("麦克风");
            else if (p.contains("PHONE")) names.add("电话");
            else names.add(p.substring(p.lastIndexOf('.') + 1));
        }
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(n);
        }
        return sb.toString();
    }
}
