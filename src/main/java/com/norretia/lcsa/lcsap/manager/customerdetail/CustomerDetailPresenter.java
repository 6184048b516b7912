/*
 * Passes the screen's requests to CustomerDetailModel and routes the asynchronous results back to
 * the view, checking each time that a view is still attached. A failed query both reports the
 * error to the view and shows it as a toast, while a failed delete only shows the toast.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;

import java.util.HashMap;
import java.util.Map;

public class CustomerDetailPresenter extends BasePresenter<CustomerDetailContract.ICustomerDetailModel, CustomerDetailContract.ICustomerDetailView> implements CustomerDetailContract.ICustomemrDetailPresenter {

    @Override
    public CustomerDetailContract.ICustomerDetailModel createModel() {
        // An empty anonymous subclass, so it behaves exactly like CustomerDetailModel.
        return new CustomerDetailModel() {
        };
    }

    /**
     * 展示吐司提示信息
     */
    private void showToast(String msg) {
        // The view may have detached before an asynchronous result arrives.
        if (getView() != null) {
            getView().showToast(msg);
        }
    }

    @Override
    public void queryCustomerDetail(HashMap<String, String> params, String schemeId) {
        model.queryCustomerDetail(params, schemeId, new CustomerDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (null != getView()) {
                    getView().queryCustomerDetailSuccess((CustomerDetailBean) obj);
                }
            }

            @Override
            public void onFail(String error) {
                if (null != getView()) {
                    getView().queryCustomerDetailFail(error);
                }
                showToast(error);
            }
        });
    }

    @Override
    public void deletePhoto(HashMap<String, String> params, String schemeId) {
        model.deletePhoto(params, schemeId, new CustomerDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Map) {
                    // A delete counts as done only when the map's isSuccess value equals "Y" in
                    // any case, so "y" also passes; any other value, or a result that is not a
                    // Map, gives the view no callback.
                    if ("Y".equalsIgnoreCase((String) ((Map) obj).get("isSuccess"))) {
                        if (null != getView()) {
                            getView().deletePhotoSuccess();
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {
                showToast(error);
            }
        });
    }
}
