/*
 * Declares the contract for one deadline query. The presenter passes the request map to the model
 * with a CallBack, and the model answers through it. The presenter then turns that answer into the
 * view's typed success or failure call.
 */
package com.norretia.lcsa.lcsap.effectivedeadline;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.EffectiveDeadlineBean;

import java.util.HashMap;

public class EffectiveDeadlineContract {
    public interface IEffectiveDeadlineView extends BaseView {
        /**
         * 查询权益有效期成功
         *
         * @param bean
         */
        void onEffectiveDeadlineSuccess(EffectiveDeadlineBean bean);

        /**
         * 查询权益有效期失败
         *
         * @param errorMsg
         */
        void onEffectiveDeadlineFail(String errorMsg);
    }

    /**
     * Success carries an untyped Object, so a receiver must check its type before casting.
     */
    interface CallBack {
        void onSuccess(Object obj);

        void onFail(String errorMsg);
    }

    interface IEffectiveDeadlineModel extends IBaseModel {
        /**
         * 查询权益有效期
         *
         * @param map
         * @param callBack
         */
        void queryEffectiveDeadline(HashMap map, CallBack callBack);
    }

    interface IEffectiveDeadlinePresenter extends IBasePresenter<IEffectiveDeadlineView> {
        void queryEffectiveDeadline(HashMap map);
    }
}
