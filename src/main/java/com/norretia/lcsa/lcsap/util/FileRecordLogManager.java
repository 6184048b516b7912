/*
 * Moves a list of record log entries held by NurseDataManager between memory, a private file and
 * the server. uploadRecordLog turns off log adds while it posts the list as JSON. Each of its
 * callbacks turns adds back on, and the list is cleared only on success or when the status is
 * "200". writeFileLog saves the list to recordFileLog.txt, and readFileLog rebuilds the list from
 * that file, taking time, message and batchNo from each entry.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class FileRecordLogManager {

    public static void uploadRecordLog() {
        try {
            // Adds stay off until one of the callbacks below turns them back on. An empty list
            // turns them on again right away.
            NurseDataManager.getInstance().setCanAddLog(false);
            ArrayList<HashMap> list = NurseDataManager.getInstance().getRecordFileLogList();
            if (list == null || list.size() == 0) {
                NurseDataManager.getInstance().setCanAddLog(true);
                return;
            }
            HashMap p = new HashMap();
            // The list goes through Gson to a JSON string, and fastjson then parses it into a
            // JSONArray, so the "json" field holds an array rather than a string.
            p.put("json", JSONArray.parseArray(new Gson().toJson(list)));
            RequestBody requestBody = HttpUtils.getRequestBody(p, "logRecordP");
            ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
            Call<BaseResponse<InnerResponse<Map>>> call = apiService.getMap(requestBody);
            call.enqueue(new CommonCallback<Map>() {
                @Override
                public void onFailure(String message) {
                    NurseDataManager.getInstance().setCanAddLog(true);
                }

                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                    LogUtil.d("addRecordFileLog", "onSuccess()");
                    NurseDataManager.getInstance().clearRecordFileLog();
                    NurseDataManager.getInstance().setCanAddLog(true);
                }

                @Override
                public void onFailureStatus(String status, String message, Object attr) {
                    // A status callback carrying "200" is treated like success, so the list is
                    // cleared. With any other status the list is kept.
                    if (TextUtils.equals(status, "200")) {
                        LogUtil.d("addRecordFileLog", "onFailureStatus()  status: 200");
                        NurseDataManager.getInstance().clearRecordFileLog();
                    }
                    NurseDataManager.getInstance().setCanAddLog(true);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * 写入日志文件
     */
    public static void writeFileLog(Context context) {
        // Replaces the whole file; MODE_PRIVATE does not append. An empty list deletes the file.
        // Bytes use the platform default charset.
        ArrayList<HashMap> list = NurseDataManager.getInstance().getRecordFileLogList();
        if (list != null && list.size() > 0) {
            String road = new Gson().toJson(list);
            try {
                // The name must match the one readFileLog opens. The file lives in the app's
                // internal files directory.
                FileOutputStream fout = context.openFileOutput("recordFileLog.txt", Context.MODE_PRIVATE);
                byte[] bytes = road.getBytes();
                // The finally block closes the stream even if the write fails. Any error is logged
                // and swallowed, and the in-memory list is left unchanged.
                try {
                    fout.write(bytes);
                } finally {
                    fout.close();
                }
                LogUtil.d("recordFileLog", "write");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("Application", "write" + " e: " + e.toString());
            }
        } else {
            context.deleteFile("recordFileLog.txt");
        }
    }

    /**
     * 读取文件
     */
    public static void readFileLog(Context context) {
        StringBuilder ret = new StringBuilder();
        try {
            // A missing file raises FileNotFoundException, which is logged below, and the
            // in-memory list is left unchanged.
            FileInputStream in = context.openFileInput("recordFileLog.txt");
            if (in != null) {
                // Decodes with the platform default charset, the same one writeFileLog uses to
                // encode.
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line;
                // Lines are joined without separators. The JSON stays valid because Gson escapes
                // newlines inside strings.
                while ((line = br.readLine()) != null) {
                    ret.append(line);
                }
                in.close();
                Gson gson = new Gson();
                // Parsing into a raw ArrayList yields Gson's generic types: maps for objects and
                // Double for numbers. Malformed JSON throws and is caught by the last catch.
                ArrayList list = gson.fromJson(ret.toString(), ArrayList.class);
                if (list != null && list.size() > 0) {
                    // The current list is cleared only when the file holds at least one entry,
                    // then refilled in file order. An empty file leaves the existing entries in
                    // place.
                    NurseDataManager.getInstance().clearRecordFileLog();
                    for (int i = 0; i < list.size(); i++) {
                        Object m = list.get(i);
                        // Gson 解析出的对象是 Map（LinkedTreeMap），不是 HashMap
                        if (m instanceof Map) {
                            Object time = ((Map<?, ?>) m).get("time");
                            Object str = ((Map<?, ?>) m).get("message");
                            Object task = ((Map<?, ?>) m).get("batchNo");
                            String timeStr = "";
                            String msgStr = "";
                            String taskStr = "";
                            // Values that are missing or not strings, such as a number parsed as
                            // Double, become empty strings.
                            if (time instanceof String && time != null) {
                                timeStr = time.toString();
                            }
                            if (str instanceof String && str != null) {
                                msgStr = str.toString();
                            }
                            if (task instanceof String && task != null) {
                                taskStr = task.toString();
                            }
                            NurseDataManager.getInstance().addRecordFileHistoryLog(timeStr, msgStr, taskStr);
                        }
                    }
                }
                LogUtil.d("recordFileLog", "read");
            }
        } catch (FileNotFoundException e) {
            Log.e("Application", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("Application", "Can not read file: " + e.toString());
        } catch (Exception e) {
            Log.e("Application", "转换异常" + " e: " + e.toString());
        }
    }

}
