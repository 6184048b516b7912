package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * The server's reply to a file upload: the stored files.
 */
public class FileDataBean implements Serializable {
    private java.util.List<FileBean> fileList;

    public java.util.List<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(java.util.List<FileBean> fileList) {
        this.fileList = fileList;
    }
}
