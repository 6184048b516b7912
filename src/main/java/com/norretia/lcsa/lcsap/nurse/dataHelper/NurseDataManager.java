/*
 * Holds, in one process-wide instance, the current nursing task's state: the task item, its
 * detail, collected location points, Bluetooth beacon readings, a general log and a recording-file
 * log. Setting a task item with no prior item, an empty batch number or a different batch number
 * clears the points and beacons, and setting any task item drops the stored detail. Setting the
 * detail clears the general log. Adding and clearing recording-file log entries synchronize on a
 * shared lock, and setCanAddLog can switch adding off. Log entries are HashMaps keyed "time",
 * "message" and, for recording logs, "batchNo".
 */
package com.norretia.lcsa.lcsap.nurse.dataHelper;

import android.text.TextUtils;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.bean.AddressBean;
import com.norretia.lcsa.lcsap.bean.BeaconInfoBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 护工服务数据管理类
 */
public class NurseDataManager {
    /**
     * Creates all four lists up front; the private constructor leaves getInstance as the only way
     * to obtain the manager.
     */
    private NurseDataManager() {
        list = new ArrayList<AddressBean>();
        beaconList=new ArrayList<BeaconInfoBean>();
        logList = new ArrayList<HashMap>();
        recordFileLogList = new ArrayList<HashMap>();
    }

    /**
     * volatile lets the double-checked getInstance publish a fully constructed instance to other
     * threads.
     */
    private volatile static NurseDataManager nurseDataManager;


    /**
     * Guards recordFileLogList in clearRecordFileLog and addRecordFileLog only;
     * addRecordFileHistoryLog and the other lists do not take it.
     */
    private static Object mLock = new Object();

    public static NurseDataManager getInstance() {
        if (nurseDataManager == null) {
            synchronized (NurseDataManager.class) {
                // The second null check inside the lock ensures that threads racing past the first
                // check create only one instance.
                if (nurseDataManager == null) {
                    nurseDataManager = new NurseDataManager();
                }
            }
        }
        return nurseDataManager;
    }

    private TaskItemBean taskItemBean;//TaskItemBean任务信息的bean
    private TaskDetailBean taskDetailBean;// 当前服务详情
    private ArrayList<AddressBean> list;// 采集的位置集合
    private ArrayList<BeaconInfoBean> beaconList;// 采集的蓝牙点位集合

    private ArrayList<HashMap> logList;// 日志

    private ArrayList<HashMap> recordFileLogList;// 录音日志

    private boolean canAddLog = true;


    public void setTaskItemBean(TaskItemBean taskItemBean) {
        // e.g. an old and new item that both carry batch number "B1" keep the collected points and
        // beacons; "B1" then "B2" empties both lists.
        if (EmptyUtils.isEmpty(this.taskItemBean)
                || EmptyUtils.isEmpty(taskItemBean.getBatchNo())
                || !TextUtils.equals(this.taskItemBean.getBatchNo(), taskItemBean.getBatchNo())) {
            list.clear();
            if (beaconList!=null){
                beaconList.clear();
            }

        }

        // Runs whether or not the batch changed, so callers must set the detail again after each
        // task item.
        clearLastData();
        this.taskItemBean = taskItemBean;
    }

    public TaskItemBean getTaskItemBean() {
        return taskItemBean;
    }


    public void setTaskDetailBean(TaskDetailBean taskDetailBean) {
        // Replacing the detail also empties the general log, so entries recorded earlier are lost.
        this.taskDetailBean = taskDetailBean;
        // 设置之后清空日志
        clearLog();
    }

    public TaskDetailBean getTaskDetailBean() {
        return taskDetailBean;
    }

    public void addPoint(AddressBean locationResultBean) {
        list.add(locationResultBean);
    }
    public void addBeaconInfo(BeaconInfoBean beaconInfoBean) {
        if (beaconList!=null){
            beaconList.add(beaconInfoBean);
        }
    }

    public void clearLog() {
        if (logList != null) {
            logList.clear();
        }
    }

    public void clearRecordFileLog() {
        synchronized (mLock) {

            LogUtil.d("addRecordFileLog", "clearRecordFileLog()");
            if (recordFileLogList != null) {
                recordFileLogList.clear();
                LogUtil.d("addRecordFileLog", "clear(); recordFileLogList.size(): " + recordFileLogList.size());

            }
        }
    }

    public void addLog(String message) {
        HashMap<String, String> hashMap;
        hashMap = new HashMap<String, String>();
        // The time comes from ServerTimeManager's current server time, formatted through
        // TimeUtil.longTimeToHHmmss.
        hashMap.put("time", TimeUtil.longTimeToHHmmss(ServerTimeManager.
                getSystemServerCurrentTime()));
        hashMap.put("message", message);
        if (logList == null) {
            logList = new ArrayList<HashMap>();
        }
        logList.add(hashMap);
    }

    public void addRecordFileLog(String batchNo, String message) {
        // When canAddLog is false the message is dropped without taking the lock.
        if (canAddLog) {
            synchronized (mLock) {

                LogUtil.d("addRecordFileLog", "canAddLog: " + canAddLog);

                LogUtil.d("addRecordFileLog", "recordFileLogList.size(): " + recordFileLogList.size());

                HashMap<String, String> hashMap;
                hashMap = new HashMap<String, String>();
                hashMap.put("time", TimeUtil.longTimeToHHmmss(ServerTimeManager.
                        getSystemServerCurrentTime()));
                hashMap.put("message", message);
                hashMap.put("batchNo", batchNo);
                if (recordFileLogList == null) {
                    recordFileLogList = new ArrayList<HashMap>();
                }
                recordFileLogList.add(hashMap);
            }
        }

    }

    public void addRecordFileHistoryLog(String time, String batchNo, String message) {
        HashMap<String, String> hashMap;
        hashMap = new HashMap<String, String>();
        // Uses the caller's time string rather than the server clock, and ignores canAddLog.
        hashMap.put("time", time);
        hashMap.put("message", message);
        hashMap.put("batchNo", batchNo);
        if (recordFileLogList == null) {
            recordFileLogList = new ArrayList<HashMap>();
        }
        recordFileLogList.add(hashMap);

    }

    /**
     * Returns the stored list itself, so a later clearAddressList or setTaskItemBean empties the
     * object the caller holds.
     */
    public ArrayList<AddressBean> getAddressList() {
        return list;
    }
    public ArrayList<BeaconInfoBean> getBeaconList() {
        return beaconList;
    }

    public ArrayList<HashMap> getLogList() {
        return logList;
    }
    public ArrayList<HashMap> getRecordFileLogList() {
        return recordFileLogList;
    }

    /**
     * 清空上一次数据
     */
    private void clearLastData() {
        // Only the detail is reset here; the lists are cleared by setTaskItemBean's batch check.
        this.taskDetailBean = null;
    }

    public void clearAddressList() {
        this.list.clear();
    }
    public void clearBeaconList() {
        if (beaconList != null){
            this.beaconList.clear();
        }

    }
    /**
     * Affects only addRecordFileLog; addRecordFileHistoryLog still adds entries.
     */
    public void setCanAddLog(boolean canAddLog) {
        this.canAddLog = canAddLog;
    }


}
