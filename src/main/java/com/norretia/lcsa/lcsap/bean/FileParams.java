package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A file reference sent with a feedback (fileId, fileType, fileName).
 */
public class FileParams implements Serializable {
    private String fileId;
    private String fileType;
    private String fileName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
