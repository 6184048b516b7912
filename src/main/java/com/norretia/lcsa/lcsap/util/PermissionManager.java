/*
 * Requests runtime permissions through AndPermission with one shared rationale. For permissions
 * the user has denied for good, a settings prompt is shown. Both requestPermission overloads
 * resolve the context at call time and skip the request when it is gone.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;

import com.norretia.androidbase.uibase.activity.DefaultRationale;
import com.norretia.androidbase.uibase.activity.PermissionSetting;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Process-wide singleton. Requests always use the context passed to the most recent with() call,
 * which is held weakly in a static field.
 */
public class PermissionManager {
    private static PermissionManager instance;
    private static WeakReference<Context> mContextRef;
    /**
     * Created once, with the singleton, and reused for every request.
     */
    private final DefaultRationale mRationale;

    /**
     * The context is not kept here; with() stores it separately so each call can replace it.
     */
    private PermissionManager(Context context) {
        mRationale = new DefaultRationale();
    }

    /**
     * 获取一个权限管理对象，并且传入一个上下文对象
     */
    public static PermissionManager with(Context context) {
        // Replaced on every call, before the instance check, so the newest caller's context is the
        // one used.
        mContextRef = new WeakReference<>(context);
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 请求权限，授权成功后通过回调通知
     *
     * @param callBack   回调方法
     */
    public void requestPermission(final RequestCallBack callBack, String... permission) {
        // When the stored context has been collected, the request is skipped and no callback
        // fires.
        final Context context = currentContext();
        if (context == null) {
            return;
        }
        AndPermission.with(context)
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
                        // Denial is handled only by this settings prompt, which shows only for
                        // permissions denied for good; the callback here is told only of grants.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            new PermissionSetting(context).showSetting(permissions);
                        }
                    }
                }).start();
    }

    /**
     * 请求权限，不需要在回调中去做另外处理，在这里我们已经对拒绝的权限和打开设置进行处理了
     */
    public void requestPermission(String... permission) {

        final Context context = currentContext();
        if (context == null) {
            return;
        }
        AndPermission.with(context)
                .permission(permission)
                .rationale(mRationale)
                .onGranted(new Action() {
                    // No action is needed on grant; this overload exists for callers that only
                    // need the denial handling.
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            new PermissionSetting(context).showSetting(permissions);
                        }

                    }
                }).start();
    }

    /**
     * Returns null both before the first with() call and after the weakly held context is
     * collected.
     */
    private static Context currentContext() {
        return mContextRef == null ? null : mContextRef.get();
    }

    public interface RequestCallBack {
        void onGranted();

        void onDenided(List<String> permissions);
    }


}
