/*
 * Holds one content entry's counters, status, media and cover references, and timestamps as a
 * mutable data holder. Each field has a plain getter and setter, and no method computes or checks
 * anything. Timestamps appear in more than one form. Unlike the nurse-plan beans, it does not
 * implement Serializable, so it cannot be placed as is inside an object graph written with Java
 * serialization.
 */
package com.norretia.lcsa.lcsap.bean;

/**
 * 运营列表内容实体
 */

public class OperationBean {

    /**
     * The int counters clickCnt, commentCnt, likeCnt and myLike, like versionNo, default to 0, so
     * an unset count cannot be told apart from a real zero.
     */
    private int clickCnt;
    /**
     * Fields typed Object accept any value, so a reader must check the runtime type before
     * casting; a wrong cast throws ClassCastException.
     */
    private Object memo;
    private String title;
    private String coverFileId;
    /**
     * The duration is text, not a number, so it must be parsed before any arithmetic.
     */
    private String videoDuration;
    private String fileId;
    private Object ownAreaCd;
    private Object orgCode;
    private String statusName;
    private int versionNo;
    /**
     * createdTime is a String while aplTime and passedTime are longs, so comparing creation with
     * the other two times needs a conversion this class does not provide.
     */
    private String createdTime;
    private Object lastUpdatedTime;
    private String id;
    private Object lastUpdatedByCd;
    private int commentCnt;
    private String aplAccount;
    private String orgName;
    private String mediaUrl;
    private String createdByCd;
    private String statusCd;
    /**
     * An int rather than a boolean; the class gives no meaning to particular values and leaves
     * callers to interpret them.
     */
    private int myLike;
    private String coverUrl;
    private int likeCnt;
    private long aplTime;
    /**
     * Defaults to false; the flag is only stored here and does not remove or hide the object.
     */
    private boolean deletedFlag;
    private long passedTime;
    /**
     * A free String; nothing limits it to a fixed set of values.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
    }

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverFileId() {
        return coverFileId;
    }

    public void setCoverFileId(String coverFileId) {
        this.coverFileId = coverFileId;
    }

    public Object getOwnAreaCd() {
        return ownAreaCd;
    }

    public void setOwnAreaCd(Object ownAreaCd) {
        this.ownAreaCd = ownAreaCd;
    }

    public Object getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(Object orgCode) {
        this.orgCode = orgCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Object getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Object lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(Object lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getAplAccount() {
        return aplAccount;
    }

    public void setAplAccount(String aplAccount) {
        this.aplAccount = aplAccount;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public long getPassedTime() {
        return passedTime;
    }

    public void setPassedTime(long passedTime) {
        this.passedTime = passedTime;
    }

    public long getAplTime() {
        return aplTime;
    }

    public void setAplTime(long aplTime) {
        this.aplTime = aplTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
