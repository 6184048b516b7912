/*
 * Bundles user, batch, organization, area, ward, insurance and task-option settings, plus timing
 * values and a request code, into one Parcelable passed between components. The Parcel constructor
 * and writeToParcel mirror each other field for field. They handle nine strings, then two booleans
 * stored as single bytes, then three nullable Long values each behind a presence byte, with the
 * int requesCode between the second and third. Adding or reordering a field means changing both
 * methods in step, or every value read after that point is misaligned. toString reports only a
 * subset of the fields.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 小程序打开的传递值
 */
public class BrandingInfoBean implements Parcelable {

    private String userName;
    private String batchNo;
    //机构编码
    private String orgCode;
    //机构名称
    private String orgName;
    //	用户区域id
    private String ownAreaCode;
    // 机构病区
    private String encounterWardCd;
    //保险标识 0非保险 1保险
    private String insuranceFlag;
    //任务完成方式类型是否强制填写 1 若  2 非
    private String taskTimeFinishType;
    //任务提交方式两个任意选，最后显示3
    private String taskSubmitType;
    // 1表示可以上门服务
    private boolean taskShowService;
    // 1表示支持多客户同时间
    private boolean taskSameTime;
    //开始时间
    private Long startTime;
    /**
     * Boxed Longs, like startTime and endTime, so an unset time stays null across parceling
     * instead of becoming 0.
     */
    private Long time;
    /**
     * Primitive, so it defaults to 0 and is written unconditionally, with no null flag.
     */
    private int requesCode;
    private Long endTime;

    public BrandingInfoBean() {
    }

    /**
     * readString gives back null for a null that writeString wrote, so null text fields round-trip
     * without extra flags.
     */
    protected BrandingInfoBean(Parcel in) {
        userName = in.readString();
        batchNo = in.readString();
        orgCode = in.readString();
        orgName = in.readString();
        ownAreaCode = in.readString();
        encounterWardCd = in.readString();
        insuranceFlag = in.readString();
        taskTimeFinishType = in.readString();
        taskSubmitType = in.readString();
        // Any nonzero byte reads as true, although writeToParcel writes only 1 or 0.
        taskShowService = in.readByte() != 0;
        taskSameTime = in.readByte() != 0;
        // A flag byte of 0 means no long follows; reading a long here anyway would consume the
        // bytes of the next field.
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            time = null;
        } else {
            time = in.readLong();
        }
        requesCode = in.readInt();
        if (in.readByte() == 0) {
            endTime = null;
        } else {
            endTime = in.readLong();
        }
    }


    public static final Creator<BrandingInfoBean> CREATOR = new Creator<BrandingInfoBean>() {
        @Override
        public BrandingInfoBean createFromParcel(Parcel in) {
            return new BrandingInfoBean(in);
        }

        @Override
        public BrandingInfoBean[] newArray(int size) {
            return new BrandingInfoBean[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOwnAreaCode() {
        return ownAreaCode;
    }

    public void setOwnAreaCode(String ownAreaCode) {
        this.ownAreaCode = ownAreaCode;
    }

    public String getEncounterWardCd() {
        return encounterWardCd;
    }

    public void setEncounterWardCd(String encounterWardCd) {
        this.encounterWardCd = encounterWardCd;
    }

    public String getInsuranceFlag() {
        return insuranceFlag;
    }

    public void setInsuranceFlag(String insuranceFlag) {
        this.insuranceFlag = insuranceFlag;
    }

    public String getTaskTimeFinishType() {
        return taskTimeFinishType;
    }

    public void setTaskTimeFinishType(String taskTimeFinishType) {
        this.taskTimeFinishType = taskTimeFinishType;
    }

    public String getTaskSubmitType() {
        return taskSubmitType;
    }

    public void setTaskSubmitType(String taskSubmitType) {
        this.taskSubmitType = taskSubmitType;
    }

    public boolean isTaskShowService() {
        return taskShowService;
    }

    public void setTaskShowService(boolean taskShowService) {
        this.taskShowService = taskShowService;
    }

    public boolean isTaskSameTime() {
        return taskSameTime;
    }

    public void setTaskSameTime(boolean taskSameTime) {
        this.taskSameTime = taskSameTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getRequesCode() {
        return requesCode;
    }

    public void setRequesCode(int requesCode) {
        this.requesCode = requesCode;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Leaves out orgName, the area, ward and insurance values, the task options and endTime,
        // so the output is not a full dump of the bean.
        return "AlertBean{" +
                "userName='" + userName + '\'' +
                ", batchNo= " + batchNo +
                ", startTime = " + startTime +
                ", orgCode = " + orgCode +
                ", time= " + time +
                ", requesCode=" + requesCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userName);
        parcel.writeString(batchNo);
        parcel.writeString(orgCode);
        parcel.writeString(orgName);
        parcel.writeString(ownAreaCode);
        parcel.writeString(encounterWardCd);
        parcel.writeString(insuranceFlag);
        parcel.writeString(taskTimeFinishType);
        parcel.writeString(taskSubmitType);
        // Each boolean becomes one byte, 1 for true and 0 for false, which the constructor reads
        // back with a != 0 test.
        parcel.writeByte((byte) (taskShowService ? 1 : 0));
        parcel.writeByte((byte) (taskSameTime ? 1 : 0));
        // Example: startTime 1700 writes byte 1 and then long 1700, while a null startTime writes
        // byte 0 alone and reads back as null.
        if (startTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(startTime);
        }
        if (time == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(time);
        }
        // Written between time and endTime, and the constructor reads it at the same position.
        parcel.writeInt(requesCode);
        if (endTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(endTime);
        }
    }
}
