/*
 * Abstract OkHttp callback that builds a title-less spinner ProgressDialog for the given Activity
 * and keeps an isShow flag, leaving onResponse and onFailure to subclasses.
 */
package com.norretia.androidbase.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import okhttp3.Callback;

/**
 * <p>
 * 功能: 带对话框Callback<p/>
 * <p/>
 */
public abstract class DialogCallback implements Callback {

    private ProgressDialog dialog;
    private boolean isShow = true;// 是否显示进度框

    public DialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        // Window features must be requested before the dialog gets content, so this call comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    public DialogCallback(Activity activity, boolean isShow) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Only this constructor blocks dismissal by the back key; the one-argument form leaves
        // that at the dialog default and leaves isShow true.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
        this.isShow = isShow;
    }
}
