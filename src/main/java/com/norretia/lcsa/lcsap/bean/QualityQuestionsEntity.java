package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of quality check rows under a title; questionId joins the ids of its questions with ";".
 */
public class QualityQuestionsEntity implements Serializable {
    private String title;
    private String questionId;
    private List<ExaminationEntity> examinations = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<ExaminationEntity> getExaminations() {
        return examinations;
    }

    public void setExaminations(List<ExaminationEntity> examinations) {
        this.examinations = examinations;
    }
}
