package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One care level (getWardListP) with its selection in the dialog.
 */
public class NurseLevelBean implements Serializable {
    private String code;
    private String name;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
