/*
 * Wraps RetrofitManager.buildRequest to turn a parameter object into an OkHttp RequestBody.
 */
package com.norretia.trtc.net;

import com.norretia.androidbase.net.RetrofitManager;

import okhttp3.RequestBody;

public class HttpUtils {

    public static RequestBody getRequestBody(Object param, String url) {
        return RetrofitManager.buildRequest(param);
    }
}
