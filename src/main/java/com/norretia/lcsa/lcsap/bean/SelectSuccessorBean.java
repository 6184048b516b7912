/*
 * Holds one choice entry: a successor code, its name, and a selected flag that stays false until
 * setSelected(true) is called. isSelected() and setSelected form the JavaBeans property named
 * selected, while the backing field is named isSelected.
 */
package com.norretia.lcsa.lcsap.bean;

public class SelectSuccessorBean {
    private String successorCd;
    private String successorName;
    private boolean isSelected;

    public String getSuccessorCd() {
        return successorCd;
    }

    public void setSuccessorCd(String successorCd) {
        this.successorCd = successorCd;
    }

    public String getSuccessorName() {
        return successorName;
    }

    public void setSuccessorName(String successorName) {
        this.successorName = successorName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
