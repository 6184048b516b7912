/*
 * Runs continuous speech dictation through a SpeechRecognizer configured from the rcg_params
 * string resource. startListening asks for the audio and storage permissions and starts a session.
 * Each onResult callback parses the JSON result, sends the running transcript plus the new text to
 * the VoiceListener, appends settled text to transcript, and reports danger words to the
 * DangerousVoiceContentListener. When a session ends or a result is empty or unparsable, the
 * recognizer is stopped and started again unless stopListeningWithoutRestart has set
 * stopRequested. transcript has no getter; it reaches callers only through VoiceListener, and
 * clearContent or setContent reset or seed it.
 */
package com.norretia.lcsa.lcsap.util;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.socks.library.KLog;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a SpeechRecognizer for continuous dictation, collecting recognized text in transcript and
 * restarting after each session until stopListeningWithoutRestart is called.
 */
public class VoiceManager {
    /**
     * Created once in the constructor; every restart in onResult reuses this same recognizer with
     * the same recognizerListener.
     */
    private final SpeechRecognizer mIat;
    private int max_vol = 0;
    /**
     * Text accepted so far across sessions; it starts empty and only grows in onResult until
     * clearContent or setContent replaces it.
     */
    private String transcript = "";
    /**
     * Set by stopListeningWithoutRestart and never cleared in this class, so once true, a session
     * later begun by startListening still runs but is not restarted when it ends.
     */
    private boolean stopRequested;
    private final Context context;
    private VoiceListener listener;
    private DangerousVoiceContentListener dangerousVoiceListener;

    /**
     * The init result code is ignored.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int i) {}
    };
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            KLog.d(recognizerResult);
            KLog.d(b);
            if ("" == recognizerResult.getResultString() && recognizerResult.getResultString() == null) {
                stopListening();
                if (!stopRequested) {
                    mIat.startListening(recognizerListener);
                }
            } else {
                if (EmptyUtils.isNotEmpty(recognizerResult.getResultString())) {
                    JSONObject jo = JSON.parseObject(recognizerResult.getResultString());
                    KLog.d(jo);
                    if (jo != null) {
                        String temp = jo.getString("result");
                        if (listener != null) {
                            // The listener gets the whole transcript so far: the text kept in transcript
                            // plus the current partial result, not just the newest piece.
                            listener.onResult(String.format("%s%s", transcript, temp));
                        }

                        String str;
                        str = jo.getString("pgs");
                        // Only a result whose pgs is "1" is checked for danger words and added to
                        // transcript; other results are passed to the listener but not kept.
                        if (EmptyUtils.isNotEmpty(str) && "1".equals(str)) {

                            /* 判断是否包跟危险词汇 */
                            boolean b1 = checkHasDangerOurContent(temp);
                            // The check runs on temp alone, not on transcript, so a word split
                            // across two results is not caught.
                            if (b1 && dangerousVoiceListener != null) {
                                dangerousVoiceListener.onDangerousResult(temp);
                            }

                            /* 对结果进行处理 */
                            if (EmptyUtils.isNotEmpty(temp)) {
                                transcript = transcript + temp;
                            }
                        }

                        // b marks the last result of a session. Unless stopListeningWithoutRestart was
                        // called, the session is stopped and listening starts again right away, so
                        // dictation keeps running across sessions.
                        if (b) {
                            // On the last result, text is appended here only when pgs was not "1",
                            // because a "1" result was already added above; for example, a final
                            // result with pgs "1" and text "ok" is added once, not twice.
                            if (!stopRequested) {
                                if (!"1".equals(str) && EmptyUtils.isNotEmpty(temp)) {
                                    transcript = transcript + temp;
                                }
                                // Stops and cancels the finished session before the same
                                // recognizer starts a new one.
                                stopListening();
                                mIat.startListening(recognizerListener);
                            }
                        }
                    } else {
                        // A result string that parses to null takes the same path as an empty one:
                        // the session is dropped and, unless stopped, restarted.
                        stopListening();
                        if (!stopRequested) {
                            mIat.startListening(recognizerListener);
                        }
                    }
                } else {
                    // Empty or null result strings are stopped and restarted the same way.
                    stopListening();
                    if (!stopRequested) {
                        mIat.startListening(recognizerListener);
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (i <= max_vol + 5) {
                int previous = max_vol;
            }
            // max_vol ends up holding the latest volume level reported, not the highest one seen.
            max_vol = i;
        }

        @Override
        public void onError(SpeechError speechError) {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        @Override
        public void onWakeUp(String s, int i) {
        }
    };


    /**
     * The recognizer is created and configured here but not started; startListening must be called
     * to begin a session.
     */
    public VoiceManager(Context context) {
        this.context = context;
        this.mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        setParams();
    }

    /**
     * Listening starts only after RECORD_AUDIO and both storage permissions are granted, and the
     * code returned by mIat.startListening is passed to startListener if it is not null. On denial
     * nothing starts and startListener is not called.
     */
    public void startListening(final StrarVideoListener startListener) {
        PermissionManager.with(context).requestPermission(new PermissionManager.RequestCallBack() {
            @Override
            public void onGranted() {
                int i = mIat.startListening(recognizerListener);
                if (startListener != null) {
                    startListener.startState(i);
                }
            }

            @Override
            public void onDenied(List<String> deniedList) {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The flag is set before stopping so that any onResult arriving afterwards does not restart
     * the recognizer.
     */
    public void stopListeningWithoutRestart() {
        stopRequested = true;
        stopListening();
    }

    /**
     * This does not set the stopRequested flag, so a result callback may still start listening again.
     */
    public void stopListening() {
        if (mIat != null) {
            mIat.stopListening();
            mIat.cancel();
        }
    }

    public void setVocieListener(VoiceListener listener) {
        this.listener = listener;
    }

    public void setDangerousVoiceListener(DangerousVoiceContentListener listener) {
        this.dangerousVoiceListener = listener;
    }

    /**
     * Clears only the text; the recognizer and stopRequested are left as they are.
     */
    public void clearContent() {
        transcript = "";
    }

    /**
     * Null or empty content is ignored, so this cannot clear transcript; clearContent does that.
     */
    public void setContent(String content) {
        if (EmptyUtils.isNotEmpty(content)) {
            this.transcript = content;
        }
    }

    private void setParams() {
        String rcg_params = context.getResources().getString(R.string.rcg_params);
        mIat.setParameter("param", rcg_params);
    }

    /**
     * Returns true when content contains any listed word as a substring, so a result with extra
     * text around one of the words still matches; empty or null content returns false.
     */
    private boolean checkHasDangerOurContent(String content) {
        if (EmptyUtils.isEmpty(content)) {
            return false;
        }
        List<String> dangerousList = initDangerousContent();
        for (int i = 0; i < dangerousList.size(); i++) {
            if (content.contains(dangerousList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化要包含的危险词汇
     */
    private List<String> initDangerousContent() {
        // The list is rebuilt on each call to checkHasDangerOurContent.
        List<String> list = new ArrayList<String>();
        list.add("给我钱");
        list.add("私下交易");
        list.add("去死吧");
        list.add("老东西");
        list.add("老不死的");
        return list;
    }

    /**
     * Receives the code returned by SpeechRecognizer.startListening once permissions are granted.
     */
    public interface StrarVideoListener {
        void startState(int code);
    }

    /**
     * Receives transcript plus the latest piece of text on every parsed result.
     */
    public interface VoiceListener {
        void onResult(String result);
    }

    /**
     * Receives only the piece of text that contained a listed word, not the whole transcript.
     */
    public interface DangerousVoiceContentListener {
        void onDangerousResult(String content);
    }
}
