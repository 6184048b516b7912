/*
 * Holds the answer to the lookup that TencentManager.callMe makes for a room addressed to this
 * user. The answer gives the local room id, the caller and receiver ids, the call time, extra
 * options and the TRTC stream id. callMe reads the room id, the options and the stream id and
 * passes them on to createRoomSign.
 */
package com.norretia.trtc.bean;

import java.io.Serializable;

public class CallMeBean implements Serializable {

  private String roomId;//房间ID
  private String callUserId;//咨询人用户id
  private String acceptUserId;//接收人用户id
  /**
   * Arrives URL-encoded, and callMe decodes it as UTF-8 before it becomes the callee screen's
   * room_info.
   */
  private String options;//额外信息
  private String callUserTime;//呼叫时间
  /**
   * Must hold a decimal integer, because createRoomSign parses it with Integer.parseInt.
   */
  private String streamId;//TRTC 使用的房间ID
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getCallUserId() {
    return callUserId;
  }

  public void setCallUserId(String callUserId) {
    this.callUserId = callUserId;
  }

  public String getAcceptUserId() {
    return acceptUserId;
  }

  public void setAcceptUserId(String acceptUserId) {
    this.acceptUserId = acceptUserId;
  }

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
  }

  public String getCallUserTime() {
    return callUserTime;
  }

  public void setCallUserTime(String callUserTime) {
    this.callUserTime = callUserTime;
  }

  @Override
  public String toString() {
    // Prints all six fields, and a null field shows as null.
    return "CallMeBean{" + "roomId='" + roomId + '\'' + ", callUserId='" + callUserId + '\''
      + ", acceptUserId='" + acceptUserId + '\'' + ", options='" + options + '\''
      + ", callUserTime='" + callUserTime + '\'' + ", streamId='" + streamId + '\'' + '}';
  }
}
