/*
 * Carries three Strings (executorName, mobile and executorCd) and lets Android pass them in a
 * Parcel. writeToParcel writes them in that order and the protected Parcel constructor reads them
 * back in the same order, so changing the order on one side without the other swaps the values.
 * describeContents returns 0, as no file descriptors are written. The public no-argument
 * constructor leaves all three fields null.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NursePersonBean implements Parcelable {

    private String executorName;
    private String mobile;
    private String executorCd;

    public NursePersonBean() {
    }

    protected NursePersonBean(Parcel in) {
        executorName = in.readString();
        mobile = in.readString();
        executorCd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(executorName);
        dest.writeString(mobile);
        dest.writeString(executorCd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances written with writeToParcel (the no-argument constructor is for JSON, as
     * AlertUtils stores reminders).
     */
    public static final Creator<NursePersonBean> CREATOR = new Creator<NursePersonBean>() {
        @Override
        public NursePersonBean createFromParcel(Parcel in) {
            // Each call reads the next three Strings from the parcel's current position into a new
            // instance.
            return new NursePersonBean(in);
        }

        @Override
        public NursePersonBean[] newArray(int size) {
            return new NursePersonBean[size];
        }
    };

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExecutorCd() {
        return executorCd;
    }

    public void setExecutorCd(String executorCd) {
        this.executorCd = executorCd;
    }
}
