/*
 * Speaks text aloud with a cloud SpeechSynthesizer. init must run first: it creates the
 * synthesizer, picks the voice and passes the connection and output settings as one string.
 * startSpeaking then synthesizes text and shows a toast if the start call returns non-zero, and
 * destroy releases the synthesizer. The callbacks only print progress and the completion error
 * code.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.tts.SpeechSynthesizer;
import com.iflytek.aipsdk.tts.SynthesizerListener;
import com.iflytek.aipsdk.util.SpeechError;

public class VoicePlayUtil {

    /**
     * Null until init runs; startSpeaking assumes it has been set, and only destroy checks for
     * null.
     */
    private SpeechSynthesizer mTts;

    public void init(Context context) {
        mTts = new SpeechSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                System.out.println("init code = " + i);
            }
        });
        mTts.setParameter("voice_name", "xiaomei");
        // The settings are joined into one string of key=value pairs separated by commas, with
        // extend_params holding a nested JSON block; engine_type and svc select a cloud tts
        // service and output names a file path.
        String params = "extend_params={\"params\":\"token=YOUR_TTS_TOKEN,ability=ab_tts\"},"
                + "engine_type=cloud,"
                + "svc=tts,"
                + "uid=65040,"
                + "aue=raw,"
                + "vid=65040,"
                + "url= speech.example:80,"
                + "appid=YOUR_APP_ID,"
                + "auf=4, domain_check=false,"
                + "output=/sdcard/ttsAudio";
       mTts.setNewParams(params);
    }

    public void startSpeaking(String content) {
        // The returned code only tells whether synthesis started; the outcome of playback arrives
        // later in onCompleted.
        int i = mTts.startSpeaking(content, new SynthesizerListener() {
            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onSpeakBegin() {
                System.out.println("开始说话");
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
                System.out.println("int i = " + i + "; i1 = " + i1 + "; i2 = " + i2 + "; s = " + s);

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
                System.out.println("int i = " + i + "; i1 = " + i1 + "; i2 = " + i2);
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                System.out.println("errorCode = " + speechError.getErrorCode());
            }

            @Override
            public void onPreError(int i) {

            }

            @Override
            public void onBufferCompleted(String s, int i) {

            }

        });

        System.out.println(i);

        // Any non-zero start code counts as a failure and shows the toast; 0 means synthesis
        // started.
        if (0 != i) {
            ToastUtil.show("合成出错");
        }
    }

    /**
     * The null check lets destroy be called even if init never ran.
     */
    public void destroy() {
        if (null != mTts) {
            mTts.destroy();
        }
    }
}
