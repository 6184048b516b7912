package com.norretia.lcsa.evaluatetool.net.base;

import com.google.gson.internal.LinkedTreeMap;
import com.hwangjr.rxbus.RxBus;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for replies with an inner envelope (BaseResponse&lt;InnerResponse&lt;T&gt;&gt;): both
 * statuses "01" give onSuccess with the inner data; a failed inner status gives onFailure with its
 * message and, when the inner data is an object, onFailureData with it; status "2001" is a lost
 * session (posted as "tokenFail" on RxBus).
 */
public abstract class CommonCallback<T> implements Callback<BaseResponse<InnerResponse<T>>> {

    public static final String CODE_SUCCESS = "01";
    public static final String CODE_TOKEN_FAIL = "2001";

    @Override
    public void onResponse(Call<BaseResponse<InnerResponse<T>>> call, Response<BaseResponse<InnerResponse<T>>> response) {
        BaseResponse<InnerResponse<T>> baseResponse = response.body();
        if (!response.isSuccessful() || baseResponse == null) {
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            return;
        }
        String status = baseResponse.getStatus();
        if (CODE_SUCCESS.equalsIgnoreCase(status)) {
            InnerResponse<T> innerResponse = baseResponse.getData();
            if (innerResponse == null) {
                onFailure("response data is null");
            } else if (CODE_SUCCESS.equalsIgnoreCase(innerResponse.getStatus())) {
                onSuccess(call, innerResponse.getData());
            } else {
                onFailure(innerResponse.getMessage());
                Object data = innerResponse.getData();
                if (data instanceof LinkedTreeMap) {
                    onFailureData((LinkedTreeMap<String, Object>) data);
                }
            }
        } else if (CODE_TOKEN_FAIL.equalsIgnoreCase(status)) {
            RxBus.get().post("tokenFail", "url -----" + call.request().url() + " message ------" + baseResponse.getMessage());
            onFailure(baseResponse.getMessage());
        } else {
            onFailure(baseResponse.getMessage());
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<InnerResponse<T>>> call, Throwable t) {
        if (t instanceof UnknownHostException) {
            onFailure("网络未连接");
        } else {
            onFailure("网络异常，请稍后重试");
        }
    }

    public abstract void onSuccess(Call<BaseResponse<InnerResponse<T>>> call, T data);

    public abstract void onFailure(String message);

    /**
     * The data the server sent with a failed business status; does nothing unless overridden.
     */
    public void onFailureData(LinkedTreeMap<String, Object> data) {
    }
}
