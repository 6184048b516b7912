package com.norretia.androidbase.mvp;

/**
 * Screen feedback a presenter can drive (showLoading, hideLoading, showToast):
 * com.norretia.lcsa.evaluatetool.mvp.BaseView under this library's name.
 */
public interface BaseView extends com.norretia.lcsa.evaluatetool.mvp.BaseView {
}
