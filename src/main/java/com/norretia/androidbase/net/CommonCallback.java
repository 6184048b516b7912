/*
 * Retrofit callback for the two-level envelope BaseResponse<InnerResponse<T>>. After an optional
 * DES decrypt and Gson re-parse, the outer status is checked, then on success the inner status.
 * Only when both report success does onSuccess receive the inner data. Failures reach subclasses
 * through up to three hooks called in a fixed order: the abstract onFailure(String), then two
 * no-op onFailureStatus overloads that add a status code and, for inner failures, the inner data.
 * Codes 9001, 9002 and 9003 are made locally for missing inner data, non-2xx replies and transport
 * errors.
 */
package com.norretia.androidbase.net;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.des.Des;
import com.norretia.lib_analytics.AnalyticsTool;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonCallback<T> implements Callback<BaseResponse<InnerResponse<T>>> {

    @Override
    public void onResponse(Call<BaseResponse<InnerResponse<T>>> call, Response<BaseResponse<InnerResponse<T>>> response) {
        // Any 2xx code passes here, unlike the exact-200 check in BaseCallback.
        if (response.isSuccessful()) {
            BaseResponse baseResponse = response.body();
            String resStr = baseResponse.getResponseJson();
            if (resStr != null) {
                try {
                    resStr = Des.decryptDES(resStr);
                    Gson gson = new Gson();
                    // The decrypted JSON is parsed with the body's runtime class, so Gson does not
                    // see the generic arguments; a decrypt or parse exception goes to
                    // onFailure(call, e) and so is reported with code 9003.
                    baseResponse = gson.fromJson(resStr, baseResponse.getClass());
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                    return;
                }
            }
            if (baseResponse.getStatus().equalsIgnoreCase(HttpConstant.CODE_SUCCESS)) {
                InnerResponse<T> innerResponse = (InnerResponse<T>) baseResponse.getData();
                if (innerResponse != null) {
                    if (HttpConstant.CODE_SUCCESS.equalsIgnoreCase(innerResponse.getStatus())) {
                        onSuccess(call, innerResponse.getData());
                    } else {
                        onFailure(innerResponse.getMessage());
                        onFailureStatus(innerResponse.getStatus(), innerResponse.getMessage());
                        onFailureStatus(innerResponse.getStatus(), innerResponse.getMessage(), innerResponse.getData());
                    }
                } else {
                    onFailure("response data is null");
                    onFailureStatus("9001", "response data is null");
                    onFailureStatus("9001", "response data is null", null);
                }
            } else if (baseResponse.getStatus().equalsIgnoreCase(HttpConstant.CODE_TOKEN_FAIL)) {
                // Token failure and maintenance skip onFailure(String) and, after the RxBus post,
                // only fire the onFailureStatus hooks with the server status and null data.
                AnalyticsTool.trackEvent("tokenFail_CommonCallback");
                RxBus.get().post("tokenFail", "url -----" + call.request().url() + "message ------" + baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage(), null);
            } else if (baseResponse.getStatus().equalsIgnoreCase(HttpConstant.SYSTEM_MAINTAIN)) {
                RxBus.get().post("systemMaintain", baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage(), null);
            } else {
                onFailure(baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage());
                onFailureStatus(baseResponse.getStatus(), baseResponse.getMessage(), null);
            }
        } else {
            // For a non-2xx reply, onFailure(call, e) already fires onFailure(String) once and
            // both onFailureStatus hooks with 9003, and then the hooks run again with 9002; for
            // example, HTTP 500 gives the hook sequence 9003, 9003, 9002, 9002.
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            onFailureStatus("9002", "response error,detail = " + response.raw().toString());
            onFailureStatus("9002", "response error,detail = " + response.raw().toString(), null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<InnerResponse<T>>> call, Throwable t) {
        // Only an unresolved host gets its own message; every other Throwable, including decrypt
        // errors passed from onResponse, shares the retry message, and both cases use 9003.
        if (t instanceof UnknownHostException) {//域名解析失败
            onFailure("网络未连接");
            onFailureStatus("9003", "网络未连接");
            onFailureStatus("9003", "网络未连接",null);
        } else {
            onFailure("网络异常，请稍后重试");
            onFailureStatus("9003", "网络异常，请稍后重试");
            onFailureStatus("9003", "网络异常，请稍后重试", null);
        }
    }

    /**
     * 请求访问成功
     *
     * @param call
     * @param response
     */
    public abstract void onSuccess(Call<BaseResponse<InnerResponse<T>>> call, T response);

    /**
     * 请求访问失败
     *
     * @param error
     */
    public abstract void onFailure(String error);

    /**
     * 请求访问失败
     *
     * @param status
     * @param error
     */
    public void onFailureStatus(String status, String error) {
    }

    /**
     * 请求访问失败
     *
     * @param status
     * @param error
     * @param response
     */
    public void onFailureStatus(String status, String error, Object response) {
    }
}
