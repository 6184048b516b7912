/*
 * Ties one list screen to its data in three layers. The view hands the presenter a parameter map
 * and an api code, the presenter calls the model with a CallBack, and the view gets back either a
 * list of items or an error text.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;

import java.util.HashMap;
import java.util.List;

public class ManagerListContract {

    interface IManagerListView extends BaseView {
        void onLoadDataSuccess(List<ManagerListItemBean> listBeans);

        void onLoadDataFail(String errorInfo);
    }

    public interface IManagerListPresenter extends IBasePresenter<IManagerListView> {
        void loadData(HashMap hashMap, String apiCode);
    }

    public interface IManagerListModel extends IBaseModel {
        void loadData(HashMap hashMap, String appCode, CallBack callBack);
    }

    public interface CallBack {
        /**
         * The result arrives as a plain Object, so the receiver has to cast it to the list type.
         */
        void onSuccess(Object result);

        void onFail(String errorInfo);
    }


}
