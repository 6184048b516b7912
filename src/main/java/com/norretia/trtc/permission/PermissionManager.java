/*
 * Requests a set of runtime permissions one at a time and reports once all of them are granted.
 * with() returns a fresh instance. requestPermission copies each permission and its prompt message
 * into mRequestPermissionList and asks for the first one. Each grant reported by
 * PermissionRequestCenter marks the matching entry and asks for the next unmarked one, and when
 * none remain the callback's onGranted runs. A denial only logs, so the chain stops there and
 * onGranted is not called.
 */
package com.norretia.trtc.permission;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * The context given to with() for this instance's requests.
     */
    private Context mContext;
    /**
     * Each entry holds the permission, its message and, once granted, a result of "Y". The order
     * follows the input HashMap's iteration order, not insertion order.
     */
    private List<HashMap<String, String>> mRequestPermissionList = new ArrayList<>();
    private PermissionCallBack mPermissionCallBack;
    private static String KEY_PERMISSION = "permission";
    private static String KEY_MESSAGE = "message";
    private static String KEY_RESULT = "result";
    private static String TAG = "PermissionManager";


    private PermissionManager(Context context) {
        mContext = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }


    /**
     * A null or empty map reports success at once without queuing anything.
     */
    public void requestPermission(HashMap<String, String> permissionList, final PermissionCallBack mPermissionCallBack) {
        if (permissionList == null || permissionList.size() == 0) {
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onGranted();
            }
            return;
        }
        // Clearing discards entries from any earlier request made on this instance.
        mRequestPermissionList.clear();
        if (permissionList != null) {
            for (String key : permissionList.keySet()) {
                HashMap<String, String> permissionMap = new HashMap<>();
                permissionMap.put(KEY_PERMISSION, key);
                permissionMap.put(KEY_MESSAGE, permissionList.get(key));
                mRequestPermissionList.add(permissionMap);
            }
        }

        this.mPermissionCallBack = mPermissionCallBack;
        // Only the first entry is asked for here, and the rest are chained from
        // onPermissionGranted.
        requestPermission(mRequestPermissionList.get(0).get(KEY_PERMISSION), mRequestPermissionList.get(0).get(KEY_MESSAGE));
    }

    public void requestPermission(String permission, String message, PermissionCallBack mPermissionCallBack) {
        mRequestPermissionList.clear();
        HashMap<String, String> permissionMap = new HashMap<>();
        permissionMap.put(KEY_PERMISSION, permission);
        permissionMap.put(KEY_MESSAGE, message);
        mRequestPermissionList.add(permissionMap);
        this.mPermissionCallBack = mPermissionCallBack;
        requestPermission(permission, message);
    }


    /**
     * Example with CAMERA then RECORD_AUDIO: granting CAMERA marks it "Y", so the second loop
     * finds RECORD_AUDIO unmarked, requests it and returns. After that grant no entry is unmarked,
     * so onGranted fires.
     */
    void onPermissionGranted(String permission) {
        for (HashMap<String, String> hashMap : mRequestPermissionList) {
            if (permission.equals(hashMap.get(KEY_PERMISSION))) {
                hashMap.put(KEY_RESULT, "Y");
            }
        }
        for (HashMap<String, String> hashMap : mRequestPermissionList) {
            if (!"Y".equals(hashMap.get(KEY_RESULT))) {
                requestPermission(hashMap.get(KEY_PERMISSION), hashMap.get(KEY_MESSAGE));
                return;
            }
        }
        Log.d(TAG, "onPermissionGranted: ");
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onGranted();
        }
    }

    /**
     * No callback is made, and later entries are never requested.
     */
    void onPermissionDenied(String permission) {
        Log.d(TAG, "onPermissionDenied: " + permission);
    }

    void requestPermission(String permission, final String message) {
        // Goes through the shared center, so prompts from all instances are shown one after
        // another.
        PermissionRequestCenter.getInstance().requestPermission(mContext, permission, message, new PermissionRequestCenter.IPermissionListener() {
            @Override
            public void onGranted(String permission) {
                PermissionManager.this.onPermissionGranted(permission);
            }

            @Override
            public void onDenied(String permission) {
                PermissionManager.this.onPermissionDenied(permission);
            }
        });

    }


    public interface PermissionCallBack {
        void onGranted();
    }
}
