package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One training video: name, cover, url, text, duration and counts.
 */
public class VideoItemBean implements Serializable {
    private String videoId;
    private String videoName;
    private String videoUrl;
    private String coverUrlL;
    private String content;
    private String videoDuration;
    private String playCount;
    private int likeCount;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrlL() {
        return coverUrlL;
    }

    public void setCoverUrlL(String coverUrlL) {
        this.coverUrlL = coverUrlL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
