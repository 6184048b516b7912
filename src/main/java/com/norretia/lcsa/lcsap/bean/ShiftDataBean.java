/*
 * Holds one shift's identity (type code, names, date) and its head counts, all as Strings, exposed
 * through plain getters and setters with no calculation between them.
 */
package com.norretia.lcsa.lcsap.bean;

public class ShiftDataBean {
    /**
     * 外出人数
     */
    private String goOutNum;
    private String shiftTypeCd;
    private String shiftTypeName;
    private String shiftShowName;
    /**
     * 班次日期
     */
    private String shiftDate;

    /**
     * The counts are Strings, so arithmetic needs parsing first. Integer.parseInt("12") gives 12,
     * while null, "" or "12.0" each throw NumberFormatException.
     */
    private String currentTotalNum;
    /**
     * 死亡人数
     */
    private String deathNum;
    /**
     *退住人数
     */
    private String retreatNum;
    /**
     *入住人数
     */
    private String checkInNum;
    /**
     *在院总人数
     */
    private String oldTotalNum;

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

    public String getShiftShowName() {
        return shiftShowName;
    }

    public void setShiftShowName(String shiftShowName) {
        this.shiftShowName = shiftShowName;
    }

    /**
     * The date is kept as text, so comparing or sorting shifts by date needs parsing. Plain string
     * order matches date order only for zero-padded, year-first formats.
     */
    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getGoOutNum() {
        return goOutNum;
    }

    public void setGoOutNum(String goOutNum) {
        this.goOutNum = goOutNum;
    }

    public String getCurrentTotalNum() {
        return currentTotalNum;
    }

    public void setCurrentTotalNum(String currentTotalNum) {
        this.currentTotalNum = currentTotalNum;
    }

    public String getDeathNum() {
        return deathNum;
    }

    public void setDeathNum(String deathNum) {
        this.deathNum = deathNum;
    }

    public String getRetreatNum() {
        return retreatNum;
    }

    public void setRetreatNum(String retreatNum) {
        this.retreatNum = retreatNum;
    }

    public String getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(String checkInNum) {
        this.checkInNum = checkInNum;
    }

    public String getOldTotalNum() {
        return oldTotalNum;
    }

    public void setOldTotalNum(String oldTotalNum) {
        this.oldTotalNum = oldTotalNum;
    }
}
