package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One label/text row of a self-assessment result.
 */
public class SelfScaleItemBean implements Serializable {
    private String label;
    private String text;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
