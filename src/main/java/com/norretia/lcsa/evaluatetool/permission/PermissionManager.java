/*
 * Tracks a batch of runtime permissions for one Context and asks for them one at a time through
 * the PermissionRequestCenter singleton. Each public requestPermission call resets the shared
 * list, stores the callback and sends the first entry. Every grant marks its entry with result "Y"
 * and sends the next unmarked one, and onGranted fires only once all entries are marked. A denial
 * is only logged, so the chain stops there and onGranted is not called.
 */
package com.norretia.lcsa.evaluatetool.permission;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 权限管理器：管理当前要请求的所有权限
 */
public class PermissionManager {
    private static PermissionManager instance;
    private Context mContext;
    /**
     * Each entry holds the keys permission and message, plus result once that permission is
     * granted.
     */
    private List<HashMap<String, String>> mRequestPermissionList;
    private static String KEY_PERMISSION = "permission";
    private static String KEY_MESSAGE = "message";
    private static String KEY_RESULT = "result";
    private PermissionCallBack mPermissionCallBack;
    private static String TAG = "PermissionManager";

    private PermissionManager(Context context) {
        mRequestPermissionList = new ArrayList<>();
        mContext = context;
    }

    /**
     * Creates a fresh manager per call, so batches from different callers keep separate lists and
     * callbacks.
     */
    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    /**
     * 通过Map，一次请求多个权限
     * @param map
     */
    public void requestPermission(HashMap<String, String> map, PermissionCallBack callBack) {
        //如果没有任何权限，直接回调成功
        if (map == null || map.size() == 0) {
            if (callBack != null) {
                callBack.onGranted();
            }
            return;
        }
        // Permissions are asked in the key iteration order of the given HashMap, which HashMap
        // does not define.
        mRequestPermissionList.clear();
        if (map != null) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String permission = (String) iterator.next();
                HashMap<String, String> permissionMap = new HashMap<>();
                permissionMap.put(KEY_PERMISSION, permission);
                permissionMap.put(KEY_MESSAGE, map.get(permission));
                mRequestPermissionList.add(permissionMap);
            }
        }
        mPermissionCallBack = callBack;
        // Only the first entry is requested here; the rest follow one by one from
        // onPermissionGranted.
        requestPermission(mRequestPermissionList.get(0).get(KEY_PERMISSION), mRequestPermissionList.get(0).get(KEY_MESSAGE));
    }

    /**
     * 请求单个权限
     * @param permission
     * @param message
     */
    public void requestPermission(String permission, String message, PermissionCallBack callBack) {
        // Clearing the list drops any batch still in progress on this manager, and the new
        // callback replaces the old one.
        mRequestPermissionList.clear();
        HashMap<String, String> permissionMap = new HashMap<>();
        permissionMap.put(KEY_PERMISSION, permission);
        permissionMap.put(KEY_MESSAGE, message);
        mRequestPermissionList.add(permissionMap);
        mPermissionCallBack = callBack;
        requestPermission(permission, message);
    }

    /**
     * Marks every entry matching permission, then requests the first unmarked entry. Example: with
     * list [A, B], granting A marks A, finds B unmarked, requests B and returns; granting B marks
     * B, the loop finds nothing, and onGranted runs.
     */
    void onPermissionGranted(String permission) {
        //有list中的权限被同意，则打标，表示已获取过
        for (HashMap<String, String> map : mRequestPermissionList) {
            if (permission.equals(map.get(KEY_PERMISSION))) {
                map.put(KEY_RESULT, "Y");
            }
        }
        //遍历list，如果有未获取的权限，就请求，将onGranted回调放在最后一个
        for (HashMap<String, String> map : mRequestPermissionList) {
            if (!"Y".equals(map.get(KEY_RESULT))) {
                requestPermission(map.get(KEY_PERMISSION), map.get(KEY_MESSAGE));
                return;
            }
        }
        Log.d(TAG, "onPermissionGranted: ");
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onGranted();
        }
    }

    void onPermissionDenied(String permission) {
        //拒绝后处理逻辑
        Log.d(TAG, "onPermissionDenied: " + permission);
    }


    public interface PermissionCallBack {
        void onGranted();
    }

    /**
     * 请求权限，返回结果
     */
    void requestPermission(String permission, String message) {
        // Each request is queued in the center with a listener that routes its outcome back into
        // this manager.
        PermissionRequestCenter.getInstance().requestPermission(mContext, permission, message, new PermissionRequestCenter.IPermissionListener() {
            @Override
            public void onGranted(String permission) {
                onPermissionGranted(permission);
            }

            @Override
            public void onDenied(String permission) {
                onPermissionDenied(permission);
            }
        });
    }
}
