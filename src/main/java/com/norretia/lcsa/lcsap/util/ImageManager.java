/*
 * Runs image network calls through a lazily created singleton. downloadImage sends an encrypted
 * envelope from HttpUtils and passes the response map to a listener. The xml flag picks the path:
 * a BaseCallback on post or a CommonCallback on getMap. Uploads go two ways: raw files as a
 * multipart form, or a list of ImageBean sent as JSON whose returned fileList is parsed back into
 * beans. Every callback checks its listener for null, so callers may pass none.
 */
package com.norretia.lcsa.lcsap.util;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.bean.ImageBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class ImageManager {

    private final ApiService apiService;

    private static ImageManager imageUploadManager;

    private ImageManager() {

        apiService = RetrofitManager.getInstance().create(ApiService.class);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ImageManager getInstance() {
        if (imageUploadManager == null)
            synchronized (ImageManager.class) {
                if (imageUploadManager == null)
                    imageUploadManager = new ImageManager();
            }
        return imageUploadManager;
    }

    /**
     * With xml true, the request goes through post and the listener gets BaseResponse.getData().
     * With xml false, it goes through getMap and the listener gets the map that CommonCallback
     * unwraps. Errors on either path reach listener.onFail with the callback's message.
     */
    public void downloadImage(String fileId, String requestType, boolean xml, final DownloadImageResponseListener listener) {

        HashMap map = new HashMap();
        // The key depends on the request type. ("c1", "queryHeadPhotoP") sends {customerCd: c1},
        // while ("f9", "downLoadFileByArrayP") sends {remoteId: f9}.
        if ("queryHeadPhotoP".equals(requestType)) {
            map.put("customerCd", fileId);
        } else {
            map.put("remoteId", fileId);
        }
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        if (xml) {
            apiService.post(HttpUtils.getRequestBody(map, requestType)).enqueue(new BaseCallback<BaseResponse<Map>>() {
                @Override
                public void onSuccess(BaseResponse<Map> responseBean) {
                    if (listener != null) {
                        listener.onSuccess(responseBean.getData());
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (listener != null) {
                        listener.onFail(errorMsg);
                    }
                }
            });
        } else {
            apiService.getMap(HttpUtils.getRequestBody(map, requestType)).enqueue(new CommonCallback<Map>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (listener != null) {
                        listener.onFail(errorMsg);
                    }
                }
            });
        }

    }

    /**
     * Receives either the response data map or the error message from downloadImage.
     */
    public interface DownloadImageResponseListener {
        void onSuccess(Map map);

        void onFail(String errorMsg);
    }

    /**
     * 获取图片上传请求体
     */
    public static MultipartBody getImageMultipartBody(String requestType, List<File> fileList) {
        String sessionId = TokenManager.getToken();
        // The session token goes out as a plain form field here, not through the DES envelope used
        // by HttpUtils.
        MultipartBody.Builder imageMultipartBuilder = new MultipartBody.Builder();

        // Each file adds its own full set of envelope fields plus one file part, so n files give n
        // copies of requestType, sessionId and the rest. Each file part is named with a random
        // UUID plus .jpg, whatever the source file is called. With an empty list no part is added,
        // and OkHttp's build() throws IllegalStateException.
        for (File file : fileList) {
            imageMultipartBuilder
                    .addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID() + ".jpg", RetrofitManager.toRequestBodyOfImage(file))
                    .build();
        }
        // FORM sets the content type to multipart/form-data; without it OkHttp's builder defaults
        // to multipart/mixed.
        imageMultipartBuilder.setType(MultipartBody.FORM);
        return imageMultipartBuilder.build();
    }

    /**
     * Sends the files as multipart through uploadFile, and the list that CommonCallback unwraps
     * goes to listener.onSuccess.
     */
    public void uploadImage(String requestType, List<File> fileList, final UploadImageIOListener listener) {

        MultipartBody multipartBody = getImageMultipartBody(requestType, fileList);
        RetrofitManager.getInstance().create(ApiService.class).uploadFile(multipartBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorMsg);
                }
            }
        });
    }

    /**
     * Receives the upload results or the error message from the multipart uploadImage.
     */
    public interface UploadImageIOListener {
        void onSuccess(List<ImageUploadResponsBean> resps);

        void onFail(String errorMsg);
    }

    /**
     * The bean list is round-tripped through fastjson into a JSONArray, so it serializes as plain
     * JSON under fileList inside the encrypted envelope.
     */
    public void uploadImage(final List<ImageBean> imageList, String requestType, final UploadImageListener listener) {

        JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(imageList));
        HashMap map = new HashMap();
        map.put("fileList", jsonArray);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, requestType)).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                // A reply with no fileList, or an empty one, counts as a failure even though the
                // call itself succeeded. The listener then gets the fixed upload-failed message.
                if (response.containsKey("fileList")) {
                    Object object = response.get("fileList");
                    if (EmptyUtils.isNotEmpty(object)) {
                        // The untyped value is turned back into JSON text so that parseArray can
                        // bind it to ImageBean.
                        String s = JSON.toJSONString(object);
                        List<ImageBean> imageBeans = JSON.parseArray(s, ImageBean.class);
                        if (listener != null) {
                            listener.onSuccess(imageBeans);
                        }
                        // Returning here keeps the fallback failure below from firing after a
                        // success.
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFail("图片上传失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorMsg);
                }
            }
        });
    }

    /**
     * Receives the parsed ImageBean list or an error message from the bean-based uploadImage.
     */
    public interface UploadImageListener {
        void onSuccess(List<ImageBean> imageList);

        void onFail(String errorMsg);
    }
}
