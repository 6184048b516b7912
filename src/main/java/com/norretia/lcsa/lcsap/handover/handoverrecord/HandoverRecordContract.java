/*
 * Declares the model, view and presenter interfaces and the callback for a handover-record screen.
 * The presenter methods mirror the model's without the callback, since the presenter supplies its
 * own. The view has a success method for each request but a failure method only for the record
 * list.
 */
package com.norretia.lcsa.lcsap.handover.handoverrecord;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;

import java.util.HashMap;
import java.util.List;

public interface HandoverRecordContract {
    interface IHandoverRecordModel extends IBaseModel{
        void getChangeShiftConfig(HashMap<String, Object> param, String methodName,
                                  HandoverRecordContract.CallBack callBack);

        /**
         * Takes its filters as separate strings rather than a parameter map, unlike
         * getChangeShiftConfig.
         */
        void getHandoverRecordList(String socialCode, String orgCode,
                                   String startTime, String endTime,
                                   String shiftCode, String recordId,
                                   HandoverRecordContract.CallBack callBack);
    }

    interface IHandoverRecordView extends BaseView {
        void getChangeShiftConfigSuccess(ConfigDataBean bean);

        void getHandoverRecordListSuccess(List<HandoverRecordItemBean> data);

        void getHandoverRecordListFail(String message);
    }

    interface IHandoverRecordPresenter extends IBasePresenter<HandoverRecordContract.IHandoverRecordView> {
        void getChangeShiftConfig(HashMap<String, Object> param, String methodName);

        void getHandoverRecordList(String socialCode, String orgCode,
                                   String startTime, String endTime,
                                   String shiftCode, String recordId);
    }

    /**
     * Results arrive as an untyped Object, so each receiver casts them to the type the request
     * returns.
     */
    interface CallBack {
        void onSuccess(Object object);
        void onFail(String message);
    }
}
