/*
 * Downloads a file from a URL into the APK folder while driving a progress dialog, then passes the
 * saved file to the calling context if it implements the finish listener. Nothing happens unless
 * external storage is mounted. The dialog's maximum is the reported content length and its
 * progress is the running byte total, so both are counted in bytes.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.os.Environment;

import com.norretia.androidbase.common.Const;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.lcsa.lcsap.listener.onApkFinishListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class DownLoadManager {

    public static void getFileFromServer(final Context cxt, String path, MyDialog myDialog) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            // https 连接使用系统默认的证书和主机名校验
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength connects if needed and returns -1 when the server sends no length.
            // The timeout set above covers connecting only, not reading.
            int max = conn.getContentLength();// 得到网络文件的大小
            myDialog.setMax(max);
            InputStream inputStream = conn.getInputStream();
            // 得到文件名
            String[] arr = path.split("/");
            // The file name is the last path segment of the URL; for example,
            // ".../app/release.apk" gives "release.apk". Any query string stays in the name.
            String fileName = arr[arr.length - 1];
            File baseFile = new File(Const.APK_BASE_PATH);
            if (!baseFile.exists()) {
                // mkdir creates only the last directory level, and its result is not checked. A
                // missing parent makes the FileOutputStream below throw.
                baseFile.mkdir();
            }

            final File file = new File(Const.APK_BASE_PATH, fileName);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            // The nested finally blocks close the file, then the input stream, then disconnect,
            // even when a write fails. Exceptions still reach the caller.
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    int total = 0;

                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;

                        // 得到下载的程度
                        int progress = total;
                        myDialog.setProgress(progress);// 设置进度
                    }
                } finally {
                    fos.close();
                }
            } finally {
                try {
                    bis.close();
                } finally {
                    conn.disconnect();
                }
            }
            // The listener runs only after the copy finishes; any exception above skips it.
            if (cxt instanceof onApkFinishListener) {
                onApkFinishListener listener = (onApkFinishListener) cxt;
                listener.onApkFinish(cxt, file, myDialog);
            }
        }
    }

    public static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}
        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

}
