/*
 * Callback with no arguments, signalling that a result has come back.
 */
package com.norretia.lcsa.lcsap.listener;

public interface ResultListener {

    /**
     * 结果返回
     */
    void callback();
}
