package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One photo slot of the privilege application: its type, picture and uploaded file id.
 */
public class PrivilegePhotoTypeBean implements Serializable {
    private String type;
    private String image;
    private String fileId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
