/*
 * Holds the details of one customer's time out: who went out, their room, the out time, the
 * planned return time, a contact, the reason and the destination. These are serializable fields
 * with plain getters and setters.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class OutDetailBean implements Serializable{
    private String customerName;
    private String customerSexName;
    /**
     * Age is a String and birthday is a long, and they are stored independently. Nothing here
     * derives one from the other or checks that they agree.
     */
    private String customerAge;
    private String roomNo;
    /**
     * Here the out time and planned return time are Strings, whereas OutRecordBean stores the same
     * kinds of times as long values. Moving data between the two classes therefore needs a
     * conversion.
     */
    private String outTime;
    private String planReturnTime;
    private String outContact;
    private String outContactTel;
    private String outReason;
    private String outFor;
    /**
     * This is a primitive long, so an unset birthday reads as 0 rather than null.
     */
    private long customerBirthday;
    private String customerCd;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getPlanReturnTime() {
        return planReturnTime;
    }

    public void setPlanReturnTime(String planReturnTime) {
        this.planReturnTime = planReturnTime;
    }

    public String getOutReason() {
        return outReason;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
    }

    public String getOutFor() {
        return outFor;
    }

    public void setOutFor(String outFor) {
        this.outFor = outFor;
    }

    public String getOutContact() {
        return outContact;
    }

    public void setOutContact(String outContact) {
        this.outContact = outContact;
    }

    public String getOutContactTel() {
        return outContactTel;
    }

    public void setOutContactTel(String outContactTel) {
        this.outContactTel = outContactTel;
    }

    public long getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(long customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }
}
