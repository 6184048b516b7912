/*
 * Fragment version of the MVP base activity: the presenter is created once, attached each time a
 * view is created, and detached when the fragment leaves its activity. Loading calls go to the
 * host's progress dialog.
 */
package com.norretia.lcsa.evaluatetool.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norretia.lcsa.evaluatetool.base.BaseActivity;
import com.norretia.lcsa.evaluatetool.base.BaseFragment;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

public abstract class BaseMvpFragment<PRESENTER extends BasePresenter>  extends BaseFragment implements BaseView {


    public PRESENTER mPresenter;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       // The presenter outlives view re-creation, so a later onViewCreated reuses it and
       // attachView only replaces the view reference.
       if (mPresenter == null) {
           mPresenter = createPresenter();
       }
       // Attaching comes before the superclass call, so the presenter already holds this view
       // while that call runs.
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
        FragmentActivity fragmentActivity = getActivity();
        // With no host, or a host that is not a BaseActivity, nothing is shown.
        if(fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showProgressDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void hideLoading() {
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).closeProgressDialog();
        }
    }

    protected abstract PRESENTER createPresenter();
}
