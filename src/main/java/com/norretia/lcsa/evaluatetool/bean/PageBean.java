/*
 * Holds one page of an evaluation tool: its ids, URLs, name, report entries, questions and display
 * flags. Setting questions on a page not marked as a sub-page splits them into sub-pages at every
 * question marked as paging. The split also gives each question its sub-page index, marks repeated
 * "hr" questions, works out per-sub-page flags and keeps the last auto-finish config found.
 * setExtendedAttributes reads hiddenScore and checkAnswer from a "mobileConfig" attribute holding
 * JSON. Order matters: setSubPage(true) has to come before setQuestions, otherwise a page meant as
 * a sub-page splits its own questions again.
 */
package com.norretia.lcsa.evaluatetool.bean;

import android.util.Log;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageBean implements Serializable {

    private String pageId;
    private String url;
    private String name;
    private String padurl;
    private String grsUrl;
    private boolean jumpEnable;
    private List<PageReportBean> pageReport;
    private List<QuestionBean> questions;
    private List<ExtendedAttributeBean> extendedAttributes;

    /**
     * Null until the first split; the same list object is then cleared and refilled on each split,
     * so a reference from getSubPageList sees later changes.
     */
    private List<PageBean> subPageList;

    //是否是子页
    private boolean isSubPage;
    /**
     * Has no setter; only splitQuestionList sets it.
     */
    private boolean pagingEnable;

    private boolean isFinished;
    private boolean isNoAnswer;
    private boolean finishNoDisplay;
    //提示子标题
    private boolean tipSubTitle;

    //是否必填
    private boolean mustsetFlag;

    //是否显示，false时是Hide掉
    private boolean visible;

    //是否隐藏分数
    private boolean hiddenScore;

    //是否检查答案
    private boolean checkAnswer;


    //是否隐藏必填标签
    private boolean hiddenRequire;

    /**
     * Has no setter; splitQuestionList resets it to null and then sets it from the question list.
     * It has the shape {"questionId": id, "value": config}.
     */
    private JsonObject autoFinishedConfig;

    public List<PageReportBean> getPageReport() {
        return pageReport;
    }

    public void setPageReport(List<PageReportBean> pageReport) {
        this.pageReport = pageReport;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMustsetFlag() {
        return mustsetFlag;
    }

    public void setMustsetFlag(boolean mustsetFlag) {
        this.mustsetFlag = mustsetFlag;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPadurl() {
        return padurl;
    }

    public void setPadurl(String padurl) {
        this.padurl = padurl;
    }

    public String getGrsUrl() {
        return grsUrl;
    }

    public void setGrsUrl(String grsUrl) {
        this.grsUrl = grsUrl;
    }

    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    /**
     * Keeps the list as given, without copying it. The questions in it are changed in place by the
     * split, and they are shared with the sub-pages' lists.
     */
    public void setQuestions(List<QuestionBean> questions) {
        this.questions = questions;
        if (!isSubPage) {
            //不是子页的Questions需要拆分
            splitQuestionList();
        }
    }

    public List<ExtendedAttributeBean> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * The previous hiddenScore and checkAnswer are kept whenever the list is null or empty, no
     * entry has key "mobileConfig", or the JSON lacks a key. When several "mobileConfig" entries
     * exist, a later entry overrides the keys it contains. For example, {"hiddenScore":true} sets
     * hiddenScore to true and leaves checkAnswer unchanged.
     */
    public void setExtendedAttributes(List<ExtendedAttributeBean> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;

        Log.d("setExtendedAttributes", "extendedAttributes: " + extendedAttributes);

        if (extendedAttributes == null || extendedAttributes.size() == 0) {
            return;
        }

        // Runs only for a non-empty list; the log above prints the list's toString, including
        // null.
        Log.d("setExtendedAttributes", "extendedAttributes: " + GsonUtil.objectToJson(extendedAttributes));

        for (int i = 0; i < extendedAttributes.size(); i++) {
            ExtendedAttributeBean attributeBean = extendedAttributes.get(i);
            // Calling equals on the literal keeps an entry with a null key from throwing.
            if ("mobileConfig".equals(attributeBean.getKey())) {
                //解析config
                String extValue = attributeBean.getExtValue();


                if (EmptyUtils.isNotEmpty(extValue)) {
                    JsonObject data = GsonUtil.jsonToObject(extValue);
                    // When the text does not parse into an object, both flags are left unchanged.
                    if (data != null) {
                        if (data.has("hiddenScore")) {
                            hiddenScore = GsonUtil.getBoolean(data, "hiddenScore", false);
                        }
                        if (data.has("checkAnswer")) {
                            checkAnswer = GsonUtil.getBoolean(data, "checkAnswer", false);
                        }
                    }
                }
            }
        }
    }

    public boolean isSubPage() {
        return isSubPage;
    }

    public void setSubPage(boolean subPage) {
        isSubPage = subPage;
    }

    /**
     * Example: questions [A, B(paging), C, D] give sub-pages [A, B] and [C, D]. A and B get
     * subPageIndex 0, C and D get 1, and pagingEnable ends true. With [A(paging)] there is a
     * single sub-page and no empty trailing one, so pagingEnable is false. A null or empty list
     * leaves subPageList empty and every flag reset.
     */
    public void splitQuestionList() {
        if (subPageList == null) {
            subPageList = new ArrayList<PageBean>();
        }
        subPageList.clear();

        // These fields collect values for the sub-page being built and are reset after each paging
        // question. After the loop they therefore describe only the last group: the questions
        // after the final paging question, or all false when the list ends with a paging question.
        jumpEnable = false;
        autoFinishedConfig = null;
        finishNoDisplay = false;
        tipSubTitle = false;
        hiddenRequire = false;

        List<QuestionBean> questionList = new ArrayList<QuestionBean>();
        if (questions != null && questions.size() > 0) {
            //本子页中是否已出现过hr，之后的hr才标记
            boolean isFirst = false;
            for (int i = 0; i < this.questions.size(); i++) {
                QuestionBean question = this.questions.get(i);
                question.setRemarkHr(false);
                if(question.getType().equals("hr")){
                    if(isFirst){
                        question.setRemarkHr(true);
                    }
                    isFirst = true;
                }

                if (question.isJumpEnable()) {
                    jumpEnable = true;
                }
                if(question.isFinishNoDisplay()){
                    finishNoDisplay = true;
                }
                if(question.isTipSubTitle()){
                    tipSubTitle = true;
                }
                if (question.isHiddenRequire()) {
                    hiddenRequire = true;
                }

                // A later question with a config replaces an earlier one, and the value is not
                // reset per sub-page, so only the last config in the whole page is kept.
                if(EmptyUtils.isNotEmpty(question.getAutoFinishConfig())){
                    JsonObject job = new JsonObject();
                    job.addProperty("questionId", question.getQuestionId());
                    job.addProperty("value", question.getAutoFinishConfig());

                    autoFinishedConfig = job;
                }

                //添加PageIndex
                question.setSubPageIndex(subPageList.size());
                // The count of sub-pages already closed, which is the index the current group will
                // take once added.
                questionList.add(question);

                //检查本页是否有分页
                if (question.isPaging()) {
                    //如果是分页的题，创建子页
                    PageBean subPage = new PageBean();

                    // Must come before setQuestions so the new sub-page does not split its own
                    // list again.
                    subPage.setSubPage(true);
                    subPage.setJumpEnable(jumpEnable);
                    subPage.setFinishNoDisplay(finishNoDisplay);
                    subPage.setHiddenRequire(hiddenRequire);
                    subPage.setTipSubTitle(tipSubTitle);
                    subPage.setQuestions(questionList);
                    // The group always holds at least the current question, so index 0 exists.
                    subPage.setName(questionList.get(0).getName());
                    subPageList.add(subPage);

                    // A fresh list keeps the next group out of the one just handed to the
                    // sub-page.
                    questionList = new ArrayList<QuestionBean>();

                    jumpEnable = false;
                    finishNoDisplay = false;
                    hiddenRequire = false;
                    tipSubTitle = false;
                    isFirst = false;
                }
            }

            // Skipped when the last question was a paging question, so no empty sub-page is made.
            if (questionList.size() > 0) {
                //创建最后一页
                PageBean subPage = new PageBean();

                subPage.setSubPage(true);
                subPage.setJumpEnable(jumpEnable);
                subPage.setFinishNoDisplay(finishNoDisplay);
                subPage.setHiddenRequire(hiddenRequire);
                subPage.setTipSubTitle(tipSubTitle);
                subPage.setQuestions(questionList);
                subPage.setName(questionList.get(0).getName());

                subPageList.add(subPage);
            }
        }

        pagingEnable = false;
        // Paging is on only when the questions form two or more sub-pages.
        if (subPageList.size() > 1) {
            pagingEnable = true;
        }
    }

    public boolean isPagingEnable() {
        return pagingEnable;
    }

    public List<PageBean> getSubPageList() {
        return subPageList;
    }

    public JsonObject getAutoFinishedConfig() {
        return autoFinishedConfig;
    }

    // JsonObject is not Serializable: the config is written as its JSON text after the other
    // fields. The field stays non-transient, as Gson skips transient fields.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field is set to null while the default fields are written, so the JsonObject itself
        // is never written. The finally block puts it back even if writing throws.
        JsonObject config = autoFinishedConfig;
        autoFinishedConfig = null;
        try {
            out.defaultWriteObject();
        } finally {
            autoFinishedConfig = config;
        }
        // Written after the default fields; readObject has to read it back in this same order.
        out.writeObject(config == null ? null : config.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config = (String) in.readObject();
        // A null written by writeObject stays null; otherwise the JSON text is parsed back into a
        // JsonObject.
        autoFinishedConfig = config == null ? null : GsonUtil.jsonToObject(config);
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isFinishNoDisplay() {
        return finishNoDisplay;
    }

    public void setFinishNoDisplay(boolean finishNoDisplay) {
        this.finishNoDisplay = finishNoDisplay;
    }

    public boolean isNoAnswer() {
        return isNoAnswer;
    }

    public void setNoAnswer(boolean noAnswer) {
        isNoAnswer = noAnswer;
    }

    /**
     * Together with isCheckAnswer, it has no setter; both are set only by setExtendedAttributes.
     */
    public boolean isHiddenScore() {
        return hiddenScore;
    }

    public boolean isCheckAnswer() {
        return checkAnswer;
    }

    public boolean isHiddenRequire() {
        return hiddenRequire;
    }

    public void setHiddenRequire(boolean hiddenRequire) {
        this.hiddenRequire = hiddenRequire;
    }

    public boolean isTipSubTitle() {
        return tipSubTitle;
    }

    public void setTipSubTitle(boolean tipSubTitle) {
        this.tipSubTitle = tipSubTitle;
    }
}
