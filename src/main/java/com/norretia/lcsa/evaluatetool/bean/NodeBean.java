package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * The note of a page report: the text entered for it.
 */
public class NodeBean implements Serializable {
    private String inputVal;

    public String getInputVal() {
        return inputVal;
    }

    public void setInputVal(String inputVal) {
        this.inputVal = inputVal;
    }
}
