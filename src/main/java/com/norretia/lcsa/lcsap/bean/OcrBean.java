package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of ocrP: the identity card number and address read from the photo, or an error.
 */
public class OcrBean implements Serializable {
    private String idCardNo;
    private String address;
    private String errorMsg;

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
