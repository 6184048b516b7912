/*
 * Sends the quality-assessment requests through the shared Retrofit service and hands each result
 * to the caller's CallBack. Each method fills a HashMap of fields, wraps it with a service name
 * through HttpUtils.getRequestBody, and enqueues the call; a CommonCallback then forwards success
 * or failure. The question query alone keeps state across calls: it reads and writes a
 * per-version, per-organisation JSON cache in shared preferences, so a cached questionnaire is
 * returned without a request. Saving ignores its CallBack, while submitting forwards both
 * outcomes.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 质检答题
 */
public class QualityAssessmentModel implements QualityAssessmentContract.IQualityAssessmentModel {
    @Override
    public void queryQualityAssessmentDetail(String id, String docId, QualityAssessmentContract.CallBack callBack) {
        // Asks for the detail of one record by id and docId, with statusCd fixed at "2"; the
        // QualityDetailBean from a successful response is passed on unchanged.
        HashMap qualityDetailHashMap = new HashMap();
        qualityDetailHashMap.put("id", id);
        qualityDetailHashMap.put("docId", docId);
        qualityDetailHashMap.put("statusCd", "2");

        RequestBody requestBody = HttpUtils.getRequestBody(qualityDetailHashMap, "queryQualityDetailsP");
        RetrofitManager.getInstance().create(ApiService.class).postQualityDetail(requestBody)
                .enqueue(new CommonCallback<QualityDetailBean>() {

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<QualityDetailBean>>> call, QualityDetailBean qualityDetailBean) {

                        // A null callBack is allowed; the response is then dropped.
                        if (callBack != null) {

                            callBack.onSuccess(qualityDetailBean);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {

                        if (callBack != null) {
                            callBack.onFail(msg);
                        }

                    }
                });
    }

    /**
     * Resolves the questionnaire for version, preferring the cached copy; the parameter named
     * version is the contract's questionsCode.
     */
    @Override
    public void queryQualityAssessmentQuestions(String version, QualityAssessmentContract.CallBack callBack) {

        // The cache key joins a fixed prefix, the version and the user's orgcd with no separator.
        // For example, version "3" and orgcd "A1" give "quality_3A1", and an absent orgcd leaves
        // "quality_3".
        String orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        String qualityJsonCache = InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext()).getString("quality_" + version + orgCd, "");
        // The cached JSON is parsed with Gson and answered synchronously. The early return sits
        // inside the callBack check, so with a null callBack the request below is still sent.
        if (EmptyUtils.isNotEmpty(qualityJsonCache)) {
            QualityQuestionsBean response = new Gson().fromJson(qualityJsonCache, QualityQuestionsBean.class);
            if (callBack != null) {
                callBack.onSuccess(response);
                return;
            }
        }
        // On a cache miss, the empty questionnaire is requested with serviceCd QA002 and the
        // version.
        HashMap questionsHashMap = new HashMap();
        questionsHashMap.put("serviceCd", "QA002");
        questionsHashMap.put("version", version);
        RequestBody requestBody = HttpUtils.getRequestBody(questionsHashMap, "queryEmptyGaugeP");
        RetrofitManager.getInstance().create(ApiService.class).postQualityQuestions(requestBody)
                .enqueue(new CommonCallback<QualityQuestionsBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<QualityQuestionsBean>>> call, QualityQuestionsBean qualityQuestionsBean) {
                        // The response is stored as Gson JSON under the same key before the
                        // callback runs, so later queries for this version and organisation are
                        // served from the cache.
                        InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext()).edit().putString("quality_" + version + orgCd, new Gson().toJson(qualityQuestionsBean)).apply();
                        if (callBack != null) {
                            callBack.onSuccess(qualityQuestionsBean);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        if (callBack != null) {
                            callBack.onFail(s);
                        }
                    }
                });
    }

    /**
     * Sends the answers for saving. Both outcomes are discarded and callBack is never called, so
     * callers get no confirmation.
     */
    @Override
    public void saveQualityQuestions(JSONObject contentJson, String pageId, String pageScore, String docId, QualityAssessmentContract.CallBack callBack) {
        HashMap qualityQuestionsHashMap = new HashMap();
        qualityQuestionsHashMap.put("content", contentJson);
        // pageId goes out as publishId and the value named pageScore as id; the submit request
        // uses the same mapping.
        qualityQuestionsHashMap.put("publishId", pageId);
        qualityQuestionsHashMap.put("id", pageScore);
        qualityQuestionsHashMap.put("docId", docId);
        // taskType is fixed to "zj" for both save and submit.
        qualityQuestionsHashMap.put("taskType", "zj");
        RequestBody requestBody = HttpUtils.getRequestBody(qualityQuestionsHashMap, "savePatrolAndQualityP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(requestBody)
                .enqueue(new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object emptyResponse) {
                    }

                    @Override
                    public void onFailure(String s) {
                    }
                });
    }

    /**
     * Sends the same payload as saveQualityQuestions under the submit service name; unlike saving,
     * both outcomes reach callBack.
     */
    @Override
    public void submitQualityQuestions(JSONObject contentJson, String pageId, String pageScore, String docId, QualityAssessmentContract.CallBack callBack) {
        HashMap qualityQuestionsHashMap = new HashMap();
        qualityQuestionsHashMap.put("content", contentJson);
        qualityQuestionsHashMap.put("publishId", pageId);
        qualityQuestionsHashMap.put("id", pageScore);
        qualityQuestionsHashMap.put("docId", docId);
        qualityQuestionsHashMap.put("taskType", "zj");
        RequestBody requestBody = HttpUtils.getRequestBody(qualityQuestionsHashMap, "submitPatrolAndQualityP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(requestBody)
                .enqueue(new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object object) {
                        if (callBack != null) {
                            callBack.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        if (callBack != null) {
                            callBack.onFail(s);
                        }
                    }
                });
    }
}
