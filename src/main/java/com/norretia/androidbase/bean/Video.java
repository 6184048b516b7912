package com.norretia.androidbase.bean;

import java.io.Serializable;

/**
 * A video on the phone and its upload state: media-store id, file path, size, duration, width and
 * height; the server's media id/url once uploaded, the compressed upload copy, retries, and the
 * list selection.
 */
public class Video implements Serializable {

    private long id;
    private String path;
    private long size;
    private long duration;
    private int width;
    private int height;
    private String resolution;
    private String type;
    private String mediaId;
    private String mediaUrl;
    private String uploadVideoPath;
    private int retryCount;
    private boolean compressed;
    private boolean cancelUpload;
    private boolean selected;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getUploadVideoPath() { return uploadVideoPath; }
    public void setUploadVideoPath(String uploadVideoPath) { this.uploadVideoPath = uploadVideoPath; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public boolean isCancelUpload() { return cancelUpload; }
    public void setCancelUpload(boolean cancelUpload) { this.cancelUpload = cancelUpload; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
