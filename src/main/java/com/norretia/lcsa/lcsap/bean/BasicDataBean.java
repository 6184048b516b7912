package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One code/name entry of a basic dictionary (question types, card types...).
 */
public class BasicDataBean implements Serializable {
    private String code;
    private String name;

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
}
