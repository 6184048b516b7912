package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One news entry ("newsInfomationsList"): title, type, picture, page url and time.
 */
public class NewsItemBean implements Serializable {
    private String title;
    private String typeName;
    private String photoUrl;
    private String contentUrl;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
