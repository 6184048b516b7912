package com.norretia.lib_camera;

/**
 * Receives the results of takePicture and startRecording, as a type and a file path.
 */
public interface ICameraListener {
    /**
     * 拍摄结果回调
     */
    void onResult(String type,String path);
}
