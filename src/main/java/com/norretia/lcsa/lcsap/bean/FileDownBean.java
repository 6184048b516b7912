/*
 * Names one downloadable attachment by display name, attachment id and suffix, all strings that
 * are null until set. It is Serializable, so it can be passed as one object in a Bundle or Intent
 * extra.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class FileDownBean implements Serializable {
    //文件名称
    private String fileName;
    //文件的id
    private String attachmentid;
    //文件的后缀
    private String suffix;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAttachmentid() {
        return attachmentid;
    }

    public void setAttachmentid(String attachmentid) {
        this.attachmentid = attachmentid;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
