package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * The province, city and county picked in the area dialog.
 */
public class AreaChooseBean implements Serializable {
    private AreaBean province;
    private AreaBean city;
    private AreaBean county;

    public AreaBean getProvince() {
        return province;
    }

    public void setProvince(AreaBean province) {
        this.province = province;
    }

    public AreaBean getCity() {
        return city;
    }

    public void setCity(AreaBean city) {
        this.city = city;
    }

    public AreaBean getCounty() {
        return county;
    }

    public void setCounty(AreaBean county) {
        this.county = county;
    }
}
