package com.norretia.androidbase.mvp;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.ToastUtil;

/**
 * Base for screens backed by a presenter (as com.norretia.lcsa.evaluatetool.mvp.BaseMvpActivity,
 * on this library's BaseActivity): the presenter is created and attached in onCreate and detached
 * in onDestroy; loading and toasts go to the progress dialog and ToastUtil.
 */
public abstract class BaseMvpActivity<PRESENTER extends BasePresenter> extends BaseActivity implements BaseView {

    public PRESENTER mPresenter;
    /** The fragment manager of this screen. */
    public FragmentManager thisManager;
    /** The identification state a screen passes on to its pages. */
    protected String infoState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisManager = getSupportFragmentManager();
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
