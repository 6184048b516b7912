package com.norretia.lcsa.lcsap.handover.handoverlist;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;

import java.util.HashMap;
import java.util.List;

/**
 * Groups the view, model and presenter contracts for the handover list screen. The model never
 * talks to the view directly; it reports only through CallBack, and the presenter is bound to
 * IShiftDutyView through IBasePresenter. Every model call takes the request parameters plus a url
 * string, and HandOverModel passes both together to HttpUtils.getRequestBody. The url names the
 * backend operation; for example, the adapter deletes a record by sending
 * "updateChangeShiftRecordP".
 */
public interface HandOverContract {
    /**
     * View
     *
     */
    interface IShiftDutyView extends BaseView {

        /**
         * 获取打印模板
         * @param configDataBean
         */
        void getChangeShiftConfigSuccess(ConfigDataBean configDataBean);

        /**
         * 交班统计 --实时
         *
         * @param list
         */
        void getRealTimeChangeShiftStatisticsSuccess(ShiftDataBean list);

        /**
         * 获取交班待排班信息
         *
         * @param statisticsBeanList
         */
        void getChangeShiftStatisticsSuccess(List<ShiftDataBean> statisticsBeanList);

        /**
         * 获取交班记录成功
         *
         * @param handoverRecordItemBeanList
         */
        void getShiftRecoreSuccess(List<HandoverRecordItemBean> handoverRecordItemBeanList);

        /**
         * 获取交班记录失败
         *
         * @param errorMsg
         */
        void getShiftRecordFail(String errorMsg);

        /**
         * 删除交班记录
         */
        void deleteRecordSuccess();
    }

    /**
     * Model
     *
     */
    interface IShiftDutyModel extends IBaseModel {

        /**
         * 获取打印模板
         *
         * @param map
         */
        void getChangeShiftConfig(HashMap<String, Object> map, String url, CallBack callBack);

        /**
         * 交班统计-实时
         *
         * @param map
         */
        void getRealTimeChangeShiftStatistics(HashMap<String, Object> map, String url, CallBack callBack);

        /**
         * 获取交班统计信息(待排班)
         *
         * @param map
         */
        void getChangeShiftStatistics(HashMap<String, Object> map, String url, CallBack callBack);

        /**
         * 获取交班记录
         *
         * @param map
         */
        void getShiftRecord(HashMap<String, Object> map, String url, CallBack callBack);

        /**
         * 删除交班记录
         *
         * @param map
         */
        void deleteRecord(HashMap<String, Object> map, String url, CallBack callBack);
    }

    /**
     * Presenetr
     *
     */
    interface IShiftDutyPresenter extends IBasePresenter<IShiftDutyView> {

        /**
         * 获取交班打印模板
         *
         * @param paramMap
         * @param url
         */
        void getChangeShiftConfig(HashMap<String, Object> paramMap, String url);

        /**
         * 交班统计 - 实时信息
         *
         * @param paramMap
         * @param url
         */
        void getRealTimeChangeShiftStatistics(HashMap<String, Object> paramMap, String url);

        /**
         * 获取交班记录表
         *
         * @param paramMap
         * @param url
         */
        void getShiftRecord(HashMap<String, Object> paramMap, String url);

        /**
         * 删除交班记录
         *
         * @param paramMap
         * @param url
         */
        void deleteRecord(HashMap<String, Object> paramMap, String url);

        /**
         * 获取交班待排班信息
         *
         * @param paramMap
         * @param url
         */
        void getChangeShiftStatistics(HashMap<String, Object> paramMap, String url);

        /**
         * 获取手机时间是否与网络时间同步
         *
         * @param mShiftConfigBeans
         * @return
         */
        boolean isPhoneTimeCorrect(List<ShiftConfigBean> mShiftConfigBeans);

        /**
         * 获取跨天班次开始时间和结束时间
         *
         * @return
         */
        HashMap<String, Object> getShiftDate(ShiftConfigBean shiftConfigBean);

        /**
         * 交班统计 -- 排序
         *
         * @param shiftConfigBeans
         */
        void sortShift(List<ShiftConfigBean> shiftConfigBeans);

        /**
         * 获取当前排班
         *
         * @param shiftConfigBeans
         * @return
         */
        ShiftConfigBean getCurrentShift(List<ShiftConfigBean> shiftConfigBeans);

        /**
         * 筛选选择的班次
         *
         * @param shiftConfigBeans
         * @return
         */
        List<ShiftConfigBean> getSelectShifts(List<ShiftConfigBean> shiftConfigBeans);

        /**
         * 筛选选择的班次
         *
         * @param configDataBean
         * @return
         */
        List<ShiftConfigBean> getSelectShifts2(ConfigDataBean configDataBean);

        /**
         * 获取选择的交接记录
         *
         * @param handoverRecordItemBeans
         * @return
         */
        List<HandoverRecordItemBean> getSelectItems(List<HandoverRecordItemBean> handoverRecordItemBeans);

        /**
         * 判断是否全部被选中
         *
         * @param handoverRecordItemBeans
         * @return
         */
        boolean isAllDataSelect(List<HandoverRecordItemBean> handoverRecordItemBeans);

        /**
         * 判断当前班次与下拉选择的班次是否一致
         *
         * @param shiftConfigBeans
         * @param shiftConfigBean
         * @return
         */
        boolean isCurrenShiftAndSelectShiftEquals(List<ShiftConfigBean> shiftConfigBeans, ShiftConfigBean shiftConfigBean);

        /**
         * 获取正确的开始时间和结束时间
         *
         * @param startTime
         * @param endTime
         * @return
         */
        Long getTime(Long startTime, Long endTime);
    }

    /**
     * onSuccess receives an untyped Object, and its runtime type depends on which model method
     * made the request. getChangeShiftConfig yields ConfigDataBean,
     * getRealTimeChangeShiftStatistics yields ShiftDataBean, getShiftRecord yields
     * List<HandoverRecordItemBean>, getChangeShiftStatistics yields List<ShiftDataBean>, and
     * deleteRecord yields Map. Receivers must cast to the matching type, or a ClassCastException
     * follows.
     */
    interface CallBack {
        /**
         * 成功
         * @param obj Object
         */
        void onSuccess(Object obj);

        /**
         * 失败
         * @param error String
         */
        void onFail(String error);
    }
}
