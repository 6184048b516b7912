/*
 * Performs the customer-count request asynchronously through Retrofit's ApiService.getOrgDynamic.
 * HttpUtils builds the request body from the parameter map and type. CommonCallback unwraps the
 * nested response, and the result or failure text is relayed to the given CallBack. A null
 * callback is allowed, and the response is then dropped.
 */
package com.norretia.lcsa.lcsap.manager.customermanager;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.OrgDynamicBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;

import retrofit2.Call;

public class ManagerModel implements ManagerContract.IManagerModel {
    @Override
    public void queryCustomerCount(HashMap scopeTag, String type, ManagerContract.CallBack callBack) {
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // The map and type string are combined into one request body, not sent as separate query
        // fields.
        Call<BaseResponse<InnerResponse<OrgDynamicBean>>> orgDynamic = apiService.getOrgDynamic(HttpUtils.getRequestBody(scopeTag, type));
        // enqueue returns immediately, so the result arrives later through CommonCallback's
        // onSuccess or onFailure.
        orgDynamic.enqueue(new CommonCallback<OrgDynamicBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<OrgDynamicBean>>> call, OrgDynamicBean data) {
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String info) {
                if (callBack != null) {
                    callBack.onFail(info);
                }
            }
        });
    }
}
