package com.norretia.androidbase.net.upload;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of an upload: onLoading hears the bytes sent (from UploadFileRequestBody), onSuccess the
 * reply body of a successful answer; an unsuccessful answer goes to onFailure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response.body());
        } else {
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
        }
    }

    public abstract void onSuccess(Call<T> call, T response);

    /** Bytes sent so far (progress) out of total. */
    public abstract void onLoading(long total, long progress);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
    }
}
