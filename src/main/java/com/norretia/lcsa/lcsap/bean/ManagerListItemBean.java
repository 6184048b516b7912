/*
 * Holds one resident row for a management list: identity, sex code and name, age, status codes and
 * names, building, room and bed, care level, a percent value, room type, out reason, and begin and
 * out times. Getters return exactly what the setters stored. The two times are long numbers and
 * every other value is text, so no arithmetic, parsing or formatting happens here.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class ManagerListItemBean implements Serializable {

    /**
     * Text only, with no link to outTime checked here, so either one can be set without the other.
     */
    private String outReason;//出院原因
    /**
     * Separate from statusCd; the two codes are set independently and nothing here keeps them
     * consistent.
     */
    private String statusCode;//：用以客户的等选择
    private String roomStyle;//：房间类型
    /**
     * Primitive long, so an unset out time reads as 0 and can't be told apart from a stored zero;
     * beginTime behaves the same way.
     */
    private long outTime;
    private String statusCd;
    private String customerCd;
    /**
     * Sex is held both as this code and as the display text in sexName; the two are set
     * independently.
     */
    private String customerSexCd;
    private String name;
    /**
     * Age held as text, so comparing ages as Strings puts "9" after "85"; parse before comparing
     * numerically.
     */
    private String age;
    private String sexName;
    private String encounterId;
    private String updateBy;
    /**
     * Kept as a String and never parsed here, so any text, with or without a percent sign, is
     * stored unchanged.
     */
    private String percent;
    private long beginTime;
    private String buildingNo;
    private String roomNo;
    private String bedNo;
    private String residentStatusName;
    private String careLevelName;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCustomerSexCd() {
        return customerSexCd;
    }

    public void setCustomerSexCd(String customerSexCd) {
        this.customerSexCd = customerSexCd;
    }

    public String getOutReason() {
        return outReason;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
    }

    public String getRoomStyle() {
        return roomStyle;
    }

    public void setRoomStyle(String roomStyle) {
        this.roomStyle = roomStyle;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public String getResidentStatusName() {
        return residentStatusName;
    }

    public void setResidentStatusName(String residentStatusName) {
        this.residentStatusName = residentStatusName;
    }

    public String getCareLevelName() {
        return careLevelName;
    }

    public void setCareLevelName(String careLevelName) {
        this.careLevelName = careLevelName;
    }
}
