/*
 * Carries one screening record of nine String fields and implements Android Parcelable so it can
 * be passed between components. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two sequences must
 * stay aligned because a Parcel stores values by position, not by name.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrimaryScreenItemBean implements Parcelable {

    private String birthday;
    private String operatedTime;
    private String address;
    private String taskState;
    private String insuredPersonName;
    private String idCard;
    private String firstEvaluateCode;
    private String mobile;
    private String insuredPersonGender;

    /**
     * Reads must match writeToParcel one for one. If address and taskState were swapped here only,
     * a bean written with address "A" would come back with taskState "A". Adding a field means
     * adding a read here and a write there at the same position.
     */
    protected PrimaryScreenItemBean(Parcel in) {
        birthday = in.readString();
        operatedTime = in.readString();
        address = in.readString();
        taskState = in.readString();
        insuredPersonName = in.readString();
        idCard = in.readString();
        firstEvaluateCode = in.readString();
        mobile = in.readString();
        insuredPersonGender = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<PrimaryScreenItemBean> CREATOR = new Creator<PrimaryScreenItemBean>() {
        @Override
        public PrimaryScreenItemBean createFromParcel(Parcel in) {
            return new PrimaryScreenItemBean(in);
        }

        @Override
        public PrimaryScreenItemBean[] newArray(int size) {
            return new PrimaryScreenItemBean[size];
        }
    };

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOperatedTime() {
        return operatedTime;
    }

    public void setOperatedTime(String operatedTime) {
        this.operatedTime = operatedTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getInsuredPersonName() {
        return insuredPersonName;
    }

    public void setInsuredPersonName(String insuredPersonName) {
        this.insuredPersonName = insuredPersonName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getFirstEvaluateCode() {
        return firstEvaluateCode;
    }

    public void setFirstEvaluateCode(String firstEvaluateCode) {
        this.firstEvaluateCode = firstEvaluateCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInsuredPersonGender() {
        return insuredPersonGender;
    }

    public void setInsuredPersonGender(String insuredPersonGender) {
        this.insuredPersonGender = insuredPersonGender;
    }

    /**
     * Parcel writes a null String as null and readString returns it as null, so unset fields
     * survive the round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeString(operatedTime);
        dest.writeString(address);
        dest.writeString(taskState);
        dest.writeString(insuredPersonName);
        dest.writeString(idCard);
        dest.writeString(firstEvaluateCode);
        dest.writeString(mobile);
        dest.writeString(insuredPersonGender);
    }

    /**
     * Returns 0 because the bean holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
