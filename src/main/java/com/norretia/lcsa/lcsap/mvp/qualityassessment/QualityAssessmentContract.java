/*
 * Declares the three layers of the quality-assessment screen and how they talk to each other. The
 * presenter calls model methods with a CallBack, unpacks the Object passed to onSuccess, and
 * reports to the view through the IQualityAssessmentView methods. The save and submit paths carry
 * the same content JSON plus three identifiers. The presenter's getContent produces that JSON and
 * delivers it through the view's getContent.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;

import java.util.List;

public interface QualityAssessmentContract {
    /**
     * Single result channel for model calls. onSuccess takes a plain Object, so receivers check
     * its type with instanceof before casting, and onFail carries only a message.
     */
    interface CallBack {
        void onSuccess(Object object);

        void onFail(String errorMsg);
    }

    //                                       ↓ View 层的接口

    interface IQualityAssessmentView extends BaseView {
        /**
         * 接口请求失败
         */
        void interfaceOnFailure(String message);

        /**
         * 查询答卷成功
         *
         * @param listDatas     题目及答案
         * @param requiredList  必填
         * @param pageId        pageId
         * @param questionsCode questionsCode
         */
        void queryQualityAssessmentQuestionsSuccess(List<QualityQuestionsEntity> listDatas, List<ExaminationEntity> requiredList, String pageId, String questionsCode);

        /**
         * 查询详情成功
         */
        void queryQualityAssessmentDetailSuccess(QualityDetailBean qualityDetailBean);

        /**
         * 题目和答案合并成功
         *
         * @param listDatas 题目及答案
         */
        void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> listDatas);

        /**
         * Receives the answer object built by the presenter's getContent, keyed by the result page
         * id.
         */
        void getContent(JSONObject contentJson);

        /**
         * 答卷提交成功
         */
        void submitQualityQuestionsSuccess();

    }

    //                                        ↓ Model 层的接口

    interface IQualityAssessmentModel extends IBaseModel {
        /**
         * 查询详情
         */
        void queryQualityAssessmentDetail(String id, String docId, CallBack callBack);

        /**
         * 查询题目
         */
        void queryQualityAssessmentQuestions(String questionsCode, CallBack callBack);

        /**
         * 保存答案
         */
        void saveQualityQuestions(JSONObject contentJson, String publishId, String id, String docId, CallBack callBack);

        /**
         * 提交答案
         */
        void submitQualityQuestions(JSONObject contentJson, String publishId, String id, String docId, CallBack callBack);

    }

    //                                          ↓ Presenter 层的接口

    interface IQualityAssessmentPresenter extends IBasePresenter<IQualityAssessmentView> {
        void queryQualityAssessmentQuestions(String questionsCode);

        void queryQualityAssessmentDetail(String id, String docId);

        /**
         * The implementation passes its arguments straight to the model, which sends pageId under
         * publishId and the value named pageScore under id.
         */
        void saveQualityQuestions(JSONObject contentJson, String pageId, String pageScore, String docId);

        void submitQualityQuestions(JSONObject content, String resultPageId, String id, String docId);

        /**
         * Takes the groups from a question query and a detail bean, and returns the same list to
         * the view with the saved answers applied.
         */
        void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> listDatas, QualityDetailBean qualityDetailBean, String resultPageId);

        /**
         * The implementation uses the second argument as the single outer key of the JSON it
         * builds.
         */
        void getContent(List<QualityQuestionsEntity> contentList, String taskType);
    }

}
