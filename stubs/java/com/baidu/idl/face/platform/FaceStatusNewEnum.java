// Stand-in for com.baidu.idl.face.platform.FaceStatusNewEnum (Baidu face SDK, not served by any
// registry): how a face detection ended.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout,
    FaceLivenessActionCodeTimeout
}
