/*
 * Uploads image files and downloads one image by id through the Retrofit API service, passing each
 * result or failure message to an optional listener. Uploads send a multipart form that carries
 * the stored session token and device fields, with each file named by a fresh UUID plus .jpg.
 * Downloads send the encrypted envelope from HttpUtils.getRequestBody, with remoteId as the
 * business data. ConfigUtil flags pick the download call and how its response is unwrapped. A
 * single instance is created lazily by getInstance, and ImageUtil uses it for network loads.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.os.Build;

import com.norretia.lcsa.evaluatetool.EvaluateToolApiService;
import com.norretia.lcsa.evaluatetool.bean.ImageUploadResponsBean;
import com.norretia.lcsa.evaluatetool.net.RetrofitManager;
import com.norretia.lcsa.evaluatetool.net.base.BaseCallback;
import com.norretia.lcsa.evaluatetool.net.base.BaseResponse;
import com.norretia.lcsa.evaluatetool.net.base.CommonCallback;
import com.norretia.lcsa.evaluatetool.net.base.InnerResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * 图片的管理 ---上传和下载图片
 */
public class ImageManager {

    private final EvaluateToolApiService apiService = RetrofitManager.getInstance()
            .create(EvaluateToolApiService.class);

    /**
     * 上传图片
     *
     * @param listener
     */
    public void uploadImage(String requestType, List<File> files, final UploadImageIOListener listener) {
        //获取sessionid
        String sessionId = InfoUtils.getUserInfoString("token", "");
        // The token comes from InfoUtils; if none is stored, the empty default is sent as the
        // session id.
        MultipartBody formBody = getImageMultipartBody(sessionId, requestType, files);
        EvaluateToolApiService apiService = RetrofitManager.getInstance()
                .create(EvaluateToolApiService.class);
        Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call = apiService.uploadFile(formBody);
        // CommonCallback hands over the unwrapped list. Both outcomes reach the listener only when
        // one was given, so a null listener makes the upload fire and forget.
        call.enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String failureMsg) {
                if (listener != null) {
                    listener.onFail(failureMsg);
                }
            }
        });
    }

    /**
     * Receives upload results: the server's list of upload beans, or a failure message.
     */
    public interface UploadImageIOListener {
        void onSuccess(List<ImageUploadResponsBean> data);

        void onFail(String failureMsg);
    }

    private ImageManager() {

    }

    private static ImageManager imageUploadManager;

    /**
     * Creates the shared instance on the first call and checks again inside the class lock, so two
     * threads racing here do not both construct one.
     */
    public static ImageManager getInstance() {
        if (imageUploadManager == null) {
            synchronized (ImageManager.class) {
                if (imageUploadManager == null) {
                    imageUploadManager = new ImageManager();
                }
            }
        }
        return imageUploadManager;
    }

    /**
     * 下载图片
     *
     * @param remoteId
     * @param listener
     */
    public void downloadImage(String remoteId, String downloadRequestType, DownloadImageResponseListener listener) {
        Map bizInfo = new HashMap();
        bizInfo.put("remoteId", remoteId);
        EvaluateToolApiService apiService = RetrofitManager.getInstance()
                .create(EvaluateToolApiService.class);
        // The P variant is checked first and answers with a plain BaseResponse, whose getData()
        // map is passed on. Every other variant goes through CommonCallback, which unwraps an
        // InnerResponse.
        if (ConfigUtil.isAppP()) {
            apiService.getMapPoneData(HttpUtils.getRequestBody(bizInfo, downloadRequestType))
                    .enqueue(new BaseCallback<BaseResponse<Map>>() {
                        @Override
                        public void onSuccess(BaseResponse<Map> map) {
                            if (listener != null) {
                                listener.onSuccess(map.getData());
                            }
                        }

                        @Override
                        public void onFailure(String failureMsg) {
                            if (listener != null) {
                                listener.onFail(failureMsg);
                            }
                        }
                    });
        } else {
            Call<BaseResponse<InnerResponse<Map>>> call = null;
            // For the other variants the order is G, then A; anything else falls through to
            // getMapC, so C is the default.
            if (ConfigUtil.isAppG()) {
                call = apiService.getMapG(HttpUtils.getRequestBody(bizInfo, downloadRequestType));
            } else if (ConfigUtil.isAppA()) {
                call = apiService.getMapA(HttpUtils.getRequestBody(bizInfo, downloadRequestType));
            } else {
                call = apiService.getMapC(HttpUtils.getRequestBody(bizInfo, downloadRequestType));
            }
            call.enqueue(new CommonCallback<Map>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                    if (listener != null) {
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String failureMsg) {
                    if (listener != null) {
                        listener.onFail(failureMsg);

                    }
                }
            });
        }

    }

    /**
     * Receives the downloaded map; ImageUtil inspects it for a content field or an array of file
     * beans.
     */
    public interface DownloadImageResponseListener {
        void onSuccess(Map data);

        void onFail(String failureMsg);
    }

    /**
     * 添加上传的文件信息
     *
     * @param sessionId
     * @param requestType
     * @param files
     * @return
     */
    public static MultipartBody getImageMultipartBody(String sessionId, String requestType, List<File> files) {
        // For each file the common fields are appended, followed by one file part. Two files
        // therefore give two copies of every field, each copy followed by its file.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID() + ".jpg",
                            RetrofitManager.toRequestBodyOfImage(file)) // 这里默认使用的是CommonUtil.getUUID() + ".jpg"
                    .build();
        }
        // FORM makes the body multipart/form-data instead of the builder's default
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

}
