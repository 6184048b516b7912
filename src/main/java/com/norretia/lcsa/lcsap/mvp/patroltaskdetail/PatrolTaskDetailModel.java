/*
 * Carries out the patrol task detail requests for the presenter. Each method collects its
 * arguments into a map or JSON object, wraps them with HttpUtils.getRequestBody under a service
 * name, and enqueues an asynchronous Retrofit call through CommonCallback. The parsed data or
 * failure code then goes to the caller's CallBack. The class keeps no state of its own; the only
 * shared state is the scale cache in SharedPreferences, which the question query reads before its
 * network call and writes after it. Saving and committing send identical payloads and differ only
 * in the service name.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PatrolTaskDetailModel implements PatrolTaskDetailContract.IPatrolTaskDetailModel {




    public PatrolTaskDetailModel() {

    }

    /**
     * Sends the batch number, customer code, service type and adoption person under the service
     * name faceRecognitionStatusP, and returns the response body to the callback as an untyped
     * Map.
     */
    @Override
    public void faceRecognitionStatusP(String batchNo, String customerCd, String encounterServiceTypeCd,String srvAdoptChnlPerson, final PatrolTaskDetailContract.CallBack callBack) {
        final Map<String, String> pMap = new HashMap<>();
        pMap.put("batchNo", batchNo);
        pMap.put("customerCd", customerCd);
        pMap.put("encounterServiceTypeCd", encounterServiceTypeCd);
        pMap.put("srvAdoptChnlPerson", srvAdoptChnlPerson);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(pMap, "faceRecognitionStatusP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String code) {
                if (null != callBack) {
                    callBack.onFail(code);
                }
            }
        });
    }

    /**
     * Looks up one task's details by id, document id, encounter id and status code;
     * CommonCallback's type parameter means the success data is already parsed into a
     * PatrolTaskDetailBean.
     */
    @Override
    public void queryPatrolTaskDetail(String id,String docId,String encounterId,String statusCd, final PatrolTaskDetailContract.CallBack callBack) {
        Map<String, String> pMap = new HashMap<>();
        pMap.put("id", id);
        pMap.put("docId", docId);
        pMap.put("encounterId", encounterId);
        pMap.put("statusCd", statusCd);
        RetrofitManager.getInstance().create(ApiService.class).queryPatrolTaskDetail(HttpUtils.getRequestBody(pMap, "queryPatrolDetailsP")).enqueue(new CommonCallback<PatrolTaskDetailBean>() {


            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<PatrolTaskDetailBean>>> call, PatrolTaskDetailBean data) {
                if (null != callBack) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String code) {
                callBack.onFail(code);
            }
        });
    }

    @Override
    public void queryPatrolTtaskQuestions(String version, final PatrolTaskDetailContract.CallBack callBack) {
        final String orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        // The cache key joins the version and the organization code with no separator, so version
        // 2 with organization code A01 reads key 2A01. Different organizations therefore keep
        // separate copies of the same question version.
        String cacheStr = InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext()).getString(version + orgCd, "");
        // A cached string that Gson cannot parse throws here, is caught and printed, and control
        // falls through to the network request. A successful response then overwrites the bad
        // entry under the same key.
        try {
            if(EmptyUtils.isNotEmpty(cacheStr)) {
                PatrolQuestionBean.DataBean cacheData = new Gson().fromJson(cacheStr, PatrolQuestionBean.DataBean.class);
                // A cache hit is delivered synchronously, before this method returns, and the
                // return skips the network request entirely.
                if(null!=callBack){
                    callBack.onSuccess(cacheData);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 无缓存时从服务端查询量表，并按版本和机构缓存
        Map<String, String> pMap = new HashMap<>();
        // serviceCd is fixed, so only the version varies between fetches.
        pMap.put("serviceCd", "QA001");
        pMap.put("version", version);
        RetrofitManager.getInstance().create(ApiService.class).queryPatrolQuestion(HttpUtils.getRequestBody(pMap, "queryEmptyGaugeP"))
                .enqueue(new CommonCallback<PatrolQuestionBean.DataBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<PatrolQuestionBean.DataBean>>> call, PatrolQuestionBean.DataBean data) {
                        if (null != callBack) {
                            // The cache is written only on a successful response and before the
                            // callback runs, so a failed fetch leaves no entry and the next call
                            // tries the server again.
                            InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext()).edit().putString(version + orgCd, new Gson().toJson(data)).apply();
                            callBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        if (null != callBack) {
                            callBack.onFail(err);
                        }
                    }
                });
    }


    @Override
    public void savePatrolAnswer(JSONObject content, String publishId,String id, String docId,String customerCd, final PatrolTaskDetailContract.CallBack callBack) {
        // content is nested as a JSON object inside the payload rather than flattened, and
        // taskType is the constant xc for both save and commit.
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("publishId", publishId);
            object.put("id", id);
            object.put("docId", docId);
            object.put("taskType", "xc");
            object.put("customerCd", customerCd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service name savePatrolAndQualityP is the only thing that separates this request
        // from commitPatrolTask.
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(object, "savePatrolAndQualityP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String code) {
                if (null != callBack) {
                    callBack.onFail(code);
                }
            }
        });
    }

    @Override
    public void commitPatrolTask(JSONObject content, String publishId, String id, String docId,String customerCd, final PatrolTaskDetailContract.CallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("publishId", publishId);
            object.put("id", id);
            object.put("docId", docId);
            object.put("taskType", "xc");
            object.put("customerCd", customerCd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(object, "submitPatrolAndQualityP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                if (null != callBack) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String code) {
                if (null != callBack) {
                    callBack.onFail(code);
                }
            }
        });
    }
}
