/*
 * Connects the view to ManagerModel, which it creates through the createModel hook that
 * BasePresenter uses to fill its model field. queryCustomerCount forwards the request. Success
 * goes to onQueryCustomerCountSuccess, and the failure text goes to showToast.
 */
package com.norretia.lcsa.lcsap.manager.customermanager;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.lcsa.lcsap.bean.OrgDynamicBean;

import java.util.HashMap;

public class ManagerPresenter extends BasePresenter<ManagerContract.IManagerModel, ManagerContract.IManagerView> implements ManagerContract.IManagerPresenter {
    @Override
    public ManagerContract.IManagerModel createModel() {
        return new ManagerModel();
    }

    @Override
    public void queryCustomerCount(HashMap scopeTag, String type) {
        model.queryCustomerCount(scopeTag, type, new ManagerContract.CallBack() {
            @Override
            public void onSuccess(OrgDynamicBean data) {
                // Skipped when getView() returns null, so a response that arrives with no view
                // attached is dropped rather than throwing.
                if (getView() != null) {
                    getView().onQueryCustomerCountSuccess(data);
                }
            }

            @Override
            public void onFail(String info) {
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }
}
