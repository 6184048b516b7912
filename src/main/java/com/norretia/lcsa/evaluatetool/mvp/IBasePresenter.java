/*
 * Contract for presenters: view attach and detach, view lookup, and lifecycle callbacks forwarded
 * by views.
 */
package com.norretia.lcsa.evaluatetool.mvp;

import android.os.Bundle;

public interface IBasePresenter<VIEW> {

    void attachView(VIEW view);


    void detachView();

    VIEW getView();

    boolean isViewAttached();

    void onSaveInstance(Bundle outState);

    void onPause();

    void onResume();

}
