/*
 * Holds one record of person and evaluation data as plain fields with getters and setters, and
 * lets it be passed between Android components through a Parcel. writeToParcel flattens the
 * sixteen fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order to rebuild an equal copy.
 */
package com.norretia.lcsa.lcsap.evaluate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DisperInfoBean implements Parcelable {

    /**
     * Writes each field as a string or an int in the exact order the Parcel constructor reads
     * them, since a Parcel stores no field names and position is the only key. A new field must be
     * added at the same position in both places; otherwise every later value shifts, and the int
     * sex, for example, would be read from the bytes of a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatedTime);
        dest.writeString(this.surveyId);
        dest.writeString(this.isValid);
        dest.writeInt(this.sex);
        dest.writeString(this.disabPerCardId);
        dest.writeString(this.userName);
        dest.writeString(this.disabPerName);
        dest.writeInt(this.score);
        dest.writeString(this.createdTime);
        dest.writeString(this.id);
        dest.writeInt(this.age);
        dest.writeString(this.disabPerId);
        dest.writeString(this.evluateCode);
        dest.writeString(this.evaluateId);
        dest.writeInt(this.status);
        dest.writeString(this.backReason);
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    private String operatedTime;
    private String surveyId;
    private String isValid;
    /**
     * Unlike the string fields, sex, score, age and status are primitive ints, so they hold 0
     * rather than null when never set and are written with writeInt.
     */
    private int sex;
    private String disabPerCardId;
    private String userName;
    private String disabPerName;
    private int score;
    private String createdTime;
    private String id;
    private int age;
    private String disabPerId;
    private String evluateCode;
    private String evaluateId;
    private int status;
    private String backReason;

    public String getOperatedTime() {
        return operatedTime;
    }

    public void setOperatedTime(String operatedTime) {
        this.operatedTime = operatedTime;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDisabPerCardId() {
        return disabPerCardId;
    }

    public void setDisabPerCardId(String disabPerCardId) {
        this.disabPerCardId = disabPerCardId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisabPerName() {
        return disabPerName;
    }

    public void setDisabPerName(String disabPerName) {
        this.disabPerName = disabPerName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDisabPerId() {
        return disabPerId;
    }

    public void setDisabPerId(String disabPerId) {
        this.disabPerId = disabPerId;
    }

    public String getEvluateCode() {
        return evluateCode;
    }

    public void setEvluateCode(String evluateCode) {
        this.evluateCode = evluateCode;
    }

    public String getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    /**
     * Lets callers build an empty instance and fill it through the setters.
     */
    public DisperInfoBean() {
    }

    /**
     * Rebuilds the object by reading values in the same sequence writeToParcel wrote them: three
     * strings, then an int for sex, and so on down to backReason.
     */
    protected DisperInfoBean(Parcel in) {
        this.operatedTime = in.readString();
        this.surveyId = in.readString();
        this.isValid = in.readString();
        this.sex = in.readInt();
        this.disabPerCardId = in.readString();
        this.userName = in.readString();
        this.disabPerName = in.readString();
        this.score = in.readInt();
        this.createdTime = in.readString();
        this.id = in.readString();
        this.age = in.readInt();
        this.disabPerId = in.readString();
        this.evluateCode = in.readString();
        this.evaluateId = in.readString();
        this.status = in.readInt();
        this.backReason = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field by name to create instances.
     * createFromParcel delegates to the protected constructor, and newArray supplies a typed array
     * of the requested size with null slots.
     */
    public static final Parcelable.Creator<DisperInfoBean> CREATOR = new Parcelable.Creator<DisperInfoBean>() {
        @Override
        public DisperInfoBean createFromParcel(Parcel source) {
            return new DisperInfoBean(source);
        }

        @Override
        public DisperInfoBean[] newArray(int size) {
            return new DisperInfoBean[size];
        }
    };
}
