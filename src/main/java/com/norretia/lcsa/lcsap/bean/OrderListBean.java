package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One order of the user's order list.
 */
public class OrderListBean implements Serializable {
    private String id;
    private String no;
    private String typeName;
    private String statusCd;
    private String validityYears;
    private String realTotalAmount;
    private String invoiceApplicationStatus;
    private String makeInvoiceStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getValidityYears() {
        return validityYears;
    }

    public void setValidityYears(String validityYears) {
        this.validityYears = validityYears;
    }

    public String getRealTotalAmount() {
        return realTotalAmount;
    }

    public void setRealTotalAmount(String realTotalAmount) {
        this.realTotalAmount = realTotalAmount;
    }

    public String getInvoiceApplicationStatus() {
        return invoiceApplicationStatus;
    }

    public void setInvoiceApplicationStatus(String invoiceApplicationStatus) {
        this.invoiceApplicationStatus = invoiceApplicationStatus;
    }

    public String getMakeInvoiceStatus() {
        return makeInvoiceStatus;
    }

    public void setMakeInvoiceStatus(String makeInvoiceStatus) {
        this.makeInvoiceStatus = makeInvoiceStatus;
    }
}
