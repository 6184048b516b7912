package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A clock-in photo sent with a nursing task: file id, position and when it was taken.
 */
public class NursePhotoBean implements Serializable {
    private String fileId;
    private String latitude;
    private String longitude;
    private String photoGraphTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhotoGraphTime() {
        return photoGraphTime;
    }

    public void setPhotoGraphTime(String photoGraphTime) {
        this.photoGraphTime = photoGraphTime;
    }
}
