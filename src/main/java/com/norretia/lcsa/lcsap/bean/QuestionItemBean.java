/*
 * Carries a list of form items and one page-level properties object, and lets both be flattened
 * into an Android Parcel and rebuilt from it. Each Parcelable type writes its fields in a fixed
 * order, and its Parcel constructor reads them back in that same order; a mismatch would shift
 * every later field. Android uses the CREATOR fields to rebuild instances.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionItemBean implements Parcelable {

    private List<FormItemBean> formItem;
    private FormProp formProps;
    public QuestionItemBean() {
    }

    public List<FormItemBean> getFormItem() {
        return formItem;
    }

    public void setFormItem(List<FormItemBean> formItem) {
        this.formItem = formItem;
    }

    public FormProp getFormProps() {
        return formProps;
    }

    public void setFormProps(FormProp formProps) {
        this.formProps = formProps;
    }


    /**
     * Holds a page title, an id, a description and a flag, written as three strings and one byte.
     */
    public static class FormProp implements Parcelable {

        private boolean constInGroup;
        private String pageTitle;
        private String pageID;
        private String describe;
        public FormProp() {
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public String getPageID() {
            return pageID;
        }

        public void setPageID(String pageID) {
            this.pageID = pageID;
        }

        public boolean isConstInGroup() {
            return constInGroup;
        }

        public void setConstInGroup(boolean constInGroup) {
            this.constInGroup = constInGroup;
        }



        /**
         * Reads pageTitle, then pageID, then one byte, then describe, matching the write order. Any byte other
         * than 0 reads as true.
         */
        protected FormProp(Parcel in) {
            this.pageTitle = in.readString();
            this.pageID = in.readString();
            this.constInGroup = in.readByte() != 0;
            this.describe = in.readString();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageTitle);
            dest.writeString(this.pageID);
            // Parcel here writes the boolean as a byte: 1 for true, 0 for false.
            dest.writeByte((byte) (this.constInGroup ? 1 : 0));
            dest.writeString(this.describe);
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are among the written contents.
            return 0;
        }

        public static final Creator<FormProp> CREATOR = new Creator<FormProp>() {
            @Override
            public FormProp createFromParcel(Parcel source) {
                return new FormProp(source);
            }

            @Override
            public FormProp[] newArray(int size) {
                return new FormProp[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each item; a null list is written as a marker,
        // so it reads back as null.
        dest.writeTypedList(this.formItem);
        // writeParcelable stores the class name before the data, which is why the reader passes a
        // class loader.
        dest.writeParcelable(this.formProps, flags);
    }

    protected QuestionItemBean(Parcel in) {
        // Must be read first to match writeToParcel; FormItemBean.CREATOR rebuilds each element.
        this.formItem = in.createTypedArrayList(FormItemBean.CREATOR);
        // FormProp's class loader resolves the class named in the Parcel; a formProps written as
        // null reads back as null.
        this.formProps = in.readParcelable(FormProp.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionItemBean> CREATOR = new Parcelable.Creator<QuestionItemBean>() {
        @Override
        public QuestionItemBean createFromParcel(Parcel source) {
            return new QuestionItemBean(source);
        }

        @Override
        public QuestionItemBean[] newArray(int size) {
            return new QuestionItemBean[size];
        }
    };
}
