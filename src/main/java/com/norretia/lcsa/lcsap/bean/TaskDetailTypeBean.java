/*
 * Groups the TaskDetailItem entries of one service type with that type's code, name and select-all
 * state, and can be written to and rebuilt from an Android Parcel. The nested item list is
 * parceled through TaskDetailItem's own writeToParcel and CREATOR, so the two classes must keep
 * compatible formats.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 任务详情中各服务类型及任务项bean
 */
public class TaskDetailTypeBean implements Parcelable {
    //服务类型code
    private String typeCd;
    //类型名称
    private String typeName;
    //此服务类型下 是否全选
    private boolean isTypeAllChecked;
    //服务任务列表
    private ArrayList<TaskDetailItem> itemList;
    /**
     * Package-private rather than private, so classes in the same package can set it without the
     * setter; it starts as false.
     */
    boolean canTypeSelectAll;  //这个类型下的服务是否可以全选

    public TaskDetailTypeBean() {

    }


    /**
     * Reads in the order writeToParcel writes: code, name, the select-all byte (1 for true, 0 for
     * false), then the item list, which comes back null if null was written.
     */
    protected TaskDetailTypeBean(Parcel in) {
        typeCd = in.readString();
        typeName = in.readString();
        isTypeAllChecked = in.readByte() != 0;
        itemList = in.createTypedArrayList(TaskDetailItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeCd);
        dest.writeString(typeName);
        dest.writeByte((byte) (isTypeAllChecked ? 1 : 0));
        dest.writeTypedList(itemList);
    }

    public static final Creator<TaskDetailTypeBean> CREATOR = new Creator<TaskDetailTypeBean>() {
        @Override
        public TaskDetailTypeBean createFromParcel(Parcel in) {
            return new TaskDetailTypeBean(in);
        }

        @Override
        public TaskDetailTypeBean[] newArray(int size) {
            return new TaskDetailTypeBean[size];
        }
    };

    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isTypeAllChecked() {
        return isTypeAllChecked;
    }

    public void setTypeAllChecked(boolean typeAllChecked) {
        isTypeAllChecked = typeAllChecked;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean.
     */
    public ArrayList<TaskDetailItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<TaskDetailItem> itemList) {
        this.itemList = itemList;
    }

    public boolean isCanTypeSelectAll() {
        return canTypeSelectAll;
    }

    public void setCanTypeSelectAll(boolean canTypeSelectAll) {
        this.canTypeSelectAll = canTypeSelectAll;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
