package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One insured customer of queryCustomerListP.
 */
public class InsuredItemBean implements Serializable {
    private String encounterId;
    private String customerName;
    private String idCardNo;

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}
