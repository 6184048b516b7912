/*
 * Holds nine String fields of one list entry and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor both go through the fields in declaration
 * order, and CREATOR connects Android's unparcelling to that constructor. The getters and setters
 * read and replace single fields with no checks, so any field may be null.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenItemBean implements Parcelable {

    private String insuredPersonName;
    private String insuredPersonGender;
    private String insuredPersonGenderName;
    private String insuredPersonBirthday;
    private String address;
    private String firstEvaluateId;
    private String lastUpdatedTime;
    private String taskState;
    private String age;

    /**
     * The only declared constructor, so there is no no-argument one. It reads the nine Strings in
     * the same order writeToParcel writes them, which means a new field has to be added at the
     * same position in both methods. A field written as null comes back as null.
     */
    protected ScreenItemBean(Parcel in) {
        insuredPersonName = in.readString();
        insuredPersonGender = in.readString();
        insuredPersonGenderName = in.readString();
        insuredPersonBirthday = in.readString();
        address = in.readString();
        firstEvaluateId = in.readString();
        lastUpdatedTime = in.readString();
        taskState = in.readString();
        age = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels the entry. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given length with
     * every slot null.
     */
    public static final Creator<ScreenItemBean> CREATOR = new Creator<ScreenItemBean>() {
        @Override
        public ScreenItemBean createFromParcel(Parcel in) {
            return new ScreenItemBean(in);
        }

        @Override
        public ScreenItemBean[] newArray(int size) {
            return new ScreenItemBean[size];
        }
    };


    public String getInsuredPersonName() {
        return insuredPersonName;
    }

    public void setInsuredPersonName(String insuredPersonName) {
        this.insuredPersonName = insuredPersonName;
    }

    public String getInsuredPersonGender() {
        return insuredPersonGender;
    }

    public void setInsuredPersonGender(String insuredPersonGender) {
        this.insuredPersonGender = insuredPersonGender;
    }

    public String getInsuredPersonGenderName() {
        return insuredPersonGenderName;
    }

    public void setInsuredPersonGenderName(String insuredPersonGenderName) {
        this.insuredPersonGenderName = insuredPersonGenderName;
    }

    public String getInsuredPersonBirthday() {
        return insuredPersonBirthday;
    }

    public void setInsuredPersonBirthday(String insuredPersonBirthday) {
        this.insuredPersonBirthday = insuredPersonBirthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirstEvaluateId() {
        return firstEvaluateId;
    }

    public void setFirstEvaluateId(String firstEvaluateId) {
        this.firstEvaluateId = firstEvaluateId;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(insuredPersonName);
        dest.writeString(insuredPersonGender);
        dest.writeString(insuredPersonGenderName);
        dest.writeString(insuredPersonBirthday);
        dest.writeString(address);
        dest.writeString(firstEvaluateId);
        dest.writeString(lastUpdatedTime);
        dest.writeString(taskState);
        dest.writeString(age);
    }
}
