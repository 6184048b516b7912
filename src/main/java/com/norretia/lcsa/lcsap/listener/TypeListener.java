/*
 * Two-choice callback with no arguments: confirm or cancel.
 */
package com.norretia.lcsa.lcsap.listener;

public interface TypeListener {
    /**
     * 确定
     */
    void confirm();

    /**
     * 取消
     */
    void cancel();

}
