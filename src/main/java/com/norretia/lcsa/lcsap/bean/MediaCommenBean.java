/*
 * Stores one comment on a media item: the media id, comment text, creator code and a numeric
 * creation time, each returned exactly as stored.
 */
package com.norretia.lcsa.lcsap.bean;

/**
 * Does not implement Serializable, so writing an instance with Java serialization throws
 * NotSerializableException.
 */
public class MediaCommenBean {
    private String mediaId;
    private String mediaComment;
    private String createdByCd;
    /**
     * Primitive long, so it reads as 0 when never set.
     */
    private long createdTime;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaComment() {
        return mediaComment;
    }

    public void setMediaComment(String mediaComment) {
        this.mediaComment = mediaComment;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
