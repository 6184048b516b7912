package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * An image of an image-upload question: its remote file id, its Base64 content and its type ("add" marks the add button).
 */
public class ImageBean implements Serializable {
    private String fileId;
    private String base64;
    // an uploaded image unless marked "add" (the add button)
    private String type = "image";

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
