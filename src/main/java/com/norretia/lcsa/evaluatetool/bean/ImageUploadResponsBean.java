package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * One entry of the multipart upload reply: the stored file's id and name.
 */
public class ImageUploadResponsBean implements Serializable {
    private String fileId;
    private String fileName;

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
}
