/*
 * Holds the details of one service task (timing, status, service definition, package contents, and
 * display state such as selection and expansion) as mutable fields with paired getters and
 * setters. It can be flattened into an Android Parcel and rebuilt from one. writeToParcel and the
 * protected Parcel constructor handle the same 28 values in the same order, and the public CREATOR
 * is how the framework reaches that constructor. Nested ServicePackageItem lists are parceled
 * through that class's own CREATOR. TaskDetailTypeBean parcels lists of these items the same way,
 * so this format is embedded in that class's format.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskDetailItem implements Parcelable {
    //计划标识
    private String planId;
    //任务标识
    private String taskId;
    //服务编码
    private String serviceCd;
    //服务名称
    private String serviceName;
    //任务开始时间
    private String taskBeginTime;
    //任务结束时间
    private String taskEndTime;
    //服务频次名称
    private String frequencyName;
    //服务执行备忘
    private String executeMemo;
    //是否选中
    private boolean checked;
    //服务可否删除 0可选 1不可选
    private String fixedFlag;
    //任务状态编码  30：待开始、40：处理中、50：已完成
    private String taskStatus;
    //服务开始时间
    private String beginTime;
    //服务结束时间
    private String endTime;
    //预期执行时长 单位分钟
    private int actLoingMin;
    //实际执行时长 单位分钟
    private int useTime;
    //服务建议执行时间
    private String suggestTime;
    //服务建议执行时间标题
    private String suggestTitle;
    //服务定义
    private String serviceDefinition;
    //服务接收时间
    private String receiveTime;
    //服务类型编码
    private String serviceTypeCd;
    //服务类型名称
    private String serviceTypeName;
    //是否选项卡收起或展开
    private boolean isExpand;
    //是否是服务包
    private boolean packageServiceFlag;
    //服务包内容
    private List<ServicePackageItem> servicePackageList;
    //护士拜访时长
    private String guidingDuration;
    //价格
    private String price;
    //不包含服务内容
    private String exclusion;
    //适合人群
    private String onlyMan;


    /**
     * Leaves every String and the package list null, the three booleans false and the two ints
     * zero, so code that reads an instance built here and filled only partly through setters must
     * allow for nulls.
     */
    public TaskDetailItem() {
    }

    /**
     * Reads values in exactly the sequence writeToParcel wrote them, because a Parcel stores no
     * field names. Adding, removing or reordering one read without the matching write shifts every
     * later value: swapping the planId and taskId reads, for example, would give each field the
     * other's value.
     */
    protected TaskDetailItem(Parcel in) {
        planId = in.readString();
        taskId = in.readString();
        serviceCd = in.readString();
        serviceName = in.readString();
        taskBeginTime = in.readString();
        taskEndTime = in.readString();
        frequencyName = in.readString();
        executeMemo = in.readString();
        // Booleans travel as a single byte: true is written as 1, and any non-zero byte reads back
        // as true, so 1 restores checked = true and 0 restores false.
        checked = in.readByte() != 0;
        fixedFlag = in.readString();
        taskStatus = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        // The two ints are read back to back, expected minutes first and then actual minutes,
        // matching the writeInt calls; swapping them would silently exchange the two durations.
        actLoingMin = in.readInt();
        useTime = in.readInt();
        suggestTime = in.readString();
        suggestTitle = in.readString();
        serviceDefinition = in.readString();
        receiveTime = in.readString();
        serviceTypeCd = in.readString();
        serviceTypeName = in.readString();
        isExpand = in.readByte() != 0;
        packageServiceFlag = in.readByte() != 0;
        // Rebuilds each element with ServicePackageItem.CREATOR. A list that was null when
        // writeTypedList ran comes back null, not empty, so readers of getServicePackageList still
        // need a null check.
        servicePackageList = in.createTypedArrayList(ServicePackageItem.CREATOR);
        guidingDuration = in.readString();
        price = in.readString();
        exclusion = in.readString();
        onlyMan = in.readString();
    }

    /**
     * The framework finds this by its exact public static final name CREATOR; createFromParcel
     * only delegates to the Parcel constructor.
     */
    public static final Creator<TaskDetailItem> CREATOR = new Creator<TaskDetailItem>() {
        @Override
        public TaskDetailItem createFromParcel(Parcel in) {
            return new TaskDetailItem(in);
        }

        @Override
        public TaskDetailItem[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, for unparceling arrays
            // of this type.
            return new TaskDetailItem[size];
        }
    };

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

    public String getTaskBeginTime() {
        return taskBeginTime;
    }

    public void setTaskBeginTime(String taskBeginTime) {
        this.taskBeginTime = taskBeginTime;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getExecuteMemo() {
        return executeMemo;
    }

    public void setExecuteMemo(String executeMemo) {
        this.executeMemo = executeMemo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFixedFlag() {
        return fixedFlag;
    }

    public void setFixedFlag(String fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * These accessors back the actLoingMin field despite the different spelling, so a text search
     * for one name will not find the other.
     */
    public int getActLongMin() {
        return actLoingMin;
    }

    public void setActLongMin(int actLongMin) {
        this.actLoingMin = actLongMin;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(String suggestTime) {
        this.suggestTime = suggestTime;
    }

    public String getSuggestTitle() {
        return suggestTitle;
    }

    public void setSuggestTitle(String suggestTitle) {
        this.suggestTitle = suggestTitle;
    }

    public String getServiceDefinition() {
        return serviceDefinition;
    }

    public void setServiceDefinition(String serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * Exposes serviceTypeCd under the names getTypeCd and setTypeCd, the same accessor names
     * TaskDetailTypeBean uses for its own typeCd field.
     */
    public String getTypeCd() {
        return serviceTypeCd;
    }

    public void setTypeCd(String serviceTypeCd) {
        this.serviceTypeCd = serviceTypeCd;
    }

    public String getTypeName() {
        return serviceTypeName;
    }

    public void setTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isPackageServiceFlag() {
        return packageServiceFlag;
    }

    public void setPackageServiceFlag(boolean packageServiceFlag) {
        this.packageServiceFlag = packageServiceFlag;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this item and
     * anything else holding the same list.
     */
    public List<ServicePackageItem> getServicePackageList() {
        return servicePackageList;
    }

    public void setServicePackageList(List<ServicePackageItem> servicePackageList) {
        this.servicePackageList = servicePackageList;
    }

    public String getGuidingDuration() {
        return guidingDuration;
    }

    public void setGuidingDuration(String guidingDuration) {
        this.guidingDuration = guidingDuration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExclusion() {
        return exclusion;
    }

    public void setExclusion(String exclusion) {
        this.exclusion = exclusion;
    }

    public String getOnlyMan() {
        return onlyMan;
    }

    public void setOnlyMan(String onlyMan) {
        this.onlyMan = onlyMan;
    }


    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. Fields are written in declaration order, which is also the order the
     * Parcel constructor reads, and both methods must be changed together when a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planId);
        dest.writeString(taskId);
        dest.writeString(serviceCd);
        dest.writeString(serviceName);
        dest.writeString(taskBeginTime);
        dest.writeString(taskEndTime);
        dest.writeString(frequencyName);
        dest.writeString(executeMemo);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(fixedFlag);
        dest.writeString(taskStatus);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(actLoingMin);
        dest.writeInt(useTime);
        dest.writeString(suggestTime);
        dest.writeString(suggestTitle);
        dest.writeString(serviceDefinition);
        dest.writeString(receiveTime);
        dest.writeString(serviceTypeCd);
        dest.writeString(serviceTypeName);
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeByte((byte) (packageServiceFlag ? 1 : 0));
        // Writes a length prefix and then each ServicePackageItem through its own writeToParcel; a
        // null list is written as length -1.
        dest.writeTypedList(servicePackageList);
        dest.writeString(guidingDuration);
        dest.writeString(price);
        dest.writeString(exclusion);
        dest.writeString(onlyMan);
    }
}
