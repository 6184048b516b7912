/*
 * Callbacks every MVP view implements so presenters can show progress and messages.
 */
package com.norretia.lcsa.evaluatetool.mvp;

public interface BaseView {
    /**
     * 显示加载dialog
     */
    void showLoading();

    /**
     * 隐藏加载dialog
     */
    void hideLoading();

    /**
     * toast提示
     */
    void showToast(String msg);
}
