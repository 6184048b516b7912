/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. The two stay balanced, and every instance round-trips as an empty object.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HandOverItemBean implements Parcelable {

    /**
     * The only constructor is protected, so outside this package and subclasses, instances come
     * only through CREATOR.
     */
    protected HandOverItemBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<HandOverItemBean> CREATOR = new Creator<HandOverItemBean>() {
        @Override
        public HandOverItemBean createFromParcel(Parcel in) {
            return new HandOverItemBean(in);
        }

        @Override
        public HandOverItemBean[] newArray(int size) {
            return new HandOverItemBean[size];
        }
    };
}
