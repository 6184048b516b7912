package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One province, city or county of the area dictionary (getCityListDicP, queryCityListP).
 */
public class AreaBean implements Serializable {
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
