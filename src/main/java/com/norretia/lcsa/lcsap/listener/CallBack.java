/*
 * Callback pair reporting an outcome: a response object or an error string.
 */
package com.norretia.lcsa.lcsap.listener;

public interface CallBack {
    /**
     * 成功回调
     */
    void onSuccess(Object response);

    /**
     * 失败回调
     */
    void onFail(String error);
}
