/*
 * Holds one memo or event record as thirteen private fields, each with a plain getter and setter
 * and no validation or cross-field checks. Unlike MineOrgInfoBean and NewsBean, it does not
 * implement Serializable, and its createdTime is a String rather than a long.
 */
package com.norretia.lcsa.lcsap.bean;

public class MemoBean {

    private String createdByCd;
    private String eventCd;
    private String eventContent;
    private String eventName;
    private String eventTypeCd;
    /**
     * This is the only primitive field, so it reads false until set, while every String field
     * reads null until set.
     */
    private boolean isPrivSee;
    private String orgCd;

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventTypeCd() {
        return eventTypeCd;
    }

    public void setEventTypeCd(String eventTypeCd) {
        this.eventTypeCd = eventTypeCd;
    }

    /**
     * With the accessor pair isIsPrivSee and setIsPrivSee, the JavaBeans property name is
     * isPrivSee, so tools that map by bean properties see that name.
     */
    public boolean isIsPrivSee() {
        return isPrivSee;
    }

    public void setIsPrivSee(boolean isPrivSee) {
        this.isPrivSee = isPrivSee;
    }

    private String eventTypeNm;
    private String deleteFlag;
    /**
     * Unlike isPrivSee, this flag and deleteFlag are Strings, so no set of allowed values is fixed
     * here and callers compare the text themselves.
     */
    private String isImptEvent;
    private String createdTime;
    private String createdByNm;
    private String id;

    public String getEventTypeNm() {
        return eventTypeNm;
    }

    public void setEventTypeNm(String eventTypeNm) {
        this.eventTypeNm = eventTypeNm;
    }

    public String getEventCd() {
        return eventCd;
    }

    public void setEventCd(String eventCd) {
        this.eventCd = eventCd;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getIsImptEvent() {
        return isImptEvent;
    }

    public void setIsImptEvent(String isImptEvent) {
        this.isImptEvent = isImptEvent;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedByNm() {
        return createdByNm;
    }

    public void setCreatedByNm(String createdByNm) {
        this.createdByNm = createdByNm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
