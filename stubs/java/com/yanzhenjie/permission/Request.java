// Stand-in for com.yanzhenjie.permission.Request (AndPermission 2.0.0-rc4, see Action): one permission request.
// start() answers onGranted at once when all are held; otherwise it shows the rationale (if one is
// set and the user refused before), asks through PermissionActivity, and answers onGranted when all
// were granted, else onDenied with those still refused.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
    private final Context context;
    private String[] permissions = new String[0];
    private Rationale rationale;
    private Action granted, denied;

    Request(Context context) {
        this.context = context;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public Request onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public Request onDenied(Action denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        final List<String> missing = refused(context, permissions);
        if (missing.isEmpty()) {
            answer();
            return;
        }
        boolean askedBefore = false;
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            for (String p : missing) {
                if (((Activity) context).shouldShowRequestPermissionRationale(p)) askedBefore = true;
            }
        }
        if (rationale != null && askedBefore) {
            rationale.showRationale(context, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    ask();
                }

                @Override
                public void cancel() {
                    answer();
                }
            });
        } else {
            ask();
        }
    }

    private void ask() {
        PermissionActivity.request(context, permissions, new PermissionActivity.Listener() {
            @Override
            public void onRequestPermissionsResult(String[] asked) {
                answer();
            }
        });
    }

    private void answer() {
        List<String> stillRefused = refused(context, permissions);
        if (stillRefused.isEmpty()) {
            if (granted != null) granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
        } else if (denied != null) {
            denied.onAction(stillRefused);
        }
    }

    static List<String> refused(Context context, String[] permissions) {
        List<String> refused = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) refused.add(p);
        }
        return refused;
    }
}
