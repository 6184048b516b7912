package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * An image uploaded through ImageManager: remoteId is the file id the server gave it.
 */
public class ImageBean implements Serializable {
    private String remoteId;

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }
}
