package com.norretia.androidbase.mvp;

/**
 * Presenter base holding its view softly and creating its model on first attach:
 * com.norretia.lcsa.evaluatetool.mvp.BasePresenter for this library's model and view types.
 */
public abstract class BasePresenter<MODEL extends IBaseModel, VIEW extends BaseView>
        extends com.norretia.lcsa.evaluatetool.mvp.BasePresenter<MODEL, VIEW> implements IBasePresenter<VIEW> {
}
