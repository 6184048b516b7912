/*
 * Sends the authority query over Retrofit and passes the asynchronous outcome to a CallBack.
 * HttpUtils packs the map and URL into one request body, and the call is enqueued. Each of the
 * three CommonCallback outcomes then maps onto CallBack.onSuccess or CallBack.onFail, and a null
 * CallBack makes every outcome a no-op.
 */
package com.norretia.lcsa.lcsap.authority;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;

import retrofit2.Call;

public class AuthorityModel implements AuthorityContract.IAuthorityModel {
    @Override
    public void queryAuthority(HashMap map, String authorityUrl,AuthorityContract.CallBack callBack) {
        // enqueue returns at once and the CallBack fires later, so callers get no result when this
        // method returns.
        RetrofitManager.getInstance().create(ApiService.class)
                .authorityControl(HttpUtils.getRequestBody(map,authorityUrl))
                .enqueue(new CommonCallback<AuthorityControlBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<AuthorityControlBean>>> call, AuthorityControlBean response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }

                    // The status code is dropped and only the error text goes on, so to the
                    // presenter a status failure looks the same as a transport failure.
                    @Override
                    public void onFailureStatus(String code, String error) {
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });
    }

}
