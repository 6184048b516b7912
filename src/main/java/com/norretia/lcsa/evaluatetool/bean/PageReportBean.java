package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries one page's report entry: page and score ids, a name, a result, questions, a node and
 * their checked flags, all behind plain accessors.
 */
public class PageReportBean implements Serializable {
    private String pageId;
    private String name;
    private String scoreId;
    private ResultBean result;
    private List<QuestionBean> questions;


    /**
     * The a-prefixed fields (aPageId, aScoreId, aIschecked, aScoreIschecked) mirror pageId,
     * scoreId, ischecked and scoreIschecked as a second set.
     */
    private boolean ischecked;
    private boolean scoreIschecked;
    private String aPageId;
    private boolean aScoreIschecked;
    private String aScoreId;
    private boolean aIschecked;
    private NodeBean node;

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    /**
     * The accessors put the prefix in capitals (isAIschecked, getAPageId). A tool that maps by
     * JavaBean property name therefore sees AIschecked, APageId and so on, not the field names.
     */
    public boolean isAIschecked() {
        return aIschecked;
    }

    public void setAIschecked(boolean aIschecked) {
        this.aIschecked = aIschecked;
    }

    public boolean isScoreIschecked() {
        return scoreIschecked;
    }

    public void setScoreIschecked(boolean scoreIschecked) {
        this.scoreIschecked = scoreIschecked;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getAPageId() {
        return aPageId;
    }

    public void setAPageId(String aPageId) {
        this.aPageId = aPageId;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public boolean isAScoreIschecked() {
        return aScoreIschecked;
    }

    public void setAScoreIschecked(boolean aScoreIschecked) {
        this.aScoreIschecked = aScoreIschecked;
    }

    public String getAScoreId() {
        return aScoreId;
    }

    public void setAScoreId(String aScoreId) {
        this.aScoreId = aScoreId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    /**
     * Keeps the list as given, without copying it, so a caller that changes the list afterwards
     * changes this entry.
     */
    public void setQuestions(List<QuestionBean> questions) {
        this.questions = questions;
    }

    public NodeBean getNode() {
        return node;
    }

    public void setNode(NodeBean node) {
        this.node = node;
    }
}
