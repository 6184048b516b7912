/*
 * Sends the deadline query asynchronously. The caller's map becomes a request body, Retrofit
 * enqueues the call, and the outcome goes to the supplied CallBack as either the parsed bean or an
 * error message.
 */
package com.norretia.lcsa.lcsap.effectivedeadline;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.EffectiveDeadlineBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;

public class EffectiveDeadlineModel implements EffectiveDeadlineContract.IEffectiveDeadlineModel {
    @Override
    public void queryEffectiveDeadline(HashMap map, EffectiveDeadlineContract.CallBack callBack) {
        // HttpUtils builds the body from the map plus a fixed operation name passed as a literal.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "getEffectiveDeadlineWarnP");
        // enqueue returns at once. CommonCallback later delivers the bean already taken out of its
        // nested response wrappers.
        RetrofitManager.getInstance().create(ApiService.class).authorityEffectiveDeadline(requestBody).enqueue(new CommonCallback<EffectiveDeadlineBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<EffectiveDeadlineBean>>> call, EffectiveDeadlineBean data) {
                // A null callBack is allowed, and the result is then dropped.
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorMsg);
                }
            }
        });
    }
}
