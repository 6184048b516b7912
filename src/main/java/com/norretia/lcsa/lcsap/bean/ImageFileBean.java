package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One file of downloadFileFromGOVP: file holds the Base64 content.
 */
public class ImageFileBean implements Serializable {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
