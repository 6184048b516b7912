/*
 * Turns the questionnaire fetched by the model into grouped display entries, merges saved answers
 * into them, and turns the user's choices back into the JSON that is saved or submitted.
 * queryQualityAssessmentQuestions builds the groups and the required list from the first page.
 * detailAndQuestionsQuerySuccess takes those groups together with a detail bean, marks saved
 * choices and fills sign and date values. getContent walks the same groups to build the answer
 * object and page score, and saveQualityQuestions and submitQualityQuestions forward such an
 * object to the model. The four TYPE constants tie the building step and the reading step
 * together.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;

import java.util.ArrayList;
import java.util.List;

public class QualityAssessmentPresenter extends BasePresenter<QualityAssessmentModel, QualityAssessmentContract.IQualityAssessmentView> implements QualityAssessmentContract.IQualityAssessmentPresenter {
    /**
     * Replaced on each successful question query, so it holds only that query's entries.
     */
    private List<ExaminationEntity> requiredList = new ArrayList<>();
    /**
     * Entry types are written when questions are flattened and read back in getContent. TYPE_TITLE
     * heads a checkbox question, TYPE_ITEM is one of its choices, and TYPE_SIGN and TYPE_DATE are
     * single-value answers.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_SIGN = 3;
    private static final int TYPE_DATE = 4;

    /**
     * Supplies the QualityAssessmentModel that the methods below reach through model.
     */
    @Override
    public QualityAssessmentModel createModel() {
        return new QualityAssessmentModel();
    }

    /**
     * Shows loading, fetches the questionnaire and flattens its first page into groups. Each hr
     * question opens a group, and the checkbox, sign and text questions after it become that
     * group's entries.
     */
    @Override
    public void queryQualityAssessmentQuestions(String version) {
        getView().showLoading();
        model.queryQualityAssessmentQuestions(version, new QualityAssessmentContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                // Loading is hidden on every success, including the paths below that give the view
                // nothing else.
                getView().hideLoading();
                if (object instanceof QualityQuestionsBean) {
                    QualityQuestionsBean qualityQuestionsBean = (QualityQuestionsBean) object;
                    if (qualityQuestionsBean != null) {
                        List<QualityQuestionsEntity> listDatas = new ArrayList<>();
                        requiredList = new ArrayList<>();
                        List<QualityQuestionsBean.PagesBean> pages = qualityQuestionsBean.getPages();
                        if (pages != null && pages.size() > 0) {
                            // Only the first page is read; any further pages are ignored.
                            QualityQuestionsBean.PagesBean pagesData = pages.get(0);
                            if (pagesData != null) {
                                List<QualityQuestionsBean.PagesBean.QuestionsBean> questions = pagesData.getQuestions();
                                if (questions != null && questions.size() > 0) {
                                    // groupCount counts the hr entries seen so far, and
                                    // detailsDatasItem is the group still being filled. A group
                                    // joins listDatas only when the next hr arrives, or after the
                                    // loop.
                                    int groupCount = 0;
                                    QualityQuestionsEntity detailsDatasItem = null;
                                    for (int i = 0; i < questions.size(); i++) {
                                        QualityQuestionsBean.PagesBean.QuestionsBean questionsBean = questions.get(i);
                                        if (questionsBean != null) {
//                                        题目类型：
//                                        hr 标题
//                                        checkbox 多选
//                                        sign 签名
//                                        text 日期
                                            if ("hr".equals(questionsBean.getType())) {//标题
                                                // The first hr has no finished group before it, so
                                                // nothing is added. For example, types hr, checkbox,
                                                // hr, sign add the first group here at the second
                                                // hr, and the second group after the loop.
                                                if (groupCount > 0) {
                                                    listDatas.add(detailsDatasItem);
                                                }
                                                detailsDatasItem = new QualityQuestionsEntity();
                                                detailsDatasItem.setTitle(questionsBean.getName());
                                                groupCount++;
                                            } else if ("checkbox".equals(questionsBean.getType()) || "sign".equals(questionsBean.getType()) || "text".equals(questionsBean.getType())) {//item
                                                // A group's question ids are joined with ";" so
                                                // detailAndQuestionsQuerySuccess can split them
                                                // again; q1 then q2 gives "q1;q2". This runs before
                                                // the hidden-sign check, so a skipped sign still has
                                                // its id in the group.
                                                StringBuffer questionIdTemp = new StringBuffer();
                                                String questionId = detailsDatasItem.getQuestionId();
                                                if (!TextUtils.isEmpty(questionId)) {
                                                    questionIdTemp.append(questionId).append(";").append(questionsBean.getQuestionId());
                                                } else {
                                                    questionIdTemp.append(questionsBean.getQuestionId());
                                                }
                                                detailsDatasItem.setQuestionId(questionIdTemp.toString());
                                                List<ExaminationEntity> examinations = detailsDatasItem.getExaminations();
                                                if ("checkbox".equals(questionsBean.getType())) {
                                                    // A checkbox question becomes a TYPE_TITLE entry
                                                    // followed by one TYPE_ITEM per choice. getContent
                                                    // depends on this title-first order to know which
                                                    // question the following choices answer.
                                                    ExaminationEntity detailsDatasItemBean = new ExaminationEntity();
                                                    detailsDatasItemBean.setText(questionsBean.getName());
                                                    detailsDatasItemBean.setType(TYPE_TITLE);
                                                    detailsDatasItemBean.setQuestionId(questionsBean.getQuestionId());
                                                    examinations.add(detailsDatasItemBean);

                                                    List<QualityQuestionsBean.PagesBean.QuestionsBean.Examination> choices = questionsBean.getChoices();
                                                    if (choices != null && choices.size() > 0) {
                                                        for (int j = 0; j < choices.size(); j++) {
                                                            QualityQuestionsBean.PagesBean.QuestionsBean.Examination item = choices.get(j);
                                                            ExaminationEntity examinationsItem = new ExaminationEntity();
                                                            examinationsItem.setType(TYPE_ITEM);
                                                            examinationsItem.setTk(item.isTk());
                                                            examinationsItem.setScore(item.getScore());
                                                            examinationsItem.setScore(item.isScore());
                                                            examinationsItem.setText(item.getText());
                                                            examinationsItem.setIsshowScore(item.isIsshowScore());
                                                            examinationsItem.setValue(item.getValue());
                                                            examinationsItem.setDefaultCheck(item.isDefaultCheck());
                                                            // Each choice carries its question id, so saved and
                                                            // assembled answers are matched within one question
                                                            // even when two questions in a group share a choice
                                                            // value.
                                                            examinationsItem.setQuestionId(questionsBean.getQuestionId());
                                                            examinations.add(examinationsItem);
                                                        }
                                                    }

                                                } else if ("sign".equals(questionsBean.getType())) {
                                                    //签名
                                                    List<QualityQuestionsBean.PagesBean.QuestionsBean.ExtendedAttributesBean> extendedAttributes = questionsBean.getExtendedAttributes();
                                                    // A sign question whose first extended attribute has
                                                    // the comment "hidden" gets no entry; continue moves
                                                    // on to the next question.
                                                    if (extendedAttributes != null && extendedAttributes.size() > 0) {
                                                        QualityQuestionsBean.PagesBean.QuestionsBean.ExtendedAttributesBean extendedAttributesBeanItem = extendedAttributes.get(0);
                                                        if (extendedAttributesBeanItem != null) {
                                                            if ("hidden".equals(extendedAttributesBeanItem.getComment())) {
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                    ExaminationEntity detailsDatasItemBean = new ExaminationEntity();
                                                    detailsDatasItemBean.setType(TYPE_SIGN);
                                                    detailsDatasItemBean.setText(questionsBean.getName());
                                                    // Sign entries are always required, so each visible
                                                    // one joins requiredList; date entries follow the
                                                    // question's own required flag.
                                                    detailsDatasItemBean.setRequired(true);
                                                    detailsDatasItemBean.setQuestionId(questionsBean.getQuestionId());
                                                    if (detailsDatasItemBean.isRequired()) {
                                                        requiredList.add(detailsDatasItemBean);
                                                    }
                                                    examinations.add(detailsDatasItemBean);

                                                } else if ("text".equals(questionsBean.getType())) {
                                                    //日期
                                                    ExaminationEntity detailsDatasItemBean = new ExaminationEntity();
                                                    detailsDatasItemBean.setType(TYPE_DATE);
                                                    detailsDatasItemBean.setText(questionsBean.getName());
                                                    detailsDatasItemBean.setRequired(questionsBean.isRequired());
                                                    detailsDatasItemBean.setQuestionId(questionsBean.getQuestionId());
                                                    if (questionsBean.isRequired()) {
                                                        requiredList.add(detailsDatasItemBean);
                                                    }
                                                    examinations.add(detailsDatasItemBean);
                                                }
                                            }
                                        }
                                    }
                                    //最后一组应该加到集合里（不然数据遗漏）
                                    listDatas.add(detailsDatasItem);

                                    // listDatas is never null here. The view hears of the result
                                    // only when at least one group exists and a view is attached.
                                    if ((listDatas != null && listDatas.size() > 0) && getView() != null) {
                                        // The questionnaire's result page id and version are
                                        // passed as pageId and questionsCode.
                                        getView().queryQualityAssessmentQuestionsSuccess(listDatas, requiredList, qualityQuestionsBean.getAResultPageId(), qualityQuestionsBean.getVersion());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A failure hides loading and passes the model's message on.
            @Override
            public void onFail(String errorMsg) {
                getView().hideLoading();
                getView().interfaceOnFailure(errorMsg);
            }
        });
    }

    /**
     * Shows loading and fetches the saved detail. A QualityDetailBean goes to the view as is; any
     * other result only hides loading.
     */
    @Override
    public void queryQualityAssessmentDetail(String id, String docId) {
        getView().showLoading();
        model.queryQualityAssessmentDetail(id, docId, new QualityAssessmentContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                getView().hideLoading();
                if (object instanceof QualityDetailBean) {
                    QualityDetailBean qualityDetailBean = (QualityDetailBean) object;
                    if (qualityDetailBean != null) {
                        getView().queryQualityAssessmentDetailSuccess(qualityDetailBean);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                getView().hideLoading();
                getView().interfaceOnFailure(errorMsg);
            }
        });
    }

    /**
     * Applies the detail's saved answers to the groups in place, then passes the same list to the
     * view whether or not anything matched.
     */
    @Override
    public void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> listDatas, QualityDetailBean qualityDetailBean, String resultPageId) {
        getView().showLoading();
        //查询答卷成功
        if (qualityDetailBean != null && !TextUtils.isEmpty(resultPageId)) {
            Object content = qualityDetailBean.getContent();
            if (content != null) {
                // The content is serialised and parsed again so that any content type ends up as a
                // fastjson JSONObject. It must map the result page id to an object of question id
                // to answer.
                String jsonContent = JSONObject.toJSONString(content);
                if (!TextUtils.isEmpty(jsonContent)) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonContent);
                    if (jsonObject != null && jsonObject.containsKey(resultPageId)) {
                        // Only an object value under the page id is read; any other value leaves
                        // the list unchanged.
                        Object o = jsonObject.get(resultPageId);
                        if (o instanceof JSONObject) {
                            JSONObject qualityQuestionsDetailBean = (JSONObject) o;
                            if (listDatas != null && listDatas.size() > 0) {
                                for (int i = 0; i < listDatas.size(); i++) {
                                    QualityQuestionsEntity qualityQuestionsEntity = listDatas.get(i);
                                    if (qualityQuestionsEntity != null) {
                                        String questionId = qualityQuestionsEntity.getQuestionId();
                                        if (!TextUtils.isEmpty(questionId)) {
                                            // A group's combined id, such as "q1;q2", is split so
                                            // that each question is looked up on its own.
                                            if (questionId.contains(";")) {
                                                String[] split = questionId.split(";");
                                                if (split != null && split.length > 0) {
                                                    for (int j = 0; j < split.length; j++) {
                                                        fillInAnswerToList(qualityQuestionsDetailBean, split[j], qualityQuestionsEntity);
                                                    }
                                                }
                                            } else {
                                                fillInAnswerToList(qualityQuestionsDetailBean, questionId, qualityQuestionsEntity);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Show and hide loading bracket this method, so the view gets the list while loading is
        // still shown.
        getView().detailAndQuestionsQuerySuccess(listDatas);
        getView().hideLoading();
    }

    /**
     * Fills the entries of one question id from the saved answers. An array value is a checkbox
     * answer and a string value is a sign or date answer; any other value, or a missing key,
     * changes nothing.
     */
    private void fillInAnswerToList(JSONObject qualityQuestionsDetailBean, String questionId, QualityQuestionsEntity qualityQuestionsEntity) {
        if (qualityQuestionsDetailBean.containsKey(questionId)) {
            boolean b = qualityQuestionsDetailBean.get(questionId) instanceof JSONArray;
            if (b) {
                JSONArray jsonArray = (JSONArray) qualityQuestionsDetailBean.get(questionId);
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int m = 0; m < jsonArray.size(); m++) {
                        // Each array element must be a JSON object, or the cast throws; elements
                        // without a non-empty value are skipped.
                        JSONObject answerItem = (JSONObject) jsonArray.get(m);
                        if (answerItem != null && answerItem.containsKey("value")) {
                            String value = answerItem.getString("value");
                            if (!TextUtils.isEmpty(value)) {
                                List<ExaminationEntity> examinations = qualityQuestionsEntity.getExaminations();
                                if (examinations != null && examinations.size() > 0) {
                                    // Matching here is by value, limited to entries of this
                                    // question id.
                                    for (int k = 0; k < examinations.size(); k++) {
                                        ExaminationEntity detailsDatasItemBean = examinations.get(k);
                                        // For example, saved q1 = [{value: "2"}] checks only the
                                        // choice with value "2" and question id q1. Choices are
                                        // only ever set checked here, never cleared.
                                        if (value.equals(detailsDatasItemBean.getValue()) && questionId.equals(detailsDatasItemBean.getQuestionId())) {//根据Value赋值选中项
                                            detailsDatasItemBean.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Object object = qualityQuestionsDetailBean.get(questionId);
                // The string is copied into the value of every entry with this question id, which
                // getContent later reads for TYPE_SIGN and TYPE_DATE.
                if (object instanceof String) {//签名/日期
                    String value = (String) object;
                    List<ExaminationEntity> examinations = qualityQuestionsEntity.getExaminations();
                    if (examinations != null && examinations.size() > 0) {
                        for (int k = 0; k < examinations.size(); k++) {
                            ExaminationEntity detailsDatasItemBean = examinations.get(k);
                            if (questionId.equals(detailsDatasItemBean.getQuestionId())) {

                                detailsDatasItemBean.setValue(value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds {resultPageId: {questionId: [checked choices], signOrDateId: value, pageScore: sum}}
     * from the entry types and checked flags, and hands it to the view.
     */
    @Override
    public void getContent(List<QualityQuestionsEntity> contentList, String resultPageId) {
        JSONObject contentJson = new JSONObject();
        JSONObject qualityQuestionsDetailBean = new JSONObject();
        // An empty or null list builds nothing, and the view is not called.
        if (contentList != null && contentList.size() > 0) {
            // sumScore adds up across all groups, so pageScore is the score of the whole page.
            int sumScore = 0;//当前考卷的总分
            for (int i = 0; i < contentList.size(); i++) {
                QualityQuestionsEntity qualityQuestionsEntity = contentList.get(i);
                if (qualityQuestionsEntity != null) {
                    List<ExaminationEntity> examinations = qualityQuestionsEntity.getExaminations();
                    //下面组装答案
                    if (examinations != null && examinations.size() > 0) {
                        // The array and itemValue belong to the question whose title was seen
                        // last. typeItemCount counts checked choices over the whole group and is
                        // not reset per question, so the array size decides whether a question is
                        // written.
                        JSONArray qualityQuestionsDetailItemBeans = null;
                        String itemValue = "";
                        int typeItemCount = 0;
                        for (int k = 0; k < examinations.size(); k++) {
                            ExaminationEntity examinationsItem = examinations.get(k);
                            if (examinationsItem != null) {
                                if (examinationsItem.getType() == TYPE_TITLE) {//标题（不需要组装），记录当前问题Id
                                    // A new title closes the previous question, which is written
                                    // only if it has a checked choice; an unanswered checkbox
                                    // question gets no key.
                                    if (typeItemCount > 0 && qualityQuestionsDetailItemBeans != null && qualityQuestionsDetailItemBeans.size() > 0) {
                                        qualityQuestionsDetailBean.put(itemValue, qualityQuestionsDetailItemBeans);
                                    }
                                    itemValue = examinationsItem.getQuestionId();
                                    qualityQuestionsDetailItemBeans = new JSONArray();

                                } else if (examinationsItem.getType() == TYPE_ITEM) {//Item   根据记录的问题Id 来组装当前问题的选中答案
                                    //多选Item（需要组装完成这个题目答案的数据格式）
                                    if (!TextUtils.isEmpty(itemValue)) {//存在遍历到题目id
                                        // Only checked choices of the current question count; a
                                        // choice seen before any title is ignored.
                                        if (examinationsItem.isChecked() && itemValue.equals(examinationsItem.getQuestionId())) {//且当前选项被选中
                                            JSONObject qualityQuestionsDetailItemBean = new JSONObject();
                                            qualityQuestionsDetailItemBean.put("score", examinationsItem.getScore());
                                            qualityQuestionsDetailItemBean.put("text", examinationsItem.getText());
                                            qualityQuestionsDetailItemBean.put("isTk", examinationsItem.isTk());
                                            qualityQuestionsDetailItemBean.put("value", examinationsItem.getValue());
                                            qualityQuestionsDetailItemBeans.add(qualityQuestionsDetailItemBean);
                                            typeItemCount++;
                                            // getScore() must hold an integer string or be
                                            // empty (no score); anything else throws
                                            // NumberFormatException.
                                            if (!TextUtils.isEmpty(examinationsItem.getScore())) {
                                                // For example, checked choices scored "3" and "2"
                                                // add 5.
                                                sumScore += Integer.valueOf(examinationsItem.getScore());//每到选中的一个选项记录一次分数
                                            }
                                        }
                                    }

                                } else if (examinationsItem.getType() == TYPE_SIGN) {//sign（签名不需要组装）
                                    // Sign and date values are stored directly under their
                                    // question id, whatever the value.
                                    qualityQuestionsDetailBean.put(examinationsItem.getQuestionId(), examinationsItem.getValue());
                                } else if (examinationsItem.getType() == TYPE_DATE) {//Date  （日期不需要组装）
                                    qualityQuestionsDetailBean.put(examinationsItem.getQuestionId(), examinationsItem.getValue());
                                }
                            }
                        }
                        //最后一条应该加进待提交 总JSONObject里面 （不然会遗漏数据）
                        if (typeItemCount > 0 && qualityQuestionsDetailItemBeans != null && qualityQuestionsDetailItemBeans.size() > 0) {
                            qualityQuestionsDetailBean.put(itemValue, qualityQuestionsDetailItemBeans);
                        }
                    }
                }
            }
            // pageScore sits in the same inner object as the answers, under that literal key.
            qualityQuestionsDetailBean.put("pageScore", sumScore);
            contentJson.put(resultPageId, qualityQuestionsDetailBean);
            getView().getContent(contentJson);
        }
    }

    /**
     * A fire-and-forget save: no loading is shown and both outcomes are ignored.
     */
    @Override
    public void saveQualityQuestions(JSONObject contentJson, String pageId, String pageScore, String docId) {
        model.saveQualityQuestions(contentJson, pageId, pageScore, docId, new QualityAssessmentContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Shows loading and submits; if getView() returns null when the result arrives, the result is
     * dropped.
     */
    @Override
    public void submitQualityQuestions(JSONObject contentJson, String pageId, String pageScore, String docId) {
        getView().showLoading();
        model.submitQualityQuestions(contentJson, pageId, pageScore, docId, new QualityAssessmentContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().submitQualityQuestionsSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().interfaceOnFailure(errorMsg);
                }
            }
        });
    }
}
