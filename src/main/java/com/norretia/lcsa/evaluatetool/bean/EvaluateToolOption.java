/*
 * Holds the settings for an evaluation tool and the values it needs to load a template. The
 * settings cover editing, the checks and toast shown on commit, the save button text, saving on
 * back and the result dialog. The template values are identifiers, the page index, the title, the
 * template and answer text, and the finish flags. An instance comes from Builder.build(), which
 * passes the Builder to the copying constructor, or from the no-argument constructor, which does
 * the same with a fresh Builder so its defaults apply. After construction every value can still be
 * changed through the setters, so the object stays mutable and apart from its Builder. Every field
 * is a boolean or a String, which is what lets the class be Serializable without custom hooks.
 */
package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * 配置参数
 */
public class EvaluateToolOption implements Serializable{


    /**
     * 题目是否可编辑
     */
    private boolean editable;
    /**
     * 提交后是否显示 提交成功还是失败tip
     */
    private boolean commitShowToast;
    /**
     * 提交前是否检查所有项目已完成
     */
    private boolean checkFinishBeforeCommit;
    /**
     * 保存按钮text
     */
    private String btnSaveText;
    /**
     * 返回时是否需要保存
     */
    private boolean needBackSave;
    /**
     * Toast内容
     */
    private String toastContent;
    /**
     * 是否显示结果弹窗
     */
    private boolean showResultDialog;
    /**
     * 是否使用相平台的模板来实现工具的加载
     */
    private boolean useSpTmeplate;
    /**
     * 是否使用外部的接口来实现工具的加载
     */
    private boolean userOuterInterface;
    /**
     * 文书类型，用来区分文书编码
     */
    private String docType;
    /**
     * 相平台加载模板所需要的：templateKey
     */
    private String templateKey;
    /**
     * 相平台加载模板所需要的：scoreKey
     */
    private String scoreKey;
    /**
     * 相平台加载模板所需要的：templateId
     */
    private String templateId;
    /**
     * 相平台加载模板所需要的：taskCode
     */
    private String taskCode;
    /**
     * 相平台加载模板所需要的：docId
     */
    private String docId;
    /**
     * 相平台加载模板所需要的：pageId
     */
    private String pageId;
    /**
     * 相平台加载模板所需要的：publishId
     */
    private String publishId;
    /**
     * 相平台加载模板所需要的：isFinish
     */
    private boolean isFinish;
    /**
     * 相平台加载模板所需要的：answerFinishFlag
     */
    private String answerFinishFlag;
    /**
     * 相平台加载模板所需要的：pageIndex
     */
    private String pageIndex;
    /**
     * 相平台加载模板所需要的：title
     */
    private String title;
    /**
     * 相平台加载模板所需要的：template
     */
    private String template;
    /**
     * 相平台加载模板所需要的：answer
     */
    private String answer;
    /**
     * 相平台加载模板所需要的：extendAnswer
     */
    private String extendAnswer;
    /**
     * 相平台加载模板所需要的：templateHasAnswer
     */
    private boolean templateHasAnswer;

    /**
     * Copies the Builder's 25 values one field at a time, so the new option shares no state with
     * the Builder and later Builder calls leave it alone. A field added to both classes but not
     * copied here keeps its Java default (false or null), whatever the Builder held. It is public,
     * so new EvaluateToolOption(builder) gives the same result as builder.build(), and a null
     * builder throws NullPointerException on the first read.
     */
    public EvaluateToolOption(Builder builder) {
        this.checkFinishBeforeCommit = builder.checkFinishBeforeCommit;
        this.btnSaveText = builder.btnSaveText;
        this.editable = builder.editable;
        this.needBackSave = builder.needBackSave;
        this.commitShowToast = builder.commitShowToast;
        this.toastContent = builder.toastContent;
        this.showResultDialog = builder.showResultDialog;
        this.useSpTmeplate = builder.useSpTmeplate;
        this.userOuterInterface = builder.userOuterInterface;
        this.docType = builder.docType;
        this.templateKey = builder.templateKey;
        this.scoreKey = builder.scoreKey;
        this.templateId = builder.templateId;
        this.taskCode = builder.taskCode;
        this.docId = builder.docId;
        this.pageId = builder.pageId;
        this.publishId = builder.publishId;
        this.isFinish = builder.isFinish;
        this.answerFinishFlag = builder.answerFinishFlag;
        this.pageIndex = builder.pageIndex;
        this.title = builder.title;
        this.template = builder.template;
        this.answer = builder.answer;
        this.extendAnswer = builder.extendAnswer;
        this.templateHasAnswer = builder.templateHasAnswer;
    }

    /**
     * Goes through a new Builder rather than leaving Java defaults, so editable and
     * commitShowToast start as true here. Every other boolean starts false and every String null.
     */
    public EvaluateToolOption() {
        this(new Builder());
    }

    /**
     * Every setter below changes only this object; the Builder it came from, and any other option
     * built from that Builder, are not touched.
     */
    public boolean isCheckFinishBeforeCommit() {
        return checkFinishBeforeCommit;
    }

    public void setCheckFinishBeforeCommit(boolean checkFinishBeforeCommit) {
        this.checkFinishBeforeCommit = checkFinishBeforeCommit;
    }

    public String getBtnSaveText() {
        return btnSaveText;
    }

    public void setBtnSaveText(String btnSaveText) {
        this.btnSaveText = btnSaveText;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isNeedBackSave() {
        return needBackSave;
    }

    public void setNeedBackSave(boolean needBackSave) {
        this.needBackSave = needBackSave;
    }

    public boolean isCommitShowToast() {
        return commitShowToast;
    }

    public void setCommitShowToast(boolean commitShowToast) {
        this.commitShowToast = commitShowToast;
    }

    public String getToastContent() {
        return toastContent;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    public boolean isShowResultDialog() {
        return showResultDialog;
    }

    public void setShowResultDialog(boolean showResultDialog) {
        this.showResultDialog = showResultDialog;
    }

    /**
     * The outer accessors keep the field spellings useSpTmeplate and userOuterInterface, while the
     * matching Builder methods are named useSpTemplate and useOuterInterface.
     */
    public boolean isUseSpTmeplate() {
        return useSpTmeplate;
    }

    public void setUseSpTmeplate(boolean useSpTmeplate) {
        this.useSpTmeplate = useSpTmeplate;
    }

    public boolean isUserOuterInterface() {
        return userOuterInterface;
    }

    public void setUserOuterInterface(boolean userOuterInterface) {
        this.userOuterInterface = userOuterInterface;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }

    public String getScoreKey() {
        return scoreKey;
    }

    public void setScoreKey(String scoreKey) {
        this.scoreKey = scoreKey;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    /**
     * The accessors name the property finish (isFinish/setFinish), while the field itself is
     * isFinish.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getAnswerFinishFlag() {
        return answerFinishFlag;
    }

    public void setAnswerFinishFlag(String answerFinishFlag) {
        this.answerFinishFlag = answerFinishFlag;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExtendAnswer() {
        return extendAnswer;
    }

    public void setExtendAnswer(String extendAnswer) {
        this.extendAnswer = extendAnswer;
    }

    public boolean isTemplateHasAnswer() {
        return templateHasAnswer;
    }

    public void setTemplateHasAnswer(boolean templateHasAnswer) {
        this.templateHasAnswer = templateHasAnswer;
    }

    /**
     * Collects option values before an EvaluateToolOption is made. Each method stores one value
     * and returns this, so calls chain, for example new
     * Builder().setEditable(false).docType(type).build(). Method names mix plain and set-prefixed
     * styles, but every one of them returns the Builder.
     */
    public static class Builder {
        /**
         * These two defaults are the only true values; a Builder on which nothing is called yields
         * an editable option that shows a toast on commit, with all other flags false and all
         * Strings null.
         */
        private boolean editable = true;
        private boolean commitShowToast = true;
        private boolean checkFinishBeforeCommit;
        private String btnSaveText;
        private boolean needBackSave;
        private String toastContent;
        private boolean showResultDialog;
        private boolean useSpTmeplate;
        private boolean userOuterInterface;
        private String docType;
        private String templateKey;
        private String scoreKey;
        private String templateId;
        private String taskCode;
        private String docId;
        private String pageId;
        private String publishId;
        private boolean isFinish;
        private String answerFinishFlag;
        private String pageIndex;
        private String title;
        private String template;
        private String answer;
        private String extendAnswer;
        private boolean templateHasAnswer;

        public Builder checkFinishBeforeCommit(boolean checkFinishBeforeCommit) {
            this.checkFinishBeforeCommit = checkFinishBeforeCommit;
            return this;
        }
        public Builder btnSaveText(String btnSaveText) {
            this.btnSaveText = btnSaveText;
            return this;
        }
        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setNeedBackSave(boolean needBackSave) {
            this.needBackSave = needBackSave;
            return this;
        }

        public Builder setCommitShowToast(boolean commitShowToast) {
            this.commitShowToast = commitShowToast;
            return this;
        }

        public Builder setToastContent(String toastContent) {
            this.toastContent = toastContent;
            return this;
        }

        public Builder showResultDialog(boolean showResultDialog) {
            this.showResultDialog = showResultDialog;
            return this;
        }

        /**
         * Stores into the field spelled useSpTmeplate; the method name and the field spelling
         * differ on purpose of neither, so search for both when renaming.
         */
        public Builder useSpTemplate(boolean useSpTmeplate) {
            this.useSpTmeplate = useSpTmeplate;
            return this;
        }

        /**
         * Stores into userOuterInterface, whose outer accessors are isUserOuterInterface and
         * setUserOuterInterface.
         */
        public Builder useOuterInterface(boolean userOuterInterface) {
            this.userOuterInterface = userOuterInterface;
            return this;
        }

        public Builder docType(String docType) {
            this.docType = docType;
            return this;
        }

        public Builder templateKey(String templateKey) {
            this.templateKey = templateKey;
            return this;
        }

        public Builder scoreKey(String scoreKey) {
            this.scoreKey = scoreKey;
            return this;
        }

        public Builder templateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder taskCode(String taskCode) {
            this.taskCode = taskCode;
            return this;
        }

        public Builder docId(String docId) {
            this.docId = docId;
            return this;
        }

        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder publishId(String publishId) {
            this.publishId = publishId;
            return this;
        }

        public Builder isFinish(boolean isFinish) {
            this.isFinish = isFinish;
            return this;
        }

        public Builder answerFinishFlag(String answerFinishFlag) {
            this.answerFinishFlag = answerFinishFlag;
            return this;
        }

        public Builder pageIndex(String pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder template(String template) {
            this.template = template;
            return this;
        }

        public Builder answer(String answer) {
            this.answer = answer;
            return this;
        }

        public Builder extendAnswer(String extendAnswer) {
            this.extendAnswer = extendAnswer;
            return this;
        }

        public Builder templateHasAnswer(boolean templateHasAnswer) {
            this.templateHasAnswer = templateHasAnswer;
            return this;
        }

        /**
         * Each call makes a new option from the Builder's current values, so one Builder can
         * produce several options. Changing the Builder between calls affects only options built
         * afterwards.
         */
        public EvaluateToolOption build() {
            return new EvaluateToolOption(this);
        }

    }
}
