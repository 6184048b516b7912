/*
 * Connects the handover record view to HandoverRecordModel. Each request from the view is
 * forwarded to the model with a callback. The callback casts the untyped response and passes it to
 * the view if the view is still attached. A failure in either request is shown as a toast.
 */
package com.norretia.lcsa.lcsap.handover.handoverrecord;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class HandoverRecordPresenter extends BasePresenter<HandoverRecordContract.IHandoverRecordModel, HandoverRecordContract.IHandoverRecordView>
        implements HandoverRecordContract.IHandoverRecordPresenter {

    @Override
    public HandoverRecordContract.IHandoverRecordModel createModel() {
        return new HandoverRecordModel();
    }

    @Override
    public void getChangeShiftConfig(HashMap<String,Object> map, String action) {
        model.getChangeShiftConfig(map,action, new HandoverRecordContract.CallBack() {
            @Override
            public void onSuccess(Object response) {
                // The view may have detached before the asynchronous result arrives, so it is
                // checked before use.
                if (getView() != null){
                    getView().getChangeShiftConfigSuccess((ConfigDataBean) response);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 获取交班记录列表
     *
     * @param orgCd
     * @param careAreaCode
     * @param shiftDate
     * @param shiftState
     */
    @Override
    public void getHandoverRecordList(String orgCd,String careAreaCode,String shiftDate,String shiftTypeCd,String clientCd,String shiftState) {
        model.getHandoverRecordList(orgCd,careAreaCode,shiftDate,shiftTypeCd,clientCd,shiftState, new HandoverRecordContract.CallBack() {
            @Override
            public void onSuccess(Object response) {
                if (getView() != null){
                    // A raw List cast. The elements are HandoverRecordItemBean, as declared by the
                    // model's call type.
                    getView().getHandoverRecordListSuccess((List) response);
                }
            }

            @Override
            public void onFail(String msg) {
                // The failure message from the model or CommonCallback is shown as a toast.
                ToastUtil.show(msg);
            }
        });
    }

}
