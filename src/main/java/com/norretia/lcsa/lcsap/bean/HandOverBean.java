/*
 * Holds one handover record about an elderly client: who the client is and their condition, the
 * shift's type and state, who created it, and where the client is placed. All state lives in
 * private fields behind getters and setters, with no logic linking one field to another. It is
 * Serializable, so a record can be passed whole between components.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * 老人交接实体类
 */

public class HandOverBean implements Serializable {
    private String clientCd;//老人Id
    private String clientName;//老人姓名
    /**
     * Age is stored as a string, so it is shown as received and must be parsed before any
     * arithmetic.
     */
    private String clientAge;//老人年龄
    private String clientSex;//老人性别
    private String clientStatusCd;//老人在住状态
    private String clientState;//老人精神情绪状态
    private String clientNurseLevel;//老人护理级别
    /**
     * The two client flags use Boolean, not boolean, so they have three states: null when no value
     * was given, true and false. Unboxing a null one into a boolean throws NullPointerException,
     * so callers should compare with Boolean.TRUE.equals.
     */
    private Boolean clientbeOutFlag;//老人是否外出
    private Boolean clientdeadFlag;//老人是否死亡
    private String clientOptTime;//老人出院时间
    private String customerCd;//护理员Id
    private String createdByCd;//创建人Id
    private String createdByNm;//创建人姓名
    private String recordCd;
    /**
     * Unlike the client flags, deleteFlag is a primitive and reads false when never set.
     */
    private boolean deleteFlag;//删除标记
    private String shiftDate;//交接班创建时间
    /**
     * State and type codes are strings, so a check must use equals against "0", "1" or "2", and
     * likewise for the type codes. Comparing strings with == tests identity, not content.
     */
    private String shiftState;//0：未接班：1：接班中 2:已接班，
    private String shiftTypeCd;//交接班类型 1.新入住 2。外出 3.回院 4.死亡 5.危重 6.访视
    /**
     * shiftTypeName is set on its own. setShiftTypeCd does not update it, so code that changes the
     * type must set both to keep them in step.
     */
    private String shiftTypeName;//交接班类型名
    private String shiftContent;//交接班内容
    /**
     * Start, end and creation times are plain strings with no parsing here. Any ordering or
     * duration check needs the caller to parse them first.
     */
    private String shiftStartTime;//开始时间
    private String shiftEndTime;//结束时间
    /**
     * orgCd, nursAreaCode and nursAreaName are set independently. Changing a code leaves its name
     * as it was.
     */
    private String orgCd;//机构号
    private String nursAreaCode;//护理区域编号
    private String nursAreaName;//护理区域名称
    private String clientBedNo;//床位号
    private String shiftTypeDetail;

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

    public String getRecordCd() {
        return recordCd;
    }

    public void setRecordCd(String recordCd) {
        this.recordCd = recordCd;
    }

    public String getNursAreaName() {
        return nursAreaName;
    }

    public void setNursAreaName(String nursAreaName) {
        this.nursAreaName = nursAreaName;
    }

    /**
     * isDeleteFlag and getDeleteFlag both read the same field, so either accessor gives the same
     * answer.
     */
    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public String getShiftTypeDetail() {
        return shiftTypeDetail;
    }

    public void setShiftTypeDetail(String shiftTypeDetail) {
        this.shiftTypeDetail = shiftTypeDetail;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getShiftState() {
        return shiftState;
    }

    public void setShiftState(String shiftState) {
        this.shiftState = shiftState;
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

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getCreatedByNm() {
        return createdByNm;
    }

    public void setCreatedByNm(String createdByNm) {
        this.createdByNm = createdByNm;
    }

    public String getShiftContent() {
        return shiftContent;
    }

    public void setShiftContent(String shiftContent) {
        this.shiftContent = shiftContent;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getNursAreaCode() {
        return nursAreaCode;
    }

    public void setNursAreaCode(String nursAreaCode) {
        this.nursAreaCode = nursAreaCode;
    }

    public String getClientBedNo() {
        return clientBedNo;
    }

    public void setClientBedNo(String clientBedNo) {
        this.clientBedNo = clientBedNo;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientAge() {
        return clientAge;
    }

    public void setClientAge(String clientAge) {
        this.clientAge = clientAge;
    }

    public String getClientStatusCd() {
        return clientStatusCd;
    }

    public void setClientStatusCd(String clientStatusCd) {
        this.clientStatusCd = clientStatusCd;
    }

    /**
     * May return null when no value was set, as well as true or false.
     */
    public Boolean getClientbeOutFlag() {
        return clientbeOutFlag;
    }

    public void setClientbeOutFlag(Boolean clientbeOutFlag) {
        this.clientbeOutFlag = clientbeOutFlag;
    }

    public String getClientNurseLevel() {
        return clientNurseLevel;
    }

    public void setClientNurseLevel(String clientNurseLevel) {
        this.clientNurseLevel = clientNurseLevel;
    }

    public String getClientCd() {
        return clientCd;
    }

    public void setClientCd(String clientCd) {
        this.clientCd = clientCd;
    }

    public String getClientSex() {
        return clientSex;
    }

    public void setClientSex(String clientSex) {
        this.clientSex = clientSex;
    }

    public String getClientState() {
        return clientState;
    }

    public void setClientState(String clientState) {
        this.clientState = clientState;
    }

    public Boolean getClientdeadFlag() {
        return clientdeadFlag;
    }

    public void setClientdeadFlag(Boolean clientdeadFlag) {
        this.clientdeadFlag = clientdeadFlag;
    }

    public String getClientOptTime() {
        return clientOptTime;
    }

    public void setClientOptTime(String clientOptTime) {
        this.clientOptTime = clientOptTime;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }
}
