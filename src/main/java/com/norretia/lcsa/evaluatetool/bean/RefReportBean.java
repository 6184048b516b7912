package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * A reference report shown with a question: the page name and its conclusion.
 */
public class RefReportBean implements Serializable {
    private String pageName;
    private String conclusion;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }
}
