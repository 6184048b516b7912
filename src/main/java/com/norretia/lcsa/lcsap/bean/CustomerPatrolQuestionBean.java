package com.norretia.lcsa.lcsap.bean;

import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean.DataBean.PagesBean.QuestionsBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of patrol questions: the "hr" title and the questions under it.
 */
public class CustomerPatrolQuestionBean implements Serializable {
    private int number;
    private String title;
    private List<QuestionsBean> questionsBeans = new ArrayList<>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QuestionsBean> getQuestionsBeans() {
        return questionsBeans;
    }

    public void setQuestionsBeans(List<QuestionsBean> questionsBeans) {
        this.questionsBeans = questionsBeans;
    }
}
