/*
 * Declares the customer detail screen's contract. The view receives a loaded CustomerDetailBean, a
 * query error or a delete success. The presenter takes a parameter map and a scheme id, and the
 * model takes the same plus a CallBack that reports the result.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;

import java.util.HashMap;

public interface CustomerDetailContract {

    interface ICustomerDetailView extends BaseView {
        void queryCustomerDetailSuccess(CustomerDetailBean customerDetailBean);

        void queryCustomerDetailFail(String error);

        void deletePhotoSuccess();
    }

    public interface ICustomemrDetailPresenter extends IBasePresenter<ICustomerDetailView> {
        void queryCustomerDetail(HashMap<String, String> params, String schemeId);

        void deletePhoto(HashMap<String, String> params, String schemeId);
    }


    // Model
    public interface ICustomerDetailModel extends IBaseModel {
        void queryCustomerDetail(HashMap<String, String> params, String schemeId, CallBack callBack);

        void deletePhoto(HashMap<String, String> params, String schemeId, CallBack callBack);
    }

    /**
     * The single result channel from model to presenter: onSuccess carries an untyped result that
     * the presenter casts, and onFail carries an error message.
     */
    public interface CallBack {

        void onSuccess(Object obj);

        void onFail(String error);
    }
}
