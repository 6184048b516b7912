/*
 * One response model shared by three backend calls: createTrtcRoom, createTrtcSign and
 * getRoomInfo. Each caller in TencentManager reads only the fields it needs. createRoom takes the
 * stream id, user id, signature and local room id, createRoomSign takes the stream id, user id and
 * signature, and getRoomInfo takes the two state fields.
 */
package com.norretia.trtc.bean;

import java.io.Serializable;

public class CreateTrtcRoomBean implements Serializable {

  /**
   * getRoomInfo compares this with "3", "4" and "5". Every value is a String, so those tests are
   * string equality and not numeric.
   */
  private String acceptUserState;//接收用户状态
  private String callUserState;//咨询用户状态
  /**
   * getRoomInfo treats only "1" as a room that is still going. Any other value, null included,
   * closes the call.
   */
  private String roomState;//当前房间状态
  /**
   * Passed to RTCActivity as the user_sig extra.
   */
  private String sig;//房间签名
  private String userId;//当前使用的userId
  private String streamId;//Trtc房间ID
  private String expire;//签名有效期
  private String startTime;//房间开始时间
  private String applyUserId;//用户ID
  /**
   * createRoom stores this as TencentManager.roomID and passes it on as the custom_video extra.
   */
  private String localRoomId;//本地房间ID
  private String receiveId;//接收ID
  public String getAcceptUserState() {
    return acceptUserState;
  }

  public void setAcceptUserState(String acceptUserState) {
    this.acceptUserState = acceptUserState;
  }

  public String getCallUserState() {
    return callUserState;
  }

  public void setCallUserState(String callUserState) {
    this.callUserState = callUserState;
  }

  public String getRoomState() {
    return roomState;
  }

  public void setRoomState(String roomState) {
    this.roomState = roomState;
  }

  public String getSig() {
    return sig;
  }

  public void setSig(String sig) {
    this.sig = sig;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public String getExpire() {
    return expire;
  }

  public void setExpire(String expire) {
    this.expire = expire;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getApplyUserId() {
    return applyUserId;
  }

  public void setApplyUserId(String applyUserId) {
    this.applyUserId = applyUserId;
  }

  public String getLocalRoomId() {
    return localRoomId;
  }

  public void setLocalRoomId(String localRoomId) {
    this.localRoomId = localRoomId;
  }

  public String getReceiveId() {
    return receiveId;
  }

  public void setReceiveId(String receiveId) {
    this.receiveId = receiveId;
  }
}
