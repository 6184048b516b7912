/*
 * Single click callback that carries no view, position or data.
 */
package com.norretia.lcsa.lcsap.listener;

public interface ClickListener {
    /**
     * 点击事件
     */
    void onClick();
}
