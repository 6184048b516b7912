/*
 * Holds one organization marketing record. It covers the organization's name, address and code,
 * the status, creator and updater details, a template id and publish id, the submission time, a
 * failure reason and an untyped detail payload. Each field is set and read through its own getter
 * and setter with no checks or conversion. The class is Serializable so a record can be passed
 * whole through Java serialization.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class OrgMarketingInfoBean implements Serializable {
    private String orgName;  // orgName: '机构名称',
    private String orgAddress; //orgAddress: '机构地址',
    private String status; //status: '状态',
    private String createdByCd;  //createdByCd: '创建人编码',
    private String createdByName; //createdByName: '创建人姓名',
    private String createdByPhone; //createdByPhone: '创建人电话',
    /**
     * Creation and update times are long values, while submitTime is a String. The three cannot be
     * compared until submitTime is converted.
     */
    private long createdTime; //	createdTime: '创建时间',
    private String id; //	id: '主键',
    /**
     * choose and detailJson are typed Object, so they accept any value. Readers must check the
     * runtime type before casting, and serialization fails with NotSerializableException if a
     * non-serializable value is stored in either.
     */
    private Object choose; //	'选择态',
    private Object detailJson; //'营销详情json',
    private String orgCd; //orgCd: '机构编码',
    private String publishId;    //发布Id:模板类型
    private String submitTime; //	submitTime: '提交时间',
    private String updatedByCd; //updatedByCd: '最后更新人编码',
    private String updatedByName; // updatedByName: '最后更新人姓名'
    /**
     * The field is a boolean, so any 1 or 0 form must be turned into true or false before it is
     * set. It defaults to false, and its getter is named isDeletedFlag.
     */
    private boolean deletedFlag; //	deletedFlag: '是否删除 1已删除  0 未删除 false'
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int versionNo; //versionNo: '版本'
    private long updatedTime; //	updatedTime: '修改时间',
    private String templateId;   //模板类型
    /**
     * Plain text that is null until set. Nothing in this class ties it to status.
     */
    private String reason;   //订单创建不成功的原因
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public String getCreatedByPhone() {
        return createdByPhone;
    }

    public void setCreatedByPhone(String createdByPhone) {
        this.createdByPhone = createdByPhone;
    }

    public String getOrgAddress() {
        return orgAddress;
    }

    public void setOrgAddress(String orgAddress) {
        this.orgAddress = orgAddress;
    }

    public Object getChoose() {
        return choose;
    }

    public void setChoose(Object choose) {
        this.choose = choose;
    }

    public Object getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(Object detailJson) {
        this.detailJson = detailJson;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getUpdatedByCd() {
        return updatedByCd;
    }

    public void setUpdatedByCd(String updatedByCd) {
        this.updatedByCd = updatedByCd;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
