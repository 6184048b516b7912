package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a form question (FormItemBean.children): the evaluatetool's ChoiceBean, made
 * Parcelable so that FormItemBean can travel in a Parcel.
 */
public class ChoiceBean extends com.norretia.lcsa.evaluatetool.bean.ChoiceBean implements Parcelable {

    public ChoiceBean() {
    }

    protected ChoiceBean(Parcel in) {
        setIschecked(in.readByte() != 0);
        setText(in.readString());
        setIsshowScore(in.readByte() != 0);
        setValue(in.readString());
        setIsDefaultCheck(in.readByte() != 0);
        setReadonly(in.readByte() != 0);
        setItemDescription(in.readString());
        setExcluded(in.readByte() != 0);
        setHasTag(in.readByte() != 0);
        setInputVal(in.readString());
        setMaxLength(in.readInt());
        setIsScore(in.readByte() != 0);
        setScore(in.readString());
        setIsTk(in.readByte() != 0);
        setTkText(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeByte(isIschecked() ? (byte) 1 : (byte) 0);
        dest.writeString(getText());
        dest.writeByte(isIsshowScore() ? (byte) 1 : (byte) 0);
        dest.writeString(getValue());
        dest.writeByte(isIsDefaultCheck() ? (byte) 1 : (byte) 0);
        dest.writeByte(isReadonly() ? (byte) 1 : (byte) 0);
        dest.writeString(getItemDescription());
        dest.writeByte(isExcluded() ? (byte) 1 : (byte) 0);
        dest.writeByte(isHasTag() ? (byte) 1 : (byte) 0);
        dest.writeString(getInputVal());
        dest.writeInt(getMaxLength());
        dest.writeByte(isIsScore() ? (byte) 1 : (byte) 0);
        dest.writeString(getScore());
        dest.writeByte(isIsTk() ? (byte) 1 : (byte) 0);
        dest.writeString(getTkText());
    }

    public static final Creator<ChoiceBean> CREATOR = new Creator<ChoiceBean>() {
        @Override
        public ChoiceBean createFromParcel(Parcel source) {
            return new ChoiceBean(source);
        }

        @Override
        public ChoiceBean[] newArray(int size) {
            return new ChoiceBean[size];
        }
    };
}
