/*
 * Retrofit interface declaring POST calls that fetch a scale template, fetch generic map data and
 * upload images. Each call comes in four variants that differ only by relative path, one per app
 * flavor. A separate multipart call uploads files to its own fixed path.
 */
package com.norretia.lcsa.evaluatetool;

import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.FileDataBean;
import com.norretia.lcsa.evaluatetool.bean.ImageUploadResponsBean;
import com.norretia.lcsa.evaluatetool.net.base.BaseResponse;
import com.norretia.lcsa.evaluatetool.net.base.InnerResponse;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 量表api统一管理
 */
public interface EvaluateToolApiService {
    /**
     * Relative paths that Retrofit resolves against the base URL it is built with. The G, P, C and
     * A suffixes on the methods below pick the matching path.
     */
    String COMMON_URL_G = "visit";
    String COMMON_URL_P = "evaluate";
    String COMMON_URL_C = "agency";
    String COMMON_URL_A = "assess";
    String UPLOAD_IMAGE = "fileUpload";
    String COMMON_URL = ConfigUtil.isAppG() ? COMMON_URL_G : ConfigUtil.isAppP() ? COMMON_URL_P :
        ConfigUtil.isAppC() ? COMMON_URL_C : "assessment";

    //获取量表内容
    @POST(COMMON_URL_G)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getEvaluateToolTemplateG(@Body RequestBody body);

    @POST(COMMON_URL_P)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getEvaluateToolTemplateP(@Body RequestBody body);

    @POST(COMMON_URL_C)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getEvaluateToolTemplateC(@Body RequestBody body);
    @POST(COMMON_URL_A)
    Call<BaseResponse<InnerResponse<EvaluateToolBean>>> getEvaluateToolTemplateA(@Body RequestBody body);


    /**
     * The same per-flavor paths return an untyped Map inside the usual two-level wrapper, and the
     * caller reads the fields it needs.
     */
    @POST(COMMON_URL_G)
    Call<BaseResponse<InnerResponse<Map>>> getMapG(@Body RequestBody body);

    @POST(COMMON_URL_P)
    Call<BaseResponse<InnerResponse<Map>>> getMapP(@Body RequestBody body);

    @POST(COMMON_URL_C)
    Call<BaseResponse<InnerResponse<Map>>> getMapC(@Body RequestBody body);
    @POST(COMMON_URL_A)
    Call<BaseResponse<InnerResponse<Map>>> getMapA(@Body RequestBody body);

    /**
     * This is the only call whose payload is not wrapped in InnerResponse, so the Map sits
     * directly inside BaseResponse.
     */
    @POST(COMMON_URL_P)
    Call<BaseResponse<Map>> getMapPoneData(@Body RequestBody body);

    //上传图片
    @POST(COMMON_URL_G)
    Call<BaseResponse<InnerResponse<FileDataBean>>> uploadImageG(@Body RequestBody body);

    /**
     * Image upload sends a JSON or other RequestBody to the flavor path and gets a single
     * FileDataBean back.
     */
    @POST(COMMON_URL_P)
    Call<BaseResponse<InnerResponse<FileDataBean>>> uploadImageP(@Body RequestBody body);

    @POST(COMMON_URL_C)
    Call<BaseResponse<InnerResponse<FileDataBean>>> uploadImageC(@Body RequestBody body);
    @POST(COMMON_URL_A)
    Call<BaseResponse<InnerResponse<FileDataBean>>> uploadImageA(@Body RequestBody body);

    /**
     * Multipart upload to the fixed fileUpload path returns a list of ImageUploadResponsBean,
     * presumably one for each uploaded part.
     */
    @POST(UPLOAD_IMAGE)
    Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> uploadFile(@Body MultipartBody multipartBody);
}
