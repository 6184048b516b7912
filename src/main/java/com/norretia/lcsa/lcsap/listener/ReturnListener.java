/*
 * Callback with no arguments, invoked when a return action happens.
 */
package com.norretia.lcsa.lcsap.listener;

/**
 * 返回回调
 */
public interface ReturnListener {
    void onReturn();
}
