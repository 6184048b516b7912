/*
 * Represents one entry of a quality-control list, bundling the document (id, template name, type,
 * status), the executing organisation and executor, the encounter, and the customer's identity and
 * personal details. Values go in and out through plain accessors with no computation or
 * cross-field checks. It is Serializable, and every field is a String or a primitive.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * 描述:  质控问卷列表
 */

public class QCTaskItemBean implements Serializable {
    private String executeOrgCd;
    private String executeOrgName;
    private String docTemplateName;
    private String encounterId;
    private String docId;
    private String excutorName;
    private String docTypeCd;
    /**
     * The three time values are raw longs with no unit or time zone applied in this class, and an
     * unset one reads as 0.
     */
    private long createdTime;
    private String id;
    private long lastUpdatedTime;
    /**
     * Customer name, sex name and sex code are independent strings. Nothing checks that
     * customerSexName matches customerSexCd.
     */
    private String customerName;
    private String customerSexName;
    private String customerSexCd;
    private String excutorCd;
    private long customerBirthday;
    private String customerCd;
    /**
     * age is stored on its own and never computed from customerBirthday, so the two must be set
     * separately and may disagree.
     */
    private int age;
    private String statusCd;
    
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
    
    /**
     * Returns 0 when no birthday was set, which a caller cannot tell apart from a real stored
     * value of 0.
     */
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
     * Returns 0 if never set, the same value as a recorded age of zero.
     */
    public int getAge() {
        return age;
    }
    
    public void setAge(int age) {
        this.age = age;
    }
}
