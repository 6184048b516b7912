/*
 * Holds one handover record as a plain mutable bean: the shift (type code and name, date, order
 * number, start, end and handover times, state), the resident (code, name, sex, age, nurse level,
 * status, in-house state, bed, floor), audit fields, and the codes and names of the staff handing
 * over and taking over. Each getter returns exactly what its setter stored, with no parsing or
 * validation, so every time stays whatever string the producer supplied. Per-resident lines travel
 * in infoList as HandoverInfo entries, and a ShiftDataBean can be attached, but neither is built
 * or filled here. Unset references read as null, unset flags as false and versionNo as 0.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization writes every non-transient field. That succeeds
 * only if infoList, each HandoverInfo in it and any attached ShiftDataBean are serializable at run
 * time; otherwise writing throws NotSerializableException.
 */
public class HandoverRecordItemBean implements Serializable {

    /**
     * Identifier kept as a String; nothing here checks it for null or uniqueness, so two records
     * can carry the same id.
     */
    private String id;
    private String shiftTypeCd;                              //交接名称
    private String shiftTypeName;                            //班次名称
    private String shiftDate;                                //日期
    /**
     * Order number held as text, so sorting on it as a String puts "10" before "9"; parse it first
     * when numeric order matters.
     */
    private String sortNo;                                   //顺序号
    private String orgCd;                                    //机构代码
    private String shiftStartTime;                           //班次开始时间
    private String shiftEndTime;                             //班次结束时间
    private String changeShiftTime;                          //交班时间
    private String shiftState;                               //班次状态
    /**
     * Time string for the resident, stored and returned unparsed like the other times, so its
     * format is set by whoever fills the bean.
     */
    private String clientOptTime;
    private String customerCd;                               //客户编码
    private String clientCd;                                 //入住老人
    private String clientName;                               //入住名字
    private String clientSex;                                //性别
    private String clientAge;                                //芳龄
    private String clientNurseLevel;                         //护理等级
    private String clientStatusCd;                           //老人状态
    private String clientState;                              //院内状态
    /**
     * Primitive flags: a record built without setting them reads as false for both, so an absent
     * value can't be told apart from a stored false.
     */
    private boolean clientdeadFlag;                          //老人死亡标识
    private boolean clientbeOutFlag;                         //老人出院标识
    private String clientBedNo;                              //床号
    /**
     * Separate from clientBedNo: the two are set independently and this class never copies one
     * into the other, so they can differ.
     */
    private String sortBedNo;                                //排序床号
    private String nursAreaCode;                             // 楼层
    private String recordCd;
    /**
     * Primitive int, so an unset version reads as 0 rather than null; the bean only stores it and
     * never increments or compares it.
     */
    private int versionNo;
    /**
     * Defaults to false when never set, and nothing in this class filters or hides a record
     * because of it.
     */
    private boolean deleteFlag;


    /**
     * Holds the caller's list itself, since the setter assigns it and the getter returns it
     * without copying, so changes made through either side show up in the other. It stays null
     * until setInfoList is called.
     */
    private List<HandoverInfo> infoList;
    /**
     * Static nested class, so entries can be created without an outer record. It repeats the outer
     * bed, name, sex and handover-text fields, but each entry holds its own values, set
     * independently of the record that lists it.
     */
    public static class HandoverInfo implements Serializable{
        private String clientBedNo;
        private String clientName;
        private String clientSex;
        /**
         * Handover text for this single entry; it is a different field from the outer record's
         * shiftContent and the two are never synchronised.
         */
        private String shiftContent;
        private String shiftShowName;   //班次名

        public String getShiftShowName() {
            return shiftShowName;
        }

        public void setShiftShowName(String shiftShowName) {
            this.shiftShowName = shiftShowName;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientBedNo() {
            return clientBedNo;
        }

        public void setClientBedNo(String clientBedNo) {
            this.clientBedNo = clientBedNo;
        }

        public String getClientSex() {
            return clientSex;
        }

        public void setClientSex(String clientSex) {
            this.clientSex = clientSex;
        }

        public String getShiftContent() {
            return shiftContent;
        }

        public void setShiftContent(String shiftContent) {
            this.shiftContent = shiftContent;
        }
    }
    /**
     * Attached shift object whose contents are never read here; it is null until setShiftDataBean
     * is called.
     */
    private ShiftDataBean shiftDataBean;

    /**
     * Reads shiftShowName, which is declared further down; Java lets a method use a field declared
     * later in the class, so member order has no effect here.
     */
    public String getShiftShowName() {
        return shiftShowName;
    }

    public void setShiftShowName(String shiftShowName) {
        this.shiftShowName = shiftShowName;
    }

    /**
     * Typed Object, unlike successorCd which is a String, so the setter accepts any object and
     * callers must check or cast what the getter returns.
     */
    private Object shiftChangerCd;                           //交班人
    private String successorCd;                              //接班人
    private String createdByCd;                              //创建人
    private String createdByNm;                              //创建名字
    private String createdTime;
    private String lastUpdatedByCd;
    private String lastUpdatedByNm;
    private String shiftShowName;
    private String lastUpdatedTime;
    /**
     * Selection flag stored beside the data; it is false until setSelect(true) is called and has
     * no effect on any other field here.
     */
    private boolean select;

    /**
     * Outer handover text, independent of each HandoverInfo's shiftContent; setting one never
     * changes the other.
     */
    private String shiftContent;
    private String successorName;   //接班名字
    private String shiftChangerName;   //交班人的名字


    /**
     * Boolean getters use the is prefix, so accessor-based bean tools see the properties select,
     * deleteFlag, clientdeadFlag and clientbeOutFlag, named exactly as the fields are spelled.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getChangeShiftTime() {
        return changeShiftTime;
    }

    public void setChangeShiftTime(String changeShiftTime) {
        this.changeShiftTime = changeShiftTime;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getShiftContent() {
        return shiftContent;
    }

    public void setShiftContent(String shiftContent) {
        this.shiftContent = shiftContent;
    }

    public String getRecordCd() {
        return recordCd;
    }

    public void setRecordCd(String recordCd) {
        this.recordCd = recordCd;
    }

    public String getSortBedNo() {
        return sortBedNo;
    }

    public void setSortBedNo(String sortBedNo) {
        this.sortBedNo = sortBedNo;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getShiftChangerName() {
        return shiftChangerName;
    }

    public void setShiftChangerName(String shiftChangerName) {
        this.shiftChangerName = shiftChangerName;
    }

    public String getClientBedNo() {
        return clientBedNo;
    }

    public void setClientBedNo(String clientBedNo) {
        this.clientBedNo = clientBedNo;
    }

    public String getNursAreaCode() {
        return nursAreaCode;
    }

    public void setNursAreaCode(String nursAreaCode) {
        this.nursAreaCode = nursAreaCode;
    }

    public String getSuccessorCd() {
        return successorCd;
    }

    public void setSuccessorCd(String successorCd) {
        this.successorCd = successorCd;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getClientSex() {
        return clientSex;
    }

    public void setClientSex(String clientSex) {
        this.clientSex = clientSex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isClientdeadFlag() {
        return clientdeadFlag;
    }

    public void setClientdeadFlag(boolean clientdeadFlag) {
        this.clientdeadFlag = clientdeadFlag;
    }

    public String getClientOptTime() {
        return clientOptTime;
    }

    public void setClientOptTime(String clientOptTime) {
        this.clientOptTime = clientOptTime;
    }

    public String getSuccessorName() {
        return successorName;
    }

    public void setSuccessorName(String successorName) {
        this.successorName = successorName;
    }

    public String getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(String lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getShiftTypeName() {
        return shiftTypeName;
    }

    public void setShiftTypeName(String shiftTypeName) {
        this.shiftTypeName = shiftTypeName;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public boolean isClientbeOutFlag() {
        return clientbeOutFlag;
    }

    public void setClientbeOutFlag(boolean clientbeOutFlag) {
        this.clientbeOutFlag = clientbeOutFlag;
    }

    public String getClientCd() {
        return clientCd;
    }

    public void setClientCd(String clientCd) {
        this.clientCd = clientCd;
    }

    /**
     * Returns the raw object set earlier, possibly null, with no conversion to String.
     */
    public Object getShiftChangerCd() {
        return shiftChangerCd;
    }

    public void setShiftChangerCd(Object shiftChangerCd) {
        this.shiftChangerCd = shiftChangerCd;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getShiftState() {
        return shiftState;
    }

    public void setShiftState(String shiftState) {
        this.shiftState = shiftState;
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

    public String getClientNurseLevel() {
        return clientNurseLevel;
    }

    public void setClientNurseLevel(String clientNurseLevel) {
        this.clientNurseLevel = clientNurseLevel;
    }

    public String getCreatedByNm() {
        return createdByNm;
    }

    public void setCreatedByNm(String createdByNm) {
        this.createdByNm = createdByNm;
    }

    public String getClientState() {
        return clientState;
    }

    public void setClientState(String clientState) {
        this.clientState = clientState;
    }

    public String getLastUpdatedByNm() {
        return lastUpdatedByNm;
    }

    public void setLastUpdatedByNm(String lastUpdatedByNm) {
        this.lastUpdatedByNm = lastUpdatedByNm;
    }

    public String getShiftTypeCd() {
        return shiftTypeCd;
    }

    public void setShiftTypeCd(String shiftTypeCd) {
        this.shiftTypeCd = shiftTypeCd;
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


    /**
     * Returns the same list instance that was set, or null if none was, so callers that iterate
     * should handle null.
     */
    public List<HandoverInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<HandoverInfo> infoList) {
        this.infoList = infoList;
    }

    public ShiftDataBean getShiftDataBean() {
        return shiftDataBean;
    }

    public void setShiftDataBean(ShiftDataBean shiftDataBean) {
        this.shiftDataBean = shiftDataBean;
    }
}
