package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One downloaded image (downloadEvaluateFileG, downloadFileG): file holds the Base64 content.
 */
public class AttachmentImageBean implements Serializable {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
