package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * One file the server returns: its id, its remote id and its content (Base64).
 */
public class FileBean implements Serializable {
    private String fileId;
    private String remoteId;
    private String file;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
