/*
 * Holds one list entry's customer details, two timestamps, a flag and an ID as a mutable,
 * serializable data object with paired getters and setters. Values are stored exactly as assigned,
 * with no validation or formatting.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * 护理方案待签字、已签字item对应的实体
 */
public class NursePlanListItemBean implements Serializable {
    /**
     * Age is a String, so sorting or comparing ages needs parsing first.
     */
    private String customerAge;
    private String customerCd;
    private String customerName;
    private String customerIdentityNo;   //身份证号
    private String customerSexName;  //性别名称
    private String customerMoblie;  //电话
    private String customerAddress; //地址
    /**
     * Both times are primitive longs, so an unset value reads as 0 rather than null; the unit is
     * whatever the caller supplies, since nothing here converts it.
     */
    private long planTime;   //方案拟定时间
    private long submitTime; //提交时间
    /**
     * Reads false when never set.
     */
    private boolean pullFlag;

    private String regId;

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerIdentityNo() {
        return customerIdentityNo;
    }

    public void setCustomerIdentityNo(String customerIdentityNo) {
        this.customerIdentityNo = customerIdentityNo;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public boolean isPullFlag() {
        return pullFlag;
    }

    public void setPullFlag(boolean pullFlag) {
        this.pullFlag = pullFlag;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getCustomerMoblie() {
        return customerMoblie;
    }

    public void setCustomerMoblie(String customerMoblie) {
        this.customerMoblie = customerMoblie;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }
}
