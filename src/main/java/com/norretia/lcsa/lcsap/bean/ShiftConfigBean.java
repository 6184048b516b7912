/*
 * Mutable holder for one shift's type code, names, and start and end times as text, plus a system
 * time and a selection flag toggled through setSelect.
 */
package com.norretia.lcsa.lcsap.bean;

public class ShiftConfigBean {

    /**
     * Package-private rather than private, so classes in this package can read and write it
     * directly as well as through isSelect and setSelect. It defaults to false.
     */
    boolean isSelect;
    private String shiftShowName;
    /**
     * A boxed Long, so it can be null. Assigning getSysTime() to a primitive long unboxes it and
     * throws NullPointerException when it was never set.
     */
    private Long sysTime;
    private String shiftEndTime;
    private String shiftTypeName;
    private String shiftStartTime;
    private String shiftEndTimeShowCd;
    private String shiftTypeCd;

    public String getShiftShowName() {
        return shiftShowName;
    }

    public void setShiftShowName(String shiftShowName) {
        this.shiftShowName = shiftShowName;
    }

    public Long getSysTime() {
        return sysTime;
    }

    public void setSysTime(Long sysTime) {
        this.sysTime = sysTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getShiftTypeCd() {
        return shiftTypeCd;
    }

    public void setShiftTypeCd(String shiftTypeCd) {
        this.shiftTypeCd = shiftTypeCd;
    }

    public String getShiftTypeName() {
        return shiftTypeName;
    }

    public void setShiftTypeName(String shiftTypeName) {
        this.shiftTypeName = shiftTypeName;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public String getShiftEndTimeShowCd() {
        return shiftEndTimeShowCd;
    }

    public void setShiftEndTimeShowCd(String shiftEndTimeShowCd) {
        this.shiftEndTimeShowCd = shiftEndTimeShowCd;
    }
}
