package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a nursing task (attInfoList): file id and category ("04" the signature).
 * Parcelable, as TaskDetailBean is.
 */
public class SignImageBean implements Parcelable {
    private String fileId;
    private String fileCategory;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(String fileCategory) {
        this.fileCategory = fileCategory;
    }

    public SignImageBean() {
    }

    protected SignImageBean(Parcel in) {
        this.fileId = in.readString();
        this.fileCategory = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.fileCategory);
    }

    public static final Creator<SignImageBean> CREATOR = new Creator<SignImageBean>() {
        @Override
        public SignImageBean createFromParcel(Parcel source) {
            return new SignImageBean(source);
        }

        @Override
        public SignImageBean[] newArray(int size) {
            return new SignImageBean[size];
        }
    };
}
