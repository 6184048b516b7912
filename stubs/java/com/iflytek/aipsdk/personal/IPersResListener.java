// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
package com.iflytek.aipsdk.personal;

public interface IPersResListener {
    void onLoginResult(String result, int code);

    void onUploadResult(String result, int code);

    void onDownloadResult(byte[] data, int code);
}
