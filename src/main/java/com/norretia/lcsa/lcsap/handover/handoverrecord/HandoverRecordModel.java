/*
 * Sends the two network requests behind the handover record screen, each as an asynchronous
 * Retrofit call built through RetrofitManager and ApiService. Parameters are put into a map.
 * HttpUtils.getRequestBody turns the map and an action name into the request body. Results and
 * error messages come back through HandoverRecordContract.CallBack. A null callback is allowed;
 * the result is then dropped.
 */
package com.norretia.lcsa.lcsap.handover.handoverrecord;

import android.text.TextUtils;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class HandoverRecordModel implements HandoverRecordContract.IHandoverRecordModel {

    /**
     * 获取交班配置
     * @param map
     * @param callBack
     */
    @Override
    public void getChangeShiftConfig(HashMap<String,Object> map, final String action, final HandoverRecordContract.CallBack callBack) {

        // The caller supplies the action name, which is passed unchanged to HttpUtils together
        // with the map.
        Call<BaseResponse<InnerResponse<ConfigDataBean>>> call =
                RetrofitManager.getInstance().create(ApiService.class).getChangeShiftConfig2(HttpUtils.getRequestBody(map,action));
        // enqueue runs the call asynchronously. CommonCallback delivers either the unwrapped
        // ConfigDataBean or an error message.
        call.enqueue(new CommonCallback<ConfigDataBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ConfigDataBean>>> call, ConfigDataBean response) {
                if (callBack != null){
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callBack != null){
                    callBack.onFail(message);
                }
            }
        });
    }

    /**
     * 获取交班记录列表
     *
     * @param orgCd
     * @param careAreaCode
     * @param shiftDate
     * @param shiftState
     * @param callBack
     */
    @Override
    public void getHandoverRecordList(String orgCd,String careAreaCode,String shiftDate,String shiftTypeCd,String clientCd,String shiftState,final HandoverRecordContract.CallBack callBack) {

        // If any required filter is empty, the method returns without a request and without
        // calling callBack.
        if (TextUtils.isEmpty(orgCd) || TextUtils.isEmpty(careAreaCode) || TextUtils.isEmpty(shiftDate)){
            return;
        }
        // The three required filters are always sent. The care area code goes under the key
        // nursAreaCode.
        HashMap map = new HashMap();
        map.put("orgCd", orgCd);
        map.put("nursAreaCode", careAreaCode);
        map.put("shiftDate", shiftDate);
        // Optional filters are added only when non-empty. Example: the activity passes "" for
        // shiftTypeCd, clientCd and shiftState, so the map holds orgCd, nursAreaCode, shiftDate
        // and shiftState "2".
        if (!TextUtils.isEmpty(shiftTypeCd)){
            map.put("shiftTypeCd", shiftTypeCd);
        }

        if (!TextUtils.isEmpty(clientCd)){
            map.put("clientCd", clientCd);
        }

        if (!TextUtils.isEmpty(shiftState)){
            map.put("shiftState", shiftState);
        } else {
            // Used as the shift state when the caller gives none.
            map.put("shiftState", "2");
        }

        // This request uses the fixed action name getChangeShiftRecordP.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "getChangeShiftRecordP");
        Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> call =
                RetrofitManager.getInstance().create(ApiService.class).getHandoverRecordList(requestBody);
        call.enqueue(new CommonCallback<List<HandoverRecordItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> call, List<HandoverRecordItemBean> response) {
                if (callBack != null){
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callBack != null){
                    callBack.onFail(message);
                }
            }
        });
    }

}
