/*
 * Declares the contract of an MVP evaluation-form feature. The model declares five requests (load
 * template, check answers, query saved answers, save, upload image), and each one reports back
 * through CallBack. The presenter is bound to the view. It repeats those five requests without a
 * callback parameter and adds form logic over EvaluateToolBean for answers, scores, pages,
 * completion and display state. The view has one success method for each request, plus
 * saveScaleFail. ModifyType restricts the type string passed to setEvaluateToolModify to three
 * constants.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import androidx.annotation.StringDef;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.ResultBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.mvp.BaseView;
import com.norretia.lcsa.evaluatetool.mvp.IBaseModel;
import com.norretia.lcsa.evaluatetool.mvp.IBasePresenter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CallBack separates two kinds of failure. onFail carries only a message, while onFailData carries
 * a Gson LinkedTreeMap, so the receiver can read the details of the failure.
 */
public interface EvaluateToolContract {
    /**
     * model 回调
     */
    interface CallBack {
        //MVP 框架 回调成功
        void onSuccess(Object o);

        //MVP 框架 回调失败
        void onFail(String msg);

        //业务 回调失败 (包含失败数据)
        void onFailData(LinkedTreeMap<String, Object> map);
    }

    /**
     * ★ model
     * <p>
     * 1、声明model 接口及逻辑处理
     */
    interface IEvaluateToolModel extends IBaseModel {
        //获取测评表
        void queryScaleTemplate(HashMap postMap, String scaleType, CallBack callback);

        //判断题目是否生效
        void checkScaleAnswer(HashMap postMap, String scaleType, CallBack callback);

        //查询测评题目答案
        void queryScaleAnswer(HashMap postMap, String scaleType, CallBack callback);

        //保存测评表
        void saveScale(HashMap postMap, String scaleType, CallBack callback);

        //上传图片
        void uploadImage(String base64WithHeader, String content, File file, CallBack callback);
    }

    /**
     * ★
     * p层处理业务逻辑
     * <p>
     * 3、声明presenter 接口及业务处理
     */
    interface IEvaluateToolPresenter extends IBasePresenter<IEvaluateToolView> {

        /**
         * The argument is a template that already holds answers, the same type that
         * getTemplateHasAnswer returns, and the result comes back directly as a String rather than
         * through the view.
         */
        String getEvaluateResult(EvaluateToolBean templateHasAnswer);
        /**
         * 获取测评表
         *
         * @param postMap
         */
        void queryScaleTemplate(HashMap postMap, String scaleType);

        /**
         * 校验题目是否生效
         *
         * @param postMap
         */
        void checkScaleAnswer(HashMap postMap, String scaleType);

        /**
         * 根据调查唯一编号，查询调查问卷答案信息
         *
         * @param postMap
         * @param scaleType
         */
        void queryScaleAnswer(HashMap postMap, String scaleType);

        /**
         * 保存测评
         *
         * @param postMap
         * @param scaleType
         */
        void saveScale(HashMap postMap, String scaleType);

        /**
         * 上传图片
         *
         * @param base64WithHeader
         * @param content
         * @param file
         */
        void uploadImage(String base64WithHeader, String content, File file);

        //根据pageCode和条件判断是否显示分数
        boolean needHiddenScore(EvaluateToolBean evaluateToolBean, String needHideScorePageCode);

        //获取填写答案的模版
        EvaluateToolBean getTemplateHasAnswer(EvaluateToolBean contentBean);

        //获取检查题已填写答案的内容列表
        EvaluateToolBean.ContentBean getContentHasAnswer(EvaluateToolBean contentBean);

        //获取所有问题
        List<QuestionBean> getQuestions(String evaluationCode, EvaluateToolBean contentBean);

        //获取填写答案的摘要
        JsonObject getSummaryAnswer(EvaluateToolBean contentBean, JsonObject answer);

        //获取分数
        String getScore(String evaluationCode, EvaluateToolBean contentBean);

        //获取模版内容
        JsonObject getContent(EvaluateToolBean contentBean);

        //获取模版内容
        JsonObject getContent(EvaluateToolBean contentBean, JsonObject answer);

        //获取存在答案的页面
        List<PageBean> getPagesHasAnswer(EvaluateToolBean contentBean);

        //获取页面id
        String getPageId(EvaluateToolBean contentBean);

        //只获取摘要答案信息
        void setSmuuaryAnswer(EvaluateToolBean contentBean, JsonObject content, JsonObject summary, boolean need);

        //获取问题的答案
        JsonObject getAnswer(EvaluateToolBean contentBean, String evaluationCode);

        //获取问题的答案
        JsonObject getAnswer(EvaluateToolBean contentBean, String evaluationCode, JsonObject summary);

        //将摘要信息填到模版答案中
        void setAnswer(JsonObject content, JsonObject answer, boolean need);

        //判断页面是否有已填写的答案
        boolean checkPageHasAnswer(String pageId, EvaluateToolBean evaluateToolBean);

        //判断当前页面是否已经填写答案
        boolean checkIsCurrentPageFinish(String event, EvaluateToolBean contentBean, boolean shouldToast);

        //判断是否填写完毕
        boolean checkIsFinish(EvaluateToolBean contentBean, JsonObject responseContent, boolean shouldToast);

        //判断是否填写完毕
        boolean checkScaleFinishState(EvaluateToolBean contentBean, JsonObject responseContent, boolean shouldToast);

        /**
         * Like the completion checks around it, this reads only the EvaluateToolBean, but it
         * returns a String instead of a boolean.
         */
        String getRequireText(EvaluateToolBean contentBean);

        //查找是否有填写的
        boolean checkHasAnswer(EvaluateToolBean contentBean);

        //配置是否显示
        void setDisplayState(EvaluateToolBean contentBean);

        //获取指定id的结果
        String getResult(EvaluateToolBean contentBean, String evaluationCode);

        //设置模版答案
        void setTemplateAnswer(EvaluateToolBean response, boolean toRead);

        //设置page的结果
        void setPageReportAnswer(List<QuestionBean> list, String evaluationCode, JsonObject content, boolean toRead);

        //返回总分
        String getTotalScore(EvaluateToolBean contentBean);

        //得到调整级别
        String getAdjustLevel(EvaluateToolBean contentBean);

        //根据编号和总页码查找所在页，并返回对应位置
        int getPositionByNumber(String evaluationCode, String pageCode, EvaluateToolBean contentBean);

        //根据条件以及问题id,判断问题的模式。即可写可不可写，可用不可用，可见不可见等
        void setEvaluateToolModify(@EvaluateToolContract.ModifyType String type, EvaluateToolBean contentBean, int position);

        //判断问题列表中是否有已填写的答案
        boolean checkQuestionsHasAnswer(List<QuestionBean> list);

        //业务模块需要的结果，标识符
        ResultBean getResultBean(String adjust, EvaluateToolBean contentBean);

        //查找所有触发条件
        List<TriggerBean> getTriggers(EvaluateToolBean contentBean);

        /**
         * The caller supplies both the title key and the HashMap from titles to parent question
         * lists. The interface itself holds no such map, so whoever calls this owns the map's
         * contents.
         */
        List<QuestionBean> getDataByHrTitle(String hrTitle, HashMap<String, List<QuestionBean>> hrTitleParentQuestionsListMap, String pageCode, EvaluateToolBean contentBean);

        //更新填写内容数据源
        void changeRelationVisible(String answer, EvaluateToolBean content, JsonObject baseContent);
    }

    /**
     * ★
     * 2、声明View终端需要操作的方法
     */
    interface IEvaluateToolView extends BaseView {
        /**
         * The template arrives as a typed EvaluateToolBean, while the other responses below arrive
         * as raw Maps.
         */
        void queryScaleTemplateSuccess(EvaluateToolBean response);

        /**
         * Map has no type arguments, so values read from it have to be cast.
         */
        void checkScaleAnswerSuccess(Map response);

        /**
         * This receives a raw Map just like checkScaleAnswerSuccess.
         */
        void saveScaleSuccess(Map response);

        /**
         * This is the only failure method declared here, and it receives the same LinkedTreeMap
         * type that CallBack.onFailData carries.
         */
        void saveScaleFail(LinkedTreeMap<String, Object> response);

        /**
         * This receives the saved answers as a raw Map, which has to be unpacked before use.
         */
        void queryScaleAnswerSuccess(Map map);

        /**
         * The view gets both the new fileId and the base64WithHeader string that was passed to
         * uploadImage, so it can tell which image the id belongs to.
         */
        void uploadImageSuccess(String fileId, String base64WithHeader);
    }

    /**
     * These are the allowed values for ModifyType. setEvaluateToolModify uses them to make a
     * question editable, read-only or hidden.
     */
    String TYPE_READONLY="readonly";
    String TYPE_DEFAULT="default";
    String TYPE_HIDDEN="hidden";
    /**
     * With SOURCE retention this is a lint-only check. The annotation is dropped at compile time,
     * so any String still compiles and is accepted at runtime.
     */
    @StringDef(value = {TYPE_READONLY, TYPE_DEFAULT, TYPE_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    @interface ModifyType {

    }

}
