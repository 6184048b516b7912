/*
 * Declares the contract for a nurse task detail screen split into view, presenter and model. Each
 * presenter method takes the same arguments as the model method of the same name, and the model
 * version adds a CallBack as its last argument. Results therefore come back through onSuccess or
 * onFail rather than as return values. The view has a success and a fail method for each
 * operation, and these receive those results. The three detail loads need only a TaskItemBean,
 * while the task actions also take the current TaskDetailBean and, for some, template items and
 * uploaded images.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.NursePhotoBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;

import java.util.ArrayList;

public interface NurseTaskDetailContract {
    /**
     * Fail methods here take an error code string and a message, matching the first two arguments
     * of CallBack.onFail.
     */
    interface INurseTaskDetailView extends BaseView {
        void postPendingTaskDetailSuccess(TaskDetailBean bean);

        void postPendingTaskDetailFail(String errorCode, String msg);

        void postCompletedTaskDetailSuccess(TaskDetailBean bean);

        void postCompletedTaskDetailFail(String errorCode, String msg);

        void postExecutingTaskDetailSuccess(TaskDetailBean bean);

        void postExecutingTaskDetailFail(String errorCode, String msg);

        void acceptTaskSuccess(Object data_);

        void acceptTaskFail(String errorCode, String msg);

        void judgeFaceRecognitionSuccess(Object data_);

        void judgeFaceRecognitionFail(String errorCode_, String msg_);

        void submitTaskSuccess(Object data);

        void submitTaskFail(String errorCode, String msg);

        void remedySubmitTaskSuccess(Object data);

        void remedySubmitTaskFail(String errorCode, String msg);

        void getDailyFeeSuccess(DailyFeeBean bean);

        void getDailyFeeFail(String errorCode, String msg);

        /**
         * Unlike the other success methods, this one also receives a list of TaskDetailItem, the
         * same type that endNursing takes as ots.
         */
        void endNursingSuccess(Object data, ArrayList<TaskDetailItem> details);

        void endNursingFail(String errorCode, String msg);

        void nurseTimeSuccess(Object obj);

        /**
         * nurseTimeFail is overloaded: this form drops the extra object that CallBack.onFail
         * carries, while the next form keeps it.
         */
        void nurseTimeFail(String errorCode, String msg);

        void nurseTimeFail(String errorCode, String msg, Object obj);

        void submitRecordLogSuccess(Object obj);

        void submitRecordLogFail(String errorCode, String msg);
    }

    /**
     * Typed to INurseTaskDetailView through IBasePresenter, which binds the presenter to the view
     * it reports to.
     */
    interface INurseTaskDetailPresenter extends IBasePresenter<NurseTaskDetailContract.INurseTaskDetailView> {
        void postPendingTaskDetail(TaskItemBean bean);

        void postCompletedTaskDetail(TaskItemBean bean);

        void postExecutingTaskDetail(TaskItemBean bean);

        void acceptTask(TaskItemBean fromWhere, TaskDetailBean currentBean, ArrayList<TaskDetailItem> LongTemplateList, boolean isSigned);

        void judgeFaceRecognition(TaskItemBean fromwhere, TaskDetailBean currentBean, String modelDataPath);

        /**
         * submitTask and endNursing take ImageUploadResponsBean lists plus a Context, whereas
         * remedySubmitTask takes NursePhotoBean lists and no Context, so the two image lists are
         * not interchangeable.
         */
        void submitTask(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean, String recordId, ArrayList<TaskDetailItem> ots, ArrayList<ImageUploadResponsBean> netImageList);

        void remedySubmitTask(TaskItemBean fromwhere, TaskDetailBean currentBean, ArrayList<TaskDetailItem> ots, ArrayList<NursePhotoBean> netImageList);

        void getDailyFee(TaskItemBean fromwhere, TaskDetailBean currentBean, ArrayList<TaskDetailItem> ots);

        void endNursing(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean, ArrayList<TaskDetailItem> ots, ArrayList<ImageUploadResponsBean> netImageList);

        void nurseTime(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean);

        void submitRecordLog(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean);
    }

    /**
     * Declares the same operations as the presenter, each with a trailing CallBack that carries
     * the outcome.
     */
    interface INurseTaskDetailModel extends IBaseModel {

        void postPendingTaskDetail(TaskItemBean bean, NurseTaskDetailContract.CallBack callBack);

        void postCompletedTaskDetail(TaskItemBean bean, NurseTaskDetailContract.CallBack callBack);

        void postExecutingTaskDetail(TaskItemBean bean, NurseTaskDetailContract.CallBack callBack);

        void acceptTask(TaskItemBean fromWhere,
                        TaskDetailBean currentBean,
                        ArrayList<TaskDetailItem> LongTemplateList,
                        boolean isSigned,
                        CallBack callBack);

        void judgeFaceRecognition(TaskItemBean fromwhere, TaskDetailBean currentBean, String modelDataPath, CallBack callBack);

        void submitTask(Context context, TaskItemBean fromwhere,
                        TaskDetailBean currentBean, String recordId,
                        ArrayList<TaskDetailItem> LongTemplateList,
                        ArrayList<ImageUploadResponsBean> netImageList,
                        CallBack callBack);

        void remedySubmitTask(TaskItemBean fromwhere,
                              TaskDetailBean currentBean,
                              ArrayList<TaskDetailItem> LongTemplateList,
                              ArrayList<NursePhotoBean> netImageList,
                              CallBack callBack);

        void getDailyFee(TaskItemBean fromwhere,
                         TaskDetailBean currentBean,
                         ArrayList<TaskDetailItem> LongTemplateList, CallBack callBack);

        void endNursing(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean, ArrayList<TaskDetailItem> ots, ArrayList<ImageUploadResponsBean> netImageList, CallBack callBack);

        void nurseTime(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean, CallBack callBack);

        void submitRecordLog(Context context, TaskItemBean fromwhere, TaskDetailBean currentBean, CallBack callBack);
    }

    /**
     * Handed to every model method as its completion hook, whatever the operation.
     */
    interface CallBack {
        /**
         * The payload is an untyped Object, so code that forwards it to a typed view method such
         * as postPendingTaskDetailSuccess must cast it to TaskDetailBean first.
         */
        void onSuccess(Object pendingTaskDetailBean);

        /**
         * obj carries extra failure data next to the code and message; only nurseTimeFail on the
         * view has a three-argument form that can pass it on.
         */
        void onFail(String errorCode, String msg, Object obj);
    }
}
