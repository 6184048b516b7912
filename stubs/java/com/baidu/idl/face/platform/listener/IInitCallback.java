// Stand-in for com.baidu.idl.face.platform.listener.IInitCallback (Baidu face SDK, not served by any
// registry): the answer of FaceSDKManager.initialize.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
