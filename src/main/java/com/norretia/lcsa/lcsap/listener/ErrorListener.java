/*
 * Reports two failures: a permission error and a general error.
 */
package com.norretia.lcsa.lcsap.listener;

public interface ErrorListener {
    //没有打开全部权限
    void AudioPermissionError();

    //出错
    void onError();
}
