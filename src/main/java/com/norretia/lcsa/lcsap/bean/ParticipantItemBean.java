/*
 * Holds one participant item record as a flat set of properties that other code fills through
 * setters and reads through getters. No method computes or checks anything, so each getter returns
 * exactly the last value its setter stored. Most fields are String, two are primitive long, and
 * the rest are declared as Object, so their runtime type is whatever the caller put there.
 * Implementing Serializable lets a whole instance go through Java serialization in one piece.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that identifier, and streams written before the
 * change then fail to deserialize with InvalidClassException.
 */
public class ParticipantItemBean implements Serializable {

    /**
     * Declared as Object, like several fields here, so any value can be stored and nothing checks
     * it. For serialization to succeed, the stored value must itself be Serializable; otherwise
     * writing the bean throws NotSerializableException.
     */
    private Object templateCd;
    private String serviceTypeCd;
    private Object stopPersonCd;
    private Object evaluateTime;
    /**
     * Primitive long, so it stays 0 rather than null when its setter is never called. Readers
     * cannot tell an unset time from a stored 0.
     */
    private long issueTime;
    private String encounterId;
    private Object effectCd;
    private Object encounterRoomNo;
    private String issuePersonName;
    private String issuePersonCd;
    private String operationCd;
    private String encounterWardCd;
    private String encounterServiceTypeName;
    /**
     * The setter keeps the caller's reference rather than a copy. If a mutable object is stored
     * here, later changes made through the caller's reference show up through the getter too.
     */
    private Object arrangemetList;
    private String customerSexName;
    private String statusName;
    /**
     * Same defaulting as issueTime: 0 until set.
     */
    private long createdTime;
    private Object goalList;
    private Object stopTime;
    /**
     * String fields like this one are null until set, and nothing here enforces non-empty or
     * unique values.
     */
    private String id;
    private String customerCd;
    private String executeStatusName;
    private String encounterServiceTypeCd;
    /**
     * Kept as a String, so any text is accepted and a caller needing a number must parse it and
     * handle failure itself.
     */
    private String customerAge;
    private String customerSexCd;
    private Object evaluatorName;
    private String encounterOrgCd;
    private String executeStatusCd;
    private Object createdByCd;
    private Object evaluatorCd;
    private Object planObjectCd;
    private Object effectMemo;
    private Object addInfo;
    private String statusCd;
    private String operationName;
    private String parentId;
    private String customerName;
    private Object itemVO;
    private Object stopPersonName;
    private Object planObjectName;
    private Object problemId;
    private String serviceTypeName;
    /**
     * Stored as text with no format imposed, unlike PatrolTaskItemBean, which keeps
     * customerBirthday as a long.
     */
    private String customerBirthday;
    private String customerAddress;

    /**
     * The return type is Object, so callers must cast. A wrong cast fails at run time with
     * ClassCastException, not at compile time.
     */
    public Object getTemplateCd() {
        return templateCd;
    }

    /**
     * Accepts any object, null included, and replaces the earlier value without validation.
     */
    public void setTemplateCd(Object templateCd) {
        this.templateCd = templateCd;
    }

    public String getServiceTypeCd() {
        return serviceTypeCd;
    }

    public void setServiceTypeCd(String serviceTypeCd) {
        this.serviceTypeCd = serviceTypeCd;
    }

    public Object getStopPersonCd() {
        return stopPersonCd;
    }

    public void setStopPersonCd(Object stopPersonCd) {
        this.stopPersonCd = stopPersonCd;
    }

    public Object getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(Object evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    /**
     * Returns the primitive value, which is 0 when setIssueTime was never called.
     */
    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public Object getEffectCd() {
        return effectCd;
    }

    public void setEffectCd(Object effectCd) {
        this.effectCd = effectCd;
    }

    public Object getEncounterRoomNo() {
        return encounterRoomNo;
    }

    public void setEncounterRoomNo(Object encounterRoomNo) {
        this.encounterRoomNo = encounterRoomNo;
    }

    public String getIssuePersonName() {
        return issuePersonName;
    }

    public void setIssuePersonName(String issuePersonName) {
        this.issuePersonName = issuePersonName;
    }

    public String getIssuePersonCd() {
        return issuePersonCd;
    }

    public void setIssuePersonCd(String issuePersonCd) {
        this.issuePersonCd = issuePersonCd;
    }

    public String getOperationCd() {
        return operationCd;
    }

    public void setOperationCd(String operationCd) {
        this.operationCd = operationCd;
    }

    public String getEncounterWardCd() {
        return encounterWardCd;
    }

    public void setEncounterWardCd(String encounterWardCd) {
        this.encounterWardCd = encounterWardCd;
    }

    public String getEncounterServiceTypeName() {
        return encounterServiceTypeName;
    }

    public void setEncounterServiceTypeName(String encounterServiceTypeName) {
        this.encounterServiceTypeName = encounterServiceTypeName;
    }

    /**
     * Returns the stored reference itself, or null when unset, and callers must cast it to
     * whatever type they stored.
     */
    public Object getArrangemetList() {
        return arrangemetList;
    }

    public void setArrangemetList(Object arrangemetList) {
        this.arrangemetList = arrangemetList;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Object getGoalList() {
        return goalList;
    }

    public void setGoalList(Object goalList) {
        this.goalList = goalList;
    }

    public Object getStopTime() {
        return stopTime;
    }

    public void setStopTime(Object stopTime) {
        this.stopTime = stopTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getExecuteStatusName() {
        return executeStatusName;
    }

    public void setExecuteStatusName(String executeStatusName) {
        this.executeStatusName = executeStatusName;
    }

    public String getEncounterServiceTypeCd() {
        return encounterServiceTypeCd;
    }

    public void setEncounterServiceTypeCd(String encounterServiceTypeCd) {
        this.encounterServiceTypeCd = encounterServiceTypeCd;
    }

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getCustomerSexCd() {
        return customerSexCd;
    }

    public void setCustomerSexCd(String customerSexCd) {
        this.customerSexCd = customerSexCd;
    }

    public Object getEvaluatorName() {
        return evaluatorName;
    }

    public void setEvaluatorName(Object evaluatorName) {
        this.evaluatorName = evaluatorName;
    }

    public String getEncounterOrgCd() {
        return encounterOrgCd;
    }

    public void setEncounterOrgCd(String encounterOrgCd) {
        this.encounterOrgCd = encounterOrgCd;
    }

    public String getExecuteStatusCd() {
        return executeStatusCd;
    }

    public void setExecuteStatusCd(String executeStatusCd) {
        this.executeStatusCd = executeStatusCd;
    }

    public Object getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(Object createdByCd) {
        this.createdByCd = createdByCd;
    }

    public Object getEvaluatorCd() {
        return evaluatorCd;
    }

    public void setEvaluatorCd(Object evaluatorCd) {
        this.evaluatorCd = evaluatorCd;
    }

    public Object getPlanObjectCd() {
        return planObjectCd;
    }

    public void setPlanObjectCd(Object planObjectCd) {
        this.planObjectCd = planObjectCd;
    }

    public Object getEffectMemo() {
        return effectMemo;
    }

    public void setEffectMemo(Object effectMemo) {
        this.effectMemo = effectMemo;
    }

    public Object getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(Object addInfo) {
        this.addInfo = addInfo;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Object getItemVO() {
        return itemVO;
    }

    public void setItemVO(Object itemVO) {
        this.itemVO = itemVO;
    }

    public Object getStopPersonName() {
        return stopPersonName;
    }

    public void setStopPersonName(Object stopPersonName) {
        this.stopPersonName = stopPersonName;
    }

    public Object getPlanObjectName() {
        return planObjectName;
    }

    public void setPlanObjectName(Object planObjectName) {
        this.planObjectName = planObjectName;
    }

    /**
     * Object-typed like the other loosely typed ids, so two beans may hold different runtime types
     * here.
     */
    public Object getProblemId() {
        return problemId;
    }

    public void setProblemId(Object problemId) {
        this.problemId = problemId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerBirthday() {
        return customerBirthday;
    }

    /**
     * Stores the text as given; an empty or malformed birthday is accepted because nothing checks
     * it.
     */
    public void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }
}
