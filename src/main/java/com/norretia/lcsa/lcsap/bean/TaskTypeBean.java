package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One task type tab (name) and whether it is selected.
 */
public class TaskTypeBean implements Serializable {
    private String name;
    private boolean selected;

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
