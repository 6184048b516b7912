/*
 * Runs the customer detail network calls. Each method turns the parameter map and scheme id into a
 * request body, creates the ApiService through RetrofitManager and enqueues the call
 * asynchronously. The result goes on to the presenter's CallBack: the parsed CustomerDetailBean
 * for a query, a plain Map for a delete, or the failure message on error. A null CallBack is
 * allowed and discards the result.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;

public class CustomerDetailModel implements CustomerDetailContract.ICustomerDetailModel {
    @Override
    public void queryCustomerDetail(HashMap<String, String> params, String schemeId, final CustomerDetailContract.CallBack callBack) {
        RequestBody body = HttpUtils.getRequestBody(params, schemeId);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // enqueue returns at once; the outcome arrives later in one of the two callback methods.
        Call<BaseResponse<InnerResponse<CustomerDetailBean>>> call = apiService.queryCustomerDetail(body);
        call.enqueue(new CommonCallback<CustomerDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<CustomerDetailBean>>> call, CustomerDetailBean response) {
                if (null != callBack) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (null != callBack) {
                    callBack.onFail(msg);
                }
            }
        });
    }

    @Override
    public void deletePhoto(HashMap<String, String> params, String schemeId, final CustomerDetailContract.CallBack callBack) {
        RequestBody body = HttpUtils.getRequestBody(params, schemeId);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // The delete goes through the generic getMap endpoint, with the operation chosen by the
        // scheme id in the body; the presenter reads the outcome from the returned Map.
        Call<BaseResponse<InnerResponse<Map>>> call = apiService.getMap(body);
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if (null != callBack) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (null != callBack) {
                    callBack.onFail(msg);
                }
            }
        });
    }
}
