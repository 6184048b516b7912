package com.norretia.lib_camera;

/**
 * Receives the results of takePicture and startRecording, as a file path and a type.
 */
public interface ICameraListener {
    /**
     * 拍摄结果回调
     */
    void onResult(String path,String type);
}
