/*
 * Callback contract reporting either a failure tag string or an arbitrary success object.
 */
package com.norretia.lcsa.lcsap.callback;

public interface CallBack {
    void onFail(String callbackTag);

    void onSuccess(Object o);
}
