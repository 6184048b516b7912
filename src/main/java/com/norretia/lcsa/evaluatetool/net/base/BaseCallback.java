package com.norretia.lcsa.evaluatetool.net.base;

import com.hwangjr.rxbus.RxBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for replies without an inner envelope (BaseResponse&lt;T&gt;): status "01" is a success,
 * "2001" a lost session (posted as "tokenFail" on RxBus), anything else a failure with the
 * server's message. The converter has already decrypted the reply.
 */
public abstract class BaseCallback<T extends BaseResponse> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T res = response.body();
        if (!response.isSuccessful() || res == null) {
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            return;
        }
        String status = res.getStatus();
        if (CommonCallback.CODE_SUCCESS.equalsIgnoreCase(status)) {
            onSuccess(res);
        } else if (CommonCallback.CODE_TOKEN_FAIL.equalsIgnoreCase(status)) {
            RxBus.get().post("tokenFail", "url -----" + call.request().url() + " message ------" + res.getMessage());
            onFailure(res.getMessage());
        } else {
            onFailure(res.getMessage());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
            onFailure("网络异常，请稍后重试");
        } else if (t instanceof UnknownHostException) {
            onFailure("网络不可用，请检查你的网络设置");
        } else {
            onFailure("网络异常");
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(String error);
}
