package com.norretia.lcsa.lcsap.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One employee of queryStaffListP: code, name, department and mobile number (full and masked).
 * In the contact list it is a second-level row under its department.
 */
public class EmployeeBean implements MultiItemEntity, Serializable {
    private String code;
    private String name;
    private String deptNm;
    private String mobile;
    private String hideMobile;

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

    public String getDeptNm() {
        return deptNm;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHideMobile() {
        return hideMobile;
    }

    public void setHideMobile(String hideMobile) {
        this.hideMobile = hideMobile;
    }

    /**
     * The contact list's second level (its TYPE_LEVEL_2).
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
