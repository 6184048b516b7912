/*
 * Declares the MVP contract for the add-customer screen: a model that runs asynchronous lookups,
 * uploads and saves; a presenter typed to its view through IBasePresenter; and a view with one
 * result method per kind of request. Model operations return nothing and report only through a
 * CallBack passed with each request. The presenter's request methods mirror the model's but take
 * no callback.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.bean.ImageBean;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.bean.SelectDictionaryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AddCustomerContract {
    /**
     * Single result channel for every model call. onSuccess carries an untyped Object whose real
     * type depends on the request: a List<CustomerInfoBean> for the template, an OcrBean, a
     * SelectDictionaryBean, a Map for saves and ID-card checks, or a List<ImageBean> for uploads.
     * Receivers must cast it, and onFail carries only a message.
     */
    interface CallBack{
        void onSuccess(Object o);
        void onFail(String errorMsg);
    }

    /**
     * Each method pairs a request map and a command code with a callback, except queryTemplate,
     * which takes no input.
     */
    interface IAddCustomerModel extends IBaseModel {
        void queryTemplate(CallBack callBack);

        void queryOcrData(HashMap params, String cmdCode, CallBack callBack);

        void getDictionary(HashMap params, String cmdCode, CallBack callBack);

        void saveCustomer(HashMap params, String cmdCode, CallBack callBack);

        void uploadPhoto(ArrayList<ImageBean> photoList, String success, CallBack callBack);

        void checkIdCardAvailable(HashMap<String, Object> params, String cmdCode, CallBack callBack);
    }

    interface IAddCustomerPresenter extends IBasePresenter<IAddCustomerView> {
        void queryTemplate();

        void setBasicInfo(HashMap<String, Object> params, List<CustomerInfoBean> customerInfoBeans);

        void queryOcrData(HashMap params, String cmdCode);

        void saveCustomer(HashMap params, String success);

        void getDictionary(HashMap params, String success);

        boolean checkFormat(List<CustomerInfoBean> customerInfoBeans);

        void uploadPhoto(ArrayList<ImageBean> photoList, String cmdCode);

        void checkIdCardAvailable(HashMap<String, Object> params, String cmdCode);

        void setCustomerFiles(HashMap<String, Object> params, List<CustomerInfoBean> customerInfoBeans);

        void setRelation(HashMap<String, Object> params, List<CustomerInfoBean> customerInfoBeans);

        boolean checkSubmit(List<CustomerInfoBean> customerInfoBeans);
    }

    interface IAddCustomerView extends BaseView {
        void onQueryTemplateSuccess(List<CustomerInfoBean> list);

        void onQueryOcrDataSuccess(OcrBean bean);

        void onGetDictionarySuccess(SelectDictionaryBean bean);

        void onUploadPhotoSuccess(List<ImageBean> images);

        void onCheckIdCardAvailable(Map map);

        void saveCustomerSuccess();

        void saveCustomerFail();

        void scrollToPosition(int position);
    }
}
