package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One row of the finished-work list: a day heading (type "0") or a service.
 */
public class NursePlanBean implements Serializable {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
