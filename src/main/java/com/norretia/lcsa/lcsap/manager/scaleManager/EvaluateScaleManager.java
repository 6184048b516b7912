/*
 * Loads evaluation-scale templates and filled-in answers through the API and saves answers,
 * reporting each outcome to a listener with a success flag. Template JSON is cached in the scale
 * shared preferences. A cache hit is reported synchronously before any request, and a miss
 * fetches, stores, then reports. getScaleInfo and getScaleInfoByDocId chain two lookups: the
 * answer is fetched first, then the template, and the caller hears back only once both finish. A
 * failure at either step reports failure with null template and answer.
 */
package com.norretia.lcsa.lcsap.manager.scaleManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 功能说明: 量表评估管理器,负责量表模板和答卷的查询及答卷保存
 */
public class EvaluateScaleManager {

    /**
     * Created on the first getInstance call. The manager holds no other state, so all caching
     * lives in shared preferences.
     */
    private static EvaluateScaleManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static EvaluateScaleManager getInstance() {

        if (instance == null) {
            synchronized (EvaluateScaleManager.class) {
                if (instance == null) {
                    instance = new EvaluateScaleManager();
                }
            }
        }
        return instance;
    }

    /**
     * A non-empty docId takes precedence. The answer is fetched first, and its publishId selects
     * the template. Otherwise a non-empty templateId loads the template alone with an empty
     * publishId and a null answer. If both are empty, the listener is never called.
     */
    public void getScaleInfo(final String templateId, final String docId, final IEvaluateScaleListener scaleListener){
        if(EmptyUtils.isNotEmpty(docId)){
            getScaleAnswer(docId, new IEvaluateScaleAnswerListener() {
                @Override
                public void onQueryAnswerFinished(boolean success, final Map map) {
                    if(success){
                        // The publishId defaults to empty, which changes the template cache key.
                        // Template "T1" with publishId "P2" uses key "T1P2", and without a
                        // publishId it uses "T1".
                        String publishId = "";
                        if(map.containsKey("publishId")){
                            publishId = map.get("publishId").toString();
                        }
                        getScaleTemplate(templateId, publishId, new IEvaluateScaleTemplateListener() {
                            @Override
                            public void onQueryTemplateFinished(boolean success, EvaluateToolBean template) {
                                if(success){
                                    if(null != scaleListener){
                                        // The "answer" entry is round-tripped through fastjson to
                                        // turn whatever type it has into a JSONObject.
                                        String jsonString = JSONObject.toJSONString(map.get("answer"));
                                        scaleListener.onQueryFinished(true, template, JSONObject.parseObject(jsonString));
                                    }
                                }else{
                                    if(null != scaleListener){
                                        scaleListener.onQueryFinished(false, null, null);
                                    }
                                }
                            }
                        });
                    }else{
                        if(null != scaleListener){
                            scaleListener.onQueryFinished(false, null, null);
                        }
                    }
                }
            });
        }else if(EmptyUtils.isNotEmpty(templateId)){
            getScaleTemplate(templateId, "", new IEvaluateScaleTemplateListener() {
                @Override
                public void onQueryTemplateFinished(boolean success, EvaluateToolBean template) {
                    if(success){
                        if(null != scaleListener){
                            scaleListener.onQueryFinished(true, template, null);
                        }
                    }else{
                        if(null != scaleListener){
                            scaleListener.onQueryFinished(false, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same chain as getScaleInfo, but the template is found by docId instead of templateId. An
     * empty docId produces no callback at all.
     */
    public void getScaleInfoByDocId(final String docId, final IEvaluateScaleListener scaleListener) {
        if (EmptyUtils.isNotEmpty(docId)) {
            getScaleAnswer(docId, new IEvaluateScaleAnswerListener() {
                @Override
                public void onQueryAnswerFinished(boolean success, final Map map) {
                    if (success) {
                        // From the answer map only its "answer" entry is used. The template comes
                        // from a separate lookup by the same docId.
                        getTemplateByDocId(docId, new IEvaluateScaleTemplateListener() {
                            @Override
                            public void onQueryTemplateFinished(boolean success, EvaluateToolBean template) {
                                if (success) {
                                    if (null != scaleListener) {
                                        String jsonString = JSONObject.toJSONString(map.get("answer"));
                                        scaleListener.onQueryFinished(true, template, JSONObject.parseObject(jsonString));
                                    }
                                } else {
                                    if (null != scaleListener) {
                                        scaleListener.onQueryFinished(false, null, null);
                                    }
                                }
                            }
                        });
                    } else {
                        if (null != scaleListener) {
                            scaleListener.onQueryFinished(false, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cached under templateId plus "_newScale". A hit is parsed to a Map and reported at once, but
     * only when a listener is given. With a null listener the request is still sent and the cache
     * refreshed.
     */
    public void getNewScaleTemplate(final String templateId, final IScaleDataListener scaleDataListener){
        final String key = templateId + "_newScale";
        try{
            String result = InfoUtils.getSPScaleInfo(BaseApplication.getContext()).getString(key, "");
            if(EmptyUtils.isNotEmpty(result) && null != scaleDataListener){
                scaleDataListener.onQueryFinished(true, GsonUtil.jsonToMap(result));
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("templateId", templateId);
        map.put("publishId", "");
        map.put("isNewScale", "1");
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "queryPreEvaScaleDetailP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                if(null != map){
                    String docJson = JSON.toJSONString(map.get("docJson"));
                    // The response is cached and reported only when it has a docJson entry.
                    // Otherwise the listener gets failure.
                    if(null != map.get("docJson") && EmptyUtils.isNotEmpty(docJson)){
                        // commit writes synchronously, so the next call finds the entry.
                        InfoUtils.getSPScaleInfo(BaseApplication.getContext()).edit().putString(key, docJson).commit();
                        if(null != scaleDataListener){
                            scaleDataListener.onQueryFinished(true, GsonUtil.jsonToMap(docJson));
                        }
                        return;
                    }
                }
                if (null != scaleDataListener) {
                    scaleDataListener.onQueryFinished(false, null);
                }
            }

            @Override
            public void onFailure(String message) {
                if(null != scaleDataListener){
                    scaleDataListener.onQueryFinished(false, null);
                }
            }
        });

    }


    /**
     * Cache key is templateId followed by publishId. A hit is parsed into an EvaluateToolBean and
     * reported without a request. A parse error falls through to the network.
     */
    private void getScaleTemplate(final String templateId, final String publishId, final IEvaluateScaleTemplateListener queryTemplateListener){

        try{
            String result = InfoUtils.getSPScaleInfo(BaseApplication.getContext()).getString(templateId + publishId, "");
            if(EmptyUtils.isNotEmpty(result)){
                EvaluateToolBean template = JSON.parseObject(result, EvaluateToolBean.class);
                if(null != queryTemplateListener){
                    queryTemplateListener.onQueryTemplateFinished(true, template);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Same request method as getNewScaleTemplate, but without the isNewScale flag.
        HashMap<String, Object> map = new HashMap<>();
        map.put("templateId", templateId);
        map.put("publishId", publishId);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "queryPreEvaScaleDetailP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                if(null != map){
                    String docJson = JSON.toJSONString(map.get("docJson"));
                    if(null != map.get("docJson") && EmptyUtils.isNotEmpty(docJson)){
                        // Stored under the same key read above, so later calls for this template
                        // and publishId skip the network.
                        InfoUtils.getSPScaleInfo(BaseApplication.getContext()).edit().putString(templateId + publishId, docJson).commit();
                        EvaluateToolBean template = JSON.parseObject(docJson, EvaluateToolBean.class);
                        if(null != queryTemplateListener){
                            queryTemplateListener.onQueryTemplateFinished(true, template);
                        }
                        return;
                    }
                }
                if(null != queryTemplateListener){
                    queryTemplateListener.onQueryTemplateFinished(false, null);
                }
            }

            @Override
            public void onFailure(String message) {
                if(null != queryTemplateListener){
                    queryTemplateListener.onQueryTemplateFinished(false, null);
                }
            }
        });
    }


    /**
     * Cached under "template_" plus docId. Unlike getScaleTemplate, the whole response map is
     * taken as the template rather than a docJson entry.
     */
    public void getTemplateByDocId(final String docId, final IEvaluateScaleTemplateListener queryTemplateListener) {

        try {
            String result = InfoUtils.getSPScaleInfo(BaseApplication.getContext()).getString("template_" + docId, "");
            if (EmptyUtils.isNotEmpty(result)) {
                EvaluateToolBean template = JSON.parseObject(result, EvaluateToolBean.class);
                if (null != queryTemplateListener) {
                    queryTemplateListener.onQueryTemplateFinished(true, template);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("docId", docId);
        // The type entry is the only difference from the answer request in getScaleAnswer, which
        // uses the same method.
        map.put("type", 2);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "getScaleBydocId")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                if (null != map) {
                    String docJson = JSON.toJSONString(map);
                    InfoUtils.getSPScaleInfo(BaseApplication.getContext()).edit().putString("template_" + docId, docJson).commit();
                    EvaluateToolBean template = JSON.parseObject(docJson, EvaluateToolBean.class);
                    if (null != queryTemplateListener) {
                        queryTemplateListener.onQueryTemplateFinished(true, template);
                    }
                } else {
                    if (null != queryTemplateListener) {
                        queryTemplateListener.onQueryTemplateFinished(false, null);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (null != queryTemplateListener) {
                    queryTemplateListener.onQueryTemplateFinished(false, null);
                }
            }
        });
    }


    /**
     * Answers are never cached, so every call sends a request. A null response map is reported as
     * failure.
     */
    public void getScaleAnswer(final String docId, final IEvaluateScaleAnswerListener queryAnswerListener){
        HashMap<String, Object> map = new HashMap<>();
        map.put("docId", docId);
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "getScaleBydocId")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                if(null != map){
                    if(null != queryAnswerListener){
                        queryAnswerListener.onQueryAnswerFinished(true, map);
                    }
                }else{
                    if(null != queryAnswerListener){
                        queryAnswerListener.onQueryAnswerFinished(false, null);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if(null != queryAnswerListener){
                    queryAnswerListener.onQueryAnswerFinished(false, null);
                }
            }
        });
    }

    /**
     * The caller supplies the full parameter map. On success the docId from the response is passed
     * back, and it can be given to getScaleInfo or getScaleInfoByDocId to reload the scale.
     */
    public void saveScaleAnswer(HashMap<String, Object> map, final IEvaluateSaveAnswerListener saveAnswerListener){
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "saveScaleAnswer")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                if(null != map){
                    if(null != saveAnswerListener){
                        saveAnswerListener.onSaveFinished(true, map.get("docId").toString());
                    }
                }else{
                    if(null != saveAnswerListener){
                        saveAnswerListener.onSaveFinished(false, null);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if(null != saveAnswerListener){
                    saveAnswerListener.onSaveFinished(false, null);
                }
            }
        });
    }

    /**
     * Receives a template, or success false with null.
     */
    public interface IEvaluateScaleTemplateListener{
        void onQueryTemplateFinished(boolean success, EvaluateToolBean template);
    }

    /**
     * On success, map is the raw response, read for its "publishId" and "answer" entries.
     */
    public interface IEvaluateScaleAnswerListener{
        void onQueryAnswerFinished(boolean success, Map map);
    }

    /**
     * The answer is null when only a template was loaded, and both are null on failure.
     */
    public interface IEvaluateScaleListener{
        void onQueryFinished(boolean success, EvaluateToolBean template, JSONObject answer);
    }

    /**
     * The docId is null when saving failed.
     */
    public interface IEvaluateSaveAnswerListener{
        void onSaveFinished(boolean success, String docId);
    }
    /**
     * On success, data is the parsed docJson, from the cache or the network.
     */
    public interface IScaleDataListener{
        void onQueryFinished(boolean success, Map data);
    }
}
