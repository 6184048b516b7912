/*
 * Sends the list request through the ApiService built by the shared RetrofitManager. HttpUtils
 * turns the parameter map and api code into the request body, and the call is queued
 * asynchronously. CommonCallback hands back either the unwrapped list of items or an error text,
 * and this code passes it on to the contract CallBack.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class ManagerListModel implements ManagerListContract.IManagerListModel {
    @Override
    public void loadData(HashMap hashMap, String appCode, ManagerListContract.CallBack callBack) {
        //创建网络请求的实例
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.queryManagerList(HttpUtils.getRequestBody(hashMap,appCode)).enqueue(new CommonCallback<List<ManagerListItemBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ManagerListItemBean>>>> call, List<ManagerListItemBean> listBeans) {
                // If callBack is null, the result is dropped without error.
                if (callBack != null) {
                    callBack.onSuccess(listBeans);
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // A failure is passed on as text only, and the caller gets no result list.
                if (callBack != null) {
                    callBack.onFail(errorInfo);
                }
            }
        });
    }
}
