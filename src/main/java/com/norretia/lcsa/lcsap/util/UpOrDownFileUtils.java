/*
 * Wraps three file requests to ApiService: an upload that sends a content string, and two
 * downloads that fetch attachment records by file ids. Each method builds a string map and turns
 * it into a request body through HttpUtils.getRequestBody with an operation name. It then enqueues
 * the call asynchronously through the shared RetrofitManager and relays the outcome to the
 * caller's CallBack, which may be null.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.AttachmentImageBean;
import com.norretia.lcsa.lcsap.callback.CallBack;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class UpOrDownFileUtils {

    /**
     * Sends content under the key "content" with the "uploadFileG" name. On success the raw Map
     * from the response goes to callBack.onSuccess; on failure the error string goes to
     * callBack.onFail.
     */
    public static void uploadImage(String content, final CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        RequestBody body = HttpUtils.getRequestBody(params, "uploadFileG");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // A null callback is allowed, and the result is then dropped.
                        if (callBack != null) {
                            callBack.onSuccess(map);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });

    }

    /**
     * Asks getFileData for the attachments named by fileIds of type fileType and hands the
     * resulting AttachmentImageBean list to callBack.onSuccess.
     */
    public static void downloadImage(String fileIds, String fileType, final CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("fileIds", fileIds);
        params.put("fileType", fileType);
        RequestBody body = HttpUtils.getRequestBody(params, "downloadFileG");
        RetrofitManager.getInstance().create(ApiService.class).getFileData(body)
                .enqueue(new CommonCallback<List<AttachmentImageBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<AttachmentImageBean>>>> call, List<AttachmentImageBean> attachmentImageBeans) {

                        if (callBack != null) {
                            callBack.onSuccess(attachmentImageBeans);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });

    }

    /**
     * Sends the same request as the three-argument downloadImage, but adds versionNumber only when
     * it is non-empty. For example, a null or "" versionNumber sends just fileIds and fileType, so
     * the body matches the shorter overload.
     */
    public static void downloadImage(String fileIds, String fileType, String versionNumber, final CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("fileIds", fileIds);
        params.put("fileType", fileType);
        if (!TextUtils.isEmpty(versionNumber)) {
            params.put("versionNumber", versionNumber);
        }
        RequestBody body = HttpUtils.getRequestBody(params, "downloadFileG");
        RetrofitManager.getInstance().create(ApiService.class).getFileData(body)
                .enqueue(new CommonCallback<List<AttachmentImageBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<AttachmentImageBean>>>> call, List<AttachmentImageBean> attachmentImageBeans) {

                        if (callBack != null) {
                            callBack.onSuccess(attachmentImageBeans);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Errors arrive as the string CommonCallback reports, not as an exception.
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });

    }
}
