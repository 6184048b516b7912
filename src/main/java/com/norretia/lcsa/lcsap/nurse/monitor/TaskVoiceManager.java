package com.norretia.lcsa.lcsap.nurse.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.module_supervision.utils.SupervisionLog;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.utils.CharUtils;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.log.AAILogger;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskVoiceManager {

    private static String TAG = TaskVoiceManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(TaskVoiceManager.class);

    public static String Command_Submit = "Submit";
    private final Context context;
    private SharedPreferences mSPMaxVolume;
    private boolean inListening;
    Object mLock;

    AAIClient aaiClient;
    AudioRecognizeRequest audioRecognizeRequest;
    AudioRecognizeConfiguration audioRecognizeConfiguration;
    TaskAudioSource taskAudioSource;
    int currentRequestId = 0;
    private long startTime = 0;
    TaskItemBean taskItemBean;
    private ITaskVoiceListener taskVoiceListener;
    private double lastDBTime;
    private boolean needDBWarning;
    public static int decibelMaximum;

    JSONObject lastSliceObj = new JSONObject();
    List<String> dangerousList;

    ExecutorService audioSaveService;
    ExecutorService audioDBService;

    public TaskVoiceManager(Context context) {
        this.context = context;
        mSPMaxVolume = InfoUtils.getSPMaxVolume(context);
        LocalCredentialProvider localCredentialProvider = new LocalCredentialProvider("YOUR_SECRET_KEY");
        // One recognition request and one slice at a time, so currentRequestId always names the
        // only live request.
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(1);
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(1);
        try {
            aaiClient = new AAIClient(context, 0, 10001, "YOUR_SECRET_ID", localCredentialProvider);
        } catch (ClientException e) {
            // aaiClient stays null on failure; startRecognize and stopRecognize both check for
            // that.
            e.printStackTrace();
            AAILogger.info(logger, e.toString());
        }
        mLock = new Object();
    }

    public boolean inListening(){
        return inListening;
    }
    public void startListening(TaskItemBean taskItemBean, String path) {
        // A second start while already listening is ignored; stopListening must be called first.
        if(inListening){
            return;
        }
        this.taskItemBean = taskItemBean;
        // The stored peak is keyed by batch number, with a default of 0 for a new batch.
        decibelMaximum = mSPMaxVolume.getInt(taskItemBean.getBatchNo(), 0);
        inListening = true;

        NurseDataManager.getInstance().addRecordFileLog(taskItemBean.getBatchNo(), "初始化识别请求");
        taskAudioSource = TaskAudioSource.getInstance();
        audioSaveService = Executors.newSingleThreadExecutor();
        audioDBService = Executors.newSingleThreadExecutor();
        taskAudioSource.startRecord(path, new TaskAudioSource.IAudioListener() {
            @Override
            public void onReadAudioData(final short[] audioPcmData, final int readSize) {
                audioSaveService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Buffers queued before stopListening are dropped once listening is off.
                        if(inListening) {
                            byte[] bytes = CharUtils.shortArray2ByteArray(audioPcmData);
                            if (taskVoiceListener != null) {
                                taskVoiceListener.onAudioData(bytes);
                            }
                        }
                    }
                });
                audioDBService.execute(new Runnable() {
                    @Override
                    public void run() {
                        long v = 0;
                        // 将 buffer 内容取出，进行平方和运算
                        for (short sample : audioPcmData) {
                            // Samples are widened to long before squaring. 32767² is about 1.07e9,
                            // so the sum cannot overflow for any realistic buffer.
                            v += (long)sample * (long)sample;
                        }
                        // 平方和除以数据总长度，得到音量大小。
                        double mean = (double) v / readSize;
                        // Power in dB from the mean square. For example, every sample at 1000
                        // gives mean 1e6 and 60 dB. All-zero input gives log10(0) = -Infinity,
                        // which never beats the maximum or the target.
                        double decibel = 10 * Math.log10(mean);
                        int targetDB = NurseConfigManager.getVoiceDB();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("volume", decibel);
                        RxBus.get().post("VOLUME", bundle);
                        // This is a running peak for the batch, seeded from preferences at start
                        // and written back in saveRecognizeText.
                        if(decibelMaximum < decibel){
                            decibelMaximum = (int)Math.round(decibel);
                        }
                        // A target of 0 or less disables the loudness warning.
                        if(targetDB>0 && decibel>targetDB){
                            // At most one warning per minute. Because lastDBTime is reset at
                            // start, loud audio in the first minute raises no warning.
                            if (System.currentTimeMillis() - lastDBTime >= (1 * 60 * 1000)) {
                                needDBWarning = true;
                                lastDBTime = System.currentTimeMillis();
                            }
                        }
                    }
                });
            }
        });

        needDBWarning = false;
        lastDBTime = System.currentTimeMillis();
        startRecognize();
    }

    public void setRecordMonitorTime(long time){
        // Calling this turns on saving of recognized text to the batch file until stopListening.
        startTime = time;
        isRecordMonitor = true;
    }

    boolean isRecordMonitor;
    void startRecognize() {
        Log.e(TAG, "startRecognize: ");
        audioRecognizeRequest = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(taskAudioSource)
                .setFilterModal(1)
                .setFilterPunc(1)
                .setConvert_num_mode(1)
                .setVadSilenceTime(1000)
                .setNeedvad(1)
                .build();
        audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                .setSilentDetectTimeOut(false)
                .audioFlowSilenceTimeOut(60 * 60 * 1000)
                .minAudioFlowSilenceTime(2000)
                .minVolumeCallbackTime(80)
                .sensitive(3.0f)
                .build();

        if (aaiClient != null) {
            aaiClient.cancelAudioRecognize(currentRequestId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request starts on its own thread; currentRequestId is filled in only
                    // when onStartRecord fires, so the cancel above targets the previous request.
                    aaiClient.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultListener, audioRecognizeStateListener, audioRecognizeTimeoutListener, audioRecognizeConfiguration);
                }
            }).start();
        }
    }

    public void stopListening() {
        if(!inListening){
            return;
        }
        Log.e(TAG, "stopListening: ");
        // Must be cleared before stopRecognize: the resulting onStopRecord checks this flag to
        // decide whether to start a new request.
        inListening = false;
        isRecordMonitor = false;
        stopRecognize();
        if(taskAudioSource != null){
            taskAudioSource.stopRecord();
        }
    }

    protected void stopRecognize() {
        Log.e(TAG, "stopRecognize: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != aaiClient) {
                    aaiClient.stopAudioRecognize(currentRequestId);
                    Log.e(TAG, "stopRecognize:aaiClient stopAudioRecognize ");
                }
            }
        }).start();
    }

    final AudioRecognizeTimeoutListener audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
        }
    };

    final AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener() {

        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            currentRequestId = request.getRequestId();
        }

        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest request, int i) {
        }

        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest request, int i) {
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
        if(inListening){
            // Recognition is restarted whenever the SDK stops a request while listening is still
            // on, which keeps it running for the whole session. stopListening clears inListening
            // before stopping so that this restart is skipped.
            startRecognize();
        }
        }

        @Override
        public void onNextAudioData(short[] audioPcmData, int length) {

        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest request, int i) {

        }

        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int i) {

        }

        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int index) {

        }
    };

    private AudioRecognizeResultListener audioRecognizeResultListener = new AudioRecognizeResultListener() {


        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            String text = result.getText();
            if (EmptyUtils.isNotEmpty(text)) {
                String lastText = lastSliceObj.getString("result");
                if (EmptyUtils.isNotEmpty(lastText) && lastText.equals(text)) {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = lastSliceObj.getLong("time");
                    // lastTime is nonzero here because "time" is always stored together with
                    // "result".
                    if (currentTime - lastTime > 2000 && lastTime != 0) {
                        //2秒内数据结果没有变化就算是最终结果
                        String preReport = lastSliceObj.getString("report");
                        // Only the part after the last reported text is forwarded. For example,
                        // report "你好" and text "你好吗" gives "吗"; an identical text gives an empty
                        // remainder and nothing is sent.
                        if (EmptyUtils.isNotEmpty(preReport) && text.contains(preReport)) {
                            //2次数据有重复部分
                            int index = text.indexOf(preReport);
                            index += preReport.length();
                            String newReport = text.substring(index);
                            if (EmptyUtils.isNotEmpty(newReport)) {
                                onRecognizeMsg(newReport);
                            }
                        } else {
                            onRecognizeMsg(text);
                        }

                        lastSliceObj.put("report", text);
                        lastSliceObj.put("result", text);
                        lastSliceObj.put("time", System.currentTimeMillis());
                    }
                } else {
                    lastSliceObj.put("result", text);
                    lastSliceObj.put("time", System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            String text = result.getText();
            if(EmptyUtils.isNotEmpty(text)){
                if(isRecordMonitor){
                    // The file only receives final segment text, and only after
                    // setRecordMonitorTime has been called.
                    saveRecognizeText(text);
                }
                String preReport = lastSliceObj.getString("report");
                if(EmptyUtils.isNotEmpty(preReport) && text.contains(preReport)){
                    //2次数据有重复部分
                    int index = text.indexOf(preReport);
                    index += preReport.length();
                    String newReport = text.substring(index);
                    if(EmptyUtils.isNotEmpty(newReport)){
                        onRecognizeMsg(newReport);
                    }
                }else{
                    onRecognizeMsg(text);
                }
            }
            lastSliceObj.clear();
        }

        @Override
        public void onSuccess(AudioRecognizeRequest request, String result) {
            SupervisionLog.e("识别结束, result = "+result);
        }

        @Override
        public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException) {
            // 请求失败,包括客户端网络异常、服务端异常及内部错误
            if (null != clientException) {
                SupervisionLog.e("onFailure..:" + clientException.toString());
            }
            if (null != serverException) {
                SupervisionLog.e("onFailure..:" + serverException.toString());
            }
        }
    };

    public void setTaskVoiceListener(ITaskVoiceListener taskVoiceListener) {
        this.taskVoiceListener = taskVoiceListener;
    }

    public void saveRecognizeText(final String text) {
        if (!EmptyUtils.isEmpty(text)) {
            //分贝高
            if (needDBWarning) {
                if (taskVoiceListener != null) {
                    Log.d("TaskVoice",text);
                    taskVoiceListener.onDBWarning(text);
                }
                needDBWarning = false;
            }
            mSPMaxVolume.edit().putInt(taskItemBean.getBatchNo(), decibelMaximum).apply();

            //写数据
            String textPath = Const.RECORD_PATH + taskItemBean.getBatchNo() + "/" + taskItemBean.getBatchNo() + "-content.txt";
            File file = new File(textPath);
            JSONArray array = new JSONArray();
            if (file.exists()) {
                byte[] bytes = CommonUtil.File2byte(textPath);
                if(bytes!=null) {
                    String string = new String(bytes, Charset.forName("utf-8"));
                    JSONArray objList = JSON.parseArray(string);
                    if (objList != null) {
                        array.addAll(objList);
                    }
                }
            }

            String key = createTimeTag();
            if (array.size() > 0) {
                JSONObject preObj = (JSONObject)array.get(array.size() - 1);
                // Texts arriving under the same time tag as the last entry are appended to that
                // entry instead of adding a new one.
                if (preObj.getString("key").equals(key)) {
                    preObj.put("text", preObj.getString("text") + text);
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("text", text);
                    obj.put("key", key);
                    array.add(obj);
                }
            } else {
                JSONObject obj = new JSONObject();
                obj.put("text", text);
                obj.put("key", key);
                array.add(obj);
            }
            try {
                File filedest = new File(textPath);
                // false truncates the file, so the array written here replaces the old contents.
                FileOutputStream out = new FileOutputStream(filedest, false);
                out.write(JSON.toJSONBytes(array));
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "writeData: "+e.getLocalizedMessage());
            }
        }
    }

    private String createTimeTag() {
        return TimeUtil.getTime2(System.currentTimeMillis());
    }

    void onRecognizeMsg(String text) {
        Log.e(TAG, "onRecognizeMsg: "+text);
        if(EmptyUtils.isNotEmpty(text)){
            // The dangerous-content callback fires before onResult for the same text.
            if(checkHasDangerOurContent(text)){
                if (taskVoiceListener != null) {
                    taskVoiceListener.onRecognizeDangerous(text);
                }
            }
            if (taskVoiceListener != null) {
                taskVoiceListener.onResult(text);
            }
        }
    }

    private boolean checkHasDangerOurContent(final String text) {
        if(EmptyUtils.isEmpty(text)){
            return false;
        }
        List<String> dangerousList = initDangerousContent();
        for(int i = 0 ; i <dangerousList.size(); i ++ ){
            // Text is lowercased before matching, so list entries must be lowercase, like "sos".
            // Any entry found as a substring counts.
            if(text.toLowerCase().contains(dangerousList.get(i))){
                return true;
            }
        }
        return false;
    }

    private List<String> initDangerousContent() {
        // The list is built on first use and reused afterwards.
        if (dangerousList == null) {
            dangerousList = new ArrayList<>();
            dangerousList.add("给我钱");
            dangerousList.add("私下交易");
            dangerousList.add("去死吧");
            dangerousList.add("老东西");
            dangerousList.add("老不死的");
            dangerousList.add("救命");
            dangerousList.add("sos");
            dangerousList.add("喂什么事");
            dangerousList.add("没长眼睛");
            dangerousList.add("活该");
            dangerousList.add("讨厌");
            dangerousList.add("走开");
            dangerousList.add("没什么，死不了");
            dangerousList.add("怎么这么多事");
            dangerousList.add("怎么这么烦");
            dangerousList.add("你烦不烦");
            dangerousList.add("真烦人");
            dangerousList.add("你好烦");
            dangerousList.add("真啰嗦");
            dangerousList.add("真麻烦");
            dangerousList.add("急什么");
            dangerousList.add("少废话");
            dangerousList.add("脑子有病");
            dangerousList.add("有完没完");
            dangerousList.add("就你事多");
            dangerousList.add("关你什么事");
            dangerousList.add("靠边站");
            dangerousList.add("我就这态度");
            dangerousList.add("有什么了不起");
            dangerousList.add("你有什么资格");
            dangerousList.add("你算什么东西");
            dangerousList.add("老头");
            dangerousList.add("怎么又问");
        }
        return dangerousList;
    }

    public interface ITaskVoiceListener{
        void onResult(String text);
        void onAudioData(byte[] audio);
        void onDBWarning(String text);
        void onRecognizeDangerous(String text);
    }
}
