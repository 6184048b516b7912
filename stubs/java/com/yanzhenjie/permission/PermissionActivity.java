// Stand-in for com.yanzhenjie.permission.PermissionActivity (AndPermission 2.0.0-rc4, see Action): an invisible
// activity that asks the system for the permissions and hands the answer back to the Request.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class PermissionActivity extends Activity {
    static final String KEY_PERMISSIONS = "permissions";

    interface Listener {
        void onRequestPermissionsResult(String[] permissions);
    }

    private static Listener listener;

    static void request(android.content.Context context, String[] permissions, Listener l) {
        listener = l;
        android.content.Intent intent = new android.content.Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            deliver(permissions == null ? new String[0] : permissions);
            return;
        }
        if (savedInstanceState == null) requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        deliver(permissions);
    }

    private void deliver(String[] permissions) {
        Listener l = listener;
        listener = null;
        finish();
        if (l != null) l.onRequestPermissionsResult(permissions);
    }
}
