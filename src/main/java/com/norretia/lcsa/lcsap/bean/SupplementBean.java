package com.norretia.lcsa.lcsap.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A clock-in photo taken for later upload, kept per user as JSON by SupplementDataManager: its
 * file, when and where it was taken, and whether it is ticked in the list.
 */
public class SupplementBean implements Serializable {
    private String id;
    private File file;
    private Long time;
    private String latitude;
    private String longtitude;
    private String address;
    private boolean selecte;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelecte() {
        return selecte;
    }

    public void setSelecte(boolean selecte) {
        this.selecte = selecte;
    }
}
