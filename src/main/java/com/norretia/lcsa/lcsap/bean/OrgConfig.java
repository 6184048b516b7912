/*
 * Carries one organization configuration entry, meaning a typed setting with its value plus
 * creator and timing data, and moves it between Android components through a Parcel. writeToParcel
 * and the Parcel constructor handle the same seven fields in the same order, which lets
 * createFromParcel rebuild those fields exactly. The fields des, lastUpdatedTime and
 * lastUpdatedByCd are not written, so they come back null after a round trip.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrgConfig implements Parcelable {
    /**
     * des : 无
     * orgConfigTypeNm : 期望增值服务
     * createdTime : 1536133168740
     * lastUpdatedTime :
     * configTypeCd : LCSA_PRODUCT.enjoyService
     * configValue : 开锁,远程抄表,清洁保洁,就医服务
     */

    private String orgName;
    private Object des;
    private String orgCd;
    private String createdByCd;
    private String orgConfigTypeNm;
    private long createdTime;
    private Object lastUpdatedTime;
    private String configTypeCd;
    private String configValue;
    private Object lastUpdatedByCd;

    /**
     * This no-argument constructor creates an empty entry that is then filled through the setters.
     */
    public OrgConfig() {
    }

    /**
     * The reads must match writeToParcel exactly in order and type: orgName, orgCd, createdByCd,
     * orgConfigTypeNm, the long createdTime, configTypeCd, then configValue. A new field must be
     * added at the same position in both methods, or every later value is read from the wrong
     * slot.
     */
    protected OrgConfig(Parcel in) {
        orgName = in.readString();
        orgCd = in.readString();
        createdByCd = in.readString();
        orgConfigTypeNm = in.readString();
        createdTime = in.readLong();
        configTypeCd = in.readString();
        configValue = in.readString();
    }

    /**
     * Android requires this static CREATOR field to unmarshal the class. newArray returns an array
     * of the given size filled with nulls.
     */
    public static final Creator<OrgConfig> CREATOR = new Creator<OrgConfig>() {
        @Override
        public OrgConfig createFromParcel(Parcel in) {
            return new OrgConfig(in);
        }

        @Override
        public OrgConfig[] newArray(int size) {
            return new OrgConfig[size];
        }
    };

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Object getDes() {
        return des;
    }

    public void setDes(Object des) {
        this.des = des;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getOrgConfigTypeNm() {
        return orgConfigTypeNm;
    }

    public void setOrgConfigTypeNm(String orgConfigTypeNm) {
        this.orgConfigTypeNm = orgConfigTypeNm;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Object getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Object lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getConfigTypeCd() {
        return configTypeCd;
    }

    public void setConfigTypeCd(String configTypeCd) {
        this.configTypeCd = configTypeCd;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Object getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(Object lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgName);
        dest.writeString(orgCd);
        dest.writeString(createdByCd);
        dest.writeString(orgConfigTypeNm);
        dest.writeLong(createdTime);
        dest.writeString(configTypeCd);
        dest.writeString(configValue);
    }
}
