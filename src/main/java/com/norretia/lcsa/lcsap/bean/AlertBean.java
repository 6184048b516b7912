/*
 * Carries an alert's timing, request code, task item and list of OrgConfig entries between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: three nullable Long values each preceded by a presence byte, the int requesCode
 * between the second and third, then the nested Parcelable and the typed list. CREATOR rebuilds
 * instances through the protected constructor. Code that builds one directly uses the public
 * no-argument constructor and the setters.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @description: 警报传参
 */
public class AlertBean implements Parcelable {

    //开始时间
    private Long startTime;
    /**
     * Boxed like startTime and endTime, so it can be null; the parcel format keeps null distinct
     * from 0 by writing a flag byte first.
     */
    private Long time;
    /**
     * Primitive, so it defaults to 0 and is written unconditionally, with no null flag.
     */
    private int requesCode;
    private Long endTime;
    private TaskItemBean taskItemBean;
    private ArrayList<OrgConfig> orgConfigs;

    public AlertBean() {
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

    public TaskItemBean getTaskItemBean() {
        return taskItemBean;
    }

    public void setTaskItemBean(TaskItemBean taskItemBean) {
        this.taskItemBean = taskItemBean;
    }

    public ArrayList<OrgConfig> getOrgConfigs() {
        return orgConfigs;
    }

    public void setOrgConfigs(ArrayList<OrgConfig> orgConfigs) {
        this.orgConfigs = orgConfigs;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a mismatch would shift
     * every later read. A flag byte of 0 means the Long was null and no long follows, so readLong
     * is skipped for that field.
     */
    protected AlertBean(Parcel in) {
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
        // The class loader is passed so the nested TaskItemBean can be rebuilt.
        // createTypedArrayList needs OrgConfig to be Parcelable with its own CREATOR.
        this.taskItemBean = in.readParcelable(TaskItemBean.class.getClassLoader());
        this.orgConfigs = in.createTypedArrayList(OrgConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null startTime writes only byte 0, while startTime 1000 writes byte 1
        // followed by long 1000.
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time);
        }
        dest.writeInt(requesCode);
        if (endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endTime);
        }
        dest.writeParcelable(taskItemBean, flags);
        dest.writeTypedList(orgConfigs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlertBean> CREATOR = new Creator<AlertBean>() {
        @Override
        public AlertBean createFromParcel(Parcel in) {
            return new AlertBean(in);
        }

        @Override
        public AlertBean[] newArray(int size) {
            return new AlertBean[size];
        }
    };
}
