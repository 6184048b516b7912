/*
 * Sends the two change-password requests to the server through Retrofit and forwards each
 * asynchronous result to a contract CallBack. Both methods build a string map and wrap it with
 * HttpUtils.getRequestBody under a request name. They then post it through the same
 * ApiService.getMap endpoint, so only that name and the map tell the requests apart. Results
 * arrive later on CommonCallback, either as the decoded result map or as a failure message.
 */
package com.norretia.lcsa.lcsap.mvp.changepassword;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class UpdatePwdModel implements UpdatePwdContract.IUpdatePwdModel {
    @Override
    public void changePassword(String userCd, String oldPwd, String newPwd, String confirmNewPwd, final UpdatePwdContract.CallBack changePwdCallBack) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userCd", userCd);
        hashMap.put("oldPwd", oldPwd);
        hashMap.put("newPwd", newPwd);
        hashMap.put("confirmNewPwd", confirmNewPwd);
        // The second argument names the server operation; the body carries the four form fields
        // under the keys put above.
        RequestBody changePwdRequest = HttpUtils.getRequestBody(hashMap, "passWordModifyP");
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<Map>>> call = service.getMap(changePwdRequest);
        // enqueue returns at once and the callback fires later, so changePassword itself never
        // reports an outcome to its caller.
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map message) {
                // A null callback is tolerated here, and the result is then simply dropped.
                if (changePwdCallBack != null) {
                    changePwdCallBack.onSuccess(message);
                }
            }

            @Override
            public void onFailure(String message) {
                if (changePwdCallBack != null) {
                    changePwdCallBack.onFail(message);
                }
            }
        });
    }

    @Override
    public void getVerifyCode(UpdatePwdContract.CallBack callBack) {
        final UpdatePwdContract.CallBack finalCallBack = callBack;
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        HashMap<String, String> map = new HashMap<>();
        // Only a type field is sent; the presenter reads the reply map's imgCode and code entries
        // for the image and the expected code.
        map.put("type", "verificationCode");
        Call<BaseResponse<InnerResponse<Map>>> call = service.getMap(HttpUtils.getRequestBody(map, "verificationCodeSP"));
        call.enqueue(new CommonCallback<Map>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map message) {
                if (finalCallBack != null) {
                    finalCallBack.onSuccess(message);
                }
            }

            @Override
            public void onFailure(String message) {
                finalCallBack.onFail(message);
            }
        });
    }
}
