/*
 * Declares the MVP roles for one customer-count query. The presenter takes a parameter map and a
 * type string and passes them to the model. The model answers through CallBack, and the view
 * receives the resulting OrgDynamicBean.
 */
package com.norretia.lcsa.lcsap.manager.customermanager;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.OrgDynamicBean;

import java.util.HashMap;

public interface ManagerContract {

    interface IManagerModel extends IBaseModel {
        void queryCustomerCount(HashMap params, String context, CallBack callBack);
    }


    interface IManagerView extends BaseView {
        void onQueryCustomerCountSuccess(OrgDynamicBean orgDynamicBean);
    }

    interface IManagerPresenter extends IBasePresenter<IManagerView> {
        void queryCustomerCount(HashMap scopeTag, String type);
    }


    /**
     * Reports one outcome per request: either a bean or a failure message string.
     */
    interface CallBack {
        void onSuccess(OrgDynamicBean orgDynamicBean);

        void onFail(String info);
    }

}
