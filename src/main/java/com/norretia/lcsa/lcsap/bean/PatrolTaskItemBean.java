/*
 * Holds one patrol task record as plain properties read and written through matching accessors,
 * with no computation or validation, so each getter returns the last value set. The String fields
 * default to null, while the three long fields and the int age default to 0 until set. Every field
 * is a String or a primitive, so Java serialization of the whole bean needs nothing further from
 * callers.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed identifier and
 * breaks reading older serialized instances.
 */
public class PatrolTaskItemBean implements Serializable {

    private String excutorCd;
    private String customerSexCd;
    private String docId;
    private String docTypeCd;
    private String statusCd;
    private String encounterId;
    private String excutorName;
    private String customerName;
    private String executeOrgCd;
    private String customerSexName;
    /**
     * The birthday is a long here, while ParticipantItemBean keeps it as a String. Code moving
     * values between the two must convert, and this class defines no unit or epoch for the number.
     */
    private long customerBirthday;
    /**
     * createdTime and lastUpdatedTime are stored as given, and nothing enforces that
     * lastUpdatedTime is not earlier than createdTime.
     */
    private long createdTime;
    private long lastUpdatedTime;
    private String docTemplateName;
    private String id;
    private String executeOrgName;
    private String customerCd;
    /**
     * age is independent of customerBirthday: setting one never updates the other, so the two can
     * disagree.
     */
    private int age;

    public String getExcutorCd() {
        return excutorCd;
    }

    public void setExcutorCd(String excutorCd) {
        this.excutorCd = excutorCd;
    }

    public String getCustomerSexCd() {
        return customerSexCd;
    }

    public void setCustomerSexCd(String customerSexCd) {
        this.customerSexCd = customerSexCd;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocTypeCd() {
        return docTypeCd;
    }

    public void setDocTypeCd(String docTypeCd) {
        this.docTypeCd = docTypeCd;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getExcutorName() {
        return excutorName;
    }

    public void setExcutorName(String excutorName) {
        this.excutorName = excutorName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getExecuteOrgCd() {
        return executeOrgCd;
    }

    public void setExecuteOrgCd(String executeOrgCd) {
        this.executeOrgCd = executeOrgCd;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public long getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(long customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getDocTemplateName() {
        return docTemplateName;
    }

    public void setDocTemplateName(String docTemplateName) {
        this.docTemplateName = docTemplateName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExecuteOrgName() {
        return executeOrgName;
    }

    public void setExecuteOrgName(String executeOrgName) {
        this.executeOrgName = executeOrgName;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from a stored age of 0.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
