package com.norretia.module_supervision.videortc.hlspush;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.module_supervision.bean.FileBean;
import com.norretia.module_supervision.net.SupervisionService;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Uploads queued files one at a time, oldest first; currentFileData is non-null while an upload is
 * in flight.
 */
public class HLSPush {
    private static HLSPush hlsPush;
    private LinkedList linkList = new LinkedList<>();
    private HashMap currentFileData;
    private HashMap firstFailedData;
    private ExecutorService pushService = Executors.newSingleThreadExecutor();

    /**
     * Lazily creates the single shared instance. The method is already synchronized, so the inner
     * lock adds nothing further.
     */
    public static synchronized HLSPush getInstance() {
        if (null == hlsPush) {
            synchronized (HLSPush.class) {
                if (null == hlsPush) {
                    hlsPush = new HLSPush();
                }
            }
        }
        return hlsPush;
    }

    public void pushFile(String taskId, String inputFile, String startTime, double duration, int fileIndex) {
        HashMap map = new HashMap();
        map.put("taskId", taskId);
        map.put("filePath", inputFile);
        map.put("fileIndex", fileIndex);
        map.put("fileDuration", duration);
        map.put("startTime", startTime);
        linkList.add(map);
        runPushEngine();
    }

    private void runPushEngine() {
        // Starts a new upload only when none is in flight. A pushFile call made during an upload
        // just queues its entry.
        if ((linkList.size() > 0) && (null == currentFileData)) {
            // The head is read but not removed. It leaves the queue after a successful upload,
            // or after a failed one if its file no longer exists.
            currentFileData = (HashMap) linkList.getFirst();
            pushService.execute(new Runnable() {
                @Override
                public void run() {

                    String taskId = currentFileData.get("taskId").toString();
                    String inputFile = currentFileData.get("filePath").toString();
                    // fileIndex and fileDuration were stored boxed, so they are read back through
                    // toString and parsed.
                    int fileIndex = Integer.parseInt(currentFileData.get("fileIndex").toString());
                    String startTime = currentFileData.get("startTime").toString();
                    double duration = Double.parseDouble(currentFileData.get("fileDuration").toString());
                    uploadFile(taskId, fileIndex, inputFile, startTime, duration);
                }
            });
        }
    }

    //IO接口进行上传
    public void uploadFile(final String taskId, final int fileIndex, final String inputFile, String startTime, double duration) {
        InfoUtils.getSPUserInfo(BaseApplication.getContext());
        File tsFile = new File(inputFile);

        MultipartBody body = RetrofitManager.uploadTsFile("uploadFileIOTsP", tsFile,
                fileIndex, taskId, startTime, duration);

        RetrofitManager.getInstance()
                .create(SupervisionService.class)
                .uploadFileIOTs(body).enqueue(new CommonCallback<FileBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<FileBean>>> call, FileBean bean) {
                CommonUtil.deleteFile(inputFile);
                // Removing the head only on success keeps the queue order tied to completed
                // uploads.
                linkList.removeFirst();
                firstFailedData = null;
                currentFileData = null;
                runPushEngine();
            }

            @Override
            public void onFailure(String errMsg) {
                // A head whose file is gone is dropped; any other failed head moves to the tail so
                // later files go first, and the round stops once every queued file has failed in turn.
                HashMap failed = (HashMap) linkList.removeFirst();
                if (new File(inputFile).exists()) {
                    linkList.addLast(failed);
                    if (null == firstFailedData) {
                        firstFailedData = failed;
                    }
                }
                currentFileData = null;
                if (!linkList.isEmpty() && linkList.getFirst() == firstFailedData) {
                    firstFailedData = null;
                    return;
                }
                runPushEngine();
            }
        });
    }
}
