/*
 * Fetches a record's saved quality-check answers and the question template for a version from the
 * server. Both requests build a parameter map, wrap it with HttpUtils.getRequestBody under a named
 * operation and enqueue it through Retrofit, handing the parsed bean or the failure text to the
 * CallBack. The template query first reads a SharedPreferences cache keyed by version and
 * organisation code, and stores each fresh template there, so later calls with the same key skip
 * the network.
 */
package com.norretia.lcsa.lcsap.mvp.qualitydetail;

import android.content.SharedPreferences;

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
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class QualityDetailModel implements QualityDetailContract.IQualityDetailModel {

    @Override
    public void queryQualityDetail(String residentDocument, String pageId, QualityDetailContract.CallBack callBack) {
        // The record id and page id are sent as 'id' and 'docId', together with a fixed status
        // code of '3'.
        Map<String, String> map = new HashMap<>();
        map.put("id", residentDocument);
        map.put("docId", pageId);
        map.put("statusCd", "3");
        System.out.println(">>>>>>>>>QualityDetailModel: queryQualityDetail  3");

        RequestBody body = HttpUtils.getRequestBody(map, "queryQualityDetailsP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .postQualityDetail(body)
                .enqueue(new CommonCallback<QualityDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<QualityDetailBean>>> call, QualityDetailBean
                            qualityDetailBean) {
                        // A null callback means the response is dropped.
                        if (callBack != null) {
                            callBack.onSuccess(qualityDetailBean);
                        }
                    }

                    @Override
                    public void onFailure(String failData) {
                        if (callBack != null) {
                            callBack.onFail(failData);
                        }
                    }
                });
    }

    @Override
    public void queryQualityQuestions(String version,QualityDetailContract.CallBack callBack) {

        //处理缓存信息 start
        SharedPreferences userInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        // An absent organisation code reads as empty, so the cache key then depends on the version
        // alone.
        String orgcd = userInfo.getString("orgcd", "");//机构编号

        SharedPreferences scaleCacheInfo = InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext());
        // The key is the prefix, the version and the organisation code joined directly, e.g.
        // version '2' and code 'A01' give 'quality_2A01'.
        String cacheInfo = scaleCacheInfo.getString("quality_"+version+orgcd, "");
        if(EmptyUtils.isNotEmpty(cacheInfo)){
            Gson gson = new Gson();
            QualityQuestionsBean qualityQuestionsBean = gson.fromJson(cacheInfo, QualityQuestionsBean.class);
            // A cache hit with a callback ends the call here, before any request is made.
            if(callBack != null){
                callBack.onSuccess(qualityQuestionsBean);
                return;
            }
        }
        //处理缓存信息 end

        Map<String, String> map = new HashMap<>();
        map.put("serviceCd", "QA002");
        map.put("version", version);

        RequestBody body = HttpUtils.getRequestBody(map, "queryEmptyGaugeP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .postQualityQuestions(body)
                .enqueue(new CommonCallback<QualityQuestionsBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<QualityQuestionsBean>>> call, QualityQuestionsBean
                            qualityQuestionsBean) {
                        //处理缓存信息 start
                        SharedPreferences scaleCacheInfo = InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext());
                        SharedPreferences.Editor edit = scaleCacheInfo.edit();
                        Gson gson = new Gson();
                        String result = gson.toJson(qualityQuestionsBean);
                        // apply() writes to disk asynchronously, so the callback below runs
                        // without waiting for the write to finish.
                        edit.putString("quality_"+version+orgcd, result).apply();
                        //处理缓存信息 end
                        if (callBack != null) {
                            callBack.onSuccess(qualityQuestionsBean);
                        }
                    }

                    @Override
                    public void onFailure(String failData) {
                        if (callBack != null) {
                            callBack.onFail(failData);
                        }
                    }
                });
    }
}
