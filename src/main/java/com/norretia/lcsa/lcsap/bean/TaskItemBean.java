/*
 * Describes one card in the main task list: customer, plan, schedule, organisation, status,
 * assigned staff, and the location and Beacon settings for that task, all as mutable fields with
 * getters and setters. Instances can be flattened into an Android Parcel and rebuilt through
 * CREATOR. writeToParcel and the Parcel constructor must handle fields in the same sequence, and
 * that sequence does not follow the field declaration order. The assigned staff list is parceled
 * through NursePersonBean's CREATOR, so that class's format is part of this one.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 主任务列表item
 */
public class TaskItemBean implements Parcelable {
    /**
     * The "20" default applies only to instances made with the no-argument constructor; the Parcel
     * constructor overwrites it with whatever was written, including null.
     */
    private String typeCd = "20";//卡片类型  20服务卡片  21 紧急自主任务卡片
    private String customerCd;  //客户code
    private String customerName;  //客户名
    private String customerSexCd;  //客户性别code
    private String customerSexName; //客户性别
    private String customerAge;  //客户年龄
    private String encounterServiceTypeCd;  //服务类型code（20:慢病/医护类 21：慢病医护类  41：探视陪护类）
    private String encounterServiceTypeName;  //服务类型（同上）
    private String encounterId;  //计划id
    private String currentDate;  //服务日期
    private String planBeginDate;  //计划服务开始日期
    private String planEndDate;  //计划服务结束日期
    private String insuranceFlag;  //保险标识 0否 1是
    private String urgentFlag;  //加急标识 0否 1是
    private String batchNo;  //合作商编号
    private String receiveTime;  //服务接收时间
    private String taskBatchId;  //服务编号
    private String submitTime;  //服务提交时间
    private String customerAddress;  //客户地址
    private String beginDate;  //服务开始时间
    private String endDate;  //服务结束时间
    private String orgCode;  //机构code
    private String orgName;  //机构名称
    private String encounterWardCd;  //病区code
    private String statusCd;  //状态code：10计划中、20:待执行 30:已暂停 40:执行中 50:已完成
    private String executorPhotoId;  //服务人员URL
    private String ownAreaCd;  //所属区域
    private ArrayList<NursePersonBean> executorList;  //服务人员
    /**
     * Nothing in this class computes this flag; it is only stored, set through setAllTask, and
     * parceled as a single byte.
     */
    private boolean isAllTask;//是否是全天任务  根据是否能获取到上下班时间来区分
    private String taskBeginTime;//相对主任务的开始时间，针对紧急任务的展示样式
    /**
     * 定位相关
     */
    private String latitude;
    /**
     * Latitude, longitude and address are stored as text, so callers must parse the coordinates
     * before any numeric use.
     */
    private String longitude;
    private String address;
    /**
     * beacon相关
     */
    private String monitorId;//  Beacon
    /**
     * The distance and timer values are longs and are parceled with writeLong and readLong, so
     * both methods must keep them as longs or every later value in the stream is misread.
     */
    private long locationDistance;//定位距离阈值
    private long locationTimer;//定位时间间隔
    private String beaconNumber;//Beacon编号（组合定义）
    private String beginDeviceLinkFlag;//服务开始时是否与Beacon联动 1是 0否
    /**
     * Leaves typeCd at "20", every other String and the staff list null, isAllTask false, and both
     * location longs at zero.
     */
    public TaskItemBean() {
    }

    /**
     * Reads fields in writeToParcel's order, which puts typeCd after encounterWardCd instead of
     * first as declared. A new field must go at the same position in both methods, for instance
     * appended after beginDeviceLinkFlag in each.
     */
    protected TaskItemBean(Parcel in) {
        customerCd = in.readString();
        customerName = in.readString();
        customerSexCd = in.readString();
        customerSexName = in.readString();
        customerAge = in.readString();
        encounterServiceTypeCd = in.readString();
        encounterServiceTypeName = in.readString();
        encounterId = in.readString();
        currentDate = in.readString();
        planBeginDate = in.readString();
        planEndDate = in.readString();
        insuranceFlag = in.readString();
        urgentFlag = in.readString();
        batchNo = in.readString();
        receiveTime = in.readString();
        taskBatchId = in.readString();
        submitTime = in.readString();
        customerAddress = in.readString();
        beginDate = in.readString();
        endDate = in.readString();
        orgCode = in.readString();
        orgName = in.readString();
        encounterWardCd = in.readString();
        // typeCd is the 24th value in the stream. Reading it first instead would give it the
        // customer code and shift every following string.
        typeCd = in.readString();
        statusCd = in.readString();
        executorPhotoId = in.readString();
        ownAreaCd = in.readString();
        // Rebuilds each NursePersonBean through its CREATOR; a list that was null when written
        // reads back as null, not as an empty list.
        executorList = in.createTypedArrayList(NursePersonBean.CREATOR);
        // One byte: written as 1 for true, and any non-zero value reads back as true.
        isAllTask = in.readByte() != 0;
        taskBeginTime = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        monitorId = in.readString();
        // Distance comes before timer in both directions; swapping either pair of calls would
        // exchange the two thresholds without any error.
        locationDistance = in.readLong();
        locationTimer = in.readLong();
        beaconNumber = in.readString();
        beginDeviceLinkFlag = in.readString();
    }

    /**
     * Ignores flags and writes each value in the fixed sequence the Parcel constructor expects;
     * null strings are written as null and restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerCd);
        dest.writeString(customerName);
        dest.writeString(customerSexCd);
        dest.writeString(customerSexName);
        dest.writeString(customerAge);
        dest.writeString(encounterServiceTypeCd);
        dest.writeString(encounterServiceTypeName);
        dest.writeString(encounterId);
        dest.writeString(currentDate);
        dest.writeString(planBeginDate);
        dest.writeString(planEndDate);
        dest.writeString(insuranceFlag);
        dest.writeString(urgentFlag);
        dest.writeString(batchNo);
        dest.writeString(receiveTime);
        dest.writeString(taskBatchId);
        dest.writeString(submitTime);
        dest.writeString(customerAddress);
        dest.writeString(beginDate);
        dest.writeString(endDate);
        dest.writeString(orgCode);
        dest.writeString(orgName);
        dest.writeString(encounterWardCd);
        // Written here, between the ward code and the status code rather than at the start,
        // because this is the position the reader expects.
        dest.writeString(typeCd);
        dest.writeString(statusCd);
        dest.writeString(executorPhotoId);
        dest.writeString(ownAreaCd);
        // Writes a length prefix and then each NursePersonBean through its own writeToParcel, or
        // -1 for a null list.
        dest.writeTypedList(executorList);
        dest.writeByte((byte) (isAllTask ? 1 : 0));
        dest.writeString(taskBeginTime);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(monitorId);
        dest.writeLong(locationDistance);
        dest.writeLong(locationTimer);
        dest.writeString(beaconNumber);
        dest.writeString(beginDeviceLinkFlag);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks this up by the exact name CREATOR. createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<TaskItemBean> CREATOR = new Creator<TaskItemBean>() {
        @Override
        public TaskItemBean createFromParcel(Parcel in) {
            return new TaskItemBean(in);
        }

        @Override
        public TaskItemBean[] newArray(int size) {
            return new TaskItemBean[size];
        }
    };

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns "20" on an instance built with the no-argument constructor, but after unparceling it
     * returns whatever was written, which may be null.
     */
    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerSexCd() {
        return customerSexCd;
    }

    public void setCustomerSexCd(String customerSexCd) {
        this.customerSexCd = customerSexCd;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getEncounterServiceTypeCd() {
        return encounterServiceTypeCd;
    }

    public void setEncounterServiceTypeCd(String encounterServiceTypeCd) {
        this.encounterServiceTypeCd = encounterServiceTypeCd;
    }

    public String getEncounterServiceTypeName() {
        return encounterServiceTypeName;
    }

    public void setEncounterServiceTypeName(String encounterServiceTypeName) {
        this.encounterServiceTypeName = encounterServiceTypeName;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPlanBeginDate() {
        return planBeginDate;
    }

    public void setPlanBeginDate(String planBeginDate) {
        this.planBeginDate = planBeginDate;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public String getInsuranceFlag() {
        return insuranceFlag;
    }

    public void setInsuranceFlag(String insuranceFlag) {
        this.insuranceFlag = insuranceFlag;
    }

    public String getUrgentFlag() {
        return urgentFlag;
    }

    public void setUrgentFlag(String urgentFlag) {
        this.urgentFlag = urgentFlag;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getTaskBatchId() {
        return taskBatchId;
    }

    public void setTaskBatchId(String taskBatchId) {
        this.taskBatchId = taskBatchId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getEncounterWardCd() {
        return encounterWardCd;
    }

    public void setEncounterWardCd(String encounterWardCd) {
        this.encounterWardCd = encounterWardCd;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getExecutorPhotoId() {
        return executorPhotoId;
    }

    public void setExecutorPhotoId(String executorPhotoId) {
        this.executorPhotoId = executorPhotoId;
    }

    public String getOwnAreaCd() {
        return ownAreaCd;
    }

    public void setOwnAreaCd(String ownAreaCd) {
        this.ownAreaCd = ownAreaCd;
    }

    /**
     * Returns the stored list reference, so changes made through it modify this bean's staff list
     * directly.
     */
    public ArrayList<NursePersonBean> getExecutorList() {
        return executorList;
    }

    public void setExecutorList(ArrayList<NursePersonBean> executorList) {
        this.executorList = executorList;
    }

    public boolean isAllTask() {
        return isAllTask;
    }

    public void setAllTask(boolean allTask) {
        isAllTask = allTask;
    }

    public String getTaskBeginTime() {
        return taskBeginTime;
    }

    public void setTaskBeginTime(String taskBeginTime) {
        this.taskBeginTime = taskBeginTime;
    }

    /**
     * Returns zero unless set or unparceled, since the field has no initializer.
     */
    public long getLocationDistance() {
        return locationDistance;
    }

    public void setLocationDistance(long locationDistance) {
        this.locationDistance = locationDistance;
    }

    public long getLocationTimer() {
        return locationTimer;
    }

    public void setLocationTimer(long locationTimer) {
        this.locationTimer = locationTimer;
    }

    public String getBeaconNumber() {
        return beaconNumber;
    }

    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }

    /**
     * Returns the raw text flag; it is null on an instance built with the no-argument constructor,
     * so compare it against a string literal rather than calling methods on it.
     */
    public String getBeginDeviceLinkFlag() {
        return beginDeviceLinkFlag;
    }

    public void setBeginDeviceLinkFlag(String beginDeviceLinkFlag) {
        this.beginDeviceLinkFlag = beginDeviceLinkFlag;
    }
}
