/*
 * Unwraps the InnerResponse envelope for Retrofit calls. An HTTP success with status "200" hands
 * the inner data to onSuccess. Any other status goes to onFailure(String) and then
 * onFailureStatus, and "403" first posts a "tokenFail" event carrying the message on RxBus.
 * Transport errors and non-2xx replies end in onFailure(Call, Throwable), which turns them into
 * one fixed user-facing message.
 */
package com.norretia.trtc.net;

import com.hwangjr.rxbus.RxBus;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonCallback<T> implements Callback<InnerResponse<T>> {
    @Override
    public void onResponse(Call<InnerResponse<T>> call, Response<InnerResponse<T>> response) {
        if (response.isSuccessful()) {
            InnerResponse<T> data = response.body();
            // Requires a non-null body with a non-null status, so a 2xx reply without a body would
            // throw here.
            if (data.getStatus().equalsIgnoreCase("200")) {
                onSuccess(call, data.getData());
            } else if (data.getStatus().equalsIgnoreCase("403")) {
                //token失败
                RxBus.get().post("tokenFail", data.getMessage());
                onFailure(data.getMessage());
                onFailureStatus(data.getStatus(), data.getMessage());
            } else {
                onFailure(data.getMessage());
                onFailureStatus(data.getStatus(), data.getMessage());
            }
        } else {
            // onFailure(Call, Throwable) discards the exception built here, so subclasses only see
            // the fixed message. The "TencenttokenFail" event is posted after that callback
            // returns.
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            if (response.code() == 403) {
                RxBus.get().post("TencenttokenFail", "");
            }
        }
    }

    @Override
    public void onFailure(Call<InnerResponse<T>> call, Throwable t) {
        // An unknown host and every other error produce the same message.
        if (t instanceof UnknownHostException) {
            onFailure("当前网络不可用，请检查网络");
        } else {
            onFailure("当前网络不可用，请检查网络");
        }
    }

    public abstract void onSuccess(Call<InnerResponse<T>> call, T response);

    /**
     * Optional hook, empty by default, for subclasses that need the status code as well as the
     * message.
     */
    public void onFailureStatus(String status, String throwable) {

    }

    public abstract void onFailure(String throwable);

    public void onProgress(long progress) {

    }
}
