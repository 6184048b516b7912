/*
 * Process-wide holder for the current scale template, the answer JSON and the reference JSON that
 * the evaluation screens read. The template passed in is serialized and parsed back through a Gson
 * with custom adapters, and the stored copy is then post-processed. Each question gets its trigger
 * list resolved from the content's trigger table.
 */
package com.norretia.lcsa.evaluatetool;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.GsonSetterInvoker;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ScaleUtil;

public class EvaluateDataManager {
    private static EvaluateDataManager instance;
    private EvaluateToolBean evaluateToolBean;
    private JsonObject scaleAnswer;
    private JsonObject refData;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static EvaluateDataManager getInstance() {
        if (instance == null) {
            synchronized (EvaluateDataManager.class) {
                if (instance == null) {
                    instance = new EvaluateDataManager();
                }
            }
        }
        return instance;
    }

    public EvaluateToolBean getEvaluateToolBean() {
        return evaluateToolBean;
    }

    /**
     * Stores a rebuilt object, not the caller's. The bean is written to JSON with GsonUtil and
     * read back with a Gson that has a GsonSetterInvoker adapter registered for each of the four
     * bean types, so those types are parsed through those adapters rather than Gson's default
     * handling.
     */
    public void setEvaluateToolBean(EvaluateToolBean evaluateToolBean) {
        EvaluateToolBean.ContentBean contentBean = null;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EvaluateToolBean.class, new GsonSetterInvoker<EvaluateToolBean>(EvaluateToolBean.class))
                .registerTypeAdapter(EvaluateToolBean.ContentBean.class, new GsonSetterInvoker<EvaluateToolBean.ContentBean>(EvaluateToolBean.ContentBean.class))
                .registerTypeAdapter(PageBean.class, new GsonSetterInvoker<PageBean>(PageBean.class))
                .registerTypeAdapter(QuestionBean.class, new GsonSetterInvoker<QuestionBean>(QuestionBean.class))
                .create();

        // This replaces the stored template. If parsing yields null, the trigger pass below is
        // skipped and getEvaluateToolBean returns null.
        this.evaluateToolBean = gson.fromJson(GsonUtil.objectToJson(evaluateToolBean, EvaluateToolBean.class), EvaluateToolBean.class);

        Log.d("kkkkkkk","setEvaluateToolBean: 1111");

        // A template with no content, no pages or a page without questions is kept as parsed, with
        // no trigger lists attached at the missing levels.
        if(this.evaluateToolBean != null && this.evaluateToolBean.getContent() != null){
            contentBean = this.evaluateToolBean.getContent();
            if(contentBean.getPages() != null){
                for(PageBean pageBean : contentBean.getPages()){
                    if(pageBean.getQuestions() != null){
                        for(QuestionBean questionBean : pageBean.getQuestions()){
                            // One ScaleUtil lookup runs per question against the content-level
                            // triggers. For example, 3 pages of 10 questions make 30 lookups.
                            questionBean.setQuestionTriggerList(ScaleUtil.getQuestionTriggerByTriggerId(questionBean,contentBean.getTriggers()));
                        }
                    }
                }
            }
        }
    }

    public JsonObject getScaleAnswer() {
        return scaleAnswer;
    }

    /**
     * Stored by reference with no round-trip, unlike the template, so later changes to the passed
     * JsonObject show through getScaleAnswer.
     */
    public void setScaleAnswer(JsonObject scaleAnswer) {
        this.scaleAnswer = scaleAnswer;
    }

    public JsonObject getRefData() {
        return refData;
    }

    public void setRefData(JsonObject refData) {
        this.refData = refData;
    }
}
