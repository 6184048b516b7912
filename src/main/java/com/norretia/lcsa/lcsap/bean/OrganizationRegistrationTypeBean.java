package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One code/name choice of the organisation registration (ownership, type...).
 */
public class OrganizationRegistrationTypeBean implements Serializable {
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
