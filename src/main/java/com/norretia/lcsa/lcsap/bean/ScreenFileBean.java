package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A file of a first evaluation (screen detail): id, name, type, picture type and its text.
 */
public class ScreenFileBean implements Serializable {
    private String fileId;
    private String fileName;
    private String fileType;
    private String pictureType; // the server's key; the callers' accessors say Picturetype
    private String content;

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

    public String getPicturetype() {
        return pictureType;
    }

    public void setPicturetype(String pictureType) {
        this.pictureType = pictureType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
