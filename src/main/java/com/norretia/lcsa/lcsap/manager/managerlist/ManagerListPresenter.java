/*
 * Sends a list request through ManagerListModel and passes the outcome back to the view. Success
 * gives the data to the view as a List, and failure reports the message. Every view call is
 * guarded by a null check, so a detached view is skipped.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import com.norretia.androidbase.mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;

public class ManagerListPresenter extends BasePresenter<ManagerListContract.IManagerListModel, ManagerListContract.IManagerListView> implements ManagerListContract.IManagerListPresenter{
    @Override
    public ManagerListContract.IManagerListModel createModel() {
        return new ManagerListModel();
    }

    @Override
    public void loadData(HashMap map, String api) {
        model.loadData(map, api, new ManagerListContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null){
                    // The payload is cast to a raw List without checks, so the model must deliver
                    // a List here.
                    getView().onLoadDataSuccess((List)data);
                }
            }

            @Override
            public void onFail(String message) {
                if (getView() != null){
                    getView().onLoadDataFail(message);
                }
                // A failure reaches the view twice: once through onLoadDataFail and again as a
                // toast.
                showTaost(message);
            }
        });
    }

    private void showTaost(String message){
        if (getView() != null){
            getView().showToast(message);
        }
    }
}
