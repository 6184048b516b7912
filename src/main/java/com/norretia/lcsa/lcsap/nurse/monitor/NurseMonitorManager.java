package com.norretia.lcsa.lcsap.nurse.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.module_supervision.SupervisionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts and stops the monitoring around a nursing task, as the nursing screens call it: the beacon
 * monitor (BLE scans of the customer's beacon), the task's location record (LocationManager: off-site
 * fixes are reported), the task voice manager (the microphone recording,
 * recognised text and, for single-time tasks, spoken commands) and the supervision module (the
 * camera box window; only when the screen gives it a parent view to show in).
 */
public class NurseMonitorManager {
    private static final String Command_Start = "开始";
    private static final String Command_End = "结束";
    private static final String Command_Submit = "提交";

    private final Context context;
    private final BeaconMonitor beaconMonitor = new BeaconMonitor();
    private final TaskVoiceManager taskVoiceManager;
    private SupervisionManager supervisionManager;

    private TaskItemBean taskItemBean;
    private TaskDetailBean taskDetailBean;
    private ArrayList<TaskDetailItem> services;
    private boolean singleTask;
    private OnVoiceCommandListener voiceCommandListener;

    private TaskAudioPathGenerator audioPathGenerator;
    private String audioPath;
    private long audioStartTime;

    public interface OnVoiceCommandListener {
        /**
         * A spoken "开始"/"结束" followed by a service of the task.
         */
        void onServiceCommand(String serviceOperation, TaskDetailItem taskDetailItem);

        /**
         * A spoken "提交".
         */
        void onSubmitCommand();
    }

    public NurseMonitorManager(Context context, RelativeLayout parent) {
        this.context = context;
        taskVoiceManager = new TaskVoiceManager(context);
        taskVoiceManager.setTaskVoiceListener(voiceListener);
        if (parent != null) {
            supervisionManager = new SupervisionManager(context, parent);
        }
    }

    public void setNurseVoiceCommandListener(OnVoiceCommandListener listener) {
        this.voiceCommandListener = listener;
    }

    /**
     * The time (yyyy-MM-dd HH:mm:ss) from which recognised text is kept for the task.
     */
    public void setRecordMonitorTime(String time) {
        long millis = TimeUtil.getTimestamp2(time);
        taskVoiceManager.setRecordMonitorTime(millis > 0 ? millis : System.currentTimeMillis());
    }

    public void startBatchTaskMonitor(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> services) {
        singleTask = false;
        startMonitor(taskItemBean, taskDetailBean, services);
    }

    public void startSingleTaskMonitor(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> services) {
        singleTask = true;
        startMonitor(taskItemBean, taskDetailBean, services);
    }

    private void startMonitor(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> services) {
        if (taskItemBean == null) {
            return;
        }
        this.taskItemBean = taskItemBean;
        this.taskDetailBean = taskDetailBean;
        this.services = services;
        beaconMonitor.startMonitor(taskItemBean);
        LocationManager.getInstance().startMonitorTask(taskItemBean);
        if (!taskVoiceManager.inListening()) {
            audioPathGenerator = new TaskAudioPathGenerator(taskItemBean.getBatchNo());
            audioPath = audioPathGenerator.generateAudioPath();
            audioStartTime = System.currentTimeMillis();
            taskVoiceManager.startListening(taskItemBean, audioPath);
        }
    }

    /**
     * Opens the supervision window for the task's first service (the id its recordings are
     * uploaded under).
     */
    public void startSupervision() {
        if (supervisionManager == null || supervisionManager.mIsRunning) {
            return;
        }
        String taskId = firstServiceTaskId(services);
        if (taskId == null) {
            return;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("taskId", taskId);
        if (taskItemBean != null) {
            info.put("batchNo", taskItemBean.getBatchNo());
            info.put("customerName", taskItemBean.getCustomerName());
        }
        supervisionManager.start(taskId, info);
    }

    /**
     * Hands in what was monitored for the submitted services: the recording is closed and queued
     * for upload under taskId, and the beacon readings are written to the task's record log (sent
     * with the nursing record log).
     */
    public void submitMonitorDataWithServiceTaskId(String taskId, List<TaskDetailItem> items) {
        if (taskItemBean == null) {
            return;
        }
        taskVoiceManager.stopListening();
        if (audioPath != null && audioPathGenerator != null && !TextUtils.isEmpty(taskId)) {
            int fileIndex = audioPathGenerator.getFileIndex();
            audioPathGenerator.saveFile(audioPath);
            long duration = System.currentTimeMillis() - audioStartTime;
            TaskAudioHLSPush.getInstance().pushFile(taskId, audioPath, fileIndex,
                    String.valueOf(audioStartTime), duration);
            audioPath = null;
        }
        LocationManager.getInstance().stopLocation(taskItemBean);
        JSONArray beaconList = beaconMonitor.getMonitorBeaconList();
        NurseDataManager.getInstance().addRecordFileLog(taskItemBean.getBatchNo(),
                "提交监听数据, taskId: " + taskId + "; 服务项: " + (items == null ? 0 : items.size())
                        + "; 信标记录: " + beaconList.toJSONString());
    }

    public void stopMonitor() {
        taskVoiceManager.stopListening();
        if (taskItemBean != null) {
            beaconMonitor.stopMonitor();
        }
        if (supervisionManager != null) {
            supervisionManager.stopRunning();
        }
    }

    public void resumeMonitor() {
        beaconMonitor.resumeMonitor();
    }

    public void onDestroy() {
        stopMonitor();
        if (supervisionManager != null) {
            supervisionManager.onDestroy();
        }
    }

    private static String firstServiceTaskId(List<TaskDetailItem> items) {
        if (items == null || items.isEmpty() || items.get(0) == null) {
            return null;
        }
        return items.get(0).getTaskId();
    }

    private final TaskVoiceManager.ITaskVoiceListener voiceListener = new TaskVoiceManager.ITaskVoiceListener() {
        @Override
        public void onResult(String text) {
            if (!singleTask || voiceCommandListener == null || TextUtils.isEmpty(text)) {
                return;
            }
            if (text.contains(Command_Submit)) {
                voiceCommandListener.onSubmitCommand();
                return;
            }
            String operation = text.contains(Command_Start) ? Command_Start : text.contains(Command_End) ? Command_End : null;
            if (operation == null || services == null) {
                return;
            }
            for (TaskDetailItem item : services) {
                if (item != null && !TextUtils.isEmpty(item.getServiceName()) && text.contains(item.getServiceName())) {
                    voiceCommandListener.onServiceCommand(operation, item);
                    return;
                }
            }
        }

        @Override
        public void onAudioData(byte[] audio) {
            if (supervisionManager != null) {
                supervisionManager.encodeAudio(audio);
            }
        }

        @Override
        public void onDBWarning(String text) {
            if (taskItemBean != null) {
                NurseDataManager.getInstance().addRecordFileLog(taskItemBean.getBatchNo(), "音量过高: " + text);
            }
        }

        @Override
        public void onRecognizeDangerous(String text) {
            if (taskItemBean != null) {
                NurseDataManager.getInstance().addRecordFileLog(taskItemBean.getBatchNo(), "敏感内容: " + text);
            }
        }
    };
}
