/*
 * Retrofit interface whose four calls all POST a caller-built RequestBody to the same relative
 * path, COMMON_URL. They differ only in the response type the reply is converted into: three wrap
 * an InnerResponse, and post uses BaseResponse with a plain Map as its type argument.
 */
package com.norretia.androidbase.net;

import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.bean.UserInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 功能: 接口
 */
public interface BaseService {


    @POST(HttpConstant.COMMON_URL)
    Call<BaseResponse<InnerResponse<UserInfo>>> queryUserInfo(@Body RequestBody request);

    @POST(HttpConstant.COMMON_URL)
    Call<BaseResponse<InnerResponse<Map>>> getMap(@Body RequestBody request);

    @POST(HttpConstant.COMMON_URL)
    Call<BaseResponse<InnerResponse<JSONObject>>> getJNXCVersion(@Body RequestBody request);

    @POST(HttpConstant.COMMON_URL)
    Call<BaseResponse<Map>> post(@Body RequestBody request);
}
