// Stand-in for com.baidu.idl.face.platform.FaceSDKManager (Baidu face SDK: native detector under a
// licence file; not served by any registry). Plain stand-in: the licence check always refuses, so
// initialize() always answers initFailure and no detection ever runs.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    /** Error code of a refused licence. */
    public static final int ERROR_LICENSE = -1;

    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) instance = new FaceSDKManager();
        return instance;
    }

    /** Checks the licence: always refused here (no licensed native detector), answered through initFailure. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) callback.initFailure(ERROR_LICENSE, "face SDK licence refused: face detection not available");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
