/*
 * Fetches the user profile over Retrofit, hands it to a caller-supplied callback and stores it in
 * shared preferences. queryUserInfo enqueues a call and records it in a list, and detach clears
 * the soft context reference and cancels every recorded call. Both result paths first check that
 * the reference is still set, so after detach no callback fires and nothing is stored.
 */
package com.norretia.lcsa.lcsap.mvp.userinfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class UserInfoPresenter {

    /**
     * Holds every call enqueued by queryUserInfo. Entries are never removed, so detach cancels all
     * of them, whether finished or not.
     */
    private List<Call> list = new ArrayList<>();

    public interface UserInfoCallBack {
        void onSuccess(UserInfo userInfo);
        void onFail(String msg);
    }

    /**
     * The referenced context is only tested for null and is not otherwise used. It acts as the
     * attached-or-detached flag for the callbacks.
     */
    private final SoftReference<Context> contextSoftReference;

    public UserInfoPresenter(Context context) {
        contextSoftReference = new SoftReference<Context>(context);
    }

    /**
     * Clearing the reference before cancelling means any response still in flight fails the null
     * checks in the callbacks and is dropped.
     */
    public void detach() {
        contextSoftReference.clear();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).cancel();
        }
    }

    /**
     * 获取用户信息
     */
    public void queryUserInfo(final UserInfoCallBack callBack) {
        Call<BaseResponse<InnerResponse<UserInfo>>> listCall = RetrofitManager.getInstance().create(ApiService.class).queryUserInfo2(HttpUtils.getRequestBody(new HashMap(1), "userInfoP"));
        list.add(listCall);
        listCall.enqueue(new CommonCallback<UserInfo>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<UserInfo>>> call, UserInfo userInfo) {
                // The caller gets the profile before the preference writes. The writes still
                // happen when callBack is null, as long as the reference is set.
                if (contextSoftReference.get() != null) {
                    if (callBack != null) {
                        callBack.onSuccess(userInfo);
                    }
                    // The whole profile is stored as JSON under USERINFO. Four fields are also
                    // stored under their own keys, each through a separate edit and apply.
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("USERINFO", JSON.toJSONString(userInfo)).apply();
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", userInfo.getOrgCd()).apply();
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("doctor_name", userInfo.getName()).apply();
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("user_idCard", userInfo.getIdCard()).apply();
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("userToken", userInfo.getUserToken()).apply();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (contextSoftReference.get() != null && callBack != null) {
                    callBack.onFail(errorMsg);
                }
            }
        });
    }
}
