/*
 * Base activity for the MVP screens: on creation it gets a presenter from the subclass and
 * attaches itself as that presenter's view, detaches it on destruction, and serves loading and
 * toast requests with the inherited progress dialog and ToastUtil.
 */
package com.norretia.lcsa.evaluatetool.mvp;

import android.os.Bundle;

import com.norretia.lcsa.evaluatetool.base.BaseActivity;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

public abstract class BaseMvpActivity<PRESENTER extends BasePresenter> extends BaseActivity implements BaseView{


    public PRESENTER mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter assigned before onCreate is kept, and createPresenter must not return null
        // or attachView fails.
        if (mPresenter == null) {
           mPresenter = createPresenter();
       }
       mPresenter.attachView(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        closeProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected abstract PRESENTER createPresenter();
}
