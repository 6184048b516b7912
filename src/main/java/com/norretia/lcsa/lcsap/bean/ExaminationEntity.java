package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One row of a quality check page: type 1 a question title, 2 a choice, 4 a signature, 5 a
 * text. setScore(String) stores the score and setScore(boolean) the isScore flag, as in
 * QualityQuestionsBean.PagesBean.QuestionsBean.Examination it is built from.
 */
public class ExaminationEntity implements Serializable {
    private int type;
    private String questionId;
    private String text;
    private String value;
    private String score;
    private boolean isScore;
    private boolean isTk;
    private boolean isshowScore;
    private boolean isDefaultCheck;
    private boolean checked;
    private boolean required;
    private int pageScore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isIsshowScore() {
        return isshowScore;
    }

    public void setIsshowScore(boolean isshowScore) {
        this.isshowScore = isshowScore;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getPageScore() {
        return pageScore;
    }

    public void setPageScore(int pageScore) {
        this.pageScore = pageScore;
    }

    public void setScore(boolean score) {
        isScore = score;
    }

    public boolean isTk() {
        return isTk;
    }

    public void setTk(boolean tk) {
        isTk = tk;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        isDefaultCheck = defaultCheck;
    }
}
