/*
 * Holds a set of organization occupancy counts, such as check-ins, check-outs and totals, plus a
 * bed use rate, as plain fields with getters and setters and no derived values.
 */
package com.norretia.lcsa.lcsap.bean;

public class OrgDynamicBean {
    /**
     * The int counts default to 0 when never set. Nothing here checks that they add up or that
     * they are non-negative.
     */
    private int total;
    private int inOutNum;
    private int deathNum;
    private int checkInNum;
    private int checkInTotal;
    private int checkOutNum;
    /**
     * Kept as a String, so it is not computed from the counts, and any numeric use requires the
     * caller to parse it.
     */
    private String bedUseRate;

    public int getCheckInTotal() {
        return checkInTotal;
    }

    public void setCheckInTotal(int checkInTotal) {
        this.checkInTotal = checkInTotal;
    }

    public String getBedUseRate() {
        return bedUseRate;
    }

    public void setBedUseRate(String bedUseRate) {
        this.bedUseRate = bedUseRate;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getInOutNum() {
        return inOutNum;
    }

    public void setInOutNum(int inOutNum) {
        this.inOutNum = inOutNum;
    }

    public int getDeathNum() {
        return deathNum;
    }

    public void setDeathNum(int deathNum) {
        this.deathNum = deathNum;
    }

    public int getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public int getCheckOutNum() {
        return checkOutNum;
    }

    public void setCheckOutNum(int checkOutNum) {
        this.checkOutNum = checkOutNum;
    }
}
