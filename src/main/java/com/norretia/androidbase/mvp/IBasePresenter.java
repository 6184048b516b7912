package com.norretia.androidbase.mvp;

/**
 * Presenter contract (attach/detach a view, save, pause, resume):
 * com.norretia.lcsa.evaluatetool.mvp.IBasePresenter under this library's name.
 */
public interface IBasePresenter<VIEW> extends com.norretia.lcsa.evaluatetool.mvp.IBasePresenter<VIEW> {
}
