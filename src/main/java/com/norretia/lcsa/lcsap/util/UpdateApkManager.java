package com.norretia.lcsa.lcsap.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.norretia.lcsa.lcsap.dialog.MyDialog;

import java.io.File;

/**
 * App update: downloads the new APK (address from VersionUtil's upgrade check) behind a progress
 * dialog, and hands the downloaded file to the system installer.
 */
public class UpdateApkManager {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Shows the download progress dialog and downloads url on a worker thread through
     * DownLoadManager, which reports progress to the dialog and, when done, calls the activity's
     * onApkFinish (when it implements onApkFinishListener). A failed download closes the dialog and
     * says so, through handler on the caller's thread.
     */
    public static void downLoadApk(final Activity activity, final Handler handler, final String url) {
        final MyDialog myDialog = new MyDialog(activity, true, 0);
        myDialog.setTitle("版本更新");
        myDialog.setButoom("正在下载新版本，请稍候…");
        myDialog.setisCancle(false);
        myDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownLoadManager.getFileFromServer(activity, url, myDialog);
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myDialog.dismiss();
                            ToastUtil.show("新版本下载失败，请稍后重试");
                        }
                    });
                }
            }
        }, "apk-download").start();
    }

    /**
     * Opens the system installer on the downloaded APK (through the app's file provider from
     * Android 7 on).
     */
    public static void installApk(Activity activity, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            ToastUtil.show("安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        activity.startActivity(intent);
    }
}
