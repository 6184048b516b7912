/*
 * Serializes permission prompts app-wide through a singleton queue of request maps holding
 * context, permission, message and listener; only the head is handled while inProcessing is set.
 * If the head is already granted it finishes at once. If it was prompted before ("Y" in the
 * SharedPreferences from InfoUtils), denial is reported and a dialog offers the settings page.
 * Otherwise a dialog asks first, and on confirm AndPermission requests it. onRequestFinished
 * notifies the listener, pops the head, clears inProcessing and starts the next entry.
 */
package com.norretia.lcsa.evaluatetool.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.norretia.lcsa.evaluatetool.base.BaseDialog;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 权限申请中心
 */
public class PermissionRequestCenter {
    /**
     * The head is the request being handled and is removed only in onRequestFinished.
     */
    private LinkedList requestList = new LinkedList<HashMap<String, Object>>();
    /**
     * Stays true from when the head is started until its onRequestFinished, so new requests only
     * enqueue meanwhile.
     */
    private boolean inProcessing;
    private static PermissionRequestCenter permissionRequestCenter;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized PermissionRequestCenter getInstance() {
        if (permissionRequestCenter == null) {
            permissionRequestCenter = new PermissionRequestCenter();
        }
        return permissionRequestCenter;
    }

    public void requestPermission(Context context,
                                  String permission,
                                  String message,
                                  IPermissionListener iPermissionListener) {
        synchronized (requestList) {
            HashMap hashMap = new HashMap();
            hashMap.put("context", context);
            hashMap.put("permission", permission);
            hashMap.put("message", message);
            hashMap.put("listener", iPermissionListener);
            requestList.add(hashMap);
            requestPermission();
        }
    }

    void requestPermission() {
        // An empty queue or an active request returns without doing anything, leaving added
        // entries for later.
        if (requestList.size() > 0 && !inProcessing) {
            inProcessing = true;
        } else {
            return;
        }
        HashMap reqInfo = (HashMap) requestList.getFirst();
        final Context mContext = (Context) reqInfo.get("context");
        final String permission = (String) reqInfo.get("permission");
        String message = (String) reqInfo.get("message");
        final IPermissionListener listener = (IPermissionListener) reqInfo.get("listener");
        // An already-granted permission finishes immediately without any dialog.
        boolean permissionGranted = ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            onRequestFinished(true, permission, listener);
        } else {
            String alerted = InfoUtils.getSPPermissionInfo(mContext).getString(permission, "");
            // This path reports denial first, then shows a dialog whose confirm opens the app
            // permission settings; what the user does there is not reported to the listener.
            if ("Y".equals(alerted)) { //已弹出过权限弹窗，跳过
                onRequestFinished(false, permission, listener);
                final BaseDialog baseDialog = new BaseDialog(mContext, message, "去开启", "取消");
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isConfirm) {
                        if (isConfirm) {
                            AndPermission.permissionSetting(mContext).execute();
                        }
                    }
                });
                baseDialog.show();
                return;
            }
            // First-time path: the result is reported only after the user answers this dialog or
            // the system prompt.
            final BaseDialog baseDialog = new BaseDialog(mContext, message, "授权", "取消");
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isConfirm) {
                    if (isConfirm) {
                        AndPermission.with(mContext)
                                .permission(permission)
                                .onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        //对话框选择后就存到SP
                                        InfoUtils.getSPPermissionInfo(mContext).edit().putString(permission, "Y").apply();
                                        onRequestFinished(true, permission, listener);
                                    }
                                }).onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                //对话框选择后就存到SP
                                InfoUtils.getSPPermissionInfo(mContext).edit().putString(permission, "Y").apply();
                                onRequestFinished(false, permission, listener);
                            }
                        }).start();
                    } else {
                        // Cancelling stores no "Y", so the next request for this permission shows
                        // this dialog again.
                        onRequestFinished(false, permission, listener);
                    }
                }
            });
            baseDialog.show();
        }
    }

    /**
     * Drops every queued request without notifying its listener.
     */
    public void clearAll() {
        synchronized (requestList) {
            requestList.clear();
        }
    }

    /**
     * The listener runs before the pop. If it enqueues a new request, as PermissionManager does
     * after a grant, the new entry goes behind the current head while inProcessing is still true.
     * The pop then removes the finished head, and requestPermission starts the new one.
     */
    void onRequestFinished(boolean result, String permission, IPermissionListener listener) {
        if (result) {
            listener.onGranted(permission);
        } else {
            listener.onDenied(permission);
        }
        synchronized (requestList) {
            requestList.pop();
            inProcessing = false;
            requestPermission();
        }
    }

    public interface IPermissionListener {
        void onGranted(String permission);

        void onDenied(String permission);
    }
}
