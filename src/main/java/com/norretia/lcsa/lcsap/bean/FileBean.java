package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A picture attached to feedback or a scale item: the uploaded file's id, name and content type,
 * its Base64 preview and its kind ("image", or "add" for the add button).
 */
public class FileBean implements Serializable {
    private String type;
    private String fileId;
    private String fileName;
    private String fileType;
    private String imageBase64;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
