/*
 * Sends each handover-list request over Retrofit and passes the result back through
 * HandOverContract.CallBack. Every method follows the same path: HttpUtils.getRequestBody wraps
 * the parameter map and url name into a request body, an ApiService built from the RetrofitManager
 * singleton issues the call, and enqueue runs it asynchronously. CommonCallback delivers the typed
 * payload of a BaseResponse<InnerResponse<T>> call, which is forwarded as an Object to onSuccess,
 * or its error string to onFail. The model keeps no state between calls.
 */
package com.norretia.lcsa.lcsap.handover.handoverlist;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HandOverModel implements HandOverContract.IShiftDutyModel {
    /**
     * Fetches the shift config through getChangeShiftConfig2; the receiver gets a ConfigDataBean
     * and must cast it back from Object.
     */
    @Override
    public void getChangeShiftConfig(HashMap<String, Object> map, String url, final HandOverContract.CallBack callBack) {
        // The call returns at once; the outcome arrives later in one of the two callbacks below.
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getChangeShiftConfig2(HttpUtils.getRequestBody(map, url))
                .enqueue(new CommonCallback<ConfigDataBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ConfigDataBean>>> call, ConfigDataBean result) {
                        // A null callBack is allowed: the result is then dropped without error.
                        if (callBack != null) {
                            callBack.onSuccess(result);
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

    /**
     * Real-time statistics come back as one ShiftDataBean from getShiftData, unlike
     * getChangeShiftStatistics, which returns a list.
     */
    @Override
    public void getRealTimeChangeShiftStatistics(HashMap<String, Object> map, String url, final HandOverContract.CallBack callBack) {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getShiftData(HttpUtils.getRequestBody(map, url))
                .enqueue(new CommonCallback<ShiftDataBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ShiftDataBean>>> call, ShiftDataBean result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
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

    /**
     * Records come from getHandoverRecordList as a List<HandoverRecordItemBean>; since onSuccess
     * takes Object, the receiver casts it back, and that unchecked cast cannot verify the element
     * type.
     */
    @Override
    public void getShiftRecord(HashMap<String, Object> map, String url, final HandOverContract.CallBack callBack) {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getHandoverRecordList(HttpUtils.getRequestBody(map, url))
                .enqueue(new CommonCallback<List<HandoverRecordItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> call, List<HandoverRecordItemBean> result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failures carry only the error text that CommonCallback supplies; no
                        // status code reaches the caller.
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });
    }

    /**
     * Deletion uses the generic getMap endpoint with a raw Map result; the map is passed on
     * unread, so any success reply counts as done.
     */
    @Override
    public void deleteRecord(HashMap<String, Object> map, String url, final HandOverContract.CallBack callBack) {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(map, url))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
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

    /**
     * Shift statistics arrive from getShiftStatistics as a List<ShiftDataBean>, again handed on as
     * Object.
     */
    @Override
    public void getChangeShiftStatistics(HashMap<String, Object> map, String url, final HandOverContract.CallBack callBack) {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getShiftStatistics(HttpUtils.getRequestBody(map, url))
                .enqueue(new CommonCallback<List<ShiftDataBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ShiftDataBean>>>> call, List<ShiftDataBean> result) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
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
