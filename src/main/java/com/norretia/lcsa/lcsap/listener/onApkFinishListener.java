/*
 * Callback taking a context, a package File and a MyDialog; its doc says it runs after the
 * downloaded package installs.
 */
package com.norretia.lcsa.lcsap.listener;

import android.content.Context;

import com.norretia.lcsa.lcsap.dialog.MyDialog;

import java.io.File;

public interface onApkFinishListener {

    /**
     * 下载成功，安装包安装完毕后的接口
     */
    void onApkFinish(Context context, File file, MyDialog mDialog);

}
