package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * One file sent for upload: its content (Base64).
 */
public class FileUploadBean implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
