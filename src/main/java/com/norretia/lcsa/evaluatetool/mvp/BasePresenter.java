/*
 * Holds the view through a SoftReference and creates the model lazily on the first attach, keeping
 * it across later attach and detach cycles; the lifecycle hooks are empty defaults for subclasses
 * to override.
 */
package com.norretia.lcsa.evaluatetool.mvp;

import android.os.Bundle;

import java.lang.ref.SoftReference;

public abstract class BasePresenter<MODEL extends IBaseModel, VIEW extends BaseView> implements IBasePresenter<VIEW> {



    protected MODEL model;

    private SoftReference<VIEW> softView;


    @Override
    public void attachView(VIEW view) {
        softView = new SoftReference<>(view);
        if (model == null) {
            model = createModel();
        }
    }

    @Override
    public void detachView() {
        if (softView != null) {
            softView.clear();
            softView = null;
        }
    }

    @Override
    public VIEW getView() {
        // Returns null once detachView has run or the referenced view has been collected, so
        // callers must check before use.
        if (isViewAttached()) {
            return softView.get();
        }
        return null;
    }

    @Override
    public boolean isViewAttached() {
        return softView != null && softView.get() != null;
    }

    @Override
    public void onSaveInstance(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public abstract MODEL createModel();

}
