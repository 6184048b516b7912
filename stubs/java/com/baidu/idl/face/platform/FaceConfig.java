// Stand-in for com.baidu.idl.face.platform.FaceConfig (Baidu face SDK, not served by any registry): the
// detection thresholds the app sets. Kept only: the detector is native and licensed.
package com.baidu.idl.face.platform;

public class FaceConfig {
    private boolean livenessRandom, sound;
    private float blurness, brightness, notFace, occlusion;
    private int headPitch, headRoll, headYaw, minFaceSize;

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public void setBlurnessValue(float value) {
        blurness = value;
    }

    public void setBrightnessValue(float value) {
        brightness = value;
    }

    public void setHeadPitchValue(int value) {
        headPitch = value;
    }

    public void setHeadRollValue(int value) {
        headRoll = value;
    }

    public void setHeadYawValue(int value) {
        headYaw = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setNotFaceValue(float value) {
        notFace = value;
    }

    public void setOcclusionValue(float value) {
        occlusion = value;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }
}
