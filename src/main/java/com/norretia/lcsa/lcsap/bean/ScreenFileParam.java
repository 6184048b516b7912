package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A file reference sent when a first evaluation is saved.
 */
public class ScreenFileParam implements Serializable {
    private String fileId;
    private String fileName;
    private String fileType;
    private String pictureType;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
