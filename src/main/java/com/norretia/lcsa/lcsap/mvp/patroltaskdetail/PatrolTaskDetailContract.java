/*
 * Defines the contract for the patrol task detail screen in a model-view-presenter split. The
 * model runs asynchronous requests and reports back through CallBack. The presenter exposes the
 * same operations without a callback parameter, and the view receives the outcomes. The presenter
 * also declares two methods that work on a list of question beans: one applies a JSON object to
 * the questions, and the other builds content for a customer code, which the view receives through
 * getContent.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.CustomerPatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;

import java.util.List;

public interface PatrolTaskDetailContract {
    interface IPatrolTaskDetailView extends BaseView {
        void queryPatrolTaskDetailSuccess(PatrolTaskDetailBean bean);

        void queryPatrolTaskDetailFail(String err);

        void queryPatrolTaskQeustionsSuccess(List<CustomerPatrolQuestionBean> list, String appId, String version, String cdType);

        void savePatrolAnswerSuccess();

        void patrolTaskCommitSuccess();

        void getContent(JSONObject jsonObject);

        void getFaceRecognitionStatus(String status);
    }

    interface IPatrolTaskDetailModel extends IBaseModel {

        void queryPatrolTaskDetail(String id,String docId,String encounterId,String statusCd, CallBack callBack);

        void queryPatrolTtaskQuestions(String version, CallBack callBack);

        void savePatrolAnswer(JSONObject content, String publishId, String id, String docId, String customerCd, CallBack callBack);

        /**
         * 提交
         * @param content
         * @param publishId
         * @param id
         * @param docId
         * @param customerCd
         * @param callBack
         */
        void commitPatrolTask(JSONObject content, String publishId, String id, String docId, String customerCd, CallBack callBack);

        void faceRecognitionStatusP(String batchNo, String customerCd, String encounterServiceTypeCd,String srvAdoptChnlPerson, CallBack callBack);
    }

    interface IPatrolTaskDetailPresenter extends IBasePresenter<IPatrolTaskDetailView> {
        void queryPatrolTaskDetail(String id,String docId,String encounterId,String statusCd);

        void queryPatrolTtaskQuestions(String version);

        void setQuestionAnswer(List<CustomerPatrolQuestionBean> questionBeans, JSONObject jsonObject);

        void getContent(List<CustomerPatrolQuestionBean> list, String customerCd);

        void savePatrolAnswer(JSONObject content, String publishId, String id, String docId, String customerCd);

        void commitPatrolTask(JSONObject content, String publishId, String id, String docId, String customerCd);

        void faceRecognitionStatusP(String batchNo, String customerCd, String encounterServiceTypeCd,String srvAdoptChnlPerson);
    }


    /**
     * Success results arrive as a plain Object, so the receiver must cast them to what the request
     * yields. In the model below that is a PatrolTaskDetailBean for the detail query, a
     * PatrolQuestionBean.DataBean for the questions, and a Map for save, commit and face
     * recognition status. Failures carry only a string, which is the code passed from the network
     * callback.
     */
    interface CallBack {
        void onSuccess(Object o);

        void onFail(String error);
    }


}
