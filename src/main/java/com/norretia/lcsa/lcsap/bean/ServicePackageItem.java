/*
 * Carries five String fields across Android component boundaries by implementing Parcelable.
 * writeToParcel flattens the fields, and CREATOR rebuilds an instance through the Parcel
 * constructor. The read order in the constructor must match the write order exactly, because a
 * Parcel holds values by position, not by name.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicePackageItem implements Parcelable {
    private String planId;
    private String taskId;
    private String serviceCd;
    private String serviceName;
    private String instructTime;

    /**
     * Reads planId, taskId, serviceCd, serviceName and instructTime in that order; swapping two
     * reads would silently put values in the wrong fields. This is the only constructor, so
     * instances here are always built from a Parcel.
     */
    public ServicePackageItem(Parcel parcel) {
        this.planId = parcel.readString();
        this.taskId = parcel.readString();
        this.serviceCd = parcel.readString();
        this.serviceName = parcel.readString();
        this.instructTime = parcel.readString();
    }



    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getServiceCd() {
        return serviceCd;
    }

    public void setServiceCd(String serviceCd) {
        this.serviceCd = serviceCd;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getInstructTime() {
        return instructTime;
    }

    public void setInstructTime(String instructTime) {
        this.instructTime = instructTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.planId);
        parcel.writeString(this.taskId);
        parcel.writeString(this.serviceCd);
        parcel.writeString(this.serviceName);
        parcel.writeString(this.instructTime);
    }

    public static final Parcelable.Creator<ServicePackageItem> CREATOR = new Parcelable.Creator<ServicePackageItem>() {
        @Override
        public ServicePackageItem createFromParcel(Parcel parcel) {
            return new ServicePackageItem(parcel);
        }

        @Override
        public ServicePackageItem[] newArray(int i) {
            return new ServicePackageItem[i];
        }
    };
}
