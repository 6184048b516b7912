/*
 * Holds one serializable out-and-return record. It stores the out, planned return and actual
 * return times as long values, plus a status string, an address, a contact, a reason and an
 * overdue flag.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class OutRecordBean implements Serializable {
    /**
     * Returns the stored flag. Nothing in this class computes it from planReturnTime or
     * returnTime, so it changes only through setOverDue or a direct write to the field.
     */
    public boolean isOverDue() {
        return overDue;
    }

    public String getOutStatus() {
        return outStatus;
    }

    public void setOutStatus(String outStatus) {
        this.outStatus = outStatus;
    }

    public void setOverDue(boolean overDue) {
        this.overDue = overDue;
    }

    /**
     * The field is package-private rather than private, so other classes in this package can read
     * and write it without going through the accessors.
     */
    boolean overDue;
    /**
     * The times are primitive longs, so any time that was never set reads as 0.
     */
    private long outTime;
    private long returnTime;
    private long planReturnTime;
    private String outStatus;
    private String outAddress;
    private String outContact;
    private String outContactTel;
    private String outReason;

    public long getPlanReturnTime() {
        return planReturnTime;
    }

    public void setPlanReturnTime(long planReturnTime) {
        this.planReturnTime = planReturnTime;
    }

    public String getOutReason() {
        return outReason;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(long returnTime) {
        this.returnTime = returnTime;
    }

    public String getOutAddress() {
        return outAddress;
    }

    public void setOutAddress(String outAddress) {
        this.outAddress = outAddress;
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
}
