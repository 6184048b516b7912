/*
 * Models one form question with its ordering index, label, id, name, a multiple-choice switch and
 * a list of ChoiceBean options. It is Parcelable: writeToParcel flattens the fields and the Parcel
 * constructor rebuilds them. CREATOR is the entry point Android uses to call that constructor when
 * unparceling one item or sizing an array.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *
 * 表单题目实体类
 *
 */

public class FormItemBean implements Parcelable {
    private String mainIndex;
    private String label;
    private String questionID;
    private String name;
    private boolean multipleChoice;
    private List<ChoiceBean> children; // 选项列表


    public String getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(String mainIndex) {
        this.mainIndex = mainIndex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public List<ChoiceBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChoiceBean> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field; swapping two lines shifts every later value.
        dest.writeString(this.questionID);
        dest.writeString(this.name);
        // The flag is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.multipleChoice ? (byte) 1 : (byte) 0);
        // A null children list is written as a length of -1 and comes back as null, not as an
        // empty list. ChoiceBean must itself be Parcelable.
        dest.writeTypedList(this.children);
        dest.writeString(this.label);
        dest.writeString(this.mainIndex);
    }

    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * Java's implicit one. Setters fill the fields afterwards.
     */
    public FormItemBean() {
    }

    protected FormItemBean(Parcel in) {
        this.questionID = in.readString();
        this.name = in.readString();
        this.multipleChoice = in.readByte() != 0;
        // Rebuilds the options through ChoiceBean.CREATOR. The result is an ArrayList, or null,
        // whatever List type was written.
        this.children = in.createTypedArrayList(ChoiceBean.CREATOR);
        this.label = in.readString();
        this.mainIndex = in.readString();
    }

    public static final Creator<FormItemBean> CREATOR = new Creator<FormItemBean>() {
        @Override
        public FormItemBean createFromParcel(Parcel source) {
            return new FormItemBean(source);
        }

        @Override
        public FormItemBean[] newArray(int size) {
            return new FormItemBean[size];
        }
    };
}
