/*
 * Interprets the mobileConfig JSON held in the extended attributes of an evaluation form, where
 * pages hold questions and questions hold choices. It either changes the form beans in place or
 * derives results from them. Editing helpers clear sign answers when the selected page or question
 * changes. They also set question visibility and the read-only, maximum-length, selected and
 * excluded flags of choices, using a data object that holds other fields' values. The summary path
 * runs from getSummaryAnswer into getScaleResultList, which skips pages that isItemReadOnly
 * rejects and grades the rest through getResult, which builds on getQuestions, getScore and
 * getResultBean or the fixed four-question rule of getNBResult. The only fields are a log tag and
 * a SignManager created per instance, and no method stores anything between calls.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.PageReportBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.ResultBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.List;

/**
 * 评估辅助管理类
 */
public class EvaluateAssistManager {

    /**
     * Log tag used for the debug output of the readonly branch in setConfig.
     */
    private final String TAG = "EvaluateAssistManager";
    private final SignManager signManager;

    public EvaluateAssistManager() {
        this.signManager = new SignManager();
    }

    /**
     * 当字段值有变化时需要的处理
     *
     * @param selectedPageId   选择/当前页面ID
     * @param evaluateBean     评估数据
     * @param selectedQuestIdx 选择/当前问题下标
     */
    public void setEvaluateToolModify(String selectedPageId, EvaluateToolBean evaluateBean,
                                      int selectedQuestIdx) {
        // Question values are changed in place; a null bean or null content leaves everything
        // untouched.
        if (evaluateBean == null) return;

        final EvaluateToolBean.ContentBean contentBean = evaluateBean.getContent();
        if (contentBean == null) return;

        final List<PageBean> pageBeans = contentBean.getPages();
        // An empty or unknown page id resolves to 0, so clearing then behaves as if the first page
        // were the selected one.
        final int selectedPageIdx = getPageIndexByPageId(selectedPageId, pageBeans);

        // 判断是否需要清空问题值
        for (int index = 0; index < pageBeans.size(); index++) {
            final PageBean pageBean = pageBeans.get(index);

            final List<QuestionBean> questionBeans = pageBean.getQuestions();
            for (int i = 0; i < questionBeans.size(); i++) {
                // Every question on every page is passed to clearSignData with both the selected
                // and the visited positions, because whether a sign is cleared depends on where it
                // sits relative to the selected page and question.
                final QuestionBean questionBean = questionBeans.get(i);

                /*----------  签名问题的清理操作 {start}  ----------*/
                clearSignData(selectedPageIdx, index, selectedQuestIdx, i, questionBean);
                /*----------  签名问题的清理操作 {end}  ----------*/
            }
        }
    }

    /**
     * 清空配置了clearConfig属性的签字字段
     *
     * @param evaluateBean
     */
    public void clearSignHasClearConfig(EvaluateToolBean evaluateBean) {
        // Clears the value of every sign question whose mobileConfig JSON contains any
        // clearConfig, whatever the current page; unlike clearSignData, the pageList and selfPage
        // settings are not consulted here.
        final EvaluateToolBean.ContentBean contentBean = evaluateBean.getContent();
        if (contentBean == null) return;

        final List<PageBean> pageBeans = contentBean.getPages();
        // 判断是否需要清空问题值
        for (int index = 0; index < pageBeans.size(); index++) {
            final PageBean pageBean = pageBeans.get(index);

            final List<QuestionBean> questionBeans = pageBean.getQuestions();
            for (int i = 0; i < questionBeans.size(); i++) {
                final QuestionBean questionBean = questionBeans.get(i);

                final String type = questionBean.getType();
                // Only questions of type sign are considered.
                if (!"sign".equals(type)) continue;
                List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();

                if (EmptyUtils.isEmpty(extendedAttributeBeans)) continue;

                for (int j = 0; j < extendedAttributeBeans.size(); j++) {
                    final ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(j);

                    // mobileConfig标识下可以获取到json串配置
                    final String key = extendedAttributeBean.getKey();
                    if (!"mobileConfig".equals(key)) continue;

                    final String value = extendedAttributeBean.getExtValue();
                    // Only values whose text begins with a brace are parsed as JSON objects; plain
                    // strings and arrays are passed over.
                    if (EmptyUtils.isEmpty(value) || !value.startsWith("{")) continue;

                    final JsonObject mobileConfigJsonObj = GsonUtil.jsonToObject(value);

                    final JsonElement clearConfigJsonElement = mobileConfigJsonObj.get("clearConfig");
                    if (EmptyUtils.isEmpty(clearConfigJsonElement)) continue;
                    // The value is cleared once per matching mobileConfig attribute; clearing it
                    // again has the same effect.
                    questionBean.setValue("");
                }
            }
        }
    }

    /**
     * 清空数据
     *
     * @param selectedPageIdx  选择/当前页面下标
     * @param curPageIdx       遍历到的页面下标
     * @param selectedQuestIdx 选择/当前问题下标
     * @param questionIdx      遍历到的问题下标
     * @param questionBean     问题数据
     */
    private void clearSignData(int selectedPageIdx, int curPageIdx, int selectedQuestIdx,
                               int questionIdx, QuestionBean questionBean) {
        // Decides whether one sign question is cleared, using its clearConfig.pageList of page
        // indices (positions in the pages list, matched against selectedPageIdx) and its selfPage
        // flag. Without selfPage the question is cleared whenever the selected page is listed,
        // wherever the question sits. With selfPage and a listed selected page, a question on that
        // same page is cleared only if it comes after the selected question, and a question on any
        // other page is cleared.
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();

        if (EmptyUtils.isEmpty(extendedAttributeBeans)) return;

        final String type = questionBean.getType();
        if (!"sign".equals(type)) return;

        for (int j = 0; j < extendedAttributeBeans.size(); j++) {
            final ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(j);

            // mobileConfig标识下可以获取到json串配置
            final String key = extendedAttributeBean.getKey();
            // Only the mobileConfig attribute carries the JSON configuration; attributes with
            // other keys are skipped.
            if (!"mobileConfig".equals(key)) continue;

            final String value = extendedAttributeBean.getExtValue();
            if (EmptyUtils.isEmpty(value) || !value.startsWith("{")) continue;

            final JsonObject mobileConfigJsonObj = GsonUtil.jsonToObject(value);

            final JsonElement clearConfigJsonElement = mobileConfigJsonObj.get("clearConfig");
            if (EmptyUtils.isEmpty(clearConfigJsonElement)) continue;

            final String clearConfigValue = clearConfigJsonElement.toString();
            // A JSON object's text starts with a brace, while a string value's text starts with a
            // quote, so only an object-valued clearConfig goes on.
            if (EmptyUtils.isEmpty(clearConfigValue) || !clearConfigValue.startsWith("{")) continue;

            // The element is serialized and parsed again to obtain it as a JsonObject for the
            // keyed lookups below.
            final JsonObject clearConfigJsonObj = GsonUtil.jsonToObject(GsonUtil.objectToJson(clearConfigJsonElement));

            final JsonElement pageListJsonElement = clearConfigJsonObj.get("pageList");
            if (EmptyUtils.isEmpty(pageListJsonElement)) continue;

            final String pageListValue = pageListJsonElement.toString();
            // pageList must be a JSON array; any other form skips this attribute.
            if (EmptyUtils.isEmpty(pageListValue) || !pageListValue.startsWith("[")) continue;

            // The array is read as integer page indices, compared directly with the selected page
            // index.
            final List<Integer> pageList = GsonUtil.jsonToList(GsonUtil.objectToJson(pageListJsonElement), Integer.class);

            if (EmptyUtils.isEmpty(pageList)) continue;

            // selfPage is false when absent, which selects the simpler rule below.
            final boolean selfPage = GsonUtil.getBoolean(clearConfigJsonObj, "selfPage", false);

            for (int k = 0; k < pageList.size(); k++) {
                final int pageIndx = pageList.get(k);

                // Example without selfPage: pageList [1, 2] with page 2 selected clears this sign
                // even when the sign is on page 0.
                if (!selfPage) {
                    if (selectedPageIdx == pageIndx) {
                        questionBean.setValue("");
                    }
                } else {
                    // With selfPage, only a listed page that is also the selected page triggers
                    // any clearing.
                    if (selectedPageIdx != pageIndx) continue;

                    if (curPageIdx == pageIndx) {
                        // Example: page 1 and question 3 selected, pageList [1]. A sign at
                        // question 5 of page 1 is cleared, a sign at question 2 of page 1 is kept,
                        // and a sign on page 0 is cleared.
                        if (selectedQuestIdx < questionIdx) {
                            questionBean.setValue("");
                        }
                    } else {
                        questionBean.setValue("");
                    }
                }
            }
        }
    }

    /**
     * 根据页面ID获取当前页面index
     *
     * @param selectedPageId
     * @param pageBeans
     * @return
     */
    private int getPageIndexByPageId(String selectedPageId, List<PageBean> pageBeans) {
        // Returns the index of the first page with this id. An empty id and an unmatched id both
        // give 0, which cannot be told apart from a real match on the first page.
        if (EmptyUtils.isEmpty(selectedPageId)) return 0;
        for (int i = 0; i < pageBeans.size(); i++) {
            final PageBean pageBean = pageBeans.get(i);
            if (selectedPageId.equals(pageBean.getPageId())) return i;
        }
        return 0;
    }

    /**
     * 该问卷是否只读
     *
     * @param pageBean
     * @param dataJsonObject
     * @return
     */
    public boolean isItemReadOnly(PageBean pageBean, JsonObject dataJsonObject) {
        // Decides from a page's own mobileConfig and the answer data whether the page is
        // read-only. Any missing or non-object piece of the configuration yields false, so pages
        // without this configuration stay editable.
        List<ExtendedAttributeBean> extendedAttributeBeans = pageBean.getExtendedAttributes();
        if (EmptyUtils.isEmpty(extendedAttributeBeans)) return false;

        ExtendedAttributeBean extendedAttributeBean = null;

        for (int j = 0; j < extendedAttributeBeans.size(); j++) {
            final ExtendedAttributeBean tmpExtendedAttributeBean = extendedAttributeBeans.get(j);

            // mobileConfig标识下可以获取到json串配置
            final String key = tmpExtendedAttributeBean.getKey();
            if (!"mobileConfig".equals(key)) continue;

            // Only the first mobileConfig attribute is used; the break leaves any later ones
            // unread.
            extendedAttributeBean = tmpExtendedAttributeBean;
            break;
        }

        if (extendedAttributeBean == null) return false;

        final String value = extendedAttributeBean.getExtValue();
        if (EmptyUtils.isEmpty(value)) return false;

        if (!value.startsWith("{")) return false;

        final JsonObject mobileConfigJsonObj = GsonUtil.jsonToObject(value);

        if (!mobileConfigJsonObj.has("relationConfig")) return false;

        final JsonArray relationConfigJsonArray = GsonUtil.getJsonArray(
                mobileConfigJsonObj, "relationConfig");

        if (EmptyUtils.isEmpty(relationConfigJsonArray)) return false;

        // Only the first relationConfig entry is examined; further entries are never read.
        final JsonObject relationConfigJsonObj = GsonUtil.getJsonObject(relationConfigJsonArray, 0);

        final String controlType = GsonUtil.getString(relationConfigJsonObj, "controlType");
        if (EmptyUtils.isEmpty(controlType)) return false;

        // 仅处理只读控制类型
        if (!"readonly".equals(controlType)) return false;

        // A relation is required, and its value chooses the or-semantics or the and-semantics in
        // itemNeedControl.
        final String relation = GsonUtil.getString(relationConfigJsonObj, "relation");
        if (EmptyUtils.isEmpty(relation)) return false;

        // 依赖列表
        final JsonArray listJsonArray = GsonUtil.getJsonArray(relationConfigJsonObj, "list");
        if (EmptyUtils.isEmpty(listJsonArray)) return false;

        return itemNeedControl(relation, listJsonArray, dataJsonObject);
    }

    /**
     * 评估字段依赖数据
     *
     * @param relation
     * @param listJsonArray
     * @param dataJsonObject
     * @return
     */
    private boolean itemNeedControl(String relation, JsonArray listJsonArray, JsonObject dataJsonObject) {
        // Each entry needs a non-empty key whose data value is non-empty, otherwise the whole
        // result is false, even under or. Under or, the first entry whose operator is eq and whose
        // value matches returns true; if none matches, isAnd is returned, which is false there.
        // Under any other relation, every entry must use eq and match, and isAnd is returned
        // afterwards, so only the literal and can yield true.
        if (dataJsonObject == null) return false;

        final boolean isAnd = "and".equals(relation);

        for (int i = 0; i < listJsonArray.size(); i++) {
            final JsonObject subJsonObject = GsonUtil.getJsonObject(listJsonArray, i);

            final String key = GsonUtil.getString(subJsonObject, "key");
            if (EmptyUtils.isEmpty(key)) return false;

            final String keyValue = GsonUtil.getString(dataJsonObject, key);
            if (EmptyUtils.isEmpty(keyValue)) return false;

            final String operator = GsonUtil.getString(subJsonObject, "operator");
            final String targetValue = GsonUtil.getString(subJsonObject, "value");

            if ("or".equals(relation)) {
                // Example for or: list [{key:a,operator:eq,value:1},{key:b,operator:eq,value:2}]
                // with data {a:"5", b:"2"} returns true at the second entry.
                if ("eq".equals(operator) && keyValue.equals(targetValue)) return true;
            } else {
                // A non-eq operator can never be satisfied here. Example: the list above with data
                // {a:"1", b:"3"} returns false at the second entry, while {a:"1", b:"2"} reaches
                // the end and returns true for and.
                if (!"eq".equals(operator)) return false;

                if (!keyValue.equals(targetValue)) return false;
            }
        }
        return isAnd;
    }

    /**
     * 获取小结问卷
     *
     * @param evaluateBean
     * @return
     */
    public JsonObject getSummaryAnswer(EvaluateToolBean evaluateBean,
                                       JsonObject jsonObjectSummary) {
        // Builds the summary: exportKey-to-answer pairs for every question whose mobileConfig
        // names an exportKey, plus a questionsConclusion array of page grades. jsonObjectSummary
        // only serves as the data that decides which pages are read-only and so get no conclusion.
        // A null bean, null content or an empty page list returns null rather than an empty
        // object.
        JsonObject result = new JsonObject();

        if (evaluateBean == null) return null;

        EvaluateToolBean.ContentBean contentBean = evaluateBean.getContent();
        if (contentBean == null) return null;

        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) return null;

        JsonArray questionConclusionJsonArray = getScaleResultList(evaluateBean, jsonObjectSummary);

        // 导出字段的Answer值
        for (int page = 0; page < pageBeans.size(); page++) {
            PageBean pageBean = pageBeans.get(page);
            List<QuestionBean> questionBeans = pageBean.getQuestions();
            if (EmptyUtils.isEmpty(questionBeans)) continue;

            for (int question = 0; question < questionBeans.size(); question++) {
                QuestionBean questionBean = questionBeans.get(question);

                // 导出字段key
                String exportKey = getExportKey(questionBean);
                // Questions without an exportKey are left out of the summary.
                if (EmptyUtils.isEmpty(exportKey)) continue;

                // If two questions share an exportKey, the later one replaces the earlier entry,
                // because a JsonObject keeps one member per name.
                setExportAnswer(exportKey, result, questionBean);
            }
        }

        // questionsConclusion is added after the answers, so it replaces any answer exported under
        // that same name.
        result.add("questionsConclusion", questionConclusionJsonArray);

        return result;
    }

    /**
     * 获取所有量表的分级结论
     * 遍历所有页面，跳过只读页面，按页面ID获取分级结论后组装结果集
     *
     * @param evaluateBean
     * @param jsonObjectSummary
     * @return
     */
    public JsonArray getScaleResultList(EvaluateToolBean evaluateBean, JsonObject jsonObjectSummary) {
        // Content and pages are read without null checks, so callers must pass a bean with both
        // present, as getSummaryAnswer ensures before calling.
        JsonArray result = new JsonArray();
        List<PageBean> tempPageBean = evaluateBean.getContent().getPages();

        for (int i = 0; i < tempPageBean.size(); i++) {
            String pageName = tempPageBean.get(i).getName();
            String tempPageId = tempPageBean.get(i).getPageId();

            // A fresh manager is enough here because isItemReadOnly reads no instance fields;
            // pages it reports as read-only get no conclusion.
            boolean isPageReadOnly = new EvaluateAssistManager().isItemReadOnly(tempPageBean.get(i), jsonObjectSummary);
            if (isPageReadOnly) {
                continue;
            }

            String scaleResult = getResult(evaluateBean, tempPageId);

            // Pages whose grade comes back empty, for example with no scored choice or no matching
            // range, are left out of the array.
            if (EmptyUtils.isNotEmpty(scaleResult)) {
                // Each entry has the shape {conclusion, pageName, pageId}.
                JsonObject tempJs = new JsonObject();
                tempJs.addProperty("conclusion", scaleResult);
                tempJs.addProperty("pageName", pageName);
                tempJs.addProperty("pageId", tempPageId);

                result.add(tempJs);
            }

        }
        return result;
    }

    /**
     * 设置目标key的答案
     *
     * @param exportKey    目标key
     * @param result       答案对象
     * @param questionBean 问题数据
     */
    private void setExportAnswer(String exportKey, JsonObject result, QuestionBean questionBean) {
        // Writes one question's answer under exportKey. radiogroup stores the index of the checked
        // choice as a string, and if several choices are checked the last one wins. checkbox
        // stores an array of {isTk, tkText when isTk, text, value} objects for all checked
        // choices, where value is the index as a string. Other types export nothing.
        final String vType = questionBean.getType();

        if ("radiogroup".equals(vType)) {
            final List<ChoiceBean> radiogroupChoiceBeans = questionBean.getChoices();

            for (int k = 0; k < radiogroupChoiceBeans.size(); k++) {
                final ChoiceBean radiogroupChoiceBean = radiogroupChoiceBeans.get(k);

                if (radiogroupChoiceBean.isIsDefaultCheck()) {
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("isTk", radiogroupChoiceBean.isIsTk());
                    if (radiogroupChoiceBean.isIsTk()) {
                        jsonObj.addProperty("tkText", radiogroupChoiceBean.getTkText());
                    }
                    jsonObj.addProperty("text", radiogroupChoiceBean.getText());
                    jsonObj.addProperty("value", String.valueOf(k));

                    // Example: choices [A, B, C] with C checked store "2"; with none checked, no
                    // property is written.
                    result.addProperty(exportKey, String.valueOf(k));
                }

            }
        } else if ("checkbox".equals(vType)) {
            JsonArray jsonArray = new JsonArray();

            final List<ChoiceBean> radiogroupChoiceBeans = questionBean.getChoices();

            for (int k = 0; k < radiogroupChoiceBeans.size(); k++) {
                final ChoiceBean radiogroupChoiceBean = radiogroupChoiceBeans.get(k);

                if (radiogroupChoiceBean.isIsDefaultCheck()) {
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("isTk", radiogroupChoiceBean.isIsTk());
                    if (radiogroupChoiceBean.isIsTk()) {
                        jsonObj.addProperty("tkText", radiogroupChoiceBean.getTkText());
                    }
                    jsonObj.addProperty("text", radiogroupChoiceBean.getText());
                    jsonObj.addProperty("value", String.valueOf(k));

                    // Example: choices [A, B, C] with A and C checked produce an array whose value
                    // fields are "0" and "2".
                    jsonArray.add(jsonObj);
                }
                // The same array is added again on each pass, so the final member holds every
                // checked choice. Choices with none checked store an empty array, and an empty
                // choice list stores nothing.
                result.add(exportKey, jsonArray);
            }
        }
    }

    /**
     * 获取导出字段名称
     *
     * @param questionBean
     * @return
     */
    private String getExportKey(QuestionBean questionBean) {
        // Returns the first non-empty exportKey found in any mobileConfig attribute, or null when
        // there is none; null attributes and non-object values are skipped.
        if (questionBean == null) return null;

        final List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        if (EmptyUtils.isEmpty(extendedAttributeBeans)) return null;

        for (int k = 0; k < extendedAttributeBeans.size(); k++) {
            final ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(k);

            if (extendedAttributeBean == null) continue;

            // mobileConfig标识下可以获取到json串配置
            final String key = extendedAttributeBean.getKey();
            if (!"mobileConfig".equals(key)) continue;

            final String value = extendedAttributeBean.getExtValue();
            if (EmptyUtils.isEmpty(value)) continue;

            if (!value.startsWith("{")) continue;

            JsonObject jsonObject = GsonUtil.jsonToObject(value);

            final String exportKey = GsonUtil.getString(jsonObject, "exportKey");
            if (EmptyUtils.isNotEmpty(exportKey)) return exportKey;
        }

        return null;
    }

    /**
     * 获取量表分级
     *
     * @param pid          页面id
     * @param evaluateBean
     * @return
     */
    public String getResult(EvaluateToolBean evaluateBean, String pid) {
        // Grades one page. If the last question's first extended attribute holds a JSON object
        // with NBcalculateFlag true, the fixed rule in getNBResult decides. Otherwise the page
        // score from getScore is matched against the ranges of the page's ResultBean, and the
        // first range containing it supplies the label. An empty string means no questions, no
        // result definition, no score or no matching range.
        List<QuestionBean> questions = getQuestions(pid, evaluateBean);
        if (questions == null || questions.isEmpty()) return "";
        QuestionBean nbQuest = questions.get(questions.size() - 1);
        List<ExtendedAttributeBean> ebs = nbQuest.getExtendedAttributes();
        Boolean nbcalculateFlag = false;
        if (ebs != null) {
            // Only the first attribute is read, whatever its key.
            ExtendedAttributeBean eb = nbQuest.getExtendedAttributes().get(0);
            String mobileConfig = eb.getExtValue();
            if (mobileConfig.startsWith("{")) {
                JsonObject jo = GsonUtil.jsonToObject(mobileConfig);
                if (jo.has("NBcalculateFlag")) {
                    nbcalculateFlag = GsonUtil.getBoolean(jo, "NBcalculateFlag", false);
                }
            }
        }
        if (nbcalculateFlag) {
            return getNBResult(evaluateBean, pid);
        }

        ResultBean result = getResultBean(pid, evaluateBean);
        if (result == null) return "";
        String score = getScore(pid, evaluateBean);
        if (EmptyUtils.isEmpty(score)) return "";
        float fScore = Float.parseFloat(score);
        List<ResultBean.RangeBean> ranges = result.getRange();
        for (int i = 0; i < ranges.size(); i++) {
            ResultBean.RangeBean rangeBean = ranges.get(i);
            // A range with neither bound is skipped; a missing start counts as 0 and a missing end
            // as Integer.MAX_VALUE.
            if (EmptyUtils.isNotEmpty(rangeBean.getStartVal()) || EmptyUtils.isNotEmpty(rangeBean.getEndVal())) {
                int minScore = 0;
                int maxScore = Integer.MAX_VALUE;
                if (EmptyUtils.isNotEmpty(rangeBean.getStartVal())) {
                    minScore = Integer.parseInt(rangeBean.getStartVal());
                }
                if (EmptyUtils.isNotEmpty(rangeBean.getEndVal())) {
                    maxScore = Integer.parseInt(rangeBean.getEndVal());
                }
                // Both bounds are inclusive integers. Example: ranges 0–5 and 6–10; a score of 7.5
                // picks the second, while 5.5 is above 5 and below 6, matches neither, and yields
                // an empty string.
                if (fScore >= minScore && fScore <= maxScore) {
                    return rangeBean.getValVal();
                }
            }
        }
        return "";
    }

    /**
     * Computes the grade from the first four questions only, in list order. Each of them
     * contributes the score of its checked choice, and when several choices are checked the last
     * one counts. Unlike getScore, this ignores question visibility, and questions without choices
     * contribute nothing.
     */
    private String getNBResult(EvaluateToolBean evaluateBean, String pid) {
        List<QuestionBean> questions = getQuestions(pid, evaluateBean);
        if (questions == null)
            return null;

        float q1Score = 0;
        float q2Score = 0;
        float q3Score = 0;
        float q4Score = 0;
        boolean q1_hasScore = false;
        boolean q2_hasScore = false;
        boolean q3_hasScore = false;
        boolean q4_hasScore = false;
        for (int i = 0; i < questions.size(); i++) {
            QuestionBean tempQuest = questions.get(i);
            List<ChoiceBean> cbs = tempQuest.getChoices();
            if (cbs == null) continue;
            if (i == 0) {
                for (int j = 0; j < cbs.size(); j++) {
                    ChoiceBean tempChoice = cbs.get(j);
                    if (tempChoice.isIsDefaultCheck()) {
                        String tempScoreStr = tempChoice.getScore();
                        if (EmptyUtils.isNotEmpty(tempScoreStr)) {
                            q1_hasScore = true;
                            q1Score = Float.parseFloat(tempScoreStr);
                        }
                    }
                }
            }

            if (i == 1) {
                for (int j = 0; j < cbs.size(); j++) {
                    ChoiceBean tempChoice = cbs.get(j);
                    if (tempChoice.isIsDefaultCheck()) {
                        String tempScoreStr = tempChoice.getScore();
                        if (EmptyUtils.isNotEmpty(tempScoreStr)) {
                            q2_hasScore = true;
                            q2Score = Float.parseFloat(tempScoreStr);
                        }
                    }
                }
            }

            if (i == 2) {
                for (int j = 0; j < cbs.size(); j++) {
                    ChoiceBean tempChoice = cbs.get(j);
                    if (tempChoice.isIsDefaultCheck()) {
                        String tempScoreStr = tempChoice.getScore();
                        if (EmptyUtils.isNotEmpty(tempScoreStr)) {
                            q3_hasScore = true;
                            q3Score = Float.parseFloat(tempScoreStr);
                        }
                    }
                }
            }

            if (i == 3) {
                for (int j = 0; j < cbs.size(); j++) {
                    ChoiceBean tempChoice = cbs.get(j);
                    if (tempChoice.isIsDefaultCheck()) {
                        String tempScoreStr = tempChoice.getScore();
                        if (EmptyUtils.isNotEmpty(tempScoreStr)) {
                            q4_hasScore = true;
                            q4Score = Float.parseFloat(tempScoreStr);
                        }
                    }
                }
            }
        }

        // If any of the four lacks a scored checked choice, the result is null instead of a grade,
        // and the same holds for a page with fewer than four questions.
        if (!q1_hasScore || !q2_hasScore || !q3_hasScore || !q4_hasScore) {
            return null;
        }

        // The tests run from strictest to loosest, and the first that holds wins. Example: scores
        // 0,1,1,0 give 0级. Scores 0,2,1,1 fail the first test because the second score is not
        // below 2, but pass the second, giving 1级. Scores 1,3,3,2 give 2级, and any first score of
        // 2 gives 3级.
        if (q1Score == 0 && q2Score < 2 && q3Score < 2 && q4Score == 0) {
            return "0级";
        } else if (q1Score == 0 && (q2Score <= 2 && q3Score <= 2 && q4Score <= 1)) {
            return "1级";
        } else if (q1Score <= 1 && (q2Score <= 3 && q3Score <= 3 && q4Score <= 2)) {
            return "2级";
        } else {
            return "3级";
        }
    }

    /**
     * 根据页面Id获取分数
     *
     * @param pid
     * @return
     */
    public String getScore(String pid, EvaluateToolBean evaluateBean) {
        // Sums the scores of all checked choices on the page's questions. It returns null when the
        // page has no question list and an empty string when nothing was scored.
        List<QuestionBean> questions = getQuestions(pid, evaluateBean);
        if (questions == null) return null;
        boolean hasScore = false;
        String score = "";
        float sum = 0;
        for (int i = 0; i < questions.size(); i++) {
            QuestionBean tempQuest = questions.get(i);
            // A question is skipped only when it is neither visible nor trigger-visible, so
            // answers on hidden questions do not count.
            if (!tempQuest.getVisible() && !tempQuest.isTriggerVisible()) {
                continue;
            }
            List<ChoiceBean> cbs = tempQuest.getChoices();
            if (cbs == null) continue;
            for (int j = 0; j < cbs.size(); j++) {
                ChoiceBean tempChoice = cbs.get(j);
                if (tempChoice.isIsDefaultCheck()) {
                    String tempScoreStr = tempChoice.getScore();
                    if (EmptyUtils.isNotEmpty(tempScoreStr)) {
                        hasScore = true;
                        sum = sum + Float.parseFloat(tempScoreStr);
                    }
                }
            }
        }
        if (hasScore) {
            // The float sum is printed by String.valueOf and a trailing .0 is stripped. Example:
            // choices scored "2" and "5" give "7", while "2" and "3.5" give "5.5".
            score = String.valueOf(sum).replaceAll("\\.0$", "");
        }

        return score;
    }

    /**
     * 根据页面Id获取问题列表
     *
     * @param pid
     * @return
     */
    public List<QuestionBean> getQuestions(String pid, EvaluateToolBean evaluateBean) {
        // With a page id, returns the question list of the first page with that id, or null if
        // none matches. With an empty id, returns the first page's questions. A missing bean,
        // content or page list gives null.
        if (evaluateBean == null) return null;
        EvaluateToolBean.ContentBean evalBean = evaluateBean.getContent();
        if (evalBean == null) return null;
        List<PageBean> pages = evalBean.getPages();
        if (pages == null || pages.size() == 0) return null;
        if (EmptyUtils.isNotEmpty(pid)) {// 按页面ID查找问题列表
            for (int i = 0; i < pages.size(); i++) {
                PageBean pageBean = pages.get(i);
                if (pid.equals(pageBean.getPageId())) {
                    return pages.get(i).getQuestions();
                }
            }
        } else {
            return pages.get(0).getQuestions();
        }
        return null;
    }

    /**
     * Finds the ResultBean of a page. The page with the given id is located, or the first page's
     * id is used when the given id is empty. Within that page's pageReport list, the first report
     * carrying the same page id supplies the result.
     */
    public ResultBean getResultBean(String pageId, EvaluateToolBean evaluateBean) {
        if (evaluateBean == null) return null;
        EvaluateToolBean.ContentBean evalBean = evaluateBean.getContent();
        if (evalBean == null) return null;
        List<PageBean> pages = evalBean.getPages();
        if (pages == null) return null;
        for (int i = 0; i < pages.size(); i++) {
            PageBean tempPage = pages.get(i);
            if (tempPage == null) continue;
            // The empty id is replaced on the first non-null page visited and then kept for the
            // rest of the loop.
            if (EmptyUtils.isEmpty(pageId)) {
                pageId = getPageId(evaluateBean);
            }
            if (pageId.equals(tempPage.getPageId())) {
                List<PageReportBean> reports = tempPage.getPageReport();
                // A matching page without reports ends the search with null instead of going on to
                // later pages.
                if (EmptyUtils.isEmpty(reports)) return null;
                for (int j = 0; j < reports.size(); j++) {
                    PageReportBean pageReportBean = reports.get(j);
                    if (pageId.equals(pageReportBean.getPageId())) {
                        return pageReportBean.getResult();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the id of the first page, or null when the bean, the content, the page list or the
     * first page is missing.
     */
    public String getPageId(EvaluateToolBean evaluateBean) {
        String pageId = null;
        if (evaluateBean == null) return pageId;
        EvaluateToolBean.ContentBean evalBean = evaluateBean.getContent();
        if (evalBean == null) return pageId;
        List<PageBean> pages = evalBean.getPages();
        if (EmptyUtils.isEmpty(pages)) return pageId;
        PageBean pageBean = pages.get(0);
        if (pageBean == null) return pageId;
        return pageBean.getPageId();
    }

    /**
     * 设置问题的依赖配置
     *
     * @param questionBean
     * @param dataJsonObject
     */
    public void setRelationData(QuestionBean questionBean, JsonObject dataJsonObject) {
        // Applies a question's choice configuration, reading only the first extended attribute,
        // whatever its key. excludedChoiceIndex marks one choice as excluded. Each choiceConfig
        // entry is then handed to setConfig together with the shared refKey, which names the field
        // in dataJsonObject to compare against.
        String extValue = null;
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        if (extendedAttributeBeans == null) return;
        ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
        if (extendedAttributeBean == null) return;
        extValue = extendedAttributeBean.getExtValue();
        if (EmptyUtils.isEmpty(extValue)) return;

        if (!extValue.startsWith("{")) return;

        final JsonObject relationConfigJsonObj = GsonUtil.jsonToObject(extValue);

        final String refKey = GsonUtil.getString(relationConfigJsonObj, "refKey");

        // 配置信息
        final JsonArray choiceConfigJsonArray = GsonUtil.getJsonArray(relationConfigJsonObj, "choiceConfig");
        final String excludedChoiceIndex = GsonUtil.getString(relationConfigJsonObj, "excludedChoiceIndex");
        // The exclusion is applied before and independently of choiceConfig, so it holds even when
        // choiceConfig is empty. The index is parsed with Integer.parseInt, which throws on
        // non-numeric text, and an index at or past the list size is ignored.
        if (!EmptyUtils.isEmpty(excludedChoiceIndex)) {
            List<ChoiceBean> choiceBeans = questionBean.getChoices();

            if (EmptyUtils.isNotEmpty(choiceBeans) && choiceBeans.size() > Integer.parseInt(excludedChoiceIndex)) {
                ChoiceBean choiceBean = choiceBeans.get(Integer.parseInt(excludedChoiceIndex));
                choiceBean.setExcluded(true);
            }
        }
        if (EmptyUtils.isEmpty(choiceConfigJsonArray)) return;

        for (int m = 0; m < choiceConfigJsonArray.size(); m++) {
            setConfig(GsonUtil.getJsonObject(choiceConfigJsonArray, m), questionBean, dataJsonObject, refKey);
        }
    }

    /**
     * Applies one choiceConfig entry according to its controlType, which is maxLength, readonly or
     * selected; other types do nothing. Each return inside a branch ends the whole method, so one
     * configList item with missing data stops all later items too, not just itself.
     */
    private void setConfig(JsonObject choiceConfigJsonObj, QuestionBean questionBean, JsonObject dataJsonObject, String refKey) {
        final String controlType = GsonUtil.getString(choiceConfigJsonObj, "controlType");

        if ("maxLength".equals(controlType)) {// 文本框最大输入长度设置
            // 配置信息
            final JsonArray configListJsonArray = GsonUtil.getJsonArray(choiceConfigJsonObj, "configList");
            if (EmptyUtils.isEmpty(configListJsonArray)) return;

            for (int j = 0; j < configListJsonArray.size(); j++) {
                final JsonObject configJsonObj = GsonUtil.getJsonObject(configListJsonArray, j);

                // 选项对应下标
                final String choiceIndex = GsonUtil.getString(configJsonObj, "choiceIndex");

                final int value = GsonUtil.getInteger(configJsonObj, "value");
                // An empty choiceIndex returns instead of continuing, so the remaining items in
                // configList are not applied.
                if (EmptyUtils.isEmpty(choiceIndex)) return;
                List<ChoiceBean> choiceBeans = questionBean.getChoices();

                // Indexes at or past the end of the choice list are ignored.
                if (EmptyUtils.isNotEmpty(choiceBeans) && choiceBeans.size() > Integer.parseInt(choiceIndex)) {
                    ChoiceBean choiceBean = choiceBeans.get(Integer.parseInt(choiceIndex));
                    choiceBean.setMaxLength(value);
                }
            }
        }

        if ("readonly".equals(controlType)) {// 设置只读
            // 配置信息
            final JsonArray configListJsonArray = GsonUtil.getJsonArray(choiceConfigJsonObj, "configList");
            if (EmptyUtils.isEmpty(configListJsonArray)) return;

            for (int j = 0; j < configListJsonArray.size(); j++) {
                final JsonObject configJsonObj = GsonUtil.getJsonObject(configListJsonArray, j);

                // 选项对应下标
                final String choiceIndex = GsonUtil.getString(configJsonObj, "choiceIndex");

                final String refKeyValue = GsonUtil.getString(configJsonObj, "refKeyValue");
                if (EmptyUtils.isEmpty(choiceIndex)) return;
                List<ChoiceBean> choiceBeans = questionBean.getChoices();

                // Without a refKeyValue, the choice becomes read-only unconditionally.
                if (!EmptyUtils.isNotEmpty(refKeyValue)) {
                    if (EmptyUtils.isNotEmpty(choiceBeans) && choiceBeans.size() > Integer.parseInt(choiceIndex)) {
                        ChoiceBean choiceBean = choiceBeans.get(Integer.parseInt(choiceIndex));
                        choiceBean.setReadonly(true);
                    }

                    continue;
                }
                Log.d(TAG, "refKeyValue = " + refKeyValue);

                // Missing data or a missing refKey returns, which skips the remaining items.
                if (EmptyUtils.isEmpty(refKeyValue) || dataJsonObject == null || EmptyUtils.isEmpty(refKey)) return;

                // With a refKeyValue, read-only holds only when the data field named by refKey
                // equals it, so this can also set readonly back to false.
                final boolean readOnly = refKeyValue.equals(GsonUtil.getString(dataJsonObject, refKey));

                Log.d(TAG, "readOnly = " + readOnly);

                if (EmptyUtils.isNotEmpty(choiceBeans) && choiceBeans.size() > Integer.parseInt(choiceIndex)) {
                    ChoiceBean choiceBean = choiceBeans.get(Integer.parseInt(choiceIndex));
                    choiceBean.setReadonly(readOnly);
                }
            }
        }
        if ("selected".equals(controlType)) {
            // 配置信息
            final JsonArray configListJsonArray = GsonUtil.getJsonArray(choiceConfigJsonObj, "configList");
            if (EmptyUtils.isEmpty(configListJsonArray)) return;

            for (int j = 0; j < configListJsonArray.size(); j++) {
                final JsonObject configJsonObj = GsonUtil.getJsonObject(configListJsonArray, j);

                // 选项对应下标
                final String choiceIndex = GsonUtil.getString(configJsonObj, "choiceIndex");
                final String refKeyValue = GsonUtil.getString(configJsonObj, "refKeyValue");

                if (EmptyUtils.isEmpty(refKeyValue) || dataJsonObject == null || EmptyUtils.isEmpty(refKey)) return;
                // Example: refKey names a field holding "2", and the items are
                // [{choiceIndex:"0",refKeyValue:"1"},{choiceIndex:"1",refKeyValue:"2"}]. Choice 0
                // ends unchecked, choice 1 ends checked and marks the question as having an
                // extended answer, and both choices get a tag.
                final boolean selected = refKeyValue.equals(GsonUtil.getString(dataJsonObject, refKey));

                if (EmptyUtils.isEmpty(choiceIndex)) return;
                List<ChoiceBean> choiceBeans = questionBean.getChoices();

                if (EmptyUtils.isNotEmpty(choiceBeans) && choiceBeans.size() > Integer.parseInt(choiceIndex)) {
                    ChoiceBean choiceBean = choiceBeans.get(Integer.parseInt(choiceIndex));
                    // The checked state is overwritten in both directions, while extAnswer is only
                    // ever set to true here and hasTag is set whether or not the choice matched.
                    choiceBean.setIsDefaultCheck(selected);
                    if (selected) {
                        questionBean.setExtAnswer(true);
                    }
                    choiceBean.setHasTag(true); //被选中的选项要显示标签
                }
            }
        }
    }

    /**
     * 设置隐藏配置
     *
     * @param questionBean
     * @param extendedAttributeBeans
     */
    public void setDisplayState(QuestionBean questionBean, List<ExtendedAttributeBean> extendedAttributeBeans) {
        // Hides the question when any mobileConfig JSON has noDisplay true. Nothing here makes a
        // question visible, so without the flag its visibility is left as it was.
        if (EmptyUtils.isEmpty(extendedAttributeBeans)) return;

        for (int j = 0; j < extendedAttributeBeans.size(); j++) {
            final ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(j);

            // mobileConfig标识下可以获取到json串配置
            final String key = extendedAttributeBean.getKey();
            if (!"mobileConfig".equals(key)) continue;

            final String value = extendedAttributeBean.getExtValue();
            if (EmptyUtils.isNotEmpty(value)) {
                if (!value.startsWith("{")) continue;

                final JsonObject relationConfigJsonObj = GsonUtil.jsonToObject(value);
                boolean noDisplay = GsonUtil.getBoolean(relationConfigJsonObj, "noDisplay", false);
                if (noDisplay) {
                    questionBean.setVisible(false);
                }
            }
        }
    }

    /**
     * 问题是否显示
     *
     * @param selectedPageId
     * @param evaluateBean
     * @param dataJsonObject
     */
    public void setQuestionVisible(String selectedPageId, EvaluateToolBean evaluateBean, JsonObject dataJsonObject) {
        // 配置信息
        final List<PageBean> pageBeans = evaluateBean.getContent().getPages();

        // Only the page whose id equals selectedPageId is processed; questions on other pages keep
        // their visibility.
        for (int i = 0; i < pageBeans.size(); i++) {
            final PageBean pageBean = pageBeans.get(i);
            // 获取当前要加载的页面对象
            if (!pageBean.getPageId().equals(selectedPageId)) continue;

            final List<QuestionBean> questionBeans = pageBean.getQuestions();

            // 问题数据
            for (int j = 0; j < questionBeans.size(); j++) {
                final QuestionBean questionBean = questionBeans.get(j);

                final List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
                // Questions without extended attributes keep their current visibility.
                if (EmptyUtils.isEmpty(extendedAttributeBeans)) continue;

                /*----------  是否显示的依赖处理 {start}  ----------*/
                setRelationAttribute(questionBean, extendedAttributeBeans, dataJsonObject);
                /*----------  是否显示的依赖处理 {end}  ----------*/
            }
        }
    }

    /**
     * 判断问题是否显示
     *
     * @param questionBean
     * @param extendedAttributeBeans
     * @param dataJsonObject
     */
    public void setRelationAttribute(QuestionBean questionBean, List<ExtendedAttributeBean> extendedAttributeBeans,
                                     JsonObject dataJsonObject) {
        // Every mobileConfig attribute that has a relationConfig array is applied in order, so a
        // later one can override the visibility set by an earlier one.
        if (EmptyUtils.isEmpty(extendedAttributeBeans)) return;

        for (int j = 0; j < extendedAttributeBeans.size(); j++) {
            final ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(j);

            // mobileConfig标识下可以获取到json串配置
            final String key = extendedAttributeBean.getKey();
            if (!"mobileConfig".equals(key)) continue;

            final String value = extendedAttributeBean.getExtValue();
            if (EmptyUtils.isEmpty(value)) continue;

            if (!value.startsWith("{")) continue;

            final JsonObject mobileConfigJsonObj = GsonUtil.jsonToObject(value);
            final JsonElement relationConfigJsonElement = mobileConfigJsonObj.get("relationConfig");
            if (EmptyUtils.isEmpty(relationConfigJsonElement)) continue;

            final String relationConfigValue = relationConfigJsonElement.toString();
            // relationConfig must be a JSON array; its text is then parsed again as one.
            if (EmptyUtils.isEmpty(relationConfigValue) || !relationConfigValue.startsWith("[")) continue;

            final JsonArray relationConfigJsonArray = GsonUtil.jsonToJsonArray(relationConfigJsonElement.toString());
            if (EmptyUtils.isEmpty(relationConfigJsonArray)) continue;

            setRelationConfig(questionBean, relationConfigJsonArray, dataJsonObject);
        }
    }

    /**
     * 设置问题的依赖关系
     *
     * @param questionBean    问题数据
     * @param configJsonArray 依赖配置
     * @param dataJsonObject  总数据
     */
    private void setRelationConfig(QuestionBean questionBean, JsonArray configJsonArray,
                                   JsonObject dataJsonObject) {
        // Each object entry whose controlType is visible sets the question's visibility; entries
        // are applied in order, so the last visible entry decides.
        for (int k = 0; k < configJsonArray.size(); k++) {
            final JsonElement subItemJsonElement = configJsonArray.get(k);

            final String subValue = subItemJsonElement.toString();

            // Only object elements are read; the text of a string element begins with a quote, so
            // such elements are skipped.
            if (!subValue.startsWith("{")) continue;

            final JsonObject itemJsonObj = GsonUtil.jsonToObject(subItemJsonElement.toString());

            // 控制类型 用于判断是否是显示配置
            final String controlType = GsonUtil.getString(itemJsonObj, "controlType");

            if (!"visible".equals(controlType)) continue;
            // 依赖关系
            final String relation = GsonUtil.getString(itemJsonObj, "relation");

            // valueChanged shows the question without looking at the data.
            if ("valueChanged".equals(relation)) {// 值变化时需要显示
                questionBean.setVisible(true);
                continue;
            }

            // 依赖列表
            final JsonArray listJsonArray = GsonUtil.getJsonArray(itemJsonObj, "list");
            // An entry without a dependency list leaves visibility untouched.
            if (EmptyUtils.isEmpty(listJsonArray)) continue;

            final boolean isVisible = needVisible(relation, dataJsonObject, listJsonArray);
            questionBean.setVisible(isVisible);
        }
    }

    /**
     * 判断是否显示
     *
     * @param relation            依赖关系
     * @param dataJsonObject      总数据
     * @param dependItemJsonArray 依赖列表
     * @return
     */
    private boolean needVisible(String relation, JsonObject dataJsonObject, JsonArray dependItemJsonArray) {
        // Compares the dependency list with the data. Entries are not compared when they are null,
        // lack a key or value, or have no usable data element for their key. Under and, the first
        // mismatch returns false, and matches on all compared entries give true; under any other
        // relation, the first match returns true.
        for (int i = 0; i < dependItemJsonArray.size(); i++) {
            final JsonObject subJsonObject = GsonUtil.getJsonObject(dependItemJsonArray, i);

            if (subJsonObject == null) continue;

            // 获取依赖之key(依赖字段对应的key)
            final String key = GsonUtil.getString(subJsonObject, "key");

            // 获取依赖之对比值
            final String targetValue = GsonUtil.getString(subJsonObject, "value");

            if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(targetValue)) continue;

            final JsonElement dataKeyJsonElement = dataJsonObject.get(key);

            if (EmptyUtils.isEmpty(dataKeyJsonElement)) continue;

            // A primitive data value is compared as its string form, and a JSON object supplies
            // its "value" field. Other element kinds leave keyValue empty, so they cannot equal a
            // non-empty target.
            String keyValue = "";

            if (dataKeyJsonElement.isJsonPrimitive()) {
                keyValue = dataKeyJsonElement.getAsString();
            } else {
                if (dataKeyJsonElement.toString().startsWith("{")) {
                    keyValue = GsonUtil.getString(GsonUtil.jsonToObject(GsonUtil.objectToJson(dataKeyJsonElement)), "value");
                }
            }

            // Example for and: list [{key:a,value:1},{key:b,value:2}] with data {a:1,
            // b:{value:"2"}} compares "1" and "2", both match, and true is returned; with b
            // holding "3", false is returned.
            if ("and".equals(relation)) {
                if (!targetValue.equals(keyValue)) return false;
            } else {
                if (targetValue.equals(keyValue)) return true;
            }
        }
        return true;
    }

    public String caculateEvaluateGrade(EvaluateToolBean evaluateBean) {
        return null;
    }

}
