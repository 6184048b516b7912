package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * The suggested and actual times of one nursing item.
 */
public class ItemNurseTimeBean implements Serializable {
    private String suggestTitle;
    private String suggestTime;
    private String beginTime;
    private String endTime;
    private int actLoingMin;

    public String getSuggestTitle() {
        return suggestTitle;
    }

    public void setSuggestTitle(String suggestTitle) {
        this.suggestTitle = suggestTitle;
    }

    public String getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(String suggestTime) {
        this.suggestTime = suggestTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getActLoingMin() {
        return actLoingMin;
    }

    public void setActLoingMin(int actLoingMin) {
        this.actLoingMin = actLoingMin;
    }
}
