/*
 * Fetches building, floor and bed lists from the server for the bed-selection screen, and each
 * query follows the same steps. It builds an ApiService from the shared RetrofitManager, turns the
 * parameter map and networkUrl into a request body with HttpUtils, and enqueues the call
 * asynchronously. The unwrapped list then goes to the caller's CallBack. Each method returns at
 * once, and the result arrives later through onSuccess with the list or through onFail with the
 * error text; a null CallBack simply drops the result.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.listener.CallBack;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class BedSelectModel implements BedSelectContract.IBedSelectModel {
    @Override
    public void queryBuildingData(HashMap<String, Object> map, String networkUrl, CallBack callBack) {
        // A new service proxy is created on every query and nothing is kept in fields, so the
        // model holds no state between calls.
        ApiService mInstance = RetrofitManager.getInstance().create(ApiService.class);
        mInstance.getBuilding(HttpUtils.getRequestBody(map,networkUrl)).enqueue(new CommonCallback<List<BuildBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BuildBean>>>> call, List<BuildBean> data) {
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callBack != null) {
                    callBack.onFail(msg);
                }
            }
        });
    }

    @Override
    public void queryFloorData(HashMap<String, Object> map, String networkUrl, CallBack callBack) {
        ApiService mInstance = RetrofitManager.getInstance().create(ApiService.class);
        // Same flow as queryBuildingData, but it calls getFloorInfo and produces FloorListBean
        // items.
        mInstance.getFloorInfo(HttpUtils.getRequestBody(map,networkUrl)).enqueue(new CommonCallback<List<FloorListBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<FloorListBean>>>> call, List<FloorListBean> data) {
                if(callBack!=null){
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(callBack!=null){
                    callBack.onFail(msg);
                }
            }
        });
    }

    @Override
    public void queryBedData(HashMap<String, Object> map, String networkUrl,  CallBack callBack) {
        ApiService mInstance = RetrofitManager.getInstance().create(ApiService.class);
        // Same flow again for bed data; the receiving presenter casts the result back to
        // List<BedInfoBean>.
        mInstance.getBedInfo(HttpUtils.getRequestBody(map,networkUrl)).enqueue(new CommonCallback<List<BedInfoBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BedInfoBean>>>> call, List<BedInfoBean> data) {
                if(callBack!=null){
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(callBack!=null){
                    callBack.onFail(msg);
                }
            }
        });
    }


}
