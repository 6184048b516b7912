/*
 * Callback interface that receives one result of type T through onNext.
 */
package com.norretia.androidbase.net;

/**
 * @Description 回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
