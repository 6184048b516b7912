/*
 * Static helpers over a questionnaire model of pages, sub-pages, questions and choices. They
 * decide whether a page or sub-page counts as answered, finished or hidden, look up pages and
 * questions by id, and evaluate trigger and relation rules that show dependent questions or clear
 * their answers. All state lives in the beans passed in, and updatePageFinishState, refreshAnswer
 * and updateQuestionRelation change those beans in place. Answers are read from each choice's
 * default-check flag and each question's value string, so selections must be written there before
 * these checks run.
 */
package com.norretia.lcsa.evaluatetool.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScaleUtil {
    private static String TAG = "ScaleUtil";
    /**
     * 是否显示上一页题目
     *
     */
    public static boolean isShowJumpPage(PageBean pageBean, QuestionBean question) {
        // True only when the question's own sub-page has jumping enabled and the question is first
        // on that sub-page; a page without sub-pages gives false.
        boolean canShow =false;
        List<PageBean> list =pageBean.getSubPageList();
        if (null == list || pageBean.getSubPageList().size()<=0){
            return canShow;
        }
        // The question's sub-page index must be valid for this list, or get throws.
        PageBean subPage = pageBean.getSubPageList().get(question.getSubPageIndex());
        if (subPage.isJumpEnable()&&subPage.getQuestions().indexOf(question)==0){
            canShow = true;
        }
        return canShow;
    }
    /**
     * Null when the page has no sub-pages; with a non-empty list, an out-of-range index throws
     * instead of giving null.
     */
    public static PageBean getSubPage(PageBean pageBean,int index) {
        PageBean bean = null;
        if (pageBean.getSubPageList()!=null&&pageBean.getSubPageList().size()>0){
            bean = pageBean.getSubPageList().get(index);
        }
        return bean;
    }

    //判断子页
    public static boolean checkIsNoAnswer(PageBean pageBean) {
        // A page needs no answer when it is flagged so directly, or when any of its aresult
        // questions holds a JSON value with a non-empty defaultScore.
        if (pageBean.isNoAnswer()){
            return true;
        }
        for (int i = 0;i<pageBean.getQuestions().size();i++){
            if ("aresult".equals(pageBean.getQuestions().get(i).getType())){
                JsonObject valueJson = GsonUtil.jsonToObject(pageBean.getQuestions().get(i).getValue());
                // A value that GsonUtil cannot turn into an object is skipped rather than failing
                // the page.
                if (valueJson == null)continue;
                String defaultAnwser = GsonUtil.getString(valueJson,"defaultScore");
                if (EmptyUtils.isNotEmpty(defaultAnwser)){
                    return true;
                }
            }
        }
        return false;
    }

    //该页是否已经完成输入
    public static boolean checkQuestionsHasAnswer(List<QuestionBean> questions) {
        // A null or empty list counts as unanswered; otherwise the first visible question with an
        // answer makes the whole list count as answered.
        if (EmptyUtils.isEmpty(questions))return false;
        for (int i = 0; i < questions.size(); i++){
            QuestionBean question = questions.get(i);
            //只做显示的问题
            if (!question.getVisible() && !question.isTriggerVisible())continue;
            if ("text".equals(question.getType())){
                if (EmptyUtils.isNotEmpty(question.getValue())){
                    return true;
                }
            }else if ("radiogroup".equals(question.getType())||
                    "dropdown".equals(question.getType())||
                    "checkbox".equals(question.getType())){
                // A choice question is answered through its checked choices; types not listed here
                // never count.
                if (checkRadioOrCheckBoxFinish(question)){
                    return true;
                }
             }else if ("multipletext".equals(question.getType())){
                //--新变-当新的多行文本必答时，将所有的框值进行计算，当有一个输入内容时返回true后续的流程与挂件单选类似
                if ( question.isRequired()){

                    // An optional multipletext question is skipped even when filled; only a
                    // required one can mark the list answered.
                    if (checkMultipleTextFinish(question)){
                        return true;
                    }
                }else {
                    continue;
                }
            }
        }
        return false;
    }
    //新变-当新的多行文本，将所有的框值进行计算，当有一个输入内容时返回true后续的流程与挂件单选类似
    private static boolean checkMultipleTextFinish(QuestionBean  question) {
        // One non-empty item is enough; a null or empty item list gives false.
        List<QuestionBean.ItemBean> list = question.getItems();
        if (null != list && list.size()>0){
            for (int j = 0;j<list.size();j++){
                if (EmptyUtils.isNotEmpty(list.get(j).getValue())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when at least one choice is checked; only the first extended attribute is read, and its
     * key picks the control type.
     */
    private static boolean checkRadioOrCheckBoxFinish(QuestionBean question) {
        List<ChoiceBean> choices = question.getChoices();
        String controlType = null;
        List<ExtendedAttributeBean> extendedAttributeList = question.getExtendedAttributes();
        if (extendedAttributeList != null && extendedAttributeList.size() != 0) {
            ExtendedAttributeBean extendedAttributeBean = extendedAttributeList.get(0);
            if (extendedAttributeBean != null) {
                controlType = extendedAttributeBean.getKey();
            }
        }
        boolean hasChecked = false;
        // The choice list is expected to be non-null here.
        for (int i = 0; i < choices.size(); i++){
            if (choices.get(i).isIsDefaultCheck()){
                // Under mustDo, any checked choice with a fill-in box and empty text makes the
                // result false even if other choices are checked; checked A plus checked B whose
                // fill-in box is empty gives false in either order.
                if ("mustDo".equals(controlType) && choices.get(i).isIsTk()) {
                    if (EmptyUtils.isEmpty(choices.get(i).getTkText())) {
                        return false;//该必做题未填写
                    }
                }
                hasChecked = true;
            }
        }
        return hasChecked;
    }

    //根据page id获取页面信息
    public static PageBean getPageById(String pageId, EvaluateToolBean toolBean){
        // Null when there is no tool, content or page; otherwise the page whose id matches,
        // falling back to the first page when the id is empty or matches none.
        if (toolBean == null || toolBean.getContent() == null)return null;
        List<PageBean> pages = toolBean.getContent().getPages();
        if (pages == null || pages.size() == 0)return null;
        if (EmptyUtils.isNotEmpty(pageId)){
            for (int i = 0; i < pages.size(); i++){
                if (pageId.equals(pages.get(i).getPageId())){
                    return pages.get(i);
                }
            }
        }
        //未设置默认第一页
        return pages.get(0);
    }

    /**
     * Two routes: a saved answer whose score equals the configured value, or a checked choice on
     * the named question whose score equals that question's own autoFinishConfig.
     */
    public static boolean checkPageAutoFinished(PageBean pageBean, JsonObject answersJson){
        if (pageBean.getAutoFinishedConfig() != null){
            String autoId = GsonUtil.getString(pageBean.getAutoFinishedConfig(), "questionId");
            String value = GsonUtil.getString(pageBean.getAutoFinishedConfig(), "value");
            if (EmptyUtils.isNotEmpty(autoId)){
                if (answersJson!=null){
                    JsonObject object = GsonUtil.getJsonObject(answersJson,autoId);
                    if (EmptyUtils.isNotEmpty(value) && object!=null){
                        String score = GsonUtil.getString(object,"score");
                        if (value.equals(score)){
                            return true;//跳转完成
                        }
                    }
                }
                // This fallback runs even when answersJson is null, using the live choice state on
                // the page.
                List<QuestionBean> questions = pageBean.getQuestions();
                for (QuestionBean question : questions){
                    if (autoId.equals(question.getQuestionId())){
                        List<ChoiceBean> choices = question.getChoices();
                        for (ChoiceBean choiceBean : choices){
                            // Each choice is expected to carry a non-null score, since equals is
                            // called on it.
                            if (choiceBean.isIsDefaultCheck() && choiceBean.getScore().equals(question.getAutoFinishConfig())){
                                return true;
                            }
                        }
                    }
                }

                //TODO 是否可以判断有效答案，如：是否有空值等
            }
        }
        return false;
    }

    /**
     * Only pages with an autoFinishedConfig are changed; any other page returns false untouched.
     * The computed flag is set on the page and copied to each other sub-page and its questions.
     */
    public static boolean updatePageFinishState(PageBean pageBean, JsonObject answersJson,QuestionBean question){
        //******************** 更新该页状态 *********************//
        // 完成状态不包含分页的完成状态，分页完成状态只由其中一页的完成状态决定，如有需要由其他方法获取
        if (pageBean.getAutoFinishedConfig() != null){
            boolean isFinished = ScaleUtil.checkPageAutoFinished(pageBean, answersJson);
            pageBean.setFinished(isFinished);
            // The null check is part of the loop condition, so a page without sub-pages only gets
            // its own flag.
            for (int i = 0; pageBean.getSubPageList() != null && i < pageBean.getSubPageList().size(); i++){
                //跳过该页
                if (i == question.getSubPageIndex()){
                    // The sub-page holding the given question keeps its state, so the answer that
                    // caused finishing is not cleared.
                    continue;
                }
                PageBean currentPage = pageBean.getSubPageList().get(i);
                currentPage.setFinished(isFinished);
                //完成状态就不存在无需回答状态
                if (isFinished){
                    currentPage.setNoAnswer(false);
                }
                List<QuestionBean> questions = currentPage.getQuestions();
                for (QuestionBean questionBean : questions){
                    questionBean.setFinished(isFinished);
                    //完成状态就不存在无需回答状态
                    if (isFinished){
                        questionBean.setNoAnswer(false);
                        questionBean.setReadOnly(false);
                        // On finishing, each question on the other sub-pages loses its value,
                        // choice selections and read-only flags.
                        questionBean.setValue("");
                        if (questionBean.getChoices() != null){
                            for (ChoiceBean choiceBean : questionBean.getChoices()){
                                choiceBean.setIsDefaultCheck(false);
                                choiceBean.setReadonly(false);
                            }
                        }
                    }
                }
            }
            return isFinished;
        }
        return false;
    }


    //判断分页是否显示
    public static boolean checkSubPageHidden(PageBean pageBean, int subPageIndex){
        // A sub-page is hidden only when it is marked finishNoDisplay and none of its visible
        // questions has an answer; an out-of-range index or no sub-pages gives false.
        if (pageBean.getSubPageList() != null
                && pageBean.getSubPageList().size() > 0
                && pageBean.getSubPageList().size() > subPageIndex){
            PageBean subPage = pageBean.getSubPageList().get(subPageIndex);
            if (subPage.isFinishNoDisplay()) {
                if (!checkQuestionsHasAnswer(subPage.getQuestions())){
                    return true;
                }
            }
        }
        return false;
    }

    //根据问题id获取问题详情
    public static QuestionBean getQuestionById(PageBean pageBean, String questionId){
        // Returns the first match; questions with empty ids never match, and a null id returns
        // null.
        for (QuestionBean question : pageBean.getQuestions()){
            if (EmptyUtils.isNotEmpty(question.getQuestionId()) && question.getQuestionId().equals(questionId)){
                return question;
            }
        }
        return null;
    }

    //判断json 数组是否有满足param=value 格式的个体，正常使用
    public static JsonObject getItemWithValue(String value, String param, List<JsonObject> targetList){
        // Returns the first object whose param field, read as a string, equals value; an empty
        // value never matches.
        if (targetList != null && targetList.size() > 0 ){
            for (JsonObject jsonObject : targetList){
                String paramValue = GsonUtil.getString(jsonObject, param);
                if (EmptyUtils.isNotEmpty(value) && value.equals(paramValue)){
                    return jsonObject;
                }
            }
        }
        return null;
    }

    //获取可能存在与该问题的触发器
    public static List<TriggerBean> getQuestionTriggersByQuestionId(String questionId, List<TriggerBean> triggerList){
        // Collects each trigger whose question list names this id; returns null instead of an
        // empty list when none match, so callers must check for null.
        List<TriggerBean> triggers = new ArrayList<>();
        if (triggerList != null && triggerList.size() > 0){
            for (TriggerBean trigger : triggerList){
                JsonObject questionJson = ScaleUtil.getItemWithValue(questionId, "questionId", trigger.getQuestions());
                if (questionJson != null){
                    triggers.add(trigger);
                }
            }
        }
        return triggers.size() > 0 ? triggers : null;
    }

    //触发命题是否应该显示 TODO 是否需要递归去拿 trigger 的状态  暂不
    public static boolean getQuestionTriggersVisible(QuestionBean question, PageBean pageBean, List<TriggerBean> triggerList){
        // Visible when any trigger aimed at this question has its source question on the same page
        // with a checked choice whose text equals the trigger value. Only one level is checked:
        // the source's own visibility is ignored, and a source on another page is not found.
        if (question.getQuestionId() != null){
            List<TriggerBean> triggers = getQuestionTriggersByQuestionId(question.getQuestionId(), triggerList);
            if (triggers != null){
                for (TriggerBean trigger : triggers){
                    QuestionBean currentQuestion = getQuestionById(pageBean, trigger.getTriggerId());
                    if (currentQuestion != null){
                        for (ChoiceBean choice : currentQuestion.getChoices()){
                            // Matching here uses choice text, while the relation checks below
                            // match on score.
                            if (choice.isIsDefaultCheck() && choice.getText().equals(trigger.getValue())){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    //获取问题的触发器 有可能一个问题配置多个触发器
    public static List<TriggerBean> getQuestionTriggerByTriggerId(QuestionBean question, List<TriggerBean> triggerList){
        // Returns triggers this question drives, where triggerId is the question's own id; null
        // when none are found or the list is empty.
        if (EmptyUtils.isEmpty(triggerList))return null;
        List<TriggerBean> list = new ArrayList<>();
        if (triggerList != null && triggerList.size() > 0){
            for (TriggerBean triggerBean : triggerList){
                if (triggerBean.getTriggerId().equals(question.getQuestionId())){
                    list.add(triggerBean);
                }
            }
        }
        if (list.size()>0){
            return list;
        }
        return null;
    }

    //刷新答案
    public static void refreshAnswer(String questionId, PageBean pageBean, List<TriggerBean> triggerList){
        // Clears each question driven by questionId on this page, then recurses from it. If A
        // triggers B and B triggers C, a call for A clears B, and the nested call for B clears C.
        // No visited set is kept, so trigger chains must not loop back on themselves.
        if (triggerList != null) {
            for (TriggerBean triggerBean : triggerList) {
                if (triggerBean.getTriggerId().equals(questionId)) {
                    for (JsonObject questionJson : triggerBean.getQuestions()) {
                        String currentQuestionId = GsonUtil.getString(questionJson, "questionId");
                        if (EmptyUtils.isNotEmpty(currentQuestionId)) {
                            QuestionBean currentQuestion = getQuestionById(pageBean, currentQuestionId);
                            if (currentQuestion != null) {
                                String type = currentQuestion.getType();
                                // Choice questions are cleared by unchecking all choices; every
                                // other type by setting an empty value.
                                if ("radiogroup".equals(type)
                                        || "dropdown".equals(type)
                                        || "mobile_radiogroup".equals(type)
                                        || "checkbox".equals(type)) {
                                    for (ChoiceBean choiceBean : currentQuestion.getChoices()) {
                                        //需要清空单选checkbox
                                        choiceBean.setIsDefaultCheck(false);
                                    }
                                } else {
                                    currentQuestion.setValue("");
                                }
                                refreshAnswer(currentQuestionId, pageBean, triggerList);
                            }
                        }
                    }
                }
            }
        }
    }

    //刷新关联状态
    public static void updateQuestionRelation(QuestionBean questionBean, PageBean pageBean, JsonArray relationList){
        // Each entry needs controlType, type and value, and only show is acted on. With several
        // show entries, each one overwrites relationVisible, so the last one decides.
        if (EmptyUtils.isNotEmpty(relationList)) {
            for (int i = 0; i < relationList.size(); i++){
                JsonObject relationJson = GsonUtil.getJsonObject(relationList, i);
                String controlType = GsonUtil.getString(relationJson, "controlType");
                String type = GsonUtil.getString(relationJson, "type");
                JsonObject valueJson = GsonUtil.getJsonObject(relationJson, "value");
                if (EmptyUtils.isNotEmpty(controlType) && EmptyUtils.isNotEmpty(type) && EmptyUtils.isNotEmpty(valueJson)){
                    if ("show".equals(controlType)){
                        boolean visible = checkRelationItemTenable(pageBean, type, valueJson);
                        questionBean.setRelationVisible(visible);
                    }
                }
            }
        }
    }

    //校验关联条件
    public static boolean checkRelationValueKeyTenable(PageBean pageBean, String key, JsonArray valueJson){
        // True when a question whose configKey equals key has a checked choice whose score,
        // wrapped as a JsonPrimitive, is contained in the array.
        if (EmptyUtils.isNotEmpty(key) && EmptyUtils.isNotEmpty(valueJson)){
            for (QuestionBean questionBean : pageBean.getQuestions()){
                if (EmptyUtils.isNotEmpty(questionBean.getConfigKey()) && key.equals(questionBean.getConfigKey())){
                    //判断question是否是激活状态
                    //如果是针对另一个问题的激活状态，需要另一个问题提前判断，排序重要性,TODO 需要提前刷新 question 的 relation status
                    for (ChoiceBean choiceBean : questionBean.getChoices()){
                        if (choiceBean.isIsDefaultCheck() && valueJson.contains(new JsonPrimitive(choiceBean.getScore()))){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //校验同key关联条件主入口
    public static boolean checkRelationItemTenable(PageBean pageBean, String type, JsonObject valueJson){
        // For and, every key must hold, and an empty object gives true. For or, one key is enough,
        // and an empty object gives false. Any other type gives false. With keys k1 and k2 under
        // and, both k1 and k2 need a checked choice whose score is listed under them.
        if ("and".equals(type)){
            Set set = valueJson.keySet();
            //key 需要同时满足不同 ?，key 同级同时满足同样的=value 不存在，
            for (Object key : set){
                if (!checkRelationValueKeyTenable(pageBean, (String)key, GsonUtil.getJsonArray(valueJson, (String) key))){
                    //必须同级多个key的 valueJsonArray 全部需要满足，一个不满足就 break
                    return false;
                }
            }
            return true;
        }else if ("or".equals(type)){
            //key 需要满足其中一个 ?，或 key 同级多个满足一个即可
            Set set = valueJson.keySet();
            for (Object key : set){
                if (checkRelationValueKeyTenable(pageBean, (String)key, GsonUtil.getJsonArray(valueJson, (String) key))){
                    return true;
                }
            }
        }
        return false;
    }

    //校验关联条件（transform 之后）
    public static boolean checkRelationValueTenable(PageBean pageBean, String key, List<Object> valueList){
        // Same rule as the JsonArray version, but it uses List.contains, so listed values must
        // equal the score under its own equals, including type.
        if (EmptyUtils.isNotEmpty(key) && EmptyUtils.isNotEmpty(valueList)){
            for (QuestionBean questionBean : pageBean.getQuestions()){
                if (EmptyUtils.isNotEmpty(questionBean.getConfigKey()) && key.equals(questionBean.getConfigKey())){
                    for (ChoiceBean choiceBean : questionBean.getChoices()){
                        if (choiceBean.isIsDefaultCheck() && valueList.contains(choiceBean.getScore())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
