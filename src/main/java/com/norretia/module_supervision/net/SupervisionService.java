/*
 * Retrofit interface with two POST endpoints whose relative paths resolve against the Retrofit
 * instance's base URL. One uploads a multipart body and yields a wrapped file bean. The other
 * sends a raw request body and yields wrapped user info. Both responses share the BaseResponse and
 * InnerResponse wrapping.
 */
package com.norretia.module_supervision.net;

import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.module_supervision.bean.FileBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SupervisionService {


    /**
     * 文件接口iOt 上传
     *
     * @param multipartBody
     * @return
     */
    @POST("fileUpload")
    Call<BaseResponse<InnerResponse<FileBean>>> uploadFileIOTs(@Body MultipartBody multipartBody);

    /**
     * 获取任务附加信息
     * @param requestBody
     * @return
     */
    @POST("evaluate")
    Call<BaseResponse<InnerResponse<UserInfo>>> queryUserInfo(@Body RequestBody requestBody);

}
