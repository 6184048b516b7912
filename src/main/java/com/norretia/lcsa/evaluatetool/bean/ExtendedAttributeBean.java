package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * A key/value pair that a template attaches to a page or question (e.g. key "mobileConfig", extValue a JSON text).
 */
public class ExtendedAttributeBean implements Serializable {
    private String key;
    private String extValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtValue() {
        return extValue;
    }

    public void setExtValue(String extValue) {
        this.extValue = extValue;
    }
}
