/*
 * Wraps one list of NewsItemBean entries; the getter returns the very list the setter stored, or
 * null when none was set.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {

    private List<NewsItemBean> newsInfomationsList;

    public List<NewsItemBean> getNewsInfomationsList() {
        return newsInfomationsList;
    }

    public void setNewsInfomationsList(List<NewsItemBean> newsInfomationsList) {
        this.newsInfomationsList = newsInfomationsList;
    }
}
