/*
 * Drives the quality-detail screen in three steps: it loads the question template and groups it
 * into QualityQuestionsEntity sections, loads the saved answers for a record, then merges the
 * answers into the sections and flattens them into the typed rows the adapter displays. The
 * template's first page is read in order. Each 'hr' entry opens a section, and the checkbox, sign
 * and text entries after it are added to that section. Merging looks up each section's question
 * ids in the answer object and marks choices or sets values. Rows are then built per section under
 * a score header, with signature and text rows gathered at the end.
 */
package com.norretia.lcsa.lcsap.mvp.qualitydetail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;

import java.util.ArrayList;
import java.util.List;

public class QualityDetailPresenter extends BasePresenter implements QualityDetailContract.IQualityDetailPresenter {

    /**
     * These must match the adapter's constants, since each row built here is drawn by the adapter
     * branch with the same value.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PAGE = 3;
    private static final int TYPE_SIGN = 4;//签名
    private static final int TYPE_DATE = 5;//显示文本

    @Override
    public IBaseModel createModel() {
        return new QualityDetailModel();
    }

    @Override
    public void queryQualityQuestions(String version) {
        // showLoading has no null check, so the view must be attached when the query starts; the
        // callbacks check again because the response arrives later.
        getView().showLoading();
        ((QualityDetailModel) model).queryQualityQuestions(version,new QualityDetailContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if(getView() != null){
                    getView().hideLoading();
                }
                if(data == null){
                    return;
                }
                if(data instanceof QualityQuestionsBean){
                    QualityQuestionsBean qualityQuestionsBean = (QualityQuestionsBean) data;
                    List<QualityQuestionsEntity> questionsEntityList = new ArrayList<>();
                    // Only the first page is used; an empty page list, a null first page or a page
                    // without questions ends the call with only the loading indicator hidden.
                    List<QualityQuestionsBean.PagesBean> pagesBeanList = qualityQuestionsBean.getPages();//只取第一个元素

                    QualityQuestionsBean.PagesBean examinationBean = null;
                    if(pagesBeanList != null && pagesBeanList.size() > 0){
                        examinationBean = pagesBeanList.get(0);
                    }else{
                        return;
                    }
                    if(examinationBean == null){
                        return;
                    }

                    List<QualityQuestionsBean.PagesBean.QuestionsBean> questions = examinationBean.getQuestions();
                    if(questions == null || questions.size() <= 0){
                        return;
                    }
                    // questionsEntity is the section being filled. classificationCount counts the
                    // 'hr' entries seen, so the first 'hr' only opens a section and each later one
                    // first stores the section before it. For entries hr A, checkbox Q1, hr B,
                    // sign S the result is two sections: A holds Q1's title and choice rows, and B
                    // holds the signature row.
                    QualityQuestionsEntity questionsEntity = null;
                    int classificationCount = 0;
                    for (int i = 0; i < questions.size(); i++) {
                        QualityQuestionsBean.PagesBean.QuestionsBean questionsBean = questions.get(i);
                        if(questionsBean == null){
                            continue;
                        }

                        if("hr".equals(questionsBean.getType())){//问题分类
                            if(classificationCount > 0){//值大于0才加入
                                questionsEntityList.add(questionsEntity);
                            }
                            questionsEntity = new QualityQuestionsEntity();
                            questionsEntity.setTitle(questionsBean.getName());
                            classificationCount++;
                        }else if("checkbox".equals(questionsBean.getType()) || "sign".equals(questionsBean.getType())
                                || "text".equals(questionsBean.getType())){//问题的实体


                            //将问题的ID以分号的形式放到questionsEntity中
                            StringBuffer stringBuffer = new StringBuffer();
                            // The section's question ids are joined with ';', e.g. 'q1' then 'q2'
                            // gives 'q1;q2', and detailAndQuestionsQuerySuccess splits this string
                            // to look up each answer. The id is added before the hidden-signature
                            // check below, so a hidden signature's id is still listed.
                            String ids = questionsEntity.getQuestionId();
                            if(!TextUtils.isEmpty(ids)){
                                stringBuffer.append(ids).append(";").append(questionsBean.getQuestionId());
                            }else{
                                stringBuffer.append(questionsBean.getQuestionId());
                            }
                            questionsEntity.setQuestionId(stringBuffer.toString());

                            // Rows are appended straight to the section's own list, so
                            // getExaminations must return a list that accepts additions.
                            List<ExaminationEntity> examinationList = questionsEntity.getExaminations();
                            if("checkbox".equals(questionsBean.getType())){//checkbox
                                ExaminationEntity questionEntity = new ExaminationEntity();
                                questionEntity.setText(questionsBean.getName());
                                // A checkbox question becomes a TYPE_TITLE row, followed by one
                                // TYPE_ITEM row per choice.
                                questionEntity.setType(TYPE_TITLE);
                                // The title row carries the question id but no value, so answer
                                // matching in fillInAnswerToList never checks it.
                                questionEntity.setQuestionId(questionsBean.getQuestionId());
                                examinationList.add(questionEntity);

                                List<QualityQuestionsBean.PagesBean.QuestionsBean.Examination> choices = questionsBean.getChoices();
                                if(choices != null && choices.size() > 0){
                                    for (int j = 0; j < choices.size(); j++) {
                                        QualityQuestionsBean.PagesBean.QuestionsBean.Examination examination = choices.get(j);
                                        ExaminationEntity entity = new ExaminationEntity();
                                        // Each choice row keeps its value and score: saved answers
                                        // are compared against the value, and getTotalDetailList
                                        // deducts the score when the choice is checked.
                                        entity.setType(TYPE_ITEM);
                                        entity.setTk(examination.isTk());
                                        entity.setScore(examination.getScore());
                                        entity.setScore(examination.isScore());
                                        entity.setText(examination.getText());
                                        entity.setIsshowScore(examination.isIsshowScore());
                                        entity.setValue(examination.getValue());
                                        entity.setDefaultCheck(examination.isDefaultCheck());
                                        entity.setQuestionId(questionsBean.getQuestionId());
                                        examinationList.add(entity);
                                    }
                                }
                            }else if("sign".equals(questionsBean.getType())){//签名信息 start
                                List<QualityQuestionsBean.PagesBean.QuestionsBean.ExtendedAttributesBean> extendedAttributesBean =
                                        questionsBean.getExtendedAttributes();
                                if(extendedAttributesBean != null && extendedAttributesBean.size() > 0){//此问题有扩展字段
                                    QualityQuestionsBean.PagesBean.QuestionsBean.ExtendedAttributesBean attributesBean =
                                            extendedAttributesBean.get(0);
                                    // A signature whose first extended attribute has the comment
                                    // 'hidden' gets no row at all.
                                    if(attributesBean != null && "hidden".equals(attributesBean.getComment())){//隐藏不展示
                                        continue;
                                    }
                                }

                                ExaminationEntity questionEntity = new ExaminationEntity();
                                questionEntity.setType(TYPE_SIGN);
                                questionEntity.setText(questionsBean.getName());
                                questionEntity.setRequired(questionsBean.isRequired());
                                questionEntity.setQuestionId(questionsBean.getQuestionId());
                                examinationList.add(questionEntity);
                            }else if("text".equals(questionsBean.getType())){//text
                                ExaminationEntity questionEntity = new ExaminationEntity();
                                questionEntity.setType(TYPE_DATE);
                                questionEntity.setText(questionsBean.getName());
                                questionEntity.setRequired(questionsBean.isRequired());
                                questionEntity.setQuestionId(questionsBean.getQuestionId());
                                examinationList.add(questionEntity);
                            }
                        }
                    }
                    // The last section is added after the loop, because no later 'hr' entry is
                    // left to store it.
                    questionsEntityList.add(questionsEntity);
                    if (questionsEntityList.size() > 0) {
                        if(getView() != null){
                            ((QualityDetailContract.IQualityDetailView) getView())
                                    .queryQualityQuestionsSuccess(questionsEntityList,qualityQuestionsBean.getAResultPageId());
                        }
                    }
                }
            }

            @Override
            public void onFail(String failData) {
                if(getView() != null){
                    getView().hideLoading();
                    ((QualityDetailContract.IQualityDetailView) getView()).interfaceOnFailure(failData);
                }
            }
        });
    }

    @Override
    public void queryQualityDetail(String residentDocument, String pageId) {
        // As in queryQualityQuestions, the view must be attached when this query starts.
        getView().showLoading();
        ((QualityDetailModel) model).queryQualityDetail(residentDocument, pageId, new QualityDetailContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    getView().hideLoading();
                    // Anything other than a QualityDetailBean is ignored once the loading
                    // indicator is hidden.
                    if (!(data instanceof QualityDetailBean)) {
                        return;
                    }
                    QualityDetailBean qualityDetailBean = (QualityDetailBean) data;
                    if (qualityDetailBean != null) {
                        ((QualityDetailContract.IQualityDetailView) getView()).queryQualityDetailSuccess(qualityDetailBean);
                    }
                }

            }

            @Override
            public void onFail(String failData) {
                if (getView() != null) {
                    getView().hideLoading();
                    ((QualityDetailContract.IQualityDetailView) getView()).interfaceOnFailure(failData);
                }
            }
        });
    }

    @Override
    public void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> questionsEntityList, QualityDetailBean
            qualityDetailBean, String aResultPageId) {
        // With no detail bean, no content or no object under aResultPageId, no answers are filled
        // in, and the rows are still built from the unanswered sections.
        if (qualityDetailBean != null) {
            Object content = qualityDetailBean.getContent();
            if (content != null) {
                // The content is serialized and parsed back with fastjson so that whatever object
                // type it holds can be read as a JSONObject keyed by page id. For content {'p1':
                // {'q1': [{'value': 'a'}], 'q2': 'done'}} and aResultPageId 'p1', examination
                // becomes the inner object with keys q1 and q2.
                String s = JSONObject.toJSONString(content);
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    if (jsonObject != null && jsonObject.containsKey(aResultPageId) && jsonObject.get(aResultPageId) instanceof JSONObject) {
                        JSONObject examination = (JSONObject) jsonObject.get(aResultPageId);
                        if (questionsEntityList != null && questionsEntityList.size() > 0) {
                            for (int i = 0; i < questionsEntityList.size(); i++) {
                                QualityQuestionsEntity questionsEntity = questionsEntityList.get(i);
                                if (questionsEntity != null) {
                                    String ids = questionsEntity.getQuestionId();
                                    if(!TextUtils.isEmpty(ids)){
                                        // A single id has no separator and is looked up directly;
                                        // otherwise each id from the joined string is looked up in
                                        // turn against the same answer object.
                                        if(ids.contains(";")){
                                            String[] split = ids.split(";");
                                            if(split != null && split.length > 0){
                                                for (int j = 0; j < split.length; j++) {
                                                    String id = split[j];
                                                    fillInAnswerToList(examination, id, questionsEntity);
                                                }
                                            }
                                        }else{
                                            fillInAnswerToList(examination, ids, questionsEntity);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //处理问题集合和录入结果集合，生成质检单
        List<ExaminationEntity> totalDetailList = getTotalDetailList(questionsEntityList);
        ((QualityDetailContract.IQualityDetailView)getView()).detailAndQuestionsQuerySuccess(totalDetailList);
    }

    /**
     * 填入答案
     */
    private void fillInAnswerToList(JSONObject jsonObject, String questionId, QualityQuestionsEntity questionsEntity) {
        // An id absent from the answers leaves the section unchanged.
        if (jsonObject.containsKey(questionId)) {
            // An array answer holds objects with a 'value' field. Each non-empty value checks the
            // rows of this question whose value equals it, so the answers [{value: a}, {value: c}]
            // check choices a and c.
            if (jsonObject.get(questionId) instanceof JSONArray) {//答案为数组
                JSONArray jsonArray = (JSONArray) jsonObject.get(questionId);
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                        if (jsonObject2 != null && jsonObject2.containsKey("value")) {
                            String value = jsonObject2.getString("value");
                            if (!TextUtils.isEmpty(value)) {//取到答案
                                List<ExaminationEntity> examinations = questionsEntity.getExaminations();
                                if (examinations != null && examinations.size() > 0) {
                                    for (int j = 0; j < examinations.size(); j++) {
                                        ExaminationEntity examination = examinations.get(j);
                                        // Matching uses the question ID and the value, so only
                                        // choices of this question are checked.
                                        if (questionId.equals(examination.getQuestionId()) && value.equals(examination.getValue())) {
                                            examination.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                // A plain string answer, the form used for signature and text questions, becomes
                // the value of every row with this question id; answers of any other type are
                // ignored.
                Object o = jsonObject.get(questionId);
                if (o instanceof String) {
                    String s = (String) o;
                    List<ExaminationEntity> examinations = questionsEntity.getExaminations();
                    if (examinations != null && examinations.size() > 0) {
                        for (int j = 0; j < examinations.size(); j++) {
                            ExaminationEntity examination = examinations.get(j);
                            if(questionId.equals(examination.getQuestionId())){
                                examination.setValue(s);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理问题集合和录入结果集合，生成质检单
     */
    private List<ExaminationEntity> getTotalDetailList(List<QualityQuestionsEntity> questionsEntityList) {
        // Signature and text rows are gathered across all sections and appended after every
        // section, so they always follow the section rows.
        List<ExaminationEntity> totalList = new ArrayList<>();
        List<ExaminationEntity> signAndTime = new ArrayList<>();
        for (int i = 0; i < questionsEntityList.size(); i++) {
            QualityQuestionsEntity qualityQuestionsEntity = questionsEntityList.get(i);//qualityQuestionsEntity:页标题
            if(qualityQuestionsEntity == null){
                continue;
            }
            List<ExaminationEntity> examinationList = qualityQuestionsEntity.getExaminations();
            if(examinationList == null || examinationList.size() <= 0){
                continue;
            }
            int pageDeduction = 0;//页扣分
            // Records where this section's rows start so that the page header, built last once the
            // deduction total is known, can be inserted in front of them.
            int typeItemLength = totalList.size();
            StringBuffer stringBuffer = null;
            // examCount counts the choices seen in the section and is never reset, so once any
            // choice has appeared, each later title first emits the summary row of the question
            // before it.
            int examCount = 0;

            for (int j = 0; j < examinationList.size(); j++) {
                ExaminationEntity examination = examinationList.get(j);
                if(examination == null){
                    continue;
                }
                if(TYPE_TITLE == examination.getType()){//存的是问题

                    if(examCount > 0){//当新问题出现的时候，说明上一问题的所有选项已经加载完毕
                        String s = stringBuffer.toString();
                        String content = "暂无";
                        if(!TextUtils.isEmpty(s)){
                            // Checked texts are joined with ' /  ', and cutting at the last
                            // separator drops the trailing one, e.g. 'x /  y /  ' becomes 'x /
                            // y'. With no checked choice the placeholder text is used instead.
                            content = s.substring(0, s.lastIndexOf(" /  "));
                        }
                        ExaminationEntity entity = new ExaminationEntity();
                        entity.setType(TYPE_ITEM);
                        entity.setText(content);
                        totalList.add(entity);
                    }
                    totalList.add(examination);
                    stringBuffer = new StringBuffer();
                }else if(TYPE_ITEM == examination.getType()){//问题的选项
                    examCount++;
                    if(examination.isChecked()){
                        if(stringBuffer != null){
                            stringBuffer.append(examination.getText()).append(" /  ");
                        }
                        // Scores are parsed as integers, so a non-numeric score throws
                        // NumberFormatException; an empty score deducts nothing. For example,
                        // checked scores "2" and "3" give -5.
                        if(!TextUtils.isEmpty(examination.getScore())){
                            pageDeduction = pageDeduction - Integer.valueOf(examination.getScore());//整页扣分
                        }
                    }
                }else if(TYPE_SIGN == examination.getType()){//签名
                    // Only text, value and type are copied, which is all the adapter reads for
                    // these rows.
                    ExaminationEntity entity = new ExaminationEntity();
                    entity.setText(examination.getText());
                    entity.setValue(examination.getValue());
                    entity.setType(TYPE_SIGN);
                    signAndTime.add(entity);
                }else if(TYPE_DATE == examination.getType()){//时间
                    ExaminationEntity entity = new ExaminationEntity();
                    entity.setText(examination.getText());
                    entity.setValue(examination.getValue());
                    entity.setType(TYPE_DATE);
                    signAndTime.add(entity);
                }
            }

            // Emits the summary for the section's last question; stringBuffer is non-null once any
            // title has been seen, so every section with a checkbox question ends with a summary
            // row.
            if(stringBuffer != null){//选项已录入到字符串中
                String s = stringBuffer.toString();
                String content = "暂无";
                if(!TextUtils.isEmpty(s)){
                    content = s.substring(0, s.lastIndexOf(" /  "));
                }
                ExaminationEntity entity = new ExaminationEntity();
                entity.setType(TYPE_ITEM);
                entity.setText(content);
                totalList.add(entity);
            }

            ExaminationEntity entity = new ExaminationEntity();
            entity.setText(qualityQuestionsEntity.getTitle());
            entity.setType(TYPE_PAGE);//页标题
            entity.setPageScore(pageDeduction);
            // Example: section A with Q1 (choices x and y checked, z not) and Q2 (nothing checked)
            // gives the rows PAGE A, TITLE Q1, ITEM 'x /  y', TITLE Q2 and an ITEM holding the
            // placeholder, with the header inserted first.
            totalList.add(typeItemLength,entity);
        }
        totalList.addAll(signAndTime);
        return totalList;
    }
}
