/*
 * Serialises permission prompts app-wide through a singleton FIFO queue, so only one dialog or
 * system request is active at a time. Each queued entry is a map of context, permission, message
 * and listener, and the head stays in the queue while it is handled. Already-granted permissions
 * finish at once, ones asked before get a dialog pointing to app settings, and others get an
 * explanatory dialog whose confirm button starts the AndPermission request. onRequestFinished
 * notifies the listener, pops the head and starts the next entry.
 */
package com.norretia.trtc.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.utils.InfoUtils;
import com.norretia.trtc.widget.BaseDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PermissionRequestCenter {
    private static PermissionRequestCenter permissionRequestCenter;

    /**
     * Raw list of HashMap entries. While inProcessing is true, its first element is the request
     * being handled.
     */
    private LinkedList requestList = new LinkedList();
    /**
     * Set when the head starts and cleared only in onRequestFinished. While it is set, new entries
     * just wait.
     */
    private boolean inProcessing;
    BaseDialog permissionDialog;

    /**
     * Created lazily, and the method lock ensures a single instance.
     */
    public static synchronized PermissionRequestCenter getInstance(){
        if(null == permissionRequestCenter)
            permissionRequestCenter = new PermissionRequestCenter();
        return permissionRequestCenter;
    }

    public void requestPermission(Context c, String permission, String message, IPermissionListener l){
        synchronized (requestList) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("context", c);
            map.put("permission", permission);
            map.put("message", message);
            map.put("listener", l);
            requestList.add(map);
            // Starts the new entry only if the queue was idle. Otherwise it runs once earlier
            // entries finish.
            requestPermission();
        }

    }

    /**
     * An already-granted head finishes inside this call, and onRequestFinished pops it and calls
     * back here. A run of granted entries is therefore drained in one nested chain.
     */
    void requestPermission() {
        if(requestList.size() > 0 && !inProcessing) {
            inProcessing = true;
            // Uses getFirst rather than pop, so the entry remains for onRequestFinished to remove.
            HashMap<Object, Object> map = (HashMap) requestList.getFirst();
            Context c = (Context) map.get("context");
            String permission = (String) map.get("permission");
            String message = (String) map.get("message");
            IPermissionListener l = (IPermissionListener) map.get("listener");
            if (ActivityCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestFinished(true, permission, l);
                return;
            }
            // "Y" is stored after any earlier system request, granted or denied. Granted
            // permissions already returned above, so "Y" here means the permission was asked for
            // before and is not granted now.
            String str = InfoUtils.getSPPermissionInfo(c).getString(permission,"");
            if("Y".equals(str)){
                // This is reported as denied once the user picks either button, and the queue
                // advances then.
                permissionDialog = new BaseDialog(c).setMessage(message).setButton(1, "去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                        // Settings are opened without waiting for a result, and the entry is
                        // reported as denied immediately.
                        AndPermission.permissionSetting(c).execute();
                        onRequestFinished(false, permission, l);
                    }
                }).setButton(1, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                        onRequestFinished(false, permission, l);
                    }
                });
                permissionDialog.show();
            }else{
                permissionDialog = new BaseDialog(c).setMessage(message).setButton(1, "授权", TencentManager.getPrimaryColor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                        AndPermission.with(c).permission(permission).onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The flag is saved on both outcomes, so a later request for a
                                // permission that is still missing takes the settings dialog path.
                                InfoUtils.getSPPermissionInfo(c).edit().putString(permission,"Y").apply();
                                onRequestFinished(true, permission, l);
                            }
                        }).onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                InfoUtils.getSPPermissionInfo(c).edit().putString(permission,"Y").apply();
                                onRequestFinished(false, permission, l);
                            }
                        }).start();
                    }
                }).setButton(0, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                        onRequestFinished(false, permission, l);
                    }
                });
                permissionDialog.show();
            }
        }
    }

    /**
     * Drops queued entries waiting behind the one in progress. Their listeners are never called.
     */
    public void clearAll(){
        synchronized (requestList) {
            // The in-progress head is kept because onRequestFinished will pop it, and with an
            // empty list that pop would throw NoSuchElementException.
            Object head = inProcessing && !requestList.isEmpty() ? requestList.getFirst() : null;
            requestList.clear();
            if (head != null)
                requestList.add(head);
        }
    }

    void onRequestFinished(boolean isGranted, String permission, IPermissionListener l){
        // The listener runs before the head is popped, so any follow-up request it enqueues waits
        // behind inProcessing and is started by the call below. For example, PermissionManager
        // queues its next permission here, and that permission starts once this entry is removed.
        if(isGranted)
            l.onGranted(permission);
        else
            l.onDenied(permission);
        synchronized (requestList){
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
