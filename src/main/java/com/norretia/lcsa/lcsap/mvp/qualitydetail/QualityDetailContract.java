/*
 * Declares how the quality-detail view, presenter and model talk: the model runs the detail and
 * question queries and answers through CallBack, the presenter turns results into view calls, and
 * the presenter's detailAndQuestionsQuerySuccess takes both results together to produce the merged
 * row list.
 */
package com.norretia.lcsa.lcsap.mvp.qualitydetail;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;

import java.util.List;

public interface QualityDetailContract {

    /**
     * Results arrive as Object, so a receiver checks the concrete type before casting.
     */
    interface CallBack {

        void onSuccess(Object data);

        void onFail(String failData);
    }

    interface IQualityDetailModel extends IBaseModel {

        void queryQualityDetail(String residentDocument,String pageId,CallBack callBack);

        void queryQualityQuestions(String version,CallBack callBack);
    }

    interface IQualityDetailView extends BaseView {

        void queryQualityDetailSuccess(QualityDetailBean qualityDetailBean);

        void queryQualityQuestionsSuccess(List<QualityQuestionsEntity> questionsEntityList,String aResultPageId);

        void detailAndQuestionsQuerySuccess(List<ExaminationEntity> totalDetailList);

        void interfaceOnFailure(String failData);
    }

    interface IQualityDetailPresenter extends IBasePresenter {

        void queryQualityDetail(String residentDocument,String pageId);

        void queryQualityQuestions(String version);

        /**
         * aResultPageId names the key in the detail content under which the saved answers are
         * stored.
         */
        void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> questionsEntityList, QualityDetailBean qualityDetailBean,
                                            String aResultPageId);
    }
}
