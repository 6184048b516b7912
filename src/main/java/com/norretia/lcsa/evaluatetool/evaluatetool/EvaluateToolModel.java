/*
 * Sends assessment scale requests and an image upload through Retrofit, and passes each outcome to
 * a callback from the presenter. Each request method builds a body from the caller's map and a
 * class name. It then picks one of four endpoint variants by the app flavour that ConfigUtil
 * reports, enqueues the call, and forwards the data or failure message to the callback when the
 * callback isn't null. Scale templates are also cached in SharedPreferences, keyed by template and
 * publish id. A repeat query can therefore be answered at once from the cache, while network
 * results arrive asynchronously after the method has returned.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.EvaluateToolApiService;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.FileBean;
import com.norretia.lcsa.evaluatetool.bean.FileDataBean;
import com.norretia.lcsa.evaluatetool.bean.FileUploadBean;
import com.norretia.lcsa.evaluatetool.net.RetrofitManager;
import com.norretia.lcsa.evaluatetool.net.base.BaseResponse;
import com.norretia.lcsa.evaluatetool.net.base.CommonCallback;
import com.norretia.lcsa.evaluatetool.net.base.InnerResponse;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.HttpUtils;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 具体数据实现（P层与M层直接联系的桥梁）
 */
public class EvaluateToolModel implements EvaluateToolContract.IEvaluateToolModel {

    /**
     * Returns a scale template, from the local cache when possible and otherwise from the server.
     * The map values "templateId" and "publishId" must be Strings or absent, because they are cast
     * directly.
     */
    @Override
    public void queryScaleTemplate(HashMap map, String className, final EvaluateToolContract.CallBack callBack) {
        final String templateId = (String) map.get("templateId");
        final String publishId = (String) map.get("publishId");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(templateId)) {
            sb.append(templateId);
        }
        if (!TextUtils.isEmpty(publishId)) {
            sb.append(publishId);
        }
        // With templateId "t1" and publishId "p9" the key is "t1p9". With only one id present, the
        // key is that id alone. With neither, the key is empty, and both the cache read here and
        // the cache write after a response are skipped.
        final String key = sb.toString();
        //如果存在，则有缓存 如果不存在，则没有缓存
        if (!TextUtils.isEmpty(key)) {
            String json = InfoUtils.getSPScaleInfo(EvaluateTool.getContext()).getString(key, "");
            //判断本地缓存是否为空，不为空且有回调的情况下，则直接返回缓存
            if (!TextUtils.isEmpty(json)) {
                EvaluateToolBean evaluateToolBean = GsonUtil.jsonToObject(json, EvaluateToolBean.class);
                // A cache hit is used only when there is a callback. With a null callback the code
                // falls through and still makes the request, which then refreshes the stored
                // entry.
                if (null != callBack){
                    callBack.onSuccess(evaluateToolBean);
                    return;
                }
            }
        }

        EvaluateToolApiService apiService= RetrofitManager.getInstance().create(EvaluateToolApiService.class);
        // Flavours are checked in the order G, P, A, and any other flavour uses the C endpoint.
        // All four receive the same body built from map and className.
        Call<BaseResponse<InnerResponse<EvaluateToolBean>>> call = ConfigUtil.isAppG()? apiService.getEvaluateToolTemplateG(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppP()?apiService.getEvaluateToolTemplateP(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppA()? apiService.getEvaluateToolTemplateA(HttpUtils.getRequestBody(map,className)):apiService.getEvaluateToolTemplateC(HttpUtils.getRequestBody(map,className));
        call.enqueue(new CommonCallback<EvaluateToolBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<EvaluateToolBean>>> call, EvaluateToolBean data) {
                // The caller is notified before the response is cached. The write replaces any
                // older entry under the same key, and apply() stores it in the background.
                if (null != callBack){
                    callBack.onSuccess(data);
                }
                //如果没有key，直接不进行任何操作。
                if (!TextUtils.isEmpty(key)) {
                    String json = GsonUtil.objectToJson(data, EvaluateToolBean.class);
                    InfoUtils.getSPScaleInfo(EvaluateTool.getContext()).edit().putString(key, json).apply();
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures are not cached, so the next query with the same ids tries the network
                // again.
                if (null != callBack){
                    callBack.onFail(message);
                }
            }
        });
    }



    /**
     * 查询量表数据
     * */
    @Override
    public void queryScaleAnswer(HashMap map, String className, final EvaluateToolContract.CallBack callBack) {
        EvaluateToolApiService apiService= RetrofitManager.getInstance().create(EvaluateToolApiService.class);
        // queryScaleAnswer, checkScaleAnswer and saveScale all call the same generic Map
        // endpoints. They differ only in the map and className passed to HttpUtils.getRequestBody.
        Call<BaseResponse<InnerResponse<Map>>> call = ConfigUtil.isAppG()? apiService.getMapG(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppP()?apiService.getMapP(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppA()? apiService.getMapA(HttpUtils.getRequestBody(map,className)):apiService.getMapC(HttpUtils.getRequestBody(map,className));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack){
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (null != callBack){
                    callBack.onFail(message);
                }
            }
        });
    }


    /**
     * 校验量表答案
     * */
    @Override
    public void checkScaleAnswer(HashMap map, String className, final EvaluateToolContract.CallBack callBack) {
        EvaluateToolApiService apiService= RetrofitManager.getInstance().create(EvaluateToolApiService.class);
        // Nothing is cached here, so every check goes to the server.
        Call<BaseResponse<InnerResponse<Map>>> call = ConfigUtil.isAppG()? apiService.getMapG(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppP()?apiService.getMapP(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppA()? apiService.getMapA(HttpUtils.getRequestBody(map,className)):apiService.getMapC(HttpUtils.getRequestBody(map,className));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack){
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (null != callBack){
                    callBack.onFail(message);
                }
            }
        });
    }

    /**
     * Saves a scale through the generic Map endpoint, with no local caching.
     */
    @Override
    public void saveScale(HashMap map, String className, final EvaluateToolContract.CallBack callBack) {
        EvaluateToolApiService apiService= RetrofitManager.getInstance().create(EvaluateToolApiService.class);
        Call<BaseResponse<InnerResponse<Map>>> call = ConfigUtil.isAppG()? apiService.getMapG(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppP()?apiService.getMapP(HttpUtils.getRequestBody(map,className)):ConfigUtil.isAppA()? apiService.getMapA(HttpUtils.getRequestBody(map,className)):apiService.getMapC(HttpUtils.getRequestBody(map,className));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack){
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (null != callBack){
                    callBack.onFail(message);
                }
            }

            // Only saveScale overrides this hook. A failure that carries a data payload reaches
            // the callback's onFailData, where the other Map queries deliver only a message.
            @Override
            public void onFailureData(LinkedTreeMap<String, Object> dataflow) {
                if (null != callBack){
                    callBack.onFailData(dataflow);
                }
            }
        });
    }


    /**
     * Uploads one file entry and reports the server-side id of the first file returned.
     */
    @Override
    public void uploadImage(String base64WithHeader, String content, File file, final EvaluateToolContract.CallBack callBack) {
        List<FileUploadBean> fileuploadBeans = new ArrayList<>();
        // Only the content string is uploaded; base64WithHeader and the File argument are not read
        // here.
        FileUploadBean fileBean = new FileUploadBean();
        fileBean.setContent(content);
        fileuploadBeans.add(fileBean);
        HashMap<String,Object> fileMap = new HashMap<>();
        // The anonymous TypeToken subclass keeps the generic List<FileUploadBean> type, which
        // erasure would otherwise lose when Gson serialises the list.
        Type fileDatumType = new TypeToken<List<FileUploadBean>>() {}.getType();
        // The list is turned into JSON and parsed back, so "fileList" holds a JSON array element
        // rather than a string. With one content value, the array has exactly one object.
        fileMap.put("fileList",GsonUtil.jsonToJsonArray(GsonUtil.objectToJson(fileuploadBeans, fileDatumType)));
        EvaluateToolApiService apiService= RetrofitManager.getInstance().create(EvaluateToolApiService.class);
        // Flavour order here is P, G, C, then A by default. Each flavour sends its own fixed request
        // type.
        Call<BaseResponse<InnerResponse<FileDataBean>>> call = ConfigUtil.isAppP()?apiService.uploadImageP(HttpUtils.getRequestBody(fileMap,"submitPictureP")): ConfigUtil .isAppG()?apiService.uploadImageG(HttpUtils.getRequestBody(fileMap,"submitFileG")): ConfigUtil.isAppC()?apiService.uploadImageC(HttpUtils.getRequestBody(fileMap,"submitPictureC")):apiService.uploadImageA(HttpUtils.getRequestBody(fileMap,"submitFileA"));
        call.enqueue(new CommonCallback<FileDataBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<FileDataBean>>> call, FileDataBean data) {
                // Only the first file's remoteId is forwarded. If data is null or its file list is
                // empty, neither onSuccess nor onFail is called, so the caller receives no answer.
                if (data != null) {
                    List<FileBean> fileList = data.getFileList();
                    if (EmptyUtils.isNotEmpty(fileList)) {
                        FileBean fileBean = fileList.get(0);
                        if (null != callBack){
                            callBack.onSuccess(fileBean.getRemoteId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (null != callBack){
                    callBack.onFail(message);
                }
            }
        });
    }


}
