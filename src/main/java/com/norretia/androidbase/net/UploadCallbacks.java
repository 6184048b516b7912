package com.norretia.androidbase.net;

/**
 * @Description 上传回调
 */
public interface UploadCallbacks {
    void onProgressUpdate(int currentValue);// 进度条百分比
    void onFinish();// 上传完毕
    void onError();//上传失败
}
