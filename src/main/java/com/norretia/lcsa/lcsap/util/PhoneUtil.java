/*
 * Starts phone calls in two ways. callWithDialog asks the user to confirm in a BaseDialog and, on
 * confirm, passes the number to call. call places the call directly when CALL_PHONE is granted,
 * and otherwise only requests that permission. dial opens the dialer with the number filled in.
 */
package com.norretia.lcsa.lcsap.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.base.BaseDialog;

import java.text.MessageFormat;

public class PhoneUtil {

    /**
     * 打电话（弹框）
     * @param context
     * @param tel
     * @param showTel 弹框中显示的号码，为空时显示 tel
     */
    public static void callWithDialog(Context context, String tel, String showTel) {
        // An empty number stops here with a toast, before any dialog is built.
        if (EmptyUtils.isEmpty(tel)) {
            ToastUtil.show("号码暂未录入！");
            return;
        }
        // Only null falls back to tel, so an empty showTel is shown as it is.
        if (showTel == null) {
            showTel = tel;
        }

        BaseDialog baseDialog = new BaseDialog(context, "拨打电话", MessageFormat.format("您确定拨打：{0}", showTel), "确定", "取消");
        baseDialog.setShowTitle(true);
        baseDialog.show();
        // The listener is attached after show(). Either button dismisses the dialog if it is still
        // showing, and only confirm places a call. The number dialed is tel, not showTel, so the
        // displayed and dialed numbers may differ.
        baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean confirm) {
                if (confirm) {
                    PhoneUtil.call(context,tel);
                    if (baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }

                } else {
                    if (baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 直接拨打电话
     * @param context
     * @param tel
     */
    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        //Android6.0之后,额外的权限要求
        int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        // Without the permission this method only asks for it and returns. It makes no call after
        // the permission is granted, so the user has to start the call again.
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            //动态请求此权限
            PermissionManager.with(context).requestPermission(Manifest.permission.CALL_PHONE);

            return;
        }
        context.startActivity(intent);
    }

    /**
     * 打开拨号界面
     *
     * @param context
     * @param phone
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Opening the dialer needs no permission; the user places the call there.
        context.startActivity(intent);
    }
}
