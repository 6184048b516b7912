package com.norretia.androidbase.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.ToastUtil;

/**
 * Fragment counterpart of BaseMvpActivity (as com.norretia.lcsa.evaluatetool.mvp.BaseMvpFragment,
 * on this library's BaseFragment); the loading dialog belongs to the hosting BaseActivity.
 */
public abstract class BaseMvpFragment<PRESENTER extends BasePresenter> extends BaseFragment implements BaseView {

    public PRESENTER mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        mPresenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    @Override
    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeProgressDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected abstract PRESENTER createPresenter();
}
