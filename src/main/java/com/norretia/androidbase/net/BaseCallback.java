/*
 * Turns a Retrofit result into one of two subclass callbacks: onSuccess with the typed body, or
 * onFailure with a message string. A 200 reply whose body carries responseJson is first
 * DES-decrypted and re-parsed with Gson. Its status string then picks the branch. Token-failure
 * and maintenance statuses are posted on the RxBus instead of reaching either callback. Transport
 * errors and non-200 replies go through onFailure(Call, Throwable), which maps the exception type
 * to a user message.
 */
package com.norretia.androidbase.net;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.des.Des;
import com.norretia.lib_analytics.AnalyticsTool;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能:请求结果回调
 */
public abstract class BaseCallback<T extends BaseResponse> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only exact HTTP 200 counts; any other code, including other 2xx codes, ends in the
        // generic "网络异常" message.
        if (response.raw().code() == 200) {
            BaseResponse res = response.body();
            String resStr = res.getResponseJson();
            if (resStr != null) {
                try {
                    resStr = Des.decryptDES(resStr);
                    Gson gson = new Gson();
                    // Parsing with the body's runtime class replaces res with a new object of that
                    // class; a decrypt or parse exception is reported as a transport failure and
                    // stops here.
                    res = gson.fromJson(resStr, res.getClass());
                } catch (Exception e) {
                    onFailure(call, e);
                    return;
                }
            }
            if (res.getStatus().equalsIgnoreCase(HttpConstant.CODE_SUCCESS)) {
                onSuccess((T) res);
            } else if (res.getStatus().equalsIgnoreCase(HttpConstant.CODE_TOKEN_FAIL)) {
                AnalyticsTool.trackEvent("tokenFail_BaseCallback");
                RxBus.get().post("tokenFail", "url -----" + call.request().url() + " message ------" + res.getMessage());
            } else if (res.getStatus().equalsIgnoreCase(HttpConstant.SYSTEM_MAINTAIN)) {
                RxBus.get().post("systemMaintain", res.getMessage());
            } else {
                onFailure(res.getMessage());
            }
        } else {
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.getMessage();
        if (t instanceof SocketTimeoutException) {//请求超时
            onFailure("网络异常，请稍后重试");
        } else if (t instanceof ConnectException) {//连接错误
            onFailure("网络异常，请稍后重试");
        } else if (t instanceof UnknownHostException) {//域名解析失败
            onFailure("网络不可用，请检查你的网络设置");
        } else {
            onFailure("网络异常");
        }
        t.printStackTrace();
    }

    /**
     * 请求访问成功
     *
     * @param response
     */
    public abstract void onSuccess(T response);

    /**
     * 请求访问失败
     *
     * @param error
     */
    public abstract void onFailure(String error);
}
