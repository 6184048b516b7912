/*
 * Acts as the MVP presenter for a scale (questionnaire) screen, with three jobs. It forwards
 * network calls for templates, answers, checks, saves and image uploads to the model, and routes
 * each result to the attached view or to a toast. It loads saved answer JSON into the in-memory
 * EvaluateToolBean tree by dispatching on each question's type. Some types it handles itself and
 * others it hands to one of the helper managers. The same tree, mutated in place, is later
 * serialised back into page-keyed answer JSON by getContent and getAnswer, and is read by the
 * completion checks, score totals and adjust-level lookups. The flags set while loading (visible,
 * triggerVisible, readOnly, finished, extAnswer, noAnswer) therefore decide what is exported and
 * what counts as finished.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.norretia.lcsa.evaluatetool.Const;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.ImageBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.ResultBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.CheckBoxManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.EvaluateAssistManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.MatrixDropManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.RadioGroupManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.RefReportManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.SignManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.TextTypeManager;
import com.norretia.lcsa.evaluatetool.mvp.BasePresenter;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ScaleUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateToolPresenter extends BasePresenter<EvaluateToolContract.IEvaluateToolModel, EvaluateToolContract.IEvaluateToolView> implements EvaluateToolContract.IEvaluateToolPresenter {
    /**
     * Used only as the log tag for the two error lines in checkSubPageFinished.
     */
    private static String TAG = "EvaluateToolPresenter";

    /**
     * Each helper is created once with the presenter and reused for every call; question types
     * such as sign, mobile_radiogroup, matrixdropdown and refReport are loaded or exported through
     * these objects rather than in this class.
     */
    private final CheckBoxManager checkBoxManager = new CheckBoxManager();
    private final SignManager signManager = new SignManager();
    private final EvaluateAssistManager evaluateAssistManager = new EvaluateAssistManager();
    private final RefReportManager refReportManager = new RefReportManager();
    private final RadioGroupManager radioGroupManager = new RadioGroupManager();
    private final MatrixDropManager matrixDropManager = new MatrixDropManager();
    private final TextTypeManager textTypeManager = new TextTypeManager();

    /**
     * Writes a static field, so the new value is seen process-wide by every reader of Const, not
     * just by this presenter.
     */
    public void setImageUri(String uri) {
        Const.IMAGE_SERVICE_NAME = uri;
    }

    /**
     * Only an EvaluateToolBean payload reaches the view; any other success payload is dropped
     * silently. The view is looked up when the callback runs and skipped when null. A plain
     * failure message becomes a toast on the view, and structured failure data is ignored.
     */
    @Override
    public void queryScaleTemplate(HashMap params, String token) {
        model.queryScaleTemplate(params, token, new EvaluateToolContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof EvaluateToolBean) {
                    if (getView() != null) {
                        getView().queryScaleTemplateSuccess((EvaluateToolBean) data);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (getView() != null) {
                    getView().showToast(errMsg);
                }
            }

            @Override
            public void onFailData(LinkedTreeMap<String, Object> msg) {
            }
        });
    }

    /**
     * Success is delivered only when the payload is a Map; failures are shown through the view's
     * toast, so nothing appears if no view is attached.
     */
    @Override
    public void queryScaleAnswer(HashMap params, String token) {
        model.queryScaleAnswer(params, token, new EvaluateToolContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    if (data instanceof Map) {
                        getView().queryScaleAnswerSuccess((Map) data);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (getView() != null) {
                    getView().showToast(errMsg);
                }
            }

            @Override
            public void onFailData(LinkedTreeMap<String, Object> msg) {

            }
        });
    }

    /**
     * Unlike the two queries above, the success payload is cast to Map without a type check.
     * Failures go straight to ToastUtil, so they show even when no view is attached.
     */
    @Override
    public void checkScaleAnswer(HashMap params, String token) {
        model.checkScaleAnswer(params, token, new EvaluateToolContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    getView().checkScaleAnswerSuccess((Map) data);
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onFailData(LinkedTreeMap<String, Object> msg) {
            }
        });
    }

    /**
     * The success path first caches the answer that was sent, then notifies the view. The
     * structured failure data (onFailData) is handed to the view so it can react to server-side
     * validation details, while a plain error only toasts.
     */
    @Override
    public void saveScale(HashMap params, String token) {
        model.saveScale(params, token, new EvaluateToolContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    // params.get("answer") may be any object (map or JsonObject); serialising it
                    // to a JSON string and parsing it back yields a JsonObject for
                    // EvaluateDataManager. This runs only when a view is attached, so a detached
                    // save leaves the cached answer unchanged.
                    EvaluateDataManager.getInstance().setScaleAnswer(GsonUtil.jsonToObject(GsonUtil.objectToJson(params.get("answer"))));
                    getView().saveScaleSuccess((Map) data);
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onFailData(LinkedTreeMap<String, Object> msg) {
                if (getView() != null) {
                    getView().saveScaleFail(msg);
                }
            }
        });
    }

    /**
     * Returns null both for a null bean and for a bean without content, so callers cannot tell the
     * two apart.
     */
    @Override
    public List<TriggerBean> getTriggers(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        if (evaluateToolBean.getContent() != null) {
            return evaluateToolBean.getContent().getTriggers();
        }
        return null;
    }

    @Override
    public List<QuestionBean> getQuestions(String pageId, EvaluateToolBean evaluateToolBean) {
        return evaluateAssistManager.getQuestions(pageId, evaluateToolBean);
    }


    /**
     * Null-safe accessor: a missing bean or content yields null instead of an exception.
     */
    @Override
    public String getRequireText(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return null;
        }
        return contentBean.getRequiredText();
    }

    @Override
    public String getPageId(EvaluateToolBean evaluateToolBean) {
        return evaluateAssistManager.getPageId(evaluateToolBean);
    }

    @Override
    public ResultBean getResultBean(String pageId, EvaluateToolBean evaluateToolBean) {
        return evaluateAssistManager.getResultBean(pageId, evaluateToolBean);
    }

    /**
     * Copies the answer already stored on each question bean (getAnswer) into its display state
     * (value, checked choices, item values). It does not take external JSON. With updateMode true,
     * the type helpers also hide questions that have no stored answer. Null pages, null question
     * lists and null questions are skipped. Types other than the four branches below are left
     * untouched.
     */
    @Override
    public void setTemplateAnswer(EvaluateToolBean evaluateToolBean, boolean updateMode) {
        if (evaluateToolBean == null) {
            return;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (pageBean == null) {
                continue;
            }
            List<QuestionBean> questionBeans = pageBean.getQuestions();
            if (questionBeans == null) {
                continue;
            }
            for (int j = 0; j < questionBeans.size(); j++) {
                QuestionBean questionBean = questionBeans.get(j);
                if (questionBean == null) {
                    continue;
                }
                String type = questionBean.getType();
                // Comment questions whose name contains 报表 are report placeholders and are
                // excluded here, matching how getTemplateHasAnswer and getContent treat them.
                if ("text".equals(type) || ("comment".equals(type) && !questionBean.getName().contains("报表"))) {
                    setTemplateAnswerTypeText(questionBean, updateMode);
                } else if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                    setTemplateAnswerTypeRadioGroup(questionBean, updateMode);
                } else if ("checkbox".equals(type)) {
                    setTemplateAnswerTypeCheckBox(questionBean, updateMode);
                } else if ("multipletext".equals(type)) {
                    setTemplateAnswerMultipleText(questionBean, updateMode);
                }
            }
        }
    }

    public void setImageServiceName(String uri) {
        Const.IMAGE_Service_NAME = uri;
    }

    /**
     * The main loader for a saved answer. The raw JSON is cached in EvaluateDataManager before any
     * check, so it is stored even when no template is loaded. The template itself comes from that
     * singleton, not from a parameter. The answer is expected to be keyed by page id, then by
     * question id. refAnswerJson supplies reference values for text questions and relation data
     * for choice questions.
     */
    @Override
    public void setAnswer(JsonObject answerJson, JsonObject refAnswerJson, boolean updateMode) {
        EvaluateDataManager.getInstance().setScaleAnswer(answerJson);
        EvaluateToolBean evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
        if (evaluateToolBean == null) {
            return;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean page = pageBeans.get(i);
            if (page == null) {
                continue;
            }
            String pageId = page.getPageId();

            JsonObject pageAnswerJson = null;
            if (answerJson != null) {
                // A page missing from the answer leaves pageAnswerJson null. Each type helper
                // treats null as "no answer", and in update mode that hides the question.
                pageAnswerJson = GsonUtil.getJsonObject(answerJson, pageId);
            }
            List<QuestionBean> questions = page.getQuestions();
            if (questions == null) {
                continue;
            }
            for (int j = 0; j < questions.size(); j++) {
                QuestionBean question = questions.get(j);
                if (question == null) {
                    continue;
                }
                // Clears the modified flag before reloading, so edits from a previous load do not
                // carry over into this one.
                question.setModify(false);
                String questionId = question.getQuestionId();
                String type = question.getType();
                // Text, comment and date questions share one path. When the first extended
                // attribute has key upLoadImg, the question is treated as an image list and skips
                // the text loader via continue. aresult questions also go through
                // setAnswerTypeText, which reads their defaultScore marker.
                if ("text".equals(type) || "comment".equals(type) || "date".equals(type)) {
                    List<ExtendedAttributeBean> extendedAttributeBeans = question.getExtendedAttributes();
                    if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                        ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                        if (extendedAttributeBean != null && "upLoadImg".equals(extendedAttributeBean.getKey())) {
                            setAnswerTypeUploadImage(pageAnswerJson, refAnswerJson, question, questionId, updateMode);
                            continue;
                        }
                    }
                    setAnswerTypeText(pageAnswerJson, refAnswerJson, question, questionId, updateMode, page);
                } else if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                    setAnswerTypeRadioGroup(pageAnswerJson, refAnswerJson, question, questionId, updateMode, page);
                } else if ("checkbox".equals(type)) {
                    setAnswerTypeCheckBox(pageAnswerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("multipletext".equals(type)) {
                    setAnswerMultipleText(pageAnswerJson, question, questionId, updateMode);
                } else if ("sign".equals(type)) {
                    signManager.setAnswerTypeSign(pageAnswerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("mobile_radiogroup".equals(type)) {
                    radioGroupManager.setAnswerTypeRadioMobile(pageAnswerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("matrixdropdown".equals(type)) {
                    matrixDropManager.setAnswerTypeMatrixDropDown(pageAnswerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("aresult".equals(type)) {
                    setAnswerTypeText(pageAnswerJson, refAnswerJson, question, questionId, updateMode, page);
                }
            }
        }
        // Recomputed after all pages are loaded, because trigger visibility depends on choices
        // restored on other questions and pages.
        updateTriggerVisible(evaluateToolBean);
    }

    /**
     * Loads a summary-style answer. Unlike setAnswer, answerJson is passed to every helper as is,
     * not split by page id, so it must hold question ids at its top level. It also handles
     * refReport, has no date, matrixdropdown or aresult branches, does not clear the modify flag
     * and does not recompute trigger visibility. The bean comes from the parameter rather than
     * from EvaluateDataManager.
     */
    @Override
    public void setSmuuaryAnswer(EvaluateToolBean evaluateToolBean, JsonObject answerJson, JsonObject refAnswerJson, boolean updateMode) {
        if (evaluateToolBean == null) {
            return;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean page = pageBeans.get(i);
            if (page == null) {
                continue;
            }
            String pageId = page.getPageId();
            List<QuestionBean> questions = page.getQuestions();
            if (questions == null) {
                continue;
            }
            for (int j = 0; j < questions.size(); j++) {
                QuestionBean question = questions.get(j);
                if (question == null) {
                    continue;
                }
                String questionId = question.getQuestionId();
                String type = question.getType();
                if ("text".equals(type) || "comment".equals(type)) {
                    List<ExtendedAttributeBean> extendedAttributeBeans = question.getExtendedAttributes();
                    if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                        ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                        if (extendedAttributeBean != null && "upLoadImg".equals(extendedAttributeBean.getKey())) {
                            setAnswerTypeUploadImage(answerJson, refAnswerJson, question, questionId, updateMode);
                            continue;
                        }
                    }
                    setAnswerTypeText(answerJson, refAnswerJson, question, questionId, updateMode, page);
                } else if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                    setAnswerTypeRadioGroup(answerJson, refAnswerJson, question, questionId, updateMode, page);
                } else if ("checkbox".equals(type)) {
                    setAnswerTypeCheckBox(answerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("multipletext".equals(type)) {
                    setAnswerMultipleText(answerJson, question, questionId, updateMode);
                } else if ("sign".equals(type)) {
                    signManager.setAnswerTypeSign(answerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("refReport".equals(type)) {
                    refReportManager.setAnswerTypeRefReport(answerJson, refAnswerJson, question, questionId, updateMode);
                } else if ("mobile_radiogroup".equals(type)) {
                    radioGroupManager.setAnswerTypeRadioMobile(answerJson, refAnswerJson, question, questionId, updateMode);
                }
            }
        }
    }

    /**
     * Rebuilds a question's image list from an array of {fileId} objects. Entries without a fileId
     * are dropped. An empty or absent array hides the question whatever updateMode is. In edit
     * mode (updateMode false) an "add" placeholder is kept as the last element of the list.
     */
    private void setPageReportAnswerTypeUploadImage(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean question, String questionId, boolean updateMode) {
        // Always false; it only names the hidden state passed to setVisible.
        Boolean usable = false;
        if (answerJson == null || question == null) {
            if (updateMode) {
                question.setVisible(usable);
            }
            return;
        }
        JsonArray jsonArray = GsonUtil.getJsonArray(answerJson, questionId);
        if (EmptyUtils.isEmpty(jsonArray)) {
            question.setVisible(usable);
        }
        List<ImageBean> imageBeans = new ArrayList<>();
        if (!updateMode) {
            ImageBean imageBeanAdd = new ImageBean();
            imageBeanAdd.setType("add");
            imageBeans.add(imageBeanAdd);
        }
        // The null guard lets a missing key fall through with just the placeholder (edit mode) or
        // an empty list (update mode).
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            JsonObject imageBeanJson = GsonUtil.getJsonObject(jsonArray, i);
            String fileId = GsonUtil.getString(imageBeanJson, "fileId");
            if (EmptyUtils.isNotEmpty(fileId)) {
                ImageBean imageBean = new ImageBean();
                imageBean.setFileId(fileId);
                if (updateMode) {
                    imageBeans.add(imageBeans.size(), imageBean);
                } else {
                    // Inserting at size-1 keeps the placeholder last. With fileIds a and b, the
                    // list goes [add] → [a, add] → [a, b, add].
                    imageBeans.add(imageBeans.size() - 1, imageBean);
                }
            }
        }
        question.setFiles(imageBeans);
    }


    /**
     * Same image-list rebuild as the page-report variant, used by setAnswer and setSmuuaryAnswer.
     * Here a missing key returns early, and in update mode it hides the question.
     */
    private void setAnswerTypeUploadImage(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean question, String questionId, boolean updateMode) {
        Boolean usable = false;
        // The tool's own saved answer has no entry for a picture question left without pictures
        // (getContent leaves it out); continuing such a scale looped over the missing array below
        // and threw. Such a question is taken as unanswered, as with no answer at all.
        if (answerJson == null || question == null || !answerJson.has(questionId)) {
            if (updateMode) {
                question.setVisible(usable);
            }
            return;
        }

        JsonArray jsonArray = GsonUtil.getJsonArray(answerJson, questionId);
        if (EmptyUtils.isEmpty(jsonArray)) {
            // A present but empty array hides the question even in edit mode, while still building
            // the placeholder list below.
            question.setVisible(usable);
        }
        List<ImageBean> imageBeans = new ArrayList<>();
        if (!updateMode) {
            ImageBean imageBeanAdd = new ImageBean();
            imageBeanAdd.setType("add");
            imageBeans.add(imageBeanAdd);
        }
        // The has() check above guarantees the key exists before this loop reads the array.
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject imageBeanJson = GsonUtil.getJsonObject(jsonArray, i);
            String fileId = GsonUtil.getString(imageBeanJson, "fileId");
            if (EmptyUtils.isNotEmpty(fileId)) {
                ImageBean imageBean = new ImageBean();
                imageBean.setFileId(fileId);
                if (updateMode) {
                    imageBeans.add(imageBeans.size(), imageBean);
                } else {
                    // Keeps the "add" placeholder at the end. For example, three stored images
                    // produce [img1, img2, img3, add].
                    imageBeans.add(imageBeans.size() - 1, imageBean);
                }
            }
        }
        question.setFiles(imageBeans);
    }


    /**
     * For every question on every page, asks ScaleUtil whether the content's triggers make it
     * visible and stores that as triggerVisible, independent of the plain visible flag. Questions
     * with a relation then get ScaleUtil.updateQuestionRelation applied. Because triggers are read
     * from the whole content, this must run after all answers are restored.
     */
    public void updateTriggerVisible(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return;
        }
        List<TriggerBean> triggers = contentBean.getTriggers();
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            List<QuestionBean> questionBeans = pageBean.getQuestions();
            for (QuestionBean question : questionBeans) {
                boolean triggerVisible = ScaleUtil.getQuestionTriggersVisible(question, pageBean, triggers);
                question.setTriggerVisible(triggerVisible);

                if (question.getRelation() != null) {
                    ScaleUtil.updateQuestionRelation(question, pageBean, question.getRelation());
                }
            }
        }
    }

    /**
     * Hands each question that has extended attributes to evaluateAssistManager, which sets its
     * display state from those attributes; questions without attributes are left as they are.
     */
    @Override
    public void setDisplayState(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (pageBean == null) {
                continue;
            }
            List<QuestionBean> questionBeans = pageBean.getQuestions();
            if (EmptyUtils.isEmpty(questionBeans)) {
                continue;
            }
            for (int j = 0; j < questionBeans.size(); j++) {
                QuestionBean questionBean = questionBeans.get(j);
                List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
                if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                    evaluateAssistManager.setDisplayState(questionBean, extendedAttributeBeans);
                }
            }
        }
    }

    /**
     * The reverse of setTemplateAnswer. It writes each visible or trigger-visible question's
     * current UI state into its answer field. Text and non-report comments store their value,
     * radio and dropdown store the checked choice as an object, checkbox stores an array of
     * checked choices, and multipletext stores a name-to-value object. The same bean instance is
     * returned, mutated. A null bean, content or page list yields null.
     */
    @Override
    public EvaluateToolBean getTemplateHasAnswer(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return null;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return null;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            String pageId = pageBean.getPageId();
            JsonObject pageJsonObject = new JsonObject();

            List<QuestionBean> questionBeans = pageBean.getQuestions();
            for (int j = 0; j < questionBeans.size(); j++) {
                QuestionBean questionBean = questionBeans.get(j);
                String type = questionBean.getType();
                String questionId = questionBean.getQuestionId();
                if (questionBean.getVisible() || questionBean.isTriggerVisible()) {
                    if ("text".equals(type) || ("comment".equals(type) && !questionBean.getName().contains("报表"))) {
                        questionBean.setAnswer(questionBean.getValue());
                    } else if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                        List<ChoiceBean> cbs = questionBean.getChoices();
                        for (int k = 0; k < cbs.size(); k++) {
                            ChoiceBean choiceBean = cbs.get(k);
                            // Each checked choice overwrites the answer, so if several are flagged
                            // the last one wins. If none is checked, the previous answer is left
                            // in place rather than cleared.
                            if (choiceBean.isIsDefaultCheck()) {
                                JsonObject cbJsonObject = new JsonObject();
                                cbJsonObject.addProperty("isTk", choiceBean.isIsTk());
                                if (choiceBean.isIsTk()) {
                                    cbJsonObject.addProperty("tkText", choiceBean.getTkText());
                                }
                                cbJsonObject.addProperty("text", choiceBean.getText());
                                cbJsonObject.addProperty("value", choiceBean.getValue());
                                questionBean.setAnswer(cbJsonObject);
                            }
                        }
                    } else if ("checkbox".equals(type)) {
                        JsonArray checkJsonArray = new JsonArray();
                        List<ChoiceBean> cbs = questionBean.getChoices();
                        for (int k = 0; k < cbs.size(); k++) {
                            ChoiceBean choiceBean = cbs.get(k);
                            if (choiceBean.isIsDefaultCheck()) {
                                JsonObject cbJsonObject = new JsonObject();
                                cbJsonObject.addProperty("isTk", choiceBean.isIsTk());
                                if (choiceBean.isIsTk()) {
                                    cbJsonObject.addProperty("tkText", choiceBean.getTkText());
                                }
                                cbJsonObject.addProperty("text", choiceBean.getText());
                                cbJsonObject.addProperty("value", choiceBean.getValue());
                                checkJsonArray.add(cbJsonObject);
                            }
                        }
                        questionBean.setAnswer(checkJsonArray);
                    } else if ("multipletext".equals(type)) {
                        JsonObject itemJsonObject = new JsonObject();
                        List<QuestionBean.ItemBean> items = questionBean.getItems();
                        for (int k = 0; k < items.size(); k++) {
                            itemJsonObject.addProperty(items.get(k).getName(), items.get(k).getValue());
                        }
                        questionBean.setAnswer(itemJsonObject);
                    }
                }

            }
        }
        return evaluateToolBean;
    }

    @Override
    public EvaluateToolBean.ContentBean getContentHasAnswer(EvaluateToolBean evaluateToolBean) {
        // Delegates to getTemplateHasAnswer, so the returned content's questions carry freshly
        // built answer fields.
        EvaluateToolBean evaluateTool = getTemplateHasAnswer(evaluateToolBean);
        return evaluateTool.getContent();
    }

    /**
     * Same as getContentHasAnswer, but every null along the way (bean, rebuilt bean, content)
     * returns null.
     */
    @Override
    public List<PageBean> getPagesHasAnswer(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean evaluateTool = getTemplateHasAnswer(evaluateToolBean);
        if (evaluateTool == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateTool.getContent();
        if (contentBean == null) {
            return null;
        }
        return contentBean.getPages();
    }

    /**
     * Passing no answer JSON turns off read-only page filtering, so every page can be exported.
     */
    @Override
    public JsonObject getContent(EvaluateToolBean evaluateToolBean) {
        return getContent(evaluateToolBean, null);
    }

    /**
     * Serialises the template into {pageId: {pageScore, questionId: answer, ...}}. A page is
     * included only when at least one question sets contentHasAnswer. The pageScore alone, a
     * report comment or a refReport value does not count. When answerJson is given, pages that
     * evaluateAssistManager reports as read-only for that answer are skipped unless their first
     * extended attribute asks for export.
     */
    @Override
    public JsonObject getContent(EvaluateToolBean evaluateToolBean, JsonObject answerJson) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return null;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return null;
        }
        JsonObject retJsonObject = new JsonObject();
        boolean contentHasAnswer = false;
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            String pageId = pageBean.getPageId();
            JsonObject pageJsonObject = new JsonObject();

            // A read-only page is exported only when its first extended attribute's extValue
            // contains exportHiddenValue. A missing attribute list, a null first attribute or an
            // empty value skips the page.
            if (answerJson != null && evaluateAssistManager.isItemReadOnly(pageBean, answerJson)) {
                List<ExtendedAttributeBean> extendedAttributes = pageBean.getExtendedAttributes();
                if (extendedAttributes == null) {
                    continue;
                }
                ExtendedAttributeBean extendedAttribute = extendedAttributes.get(0);
                if (extendedAttribute == null) {
                    continue;
                }
                String extValue = extendedAttribute.getExtValue();
                if (!EmptyUtils.isNotEmpty(extValue) || !extValue.contains("exportHiddenValue")) {
                    continue;
                }
            }

            // Reset at the start of each page, so whether a page is included depends only on its
            // own questions.
            contentHasAnswer = false;
            // The page score string comes from evaluateAssistManager and is written first, even
            // for a page that is later dropped for having no answers.
            String pageScore = getScore(pageId, evaluateToolBean);
            pageJsonObject.addProperty("pageScore", pageScore);
            List<QuestionBean> questionBeans = pageBean.getQuestions();
            for (int j = 0; j < questionBeans.size(); j++) {
                QuestionBean questionBean = questionBeans.get(j);
                String type = questionBean.getType();
                String questionId = questionBean.getQuestionId();
                // Hidden text questions can still export. textTypeManager adds its own entry for
                // them, and an extValue containing needExportRefValue writes the raw value and
                // marks the page as answered. The question then continues to the visibility check
                // below, which stops it unless it is trigger-visible.
                if (!questionBean.getVisible()) {
                    if ("text".equals(type)) {
                        textTypeManager.addNoDisplayAnswer(questionBean, pageJsonObject);

                        List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
                        if (EmptyUtils.isNotEmpty(extendedAttributes)) {
                            String extValue = extendedAttributes.get(0).getExtValue();
                            if (EmptyUtils.isNotEmpty(extValue) && extValue.contains("needExportRefValue")) {
                                pageJsonObject.addProperty(questionId, questionBean.getValue());
                                contentHasAnswer = true;
                            }
                        }
                    }
                }

                // aresult questions skip the visibility test and are always recomputed and
                // exported in the else branch, so any page containing one is always included.
                if (!"aresult".equals(type)) {
                    if (!questionBean.getVisible() && !questionBean.isTriggerVisible()) {
                        continue;
                    }
                    if ("text".equals(type) || ("comment".equals(type) && !questionBean.getName().contains("报表"))) {
                        List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
                        if (EmptyUtils.isNotEmpty(extendedAttributes)) {
                            ExtendedAttributeBean extendedAttribute = extendedAttributes.get(0);
                            // Image questions export only real files. The "add" placeholder is
                            // filtered out, and an empty list writes nothing and leaves the page
                            // flag unchanged.
                            if ("upLoadImg".equals(extendedAttribute.getKey())) {
                                JsonArray imageArray = new JsonArray();
                                List<ImageBean> imageList = questionBean.getFiles();
                                if (imageList != null) {
                                    for (int k = 0; k < imageList.size(); k++) {
                                        if (!"add".equals(imageList.get(k).getType())) {
                                            JsonObject imageJson = new JsonObject();
                                            imageJson.addProperty("fileId", imageList.get(k).getFileId());
                                            imageArray.add(imageJson);
                                        }
                                    }
                                }

                                if (imageArray.size() > 0) {
                                    pageJsonObject.add(questionId, imageArray);
                                    contentHasAnswer = true;
                                }
                                continue;
                            } else {
                                String extValue = extendedAttribute.getExtValue();
                                if (EmptyUtils.isNotEmpty(extValue)) {
                                    extValue.contains("needExportRefValue");
                                }
                            }
                        }

                        // An empty text value is simply omitted, so a blank text question does not
                        // make the page count as answered.
                        if (EmptyUtils.isNotEmpty(questionBean.getValue())) {
                            pageJsonObject.addProperty(questionId, questionBean.getValue());
                            contentHasAnswer = true;
                        }
                    } else {
                        // A signature is exported only when its value is non-empty; continue skips
                        // the remaining type branches.
                        if ("sign".equals(type)) {
                            if (!EmptyUtils.isNotEmpty(questionBean.getValue())) {
                                continue;
                            }
                            pageJsonObject.addProperty(questionId, questionBean.getValue());
                            contentHasAnswer = true;
                            continue;
                        }

                        // Report comments always export an empty string, and they do not set
                        // contentHasAnswer on their own.
                        if ("comment".equals(type) && questionBean.getName().contains("报表")) {
                            pageJsonObject.addProperty(questionId, "");
                            continue;
                        }

                        // The exported choice object also carries score, unlike the checkbox
                        // entries. If several choices are checked, JsonObject.add replaces the key
                        // each time, so the last checked choice is kept.
                        if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                            List<ChoiceBean> cbs = questionBean.getChoices();
                            for (int k = 0; k < cbs.size(); k++) {
                                ChoiceBean choiceBean = cbs.get(k);
                                if (choiceBean.isIsDefaultCheck()) {
                                    JsonObject cbJsonObject = new JsonObject();
                                    cbJsonObject.addProperty("isTk", choiceBean.isIsTk());
                                    if (choiceBean.isIsTk()) {
                                        cbJsonObject.addProperty("tkText", choiceBean.getTkText());
                                    }
                                    cbJsonObject.addProperty("text", choiceBean.getText());
                                    cbJsonObject.addProperty("value", choiceBean.getValue());
                                    cbJsonObject.addProperty("score", choiceBean.getScore());
                                    pageJsonObject.add(questionId, cbJsonObject);
                                    contentHasAnswer = true;
                                }
                            }
                        } else if ("mobile_radiogroup".equals(type)) {
                            List<ChoiceBean> cbs = questionBean.getChoices();
                            for (int k = 0; k < cbs.size(); k++) {
                                ChoiceBean choiceBean = cbs.get(k);
                                if (choiceBean.isIsDefaultCheck()) {
                                    JsonObject cbJsonObject = new JsonObject();
                                    cbJsonObject.addProperty("isTk", choiceBean.isIsTk());
                                    if (choiceBean.isIsTk()) {
                                        cbJsonObject.addProperty("tkText", choiceBean.getTkText());
                                    }
                                    cbJsonObject.addProperty("text", choiceBean.getText());
                                    cbJsonObject.addProperty("value", choiceBean.getValue());
                                    pageJsonObject.addProperty(questionId, choiceBean.getValue());
                                    contentHasAnswer = true;
                                }
                            }
                        } else if ("checkbox".equals(type)) {
                            JsonArray checkJsonArray = new JsonArray();
                            List<ChoiceBean> cbs = questionBean.getChoices();
                            for (int k = 0; k < cbs.size(); k++) {
                                ChoiceBean choiceBean = cbs.get(k);
                                if (choiceBean.isIsDefaultCheck()) {
                                    JsonObject cbJsonObject = new JsonObject();
                                    cbJsonObject.addProperty("isTk", choiceBean.isIsTk());
                                    if (choiceBean.isIsTk()) {
                                        cbJsonObject.addProperty("tkText", choiceBean.getTkText());
                                    }
                                    cbJsonObject.addProperty("text", choiceBean.getText());
                                    cbJsonObject.addProperty("value", choiceBean.getValue());
                                    checkJsonArray.add(cbJsonObject);
                                }
                            }

                            // An empty selection writes no key for the question, which differs
                            // from multipletext below.
                            if (checkJsonArray.size() > 0) {
                                pageJsonObject.add(questionId, checkJsonArray);
                                contentHasAnswer = true;
                            }
                        } else if ("multipletext".equals(type)) {
                            // multipletext always writes an object of item name to value and marks
                            // the page as answered, even when every item value is empty.
                            JsonObject itemJsonObject = new JsonObject();
                            List<QuestionBean.ItemBean> items = questionBean.getItems();
                            for (int k = 0; k < items.size(); k++) {
                                itemJsonObject.addProperty(items.get(k).getName(), items.get(k).getValue());
                            }
                            pageJsonObject.add(questionId, itemJsonObject);
                            contentHasAnswer = true;
                        } else if ("refReport".equals(type)) {
                            String value = questionBean.getValue();
                            if (EmptyUtils.isNotEmpty(value)) {
                                pageJsonObject.add(questionId, GsonUtil.jsonToJsonArray(value));
                            }
                        } else if ("matrixdropdown".equals(type)) {
                            matrixDropManager.getMatrixDropDownAnswer(pageJsonObject, questionBean, questionId);
                            contentHasAnswer = true;
                        }
                    }
                } else {
                    // Builds the result entry from the page score and result text, using the unit
                    // suffix 分. For score "12" with result R, text1 becomes "12分 R" and value1
                    // becomes R. Without a result, value1 is "" and text1 is "12分 ". An empty or
                    // null score is written unchanged.
                    String resultReport = getResult(evaluateToolBean, pageId);
                    String score = getScore(pageId, evaluateToolBean);
                    JsonObject jsonObject = new JsonObject();
                    if (resultReport == null) {
                        jsonObject.addProperty("value1", "");
                        if (!EmptyUtils.isEmpty(score)) {
                            score += "分 ";
                        }
                        jsonObject.addProperty("text1", score);
                    } else {
                        if (!EmptyUtils.isEmpty(score)) {
                            score += "分 " + resultReport;
                        }
                        jsonObject.addProperty("text1", score);
                        jsonObject.addProperty("value1", resultReport);
                    }

                    // defaultScore "0" marks a sub-page left unanswered. On reload,
                    // setAnswerTypeText reads this marker and locks that sub-page's questions.
                    if (questionBean.isNoAnswer() && !questionBean.isPageResult()) {
                        jsonObject.addProperty("defaultScore", "0");
                    }

                    // The computed JSON is also stored as the question's value, so the bean shows
                    // the same result that was exported.
                    questionBean.setValue(GsonUtil.objectToJson(jsonObject));
                    pageJsonObject.add(questionId, jsonObject);

                    contentHasAnswer = true;
                }
            }

            if (contentHasAnswer) {
                retJsonObject.add(pageId, pageJsonObject);
            }
        }

        return retJsonObject;
    }

    /**
     * Wraps the page content in the save envelope. docId carries the token, and the remaining
     * fields come from the bean plus the computed totalScore. The content is exported without
     * read-only filtering. A null bean yields an empty object.
     */
    @Override
    public JsonObject getAnswer(EvaluateToolBean evaluateToolBean, String token) {
        JsonObject retJsonObject = new JsonObject();
        if (evaluateToolBean != null) {
            retJsonObject.addProperty("docId", token);
            retJsonObject.addProperty("_id", evaluateToolBean.getId());
            retJsonObject.addProperty("publishId", evaluateToolBean.getPublishId());
            String totalScore = getTotalScore(evaluateToolBean);
            retJsonObject.addProperty("totalScore", totalScore);
            retJsonObject.addProperty("createdTime", evaluateToolBean.getCreateTime());
            retJsonObject.addProperty("lastUpdatedTime", evaluateToolBean.getLastUpdatedTime());
            retJsonObject.addProperty("deleteFlag", evaluateToolBean.isDeletedFlag());
            retJsonObject.add("content", getContent(evaluateToolBean));
        }
        return retJsonObject;
    }

    /**
     * Exports the whole template, then keeps only the given page's entries for the listed
     * questions. If the page had no answers and so is absent, every question gets an empty object.
     * If the page is present but a question is not, Gson's add stores JsonNull for it.
     */
    public JsonObject getCurrentPageAnswer(EvaluateToolBean evaluateToolBean, String pageId, List<QuestionBean> questionBeans) {
        JsonObject recordJson = new JsonObject();
        if (evaluateToolBean != null) {
            JsonObject pageJson = GsonUtil.getJsonObject(getContent(evaluateToolBean), pageId);
            JsonObject pageAnswerJson = new JsonObject();
            for (int i = 0; i < questionBeans.size(); i++) {
                pageAnswerJson.add(questionBeans.get(i).getQuestionId(), pageJson != null ? pageJson.get(questionBeans.get(i).getQuestionId()) : new JsonObject());
            }
            JsonObject contentJson = new JsonObject();
            contentJson.add(pageId, pageAnswerJson);
            recordJson.add("content", contentJson);
            recordJson.addProperty("publishId", evaluateToolBean.getPublishId());
        }
        return recordJson;
    }

    /**
     * Same envelope as the two-argument getAnswer, but passes answerJson through so read-only
     * pages are dropped unless marked for export.
     */
    @Override
    public JsonObject getAnswer(EvaluateToolBean evaluateToolBean, String token, JsonObject answerJson) {
        JsonObject retJsonObject = new JsonObject();
        if (evaluateToolBean != null) {
            retJsonObject.addProperty("docId", token);
            retJsonObject.addProperty("_id", evaluateToolBean.getId());
            retJsonObject.addProperty("publishId", evaluateToolBean.getPublishId());
            String totalScore = getTotalScore(evaluateToolBean);
            retJsonObject.addProperty("totalScore", totalScore);
            retJsonObject.addProperty("createdTime", evaluateToolBean.getCreateTime());
            retJsonObject.addProperty("lastUpdatedTime", evaluateToolBean.getLastUpdatedTime());
            retJsonObject.addProperty("deleteFlag", evaluateToolBean.isDeletedFlag());
            retJsonObject.add("content", getContent(evaluateToolBean, answerJson));
        }
        return retJsonObject;
    }


    @Override
    public String getScore(String pageId, EvaluateToolBean evaluateToolBean) {
        return evaluateAssistManager.getScore(pageId, evaluateToolBean);
    }

    /**
     * Sums the parsed score of each page. A page whose first extended attribute is a JSON object
     * with negativeScore true subtracts its score instead. For pages "10" and negative "3", the
     * total is 10 - 3 = 7.0, returned as "7". A fractional total such as 7.5 keeps its decimals.
     * With no page score at all it returns "", and a missing bean, content or page list returns
     * null.
     */
    @Override
    public String getTotalScore(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return null;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return null;
        }
        float totalScore = 0f;
        boolean hasScore = false;
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean page = pageBeans.get(i);
            if (page == null) {
                continue;
            }
            String pageId = page.getPageId();
            List<ExtendedAttributeBean> extendedAttributeBeans = page.getExtendedAttributes();
            boolean negativeScore = false;
            if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                String extValue = extendedAttributeBean.getExtValue();
                // Only values that start with "{" are parsed, so plain-text attribute values never
                // trigger negation.
                if (EmptyUtils.isNotEmpty(extValue) && extValue.startsWith("{")) {
                    JsonObject configJson = GsonUtil.jsonToObject(extValue);
                    negativeScore = GsonUtil.getBoolean(configJson, "negativeScore", false);
                }
            }
            String score = getScore(pageId, evaluateToolBean);
            if (EmptyUtils.isNotEmpty(score)) {
                // A score of "0" is left unsigned so that it is never rewritten as "-0".
                if (!"0".equals(score) && negativeScore) {
                    score = "-" + score;
                }
                float pageScore = Float.parseFloat(score);
                totalScore += pageScore;
                hasScore = true;
            }
        }
        if (hasScore) {
            String totalScoreStr = String.valueOf(totalScore);
            // Float.toString always has a fractional part, so ".0" is trimmed to give whole-number
            // totals without decimals.
            return totalScoreStr.endsWith(".0") ? totalScoreStr.substring(0, totalScoreStr.length() - 2) : totalScoreStr;
        } else {
            return "";
        }
    }

    /**
     * True as soon as any non-null page passes checkPageHasAnswer; false for missing content or
     * when no page has an answer.
     */
    @Override
    public boolean checkHasAnswer(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return false;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return false;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return false;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean page = pageBeans.get(i);
            if (page == null) {
                continue;
            }
            String pageId = page.getPageId();
            boolean hasAnswer = checkPageHasAnswer(pageId, evaluateToolBean);
            if (hasAnswer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a page has at least one real answer. Hidden and read-only questions are
     * ignored. Values filled from a reference (extAnswer) do not count. An image question without
     * any real image makes the whole page return false at once, even if later questions are
     * answered.
     */
    @Override
    public boolean checkPageHasAnswer(String pageId, EvaluateToolBean evaluateToolBean) {
        List<QuestionBean> questionBeans = getQuestions(pageId, evaluateToolBean);
        if (questionBeans == null) {
            return false;
        }
        String type;
        for (int i = 0; i < questionBeans.size(); i++) {
            QuestionBean question = questionBeans.get(i);
            if ((!question.getVisible() && !question.isTriggerVisible()) || question.isReadOnly()) {
                continue;
            }
            type = question.getType();
            if ("text".equals(type) || "comment".equals(type)) {
                List<ExtendedAttributeBean> extendedAttributeBeans = question.getExtendedAttributes();
                if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                    ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                    if ("upLoadImg".equals(extendedAttributeBean.getKey())) {
                        List<ImageBean> imageBeans = question.getFiles();
                        if (!checkHashImage(imageBeans)) {
                            return false;
                        }
                        continue;
                    }
                }

                // Values copied from refAnswerJson are flagged extAnswer by setAnswerTypeText and
                // are not treated as answers given by the user.
                if (question.isExtAnswer()) {
                    continue;
                }
                String value = question.getValue();
                if (EmptyUtils.isNotEmpty(value)) {
                    return true;
                }
            } else if ("dropdown".equals(question.getType()) || "radiogroup".equals(question.getType()) || "checkbox".equals(question.getType())) {
                if (question.isExtAnswer()) {
                    continue;
                }
                // Passing false means the question's required flag is ignored and only an actual
                // checked choice counts; a mustDo fill-in choice with empty text still fails.
                if (checkRadioOrCheckBoxFinish(question, false)) {
                    return true;
                }
            } else if ("multipletext".equals(question.getType())) {
                if (checkMultipleTextFinish(question)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Two passes. First checkIsFinish requires every non-read-only page to satisfy its required
     * questions. Then each page whose first extended attribute is JSON with required true must
     * have at least one answer. The first failing page stops the check and, when isShowToast is
     * set, names that page in a toast.
     */
    @Override
    public boolean checkScaleFinishState(EvaluateToolBean evaluateToolBean, JsonObject answerJson, boolean isShowToast) {
        if (evaluateToolBean == null) {
            return false;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return false;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return false;
        }

        if (!checkIsFinish(evaluateToolBean, answerJson, isShowToast)) {
            return false;
        }

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean page = pageBeans.get(i);
            if (page == null) {
                continue;
            }

            if (evaluateAssistManager.isItemReadOnly(page, answerJson)) {
                continue;
            }
            boolean required = false;
            List<ExtendedAttributeBean> extendedAttributeBeans = page.getExtendedAttributes();
            if (EmptyUtils.isEmpty(extendedAttributeBeans)) {
                continue;
            }
            ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
            if (extendedAttributeBean == null) {
                continue;
            }
            String extValue = extendedAttributeBean.getExtValue();
            if (EmptyUtils.isEmpty(extValue)) {
                continue;
            }

            // An extValue that is not valid JSON is printed and treated as not required, so a
            // malformed config never blocks finishing.
            try {
                JsonObject extJsonObject = GsonUtil.jsonToObject(extValue);
                required = GsonUtil.getBoolean(extJsonObject, "required", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!required) {
                continue;
            }
            String pageId = page.getPageId();
            boolean hasAnswer = checkPageHasAnswer(pageId, evaluateToolBean);
            if (!hasAnswer) {
                if (isShowToast) {
                    ToastUtil.show("请完成" + page.getName());
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Composite pages (with sub-pages) check each sub-page. A jump-enabled sub-page that
     * ScaleUtil.checkIsNoAnswer does not exclude must pass the required checks and also have at
     * least one answer, with the toast naming its first question. Other sub-pages only need their
     * required questions. Plain pages need only the required checks on their own questions.
     */
    @Override
    public boolean checkIsCurrentPageFinish(String pageId, EvaluateToolBean evaluateToolBean, boolean isShowToast) {
        PageBean page = ScaleUtil.getPageById(pageId, evaluateToolBean);
        if (page == null) {
            return false;
        }
        //组合题
        if (page.getSubPageList() != null && page.getSubPageList().size() > 0) {
            for (PageBean subPage : page.getSubPageList()) {
                if (subPage.isJumpEnable()) {
                    if (!ScaleUtil.checkIsNoAnswer(subPage)) {
                        boolean finish = checkQuestionsFinishRequired(subPage.getQuestions(), isShowToast);
                        if (!finish) {
                            return false;
                        } else {
                            boolean hasAnswer = checkQuestionsHasAnswer(subPage.getQuestions());
                            if (!hasAnswer) {
                                if (isShowToast) {
                                    ToastUtil.show("请完成" + subPage.getQuestions().get(0).getName());
                                }
                                return false;
                            }
                        }
                    }
                } else {
                    boolean finish = checkQuestionsFinishRequired(subPage.getQuestions(), isShowToast);
                    if (!finish) {
                        return false;
                    }
                }
            }
            return true;
        }
        //普通题
        return checkQuestionsFinishRequired(page.getQuestions(), isShowToast);
    }

    /**
     * Same per-sub-page rule as the loop in checkIsCurrentPageFinish, but for a single page; the
     * toast names the page instead of its first question.
     */
    public boolean checkSubPageFinished(PageBean page, boolean isShowToast) {
        if (page.isJumpEnable()) {
            if (!ScaleUtil.checkIsNoAnswer(page)) {
                boolean finish = checkQuestionsFinishRequired(page.getQuestions(), isShowToast);
                if (!finish) {
                    Log.e(TAG, "checkSubPageFinished: 1111");
                    return false;
                } else {
                    boolean hasAnswer = checkQuestionsHasAnswer(page.getQuestions());
                    if (!hasAnswer) {
                        if (isShowToast) {
                            ToastUtil.show("请完成" + page.getName());
                        }
                        Log.e(TAG, "checkSubPageFinished: 22222");
                        return false;
                    }
                }
            }
        } else {
            boolean finish = checkQuestionsFinishRequired(page.getQuestions(), isShowToast);
            if (!finish) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the questions in order and returns false at the first one that fails, optionally with
     * a type-specific toast. Hidden, read-only and finished questions are skipped, so sub-pages
     * locked by changeQuestionsStatus never block completion. Choice types are checked even when
     * not required, because checkRadioOrCheckBoxFinish(true) applies the required flag itself and
     * still enforces mustDo fill-in text.
     */
    public boolean checkQuestionsFinishRequired(List<QuestionBean> questions, boolean isShowToast) {
        for (int j = 0; j < questions.size(); j++) {
            QuestionBean questionBean = questions.get(j);
            if ((!questionBean.getVisible() && !questionBean.isTriggerVisible()) || questionBean.isReadOnly()
                    || questionBean.isFinished()) {
                continue;
            }
            if ("text".equals(questionBean.getType()) && questionBean.isRequired()) {
                List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
                if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                    ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                    // For a required image question, only a real image satisfies it; the "add"
                    // placeholder alone does not.
                    if ("upLoadImg".equals(extendedAttributeBean.getKey())) {
                        List<ImageBean> imageBeans = questionBean.getFiles();

                        if (!checkHashImage(imageBeans)) {
                            if (isShowToast) {
                                ToastUtil.show("请上传" + questionBean.getName());
                            }
                            return false;
                        }
                        continue;
                    }
                }

                // A required text question whose value came from a reference answer passes without
                // a value of its own.
                if (questionBean.isExtAnswer()) {
                    continue;
                }
                String value = questionBean.getValue();
                if (EmptyUtils.isEmpty(value)) {
                    if (isShowToast) {
                        ToastUtil.show("请填写" + questionBean.getName());
                    }
                    return false;
                }
            } else if ("comment".equals(questionBean.getType()) && questionBean.isRequired()
                    && !(questionBean.getName() != null && questionBean.getName().contains("报表"))) {
                if (questionBean.isExtAnswer()) {
                    continue;
                }
                String value = questionBean.getValue();
                if (EmptyUtils.isEmpty(value)) {
                    if (isShowToast) {
                        ToastUtil.show("请填写" + questionBean.getName());
                    }
                    return false;
                }
            } else if ("sign".equals(questionBean.getType()) && questionBean.isRequired()) {
                String value = questionBean.getValue();
                if (EmptyUtils.isEmpty(value)) {
                    if (isShowToast) {
                        ToastUtil.show("请完成" + questionBean.getName());
                    }
                    return false;
                }
            } else if ("radiogroup".equals(questionBean.getType()) || "mobile_radiogroup".equals(questionBean.getType())
                    || "dropdown".equals(questionBean.getType()) || "checkbox".equals(questionBean.getType())) {
                if (questionBean.isExtAnswer()) {
                    continue;
                }
                if (!checkRadioOrCheckBoxFinish(questionBean, true)) {
                    if (isShowToast) {
                        ToastUtil.show("请选择" + questionBean.getName());
                    }
                    return false;
                }
            } else if ("multipletext".equals(questionBean.getType()) && questionBean.isRequired()) {
                if (!checkMultipleTextFinish(questionBean)) {
                    if (isShowToast) {
                        ToastUtil.show("请填写" + questionBean.getName());
                    }
                    return false;
                }
            } else if ("matrixdropdown".equals(questionBean.getType()) && questionBean.isRequired()) {
                if (!matrixDropManager.checkHashAnswer(questionBean.getRows())) {
                    if (isShowToast) {
                        ToastUtil.show("请选择" + questionBean.getName());
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the list holds at least one entry whose type is not "add". An empty or null list,
     * or one holding only the placeholder, returns false.
     */
    private boolean checkHashImage(List<ImageBean> imageBeans) {
        if (EmptyUtils.isEmpty(imageBeans)) {
            return false;
        }

        for (int m = 0; m < imageBeans.size(); m++) {
            ImageBean imageBean = imageBeans.get(m);
            if ("add".equals(imageBean.getType())) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * True when any item has a non-empty value; a null or empty item list counts as unfinished.
     */
    private boolean checkMultipleTextFinish(QuestionBean questionBean) {
        List<QuestionBean.ItemBean> itemBeans = questionBean.getItems();
        if (itemBeans != null && itemBeans.size() > 0) {
            for (int k = 0; k < itemBeans.size(); k++) {
                if (EmptyUtils.isNotEmpty(itemBeans.get(k).getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first extended attribute's key is read. Under key mustDo, a checked fill-in choice
     * with empty tkText fails immediately, whichever mode is used. In required mode the result is
     * true when some choice is checked or the question is not required. Otherwise it is true only
     * when some choice is checked. For example, an unrequired radio with nothing checked gives
     * true in required mode and false otherwise.
     */
    private boolean checkRadioOrCheckBoxFinish(QuestionBean questionBean, boolean isRequired) {
        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        ExtendedAttributeBean extendedAttributeBean = null;
        String extendedKey = null;
        // An empty or absent attribute list leaves extendedKey null, which turns off the mustDo
        // rule.
        if (extendedAttributeBeans == null || extendedAttributeBeans.size() == 0) {
        } else {
            extendedAttributeBean = extendedAttributeBeans.get(0);
            if (extendedAttributeBean != null) {
                extendedKey = extendedAttributeBean.getKey();
            }
        }
        boolean choiceChecked = false;
        for (int k = 0; k < choiceBeans.size(); k++) {
            if (choiceBeans.get(k).isIsDefaultCheck()) {
                if ("mustDo".equals(extendedKey) && choiceBeans.get(k).isIsTk()) {
                    if (EmptyUtils.isEmpty(choiceBeans.get(k).getTkText())) {
                        return false;
                    }
                }
                choiceChecked = true;
            }
        }
        if (isRequired) {
            if (choiceChecked) {
                return true;
            } else if (!questionBean.isRequired()) {
                return true;
            }
            return false;
        } else {
            return choiceChecked;
        }
    }

    /**
     * Pages are checked in order, and the first unfinished one stops the scan.
     * checkIsCurrentPageFinish is called without toasts so that only one page-level prompt is
     * shown.
     */
    @Override
    public boolean checkIsFinish(EvaluateToolBean evaluateToolBean, JsonObject answerJson, boolean isShowToast) {
        if (evaluateToolBean == null) {
            return false;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return false;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return false;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
//            首先判断是不是只读量表，如果是只读量表 不用进行后续
//            页面完成度校验;如果不是只读量表则继续进行页面完成度
//            校验；如果页面完成 验证下一页 否则提示完善未完成页
            String pageId = pageBeans.get(i).getPageId();
            if (evaluateAssistManager.isItemReadOnly(pageBeans.get(i), answerJson)) {
                continue;
            }
            if (!checkIsCurrentPageFinish(pageId, evaluateToolBean, false)) {
                if (isShowToast) {
                    ToastUtil.show("请完成" + pageBeans.get(i).getName());
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public String getResult(EvaluateToolBean evaluateToolBean, String pageId) {
        return evaluateAssistManager.getResult(evaluateToolBean, pageId);
    }

    /**
     * Returns the index of the first question on the page whose number matches. Both "not found"
     * and a null question list give 0, the same as a match at the first position.
     */
    @Override
    public int getPositionByNumber(String pageId, String number, EvaluateToolBean evaluateToolBean) {
        List<QuestionBean> questionBeans = getQuestions(pageId, evaluateToolBean);
        if (questionBeans != null) {
            for (int i = 0; i < questionBeans.size(); i++) {
                if (number.equals(questionBeans.get(i).getNumber())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A plain lookup in the supplied map; a null map or an empty title yields null.
     */
    @Override
    public List<QuestionBean> getDataByHrTitle(String hrTitle, HashMap<String, List<QuestionBean>> listHashMap, String score, EvaluateToolBean evaluateToolBean) {
        if (listHashMap == null) {
            return null;
        }
        if (EmptyUtils.isEmpty(hrTitle)) {
            return null;
        }
        return listHashMap.get(hrTitle);
    }

    /**
     * Returns true on the first finished question, even before its visibility is checked. After
     * that, hidden and read-only questions are skipped. Only non-empty text values, checked
     * choices and, for required multipletext, any filled item count. Comments, signs and images
     * never count here.
     */
    @Override
    public boolean checkQuestionsHasAnswer(List<QuestionBean> questionBeans) {
        if (EmptyUtils.isEmpty(questionBeans)) {
            return false;
        }
        for (int j = 0; j < questionBeans.size(); j++) {
            QuestionBean questionBean = questionBeans.get(j);
            if (questionBean.isFinished()) {
                return true;
            }
            if ((!questionBean.getVisible() && !questionBean.isTriggerVisible()) || questionBean.isReadOnly()) {
                continue;
            }
            if ("text".equals(questionBean.getType())) {
                String value = questionBean.getValue();
                if (EmptyUtils.isNotEmpty(value) || questionBean.isFinished()) {
                    return true;
                }
            } else if ("radiogroup".equals(questionBean.getType()) || "dropdown".equals(questionBean.getType()) || "checkbox".equals(questionBean.getType())) {
                if (checkRadioOrCheckBoxFinish(questionBean, false)) {
                    return true;
                }
            } else if ("multipletext".equals(questionBean.getType()) && questionBean.isRequired()) {
                if (checkMultipleTextFinish(questionBean)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds questions named exactly "CDR评分最终结果" and returns the text of the first checked choice.
     * A matching question with no checked choice or no choices lets the search go on to later
     * questions. Null is returned when nothing is found.
     */
    @Override
    public String getEvaluateResult(EvaluateToolBean evaluateToolBean) {
        if (evaluateToolBean == null) {
            return null;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return null;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return null;
        }

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (pageBean == null) {
                continue;
            }

            List<QuestionBean> questionBeans = pageBean.getQuestions();
            if (questionBeans == null) {
                continue;
            }
            for (int j = 0; j < questionBeans.size(); j++) {
                QuestionBean questionBean = questionBeans.get(j);
                if (questionBean == null) {
                    continue;
                }
                if ("CDR评分最终结果".equals(questionBean.getName())) {
                    List<ChoiceBean> choiceBeans = questionBean.getChoices();
                    if (EmptyUtils.isEmpty(choiceBeans)) {
                        continue;
                    }
                    for (int k = 0; k < choiceBeans.size(); k++) {
                        ChoiceBean choiceBean = choiceBeans.get(k);
                        if (choiceBean.isIsDefaultCheck()) {
                            return choiceBean.getText();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * On success the view gets the uploaded result string together with the base64 string this
     * call was given. A non-string payload is ignored, and failures toast even when no view is
     * attached.
     */
    @Override
    public void uploadImage(final String base64WithHeader, String content, File file) {
        model.uploadImage(base64WithHeader, content, file, new EvaluateToolContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof String) {
                    if (getView() != null) {
                        getView().uploadImageSuccess((String) data, base64WithHeader);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onFailData(LinkedTreeMap<String, Object> msg) {

            }
        });
    }

    /**
     * Loads answers for one page's questions from page-keyed JSON, using the page-report helpers.
     * No reference answer is supplied, so text questions use only their own stored value. Null
     * questions are skipped, and types outside these branches are left unchanged.
     */
    @Override
    public void setPageReportAnswer(List<QuestionBean> questionList, String pageId, JsonObject answerJson, boolean updateMode) {
        for (int i = 0; i < questionList.size(); i++) {
            QuestionBean questionBean = questionList.get(i);
            if (questionBean == null) {
                continue;
            }

            JsonObject pageJson = null;
            if (answerJson != null) {
                pageJson = GsonUtil.getJsonObject(answerJson, pageId);
            }

            String questionId = questionBean.getQuestionId();
            String type = questionBean.getType();
            if ("text".equals(type)) {
                List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
                if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                    ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                    if (extendedAttributeBean != null && "upLoadImg".equals(extendedAttributeBean.getKey())) {
                        setPageReportAnswerTypeUploadImage(pageJson, null, questionBean, questionId, updateMode);
                        continue;
                    }
                }
                setPageReportAnswerTypeText(pageJson, null, questionBean, questionId, updateMode);
            } else if ("radiogroup".equals(type) || "dropdown".equals(type)) {
                setPageReportAnswerTypeRadioGroup(pageJson, questionBean, questionId, updateMode);
            } else if ("checkbox".equals(type)) {
                setPageReportAnswerTypeCheckBox(pageJson, questionBean, questionId, updateMode);
            } else if ("multipletext".equals(type)) {
                setPageReportAnswerMultipleText(pageJson, questionBean, questionId, updateMode);
            } else if ("sign".equals(type)) {
                setPageReportAnswerTypeSign(pageJson, questionBean, questionId, updateMode);
            }

        }
    }

    /**
     * Returns, as a string, the highest adjust level of any question that has a mobileConfig
     * attribute whose JSON type is adjustLevel. The break only leaves the attribute loop when the
     * maximum rises. A missing bean, content or page list, or no matching question, returns "0".
     */
    @Override
    public String getAdjustLevel(EvaluateToolBean evaluateToolBean) {
        int maxLevel = 0;
        if (evaluateToolBean == null) {
            return String.valueOf(maxLevel);
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return String.valueOf(maxLevel);
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return String.valueOf(maxLevel);
        }

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (pageBean == null) {
                continue;
            }

            List<QuestionBean> questions = pageBean.getQuestions();
            if (EmptyUtils.isEmpty(questions)) {
                continue;
            }

            for (int j = 0; j < questions.size(); j++) {
                QuestionBean question = questions.get(j);
                List<ExtendedAttributeBean> extendedAttributeBeans = question.getExtendedAttributes();
                if (EmptyUtils.isEmpty(extendedAttributeBeans)) {
                    continue;
                }

                for (int m = 0; m < extendedAttributeBeans.size(); m++) {
                    ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(m);
                    if ("mobileConfig".equals(extendedAttributeBean.getKey())) {
                        String extValue = extendedAttributeBean.getExtValue();
                        if (extValue.startsWith("{")) {
                            JsonObject configJson = GsonUtil.jsonToObject(extValue);
                            String type = GsonUtil.getString(configJson, "type");
                            if ("adjustLevel".equals(type)) {
                                int level = getCurrentQuestionAdjustLevel(question, configJson);
                                if (maxLevel < level) {
                                    maxLevel = level;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return String.valueOf(maxLevel);
    }

    /**
     * Reads hiddenScore from the first extended attribute of the page with the given id. Any
     * missing piece keeps the default false.
     */
    @Override
    public boolean needHiddenScore(EvaluateToolBean evaluateToolBean, String pageId) {
        boolean hiddenScore = false;
        if (EmptyUtils.isEmpty(pageId)) {
            return hiddenScore;
        }
        if (evaluateToolBean == null) {
            return hiddenScore;
        }
        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return hiddenScore;
        }
        List<PageBean> pageBeans = contentBean.getPages();
        if (EmptyUtils.isEmpty(pageBeans)) {
            return hiddenScore;
        }
        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = pageBeans.get(i);
            if (pageBean.getPageId().equals(pageId)) {
                List<ExtendedAttributeBean> extendedAttributeBeans = pageBean.getExtendedAttributes();
                if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
                    ExtendedAttributeBean attributeBean = extendedAttributeBeans.get(0);
                    String extValue = attributeBean.getExtValue();
                    if (EmptyUtils.isNotEmpty(extValue)) {
                        JsonObject configJson = GsonUtil.jsonToObject(extValue);
                        hiddenScore = GsonUtil.getBoolean(configJson, "hiddenScore", false);
                    }
                }
            }
        }
        return hiddenScore;
    }

    @Override
    public void setEvaluateToolModify(String pageId, EvaluateToolBean evaluateToolBean, int subPageIndex) {
        evaluateAssistManager.setEvaluateToolModify(pageId, evaluateToolBean, subPageIndex);
    }

    /**
     * Adds the computed adjustLevel string to the summary JSON built by evaluateAssistManager.
     */
    @Override
    public JsonObject getSummaryAnswer(EvaluateToolBean evaluateToolBean, JsonObject answerJson) {
        JsonObject answerSummaryJson = evaluateAssistManager.getSummaryAnswer(evaluateToolBean, answerJson);
        String adjustLevel = getAdjustLevel(evaluateToolBean);
        answerSummaryJson.addProperty("adjustLevel", adjustLevel);
        return answerSummaryJson;
    }

    @Override
    public void changeRelationVisible(String pageId, EvaluateToolBean evaluateToolBean, JsonObject answerJson) {
        evaluateAssistManager.setQuestionVisible(pageId, evaluateToolBean, answerJson);
    }


    /**
     * Radio: the first checked choice's index is matched against the upLevel entries, and the
     * value of the first matching entry is returned. For a checked index 2 with entries {0→1,
     * 2→3}, the result is 3. Checkbox: the largest value among entries whose choiceIndex is
     * checked. With 0 and 3 checked and entries {0→1, 3→2, 1→4}, the result is 2. Other types, or
     * no checked choice, give 0.
     */
    private int getCurrentQuestionAdjustLevel(QuestionBean questionBean, JsonObject configJson) {
        int adjustLevel = 0;
        String type = questionBean.getType();
        if ("radiogroup".equals(type)) {
            List<ChoiceBean> choices = questionBean.getChoices();
            int checkIndex = -1;
            for (int m = 0; m < choices.size(); m++) {
                ChoiceBean choiceBean = choices.get(m);
                if (choiceBean.isIsDefaultCheck()) {
                    checkIndex = m;
                    break;
                }
            }

            if (checkIndex == -1) {
                return adjustLevel;
            }

            JsonArray upLevel = GsonUtil.getJsonArray(configJson, "upLevel");
            for (int m = 0; m < upLevel.size(); m++) {
                JsonObject upLevelJson = GsonUtil.getJsonObject(upLevel, m);

                int choiceIndex = GsonUtil.getInteger(upLevelJson, "choiceIndex");
                if (checkIndex == choiceIndex) {
                    adjustLevel = GsonUtil.getInteger(upLevelJson, "value");
                    return adjustLevel;
                }
            }
        } else if ("checkbox".equals(type)) {
            // Checked choices are keyed by their index as a string, so the upLevel lookup below
            // matches by position.
            HashMap<String, ChoiceBean> checkBoxMap = new HashMap<>();
            List<ChoiceBean> choices = questionBean.getChoices();
            for (int m = 0; m < choices.size(); m++) {
                if (choices.get(m).isIsDefaultCheck()) {
                    checkBoxMap.put(String.valueOf(m), choices.get(m));
                }
            }

            JsonArray upLevel = GsonUtil.getJsonArray(configJson, "upLevel");
            for (int m = 0; m < upLevel.size(); m++) {
                JsonObject upLevelJson = GsonUtil.getJsonObject(upLevel, m);
                int choiceIndex = GsonUtil.getInteger(upLevelJson, "choiceIndex");
                ChoiceBean choiceBean = checkBoxMap.get(String.valueOf(choiceIndex));
                if (choiceBean != null) {
                    adjustLevel = Math.max(adjustLevel, GsonUtil.getInteger(upLevelJson, "value"));
                }
            }
        }
        return adjustLevel;
    }

    /**
     * A missing or empty signature entry hides the question in update mode and leaves the value
     * untouched. Otherwise the value is read as a string, and in update mode the question is made
     * visible.
     */
    private void setPageReportAnswerTypeSign(JsonObject answerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        if (answerJson == null || !EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
            if (updateMode) {
                questionBean.setVisible(false);
            }
            return;
        }
        if (updateMode) {
            questionBean.setVisible(true);
        }
        questionBean.setValue(GsonUtil.getString(answerJson, questionId));
    }

    /**
     * Sets triggerVisible from two id-keyed maps. A question found in "checked" becomes visible
     * and skips the "unChecked" lookup, so checked wins when an id is in both maps. Questions in
     * neither map keep their current flag, and if either map is missing nothing changes.
     */
    private void resetVisibleState(List<QuestionBean> questionBeans, Map<String, HashMap<String, Object>> stateMap) {
        HashMap<String, Object> checkedMap = stateMap.get("checked");
        HashMap<String, Object> unCheckedMap = stateMap.get("unChecked");
        if (checkedMap == null || unCheckedMap == null) {
            return;
        }
        for (int i = 0; i < questionBeans.size(); i++) {
            QuestionBean questionBean = questionBeans.get(i);
            String questionId = questionBean.getQuestionId();
            Object checkedValue = checkedMap.get(questionId);
            if (checkedValue != null) {
                questionBeans.get(i).setTriggerVisible(true);
                continue;
            }
            Object unCheckedValue = unCheckedMap.get(questionId);
            if (unCheckedValue != null) {
                questionBeans.get(i).setTriggerVisible(false);
            }
        }
    }

    /**
     * The stored answer object is turned into JSON text and parsed again, so it can be any object
     * that serialises to a name-to-value map. Item values are copied by item name. In update mode,
     * visibility ends up true only when at least one item matched.
     */
    private void setTemplateAnswerMultipleText(QuestionBean questionBean, boolean updateMode) {
        if (updateMode && EmptyUtils.isEmpty(questionBean.getAnswer())) {
            questionBean.setVisible(false);
        }

        Object tempObject = questionBean.getAnswer();
        if (EmptyUtils.isEmpty(tempObject)) {
            return;
        }

        List<QuestionBean.ItemBean> itemBeans = questionBean.getItems();
        if (EmptyUtils.isEmpty(itemBeans)) {
            return;
        }

        JsonObject answerJson = GsonUtil.jsonToObject(GsonUtil.objectToJson(tempObject));
        boolean hasValue = false;
        for (int i = 0; i < itemBeans.size(); i++) {
            QuestionBean.ItemBean itemBean = itemBeans.get(i);
            if (itemBean == null || itemBean.getName() == null) {
                continue;
            }

            String name = itemBean.getName();
            if (EmptyUtils.isNotEmpty(answerJson.get(name))) {
                hasValue = true;
                String value = GsonUtil.getString(answerJson, name);
                itemBeans.get(i).setValue(value);
            }
        }
        if (updateMode) {
            questionBean.setVisible(hasValue);
        }
    }


    /**
     * Unlike setAnswerMultipleText, a null page answer hides the question even outside update
     * mode. A missing or empty entry for the question hides it only in update mode.
     */
    private void setPageReportAnswerMultipleText(JsonObject answerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        Boolean usable = false;
        if (answerJson == null) {
            questionBean.setVisible(usable);
            return;
        }

        List<QuestionBean.ItemBean> itemBeans = questionBean.getItems();
        if (EmptyUtils.isEmpty(itemBeans)) {
            return;
        }

        // An absent question entry and an empty object are treated alike; both leave the item
        // values untouched.
        JsonObject detailAnswerJson = GsonUtil.getJsonObject(answerJson, questionId);
        if (EmptyUtils.isEmpty(detailAnswerJson)) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        boolean hasValue = false;
        for (int i = 0; i < itemBeans.size(); i++) {
            QuestionBean.ItemBean itemBean = itemBeans.get(i);
            if (itemBean == null || itemBean.getName() == null) {
                continue;
            }

            String name = itemBean.getName();
            if (EmptyUtils.isNotEmpty(detailAnswerJson.get(name))) {
                hasValue = true;
                String value = GsonUtil.getString(detailAnswerJson, name);
                itemBeans.get(i).setValue(value);
            }
        }

        if (updateMode) {
            questionBean.setVisible(hasValue);
        }
    }


    /**
     * Fills item values from answerJson[questionId] by item name. Items without a name are
     * skipped, and matched items are overwritten while the others keep their previous values.
     */
    private void setAnswerMultipleText(JsonObject answerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        Boolean usable = false;
        if (answerJson == null) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        List<QuestionBean.ItemBean> itemBeans = questionBean.getItems();
        if (EmptyUtils.isEmpty(itemBeans)) {
            return;
        }

        JsonObject detailAnswerJson = GsonUtil.getJsonObject(answerJson, questionId);
        if (EmptyUtils.isEmpty(detailAnswerJson)) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        boolean hasValue = false;
        for (int i = 0; i < itemBeans.size(); i++) {
            QuestionBean.ItemBean itemBean = itemBeans.get(i);
            if (itemBean == null || itemBean.getName() == null) {
                continue;
            }

            String name = itemBean.getName();
            if (EmptyUtils.isNotEmpty(detailAnswerJson.get(name))) {
                hasValue = true;
                String value = GsonUtil.getString(detailAnswerJson, name);
                itemBeans.get(i).setValue(value);
            }
        }

        if (updateMode) {
            questionBean.setVisible(hasValue);
        }
    }


    /**
     * Checks each choice whose value appears in the stored answer array and restores fill-in text
     * for fill-in choices. Choices not in the answer are not unchecked. An empty array leaves
     * visibility unchanged, even in update mode.
     */
    private void setTemplateAnswerTypeCheckBox(QuestionBean questionBean, boolean updateMode) {
        if (updateMode && EmptyUtils.isEmpty(questionBean.getAnswer())) {
            questionBean.setVisible(false);
        }

        Object tempObject = questionBean.getAnswer();
        if (EmptyUtils.isEmpty(tempObject)) {
            return;
        }

        JsonArray answerJsonArray = GsonUtil.jsonToJsonArray(GsonUtil.objectToJson(tempObject));
        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        if (EmptyUtils.isNotEmpty(answerJsonArray)) {
            HashMap<String, Object> answerJsonHashMap = new HashMap<>();
            for (int m = 0; m < answerJsonArray.size(); m++) {
                JsonObject answerJson = GsonUtil.getJsonObject(answerJsonArray, m);
                if (answerJson == null) {
                    continue;
                }

                boolean isTk = GsonUtil.getBoolean(answerJson, "isTk", false);
                String tkText = "";
                if (isTk) {
                    String tkTextTemp = GsonUtil.getString(answerJson, "tkText");
                    if (tkTextTemp != null) {
                        tkText = tkTextTemp;
                    }
                }
                // Non-fill-in entries store "" rather than null, because the lookup below treats
                // only null as "not selected". With duplicate values in the answer, the last
                // entry's text wins.
                answerJsonHashMap.put(GsonUtil.getString(answerJson, "value"), tkText);
            }

            boolean hasValue = false;
            for (int i = 0; i < choiceBeans.size(); i++) {
                String value = choiceBeans.get(i).getValue();
                if (answerJsonHashMap.get(value) != null) {
                    hasValue = true;
                    choiceBeans.get(i).setIsDefaultCheck(true);
                    if (choiceBeans.get(i).isIsTk()) {
                        choiceBeans.get(i).setTkText(answerJsonHashMap.get(value).toString());
                    }
                }
            }

            if (updateMode) {
                questionBean.setVisible(hasValue);
            }
        }
    }

    /**
     * Page-report counterpart of setTemplateAnswerTypeCheckBox, reading the array from
     * answerJson[questionId]. A missing or empty array hides the question in update mode.
     */
    private void setPageReportAnswerTypeCheckBox(JsonObject answerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        Boolean usable = false;
        if (answerJson == null) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        JsonArray detailAnswerJson = GsonUtil.getJsonArray(answerJson, questionId);
        if (EmptyUtils.isNotEmpty(detailAnswerJson)) {
            HashMap<String, Object> answerJsonHashMap = new HashMap<>();
            for (int m = 0; m < detailAnswerJson.size(); m++) {
                JsonObject answerJson1 = GsonUtil.getJsonObject(detailAnswerJson, m);
                if (answerJson1 == null) {
                    continue;
                }
                boolean isTk = GsonUtil.getBoolean(answerJson1, "isTk", false);
                String tkText = "";
                if (isTk) {
                    String tkTextTemp = GsonUtil.getString(answerJson1, "tkText");
                    if (tkTextTemp != null) {
                        tkText = tkTextTemp;
                    }
                }
                answerJsonHashMap.put(GsonUtil.getString(answerJson1, "value"), tkText);
            }

            boolean hasValue = false;
            for (int i = 0; i < choiceBeans.size(); i++) {
                String value = choiceBeans.get(i).getValue();
                if (answerJsonHashMap.get(value) != null) {
                    hasValue = true;
                    choiceBeans.get(i).setIsDefaultCheck(true);
                    if (choiceBeans.get(i).isIsTk()) {
                        choiceBeans.get(i).setTkText(answerJsonHashMap.get(value).toString());
                    }
                }
            }

            if (updateMode) {
                questionBean.setVisible(hasValue);
            }
        } else {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
        }
    }

    /**
     * On first load (updateMode false), relation data from refAnswerJson is attached before
     * anything else, so it is present even when the answer is empty. Choices marked with a tag are
     * never checked from the saved answer. Visibility comes from checkBoxManager over all choices,
     * so choices already checked before this call also count.
     */
    private void setAnswerTypeCheckBox(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        if (!updateMode) {
//            刚初始化时 设置 questionBean 的相关联引用等
            evaluateAssistManager.setRelationData(questionBean, refAnswerJson);
        }
        if (answerJson == null) {
            if (updateMode) {
                questionBean.setVisible(false);
            }
            return;
        }
        if (answerJson != null) {
            if (EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                evaluateAssistManager.setRelationAttribute(questionBean, questionBean.getExtendedAttributes(), answerJson);
            }
        }
        List<ChoiceBean> choiceBeans = questionBean.getChoices();

        JsonArray detailAnswerJson = GsonUtil.getJsonArray(answerJson, questionId);
        if (EmptyUtils.isNotEmpty(detailAnswerJson)) {
            HashMap<String, Object> answerJsonHashMap = new HashMap<>();
            for (int m = 0; m < detailAnswerJson.size(); m++) {
                JsonObject answerJson1 = GsonUtil.getJsonObject(detailAnswerJson, m);
                if (answerJson1 == null) {
                    continue;
                }
                boolean isTk = GsonUtil.getBoolean(answerJson1, "isTk", false);
                String tkText = "";
                if (isTk) {
                    String tkTextTemp = GsonUtil.getString(answerJson1, "tkText");
                    if (tkTextTemp != null) {
                        tkText = tkTextTemp;
                    }
                }
                answerJsonHashMap.put(GsonUtil.getString(answerJson1, "value"), tkText);
            }

            for (int i = 0; i < choiceBeans.size(); i++) {
                String value = choiceBeans.get(i).getValue();
                if (answerJsonHashMap.get(value) != null) {
                    if (choiceBeans.get(i).isHasTag()) {
                        continue;
                    }
                    choiceBeans.get(i).setIsDefaultCheck(true);
                    if (choiceBeans.get(i).isIsTk()) {
                        choiceBeans.get(i).setTkText(answerJsonHashMap.get(value).toString());
                    }
                }
            }

            boolean hasValue = checkBoxManager.checkQuestionHasAnswer(choiceBeans);
            if (updateMode) {
                questionBean.setVisible(hasValue);
            }
        } else {
            if (updateMode) {
                questionBean.setVisible(false);
            }
        }
    }

    /**
     * Checks the choice whose value equals the stored answer's value. In update mode any non-empty
     * choice list makes the question visible, matched or not. The stored tkText is copied to every
     * fill-in choice, not only to the matched one.
     */
    private void setTemplateAnswerTypeRadioGroup(QuestionBean questionBean, boolean updateMode) {
        if (updateMode && EmptyUtils.isEmpty(questionBean.getAnswer())) {
            questionBean.setVisible(false);
        }

        Object tempObject = questionBean.getAnswer();
        if (EmptyUtils.isEmpty(tempObject)) {
            return;
        }

        JsonObject answerJson = GsonUtil.jsonToObject(GsonUtil.objectToJson(tempObject));
        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        if (choiceBeans == null) {
            return;
        }
        for (int i = 0; i < choiceBeans.size(); i++) {
            if (choiceBeans.get(i).getValue().equals(GsonUtil.getString(answerJson, "value"))) {
                choiceBeans.get(i).setIsDefaultCheck(true);
            }
            if (updateMode) {
                questionBean.setVisible(true);
            }
            if (choiceBeans.get(i).isIsTk()) {
                if (answerJson.get("tkText") != null) {
                    choiceBeans.get(i).setTkText(GsonUtil.getString(answerJson, "tkText"));
                }
            }
        }
    }


    /**
     * Reads answerJson[questionId] as an object and applies the same matching as
     * setTemplateAnswerTypeRadioGroup. A missing object hides the question in update mode.
     */
    private void setPageReportAnswerTypeRadioGroup(JsonObject answerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        Boolean usable = false;
        if (answerJson == null) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        JsonObject detailAnswerJson = GsonUtil.getJsonObject(answerJson, questionId);
        if (detailAnswerJson == null) {
            if (updateMode) {
                questionBean.setVisible(usable);
            }
            return;
        }

        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        if (choiceBeans == null) {
            return;
        }
        for (int i = 0; i < choiceBeans.size(); i++) {
            if (choiceBeans.get(i).getValue().equals(GsonUtil.getString(detailAnswerJson, "value"))) {
                choiceBeans.get(i).setIsDefaultCheck(true);
            }
            if (updateMode) {
                questionBean.setVisible(true);
            }
            if (choiceBeans.get(i).isIsTk()) {
                if (detailAnswerJson.get("tkText") != null) {
                    choiceBeans.get(i).setTkText(GsonUtil.getString(detailAnswerJson, "tkText"));
                }
            }
        }
    }

    /**
     * Order matters here. First relation data is attached on first load, then relation attributes
     * when an answer exists. If radioGroupManager reports that a relation answer already applies,
     * all untagged choices are cleared and the saved answer is ignored. Otherwise the saved choice
     * is checked and relation data is attached again in both modes. A sleepFlag score may then
     * lock the other sub-pages, and an autoFinishConfig updates the page's finish state.
     */
    private void setAnswerTypeRadioGroup(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean questionBean, String questionId, boolean updateMode, PageBean pageBean) {
        if (!updateMode) {
//            刚初始化时 设置 questionBean 的相关联引用等
            evaluateAssistManager.setRelationData(questionBean, refAnswerJson);
        }
        if (answerJson == null) {
            if (updateMode) {
                questionBean.setVisible(false);
            }
            return;
        }
        if (answerJson != null) {
            if (EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                evaluateAssistManager.setRelationAttribute(questionBean, questionBean.getExtendedAttributes(), answerJson);
            }
        }
        if (radioGroupManager.checkHashRelationAnswer(questionBean)) {
            List<ChoiceBean> choiceBeans = questionBean.getChoices();
            for (int i = 0; i < choiceBeans.size(); i++) {
                if (choiceBeans.get(i).isHasTag()) {
                    continue;
                }
                choiceBeans.get(i).setIsDefaultCheck(false);
            }
            return;
        }
        // A question absent from the answer keeps its choices as they were and is hidden in update
        // mode.
        JsonObject detailAnswerJson = GsonUtil.getJsonObject(answerJson, questionId);
        if (detailAnswerJson == null) {
            if (updateMode) {
                questionBean.setVisible(false);
            }
            return;
        }
        evaluateAssistManager.setRelationData(questionBean, refAnswerJson);

        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        List<ChoiceBean> choiceBeans = questionBean.getChoices();
        if (choiceBeans == null) {
            return;
        }
        for (int i = 0; i < choiceBeans.size(); i++) {
            if (choiceBeans.get(i).isHasTag()) {
                continue;
            }
            if (choiceBeans.get(i).getValue().equals(GsonUtil.getString(detailAnswerJson, "value"))) {
                if (!choiceBeans.get(i).isHasTag()) {
                    choiceBeans.get(i).setIsDefaultCheck(true);
                    if (extendedAttributeBeans != null && extendedAttributeBeans.size() != 0) {
                        ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(0);
                        if (extendedAttributeBean != null) {
                            String extValue = extendedAttributeBean.getExtValue();
                            // When the first extended attribute is JSON whose sleepFlag equals the
                            // chosen choice's score, the other sub-pages of this page are locked
                            // through changeQuestionsStatus.
                            if (EmptyUtils.isNotEmpty(extValue) && extValue.startsWith("{")) {
                                JsonObject extJson = GsonUtil.jsonToObject(extValue);
                                if (EmptyUtils.isNotEmpty(choiceBeans.get(i).getScore()) && choiceBeans.get(i).getScore().equals(GsonUtil.getString(extJson, "sleepFlag"))) {
                                    changeQuestionsStatus(questionBean, pageBean);
                                }
                            }
                        }
                    }
                } else {
                    choiceBeans.get(i).setIsDefaultCheck(false);
                }
            }
            if (updateMode) {
                questionBean.setVisible(true);
            }
            if (choiceBeans.get(i).isIsTk()) {
                if (detailAnswerJson.get("tkText") != null) {
                    choiceBeans.get(i).setTkText(GsonUtil.getString(detailAnswerJson, "tkText"));
                }
            }
        }
        // The finish-state update receives only this question's answer, wrapped as {questionId:
        // answer}.
        if (EmptyUtils.isNotEmpty(questionBean.getAutoFinishConfig())) {
            JsonObject autoFinishJson = new JsonObject();
            autoFinishJson.add(questionBean.getQuestionId(), detailAnswerJson);
            ScaleUtil.updatePageFinishState(pageBean, autoFinishJson, questionBean);
        }
    }

    /**
     * For every sub-page except the one at the question's subPageIndex, each question is marked
     * finished and read-only and its choices are unchecked and locked. For index 1 of three
     * sub-pages, sub-pages 0 and 2 are locked. The finished flag makes
     * checkQuestionsFinishRequired skip them and makes checkQuestionsHasAnswer count them as
     * answered.
     */
    public void changeQuestionsStatus(QuestionBean questionBean, PageBean pageBean) {
        if (questionBean == null) {
            return;
        }
        if (pageBean == null) {
            return;
        }
        int index = questionBean.getSubPageIndex();
        for (int i = 0; i < pageBean.getSubPageList().size(); i++) {
            if (index != i) {
                List<QuestionBean> questionBeans = pageBean.getSubPageList().get(i).getQuestions();

                for (int j = 0; j < questionBeans.size(); j++) {
                    questionBeans.get(j).setFinished(true);
                    questionBeans.get(j).setReadOnly(true);
                    List<ChoiceBean> choiceBeans = questionBeans.get(j).getChoices();
                    if (choiceBeans != null && choiceBeans.size() > 0) {
                        for (int k = 0; k < choiceBeans.size(); k++) {
                            choiceBeans.get(k).setReadonly(true);
                            choiceBeans.get(k).setIsDefaultCheck(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * For a finished page, returns the sub-page index of the first question that carries an
     * auto-finish config; otherwise, or when no such question exists, returns -1.
     */
    public int getPreviewSubPageIndex(PageBean pageBean) {
        if (pageBean.isFinished()) {
            for (QuestionBean question : pageBean.getQuestions()) {
                if (EmptyUtils.isNotEmpty(question.getAutoFinishConfig())) {
                    return question.getSubPageIndex();
                }
            }
        }
        return -1;
    }

    /**
     * Only the first mobileConfig attribute whose value contains both readonly and refKey is
     * parsed. Its readonly flag is applied after the value is set, and without such an attribute
     * the read-only state is left alone. The stored answer is turned into text with toString. An
     * empty answer hides the question in update mode but keeps the current value.
     */
    private void setTemplateAnswerTypeText(QuestionBean questionBean, boolean updateMode) {
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        Boolean only_read = null;
        if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
            for (int k = 0; k < extendedAttributeBeans.size(); k++) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(k);
                boolean refQuestion = "mobileConfig".equals(extendedAttributeBean.getKey());
                if (refQuestion) {
                    String extValue = extendedAttributeBean.getExtValue();
                    if (EmptyUtils.isNotEmpty(extValue)) {
                        if (extValue.contains("readonly") && extValue.contains("refKey")) {
                            JsonObject extValueJson = GsonUtil.jsonToObject(extValue);
                            if (extValueJson != null) {
                                only_read = GsonUtil.getBoolean(extValueJson, "readonly", false);
                                String refKey = GsonUtil.getString(extValueJson, "refKey");
                                break;
                            }
                        }
                    }
                }
            }
        }

        Object tempObject = questionBean.getAnswer();

        if (EmptyUtils.isEmpty(tempObject)) {
            if (updateMode) {
                questionBean.setVisible(false);
            }
        } else {
            String value = tempObject.toString();
            questionBean.setValue(value);
        }

        if (only_read != null) {
            questionBean.setReadOnly(only_read);
        }
    }

    /**
     * Text loader for page reports. setPageReportAnswer passes null for refAnswerJson, so from
     * there the question's own answer alone decides the value and visibility. The readonly flag
     * parsed here is not applied to the question.
     */
    private void setPageReportAnswerTypeText(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean questionBean, String questionId, boolean updateMode) {
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        Boolean only_read = null;
        String refKey = null;
        if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
            for (int k = 0; k < extendedAttributeBeans.size(); k++) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(k);
                boolean refQuestion = "mobileConfig".equals(extendedAttributeBean.getKey());
                if (refQuestion) {
                    String extValue = extendedAttributeBean.getExtValue();
                    if (EmptyUtils.isNotEmpty(extValue)) {
                        if (extValue.contains("readonly") && extValue.contains("refKey")) {
                            JsonObject extValueJson = GsonUtil.jsonToObject(extValue);
                            if (extValueJson != null) {
                                only_read = GsonUtil.getBoolean(extValueJson, "readonly", false);
                                refKey = GsonUtil.getString(extValueJson, "refKey");
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The question's own saved answer takes precedence over the reference value. The reference
        // value is used only when the question has no entry of its own.
        if (refKey != null && refAnswerJson != null) {
            String refKeyValue = GsonUtil.getString(refAnswerJson, refKey);
            if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                refKeyValue = GsonUtil.getString(answerJson, questionId);
            } else {
                if (updateMode) {
                    questionBean.setVisible(false);
                }
            }

            if (EmptyUtils.isNotEmpty(refKeyValue)) {
                if (updateMode) {
                    questionBean.setVisible(true);
                }
                questionBean.setValue(refKeyValue);
            } else {
                if (updateMode) {
                    questionBean.setVisible(false);
                }
            }
        } else if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
            if (updateMode) {
                questionBean.setVisible(true);
            }
            String value = GsonUtil.getString(answerJson, questionId);
            questionBean.setValue(value);
        } else {
            if (updateMode) {
                questionBean.setVisible(false);
            }
        }
    }


    /**
     * Unlike the template and page-report variants, any non-empty mobileConfig value is parsed,
     * with no marker check. A reference value is used when the question has no saved answer, and
     * the question is then flagged extAnswer so that completion checks do not count it. For
     * example, a refKey value "A" with no own answer sets the value to "A" with extAnswer true; an
     * own answer "B" sets the value to "B" with extAnswer false.
     */
    private void setAnswerTypeText(JsonObject answerJson, JsonObject refAnswerJson, QuestionBean questionBean, String questionId, boolean updateMode, PageBean pageBean) {
        List<ExtendedAttributeBean> extendedAttributeBeans = questionBean.getExtendedAttributes();
        Boolean only_read = null;
        String refKey = null;
        //是否相关联引用题目
        if (EmptyUtils.isNotEmpty(extendedAttributeBeans)) {
            for (int k = 0; k < extendedAttributeBeans.size(); k++) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributeBeans.get(k);
                boolean refQuestion = "mobileConfig".equals(extendedAttributeBean.getKey());
                if (refQuestion) {
                    String extValue = extendedAttributeBean.getExtValue();
                    if (EmptyUtils.isNotEmpty(extValue)) {
                        JsonObject extValueJson = GsonUtil.jsonToObject(extValue);
                        if (extValueJson != null) {
                            only_read = GsonUtil.getBoolean(extValueJson, "readonly", false);
                            refKey = GsonUtil.getString(extValueJson, "refKey");
                            break;
                        }
                    }
                }
            }

            // Relation attributes are applied only when the question both has extended attributes
            // and has an entry in the answer.
            if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                evaluateAssistManager.setRelationAttribute(questionBean, extendedAttributeBeans, answerJson);
            }
        }

        if (refKey != null && refAnswerJson != null) {
            String refKeyValue = GsonUtil.getString(refAnswerJson, refKey);
            if (EmptyUtils.isNotEmpty(refKeyValue)) {
                questionBean.setExtAnswer(true);
            }
            if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                questionBean.setExtAnswer(false);
                refKeyValue = GsonUtil.getString(answerJson, questionId);
            } else {
                if (updateMode) {
                    questionBean.setVisible(false);
                }
            }

            if (EmptyUtils.isNotEmpty(refKeyValue)) {
                if (updateMode) {
                    questionBean.setVisible(true);
                }
                questionBean.setValue(refKeyValue);
            } else {
                if (updateMode) {
                    questionBean.setVisible(false);
                }
            }
        } else if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
            if (updateMode) {
                questionBean.setVisible(true);
            }
            String value = GsonUtil.getString(answerJson, questionId);
            questionBean.setValue(value);
        } else {
            if (updateMode) {
                questionBean.setVisible(false);
            }
        }

        // The readonly flag from the config is applied whichever branch set the value; without a
        // config, the read-only state is unchanged.
        if (only_read != null) {
            questionBean.setReadOnly(only_read);
        }

        // Reads back the defaultScore marker that getContent writes for an unanswered sub-page. A
        // value of "0" flags the sub-page and all its questions as noAnswer and locks them: values
        // cleared, choices unchecked and read-only.
        if ("aresult".equals(questionBean.getType())) {
            if (answerJson != null && EmptyUtils.isNotEmpty(answerJson.get(questionId))) {
                // toString on the stored element gives its JSON text, which is parsed back into an
                // object to read defaultScore.
                String qusetionValue = answerJson.get(questionId).toString();
                JsonObject answerJsonObject = GsonUtil.jsonToObject(qusetionValue);
                String defaultScore = GsonUtil.getString(answerJsonObject, "defaultScore");
                if (EmptyUtils.isNotEmpty(defaultScore) && defaultScore.equals("0")) {
                    PageBean subPageBean = ScaleUtil.getSubPage(pageBean, questionBean.getSubPageIndex());
                    if (subPageBean != null) {
                        subPageBean.setNoAnswer(true);
                        for (int i = 0; i < subPageBean.getQuestions().size(); i++) {
                            subPageBean.getQuestions().get(i).setNoAnswer(true);
                            subPageBean.getQuestions().get(i).setReadOnly(true);
                            subPageBean.getQuestions().get(i).setValue("");
                            if (subPageBean.getQuestions().get(i).getChoices() != null) {
                                for (int j = 0; j < subPageBean.getQuestions().get(i).getChoices().size(); j++) {
                                    subPageBean.getQuestions().get(i).getChoices().get(j).setReadonly(true);
                                    subPageBean.getQuestions().get(i).getChoices().get(j).setIsDefaultCheck(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by BasePresenter to obtain the model that the network methods above forward to.
     */
    @Override
    public EvaluateToolContract.IEvaluateToolModel createModel() {
        return new EvaluateToolModel();
    }
}
