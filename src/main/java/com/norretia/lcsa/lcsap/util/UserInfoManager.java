/*
 * Keeps the signed-in user's profile in one lazily created instance, with a three-level lookup:
 * the in-memory field, then a JSON copy under "USERINFO" in the user SharedPreferences, then the
 * server's queryUserInfo2 request. A successful server reply is written to the field and to
 * preferences, as the whole profile plus id card, name and org code under separate keys, so later
 * lookups stay local. clearUserInfo empties both places, after which the next queryUserInfo goes
 * to the network.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.net.ApiService;

import okhttp3.RequestBody;

import retrofit2.Call;

public class UserInfoManager {
    private static String TAG = UserInfoManager.class.getSimpleName();
    private static UserInfoManager userInfoManager;
    /**
     * Holds the cached profile; null means it is not loaded or not valid, and the next lookup
     * reloads it.
     */
    private UserInfo userInfo;
    private Context context;
    SharedPreferences sp;

    private UserInfoManager() {
    }

    /**
     * Returns the one shared instance, creating it on the first call; all profile state lives in
     * this instance.
     */
    public static UserInfoManager getInstance() {
        if (userInfoManager == null) {
            userInfoManager = new UserInfoManager();
        }
        return userInfoManager;
    }

    /**
     * Delivers a profile to callBack from memory if present, else from preferences, else from the
     * server. The first two answer synchronously on the calling thread; the network case answers
     * later through the enqueued callback.
     */
    public void queryUserInfo(UserInfoCallback callBack) {
        if (userInfo != null && callBack != null) {
            callBack.onGetUserInfo(userInfo);
            return;
        }
        sp = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String get_user_info_json = sp.getString("USERINFO", "");
        Gson gson = new Gson();
        userInfo = gson.fromJson(get_user_info_json, UserInfo.class);
        // A stored profile counts only if it parsed to an object with a non-empty name; otherwise
        // the field is reset to null and the server is asked.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            if (callBack != null) {
                callBack.onGetUserInfo(userInfo);
                return;
            }
        } else {
            userInfo = null;
        }
        RequestBody body = HttpUtils.getRequestBody(null, "userInfoP");
        RetrofitManager.getInstance().create(ApiService.class).queryUserInfo2(body)
                .enqueue(new CommonCallback<UserInfo>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<UserInfo>>> call, UserInfo info) {
                        Log.e(TAG, "onSuccess");
                        // Each putString opens its own editor and is written by a separate apply
                        // call. The whole profile is serialised by fastjson under "USERINFO" and
                        // read back by Gson in this class.
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("USERINFO", JSON.toJSONString(info)).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("user_idCard", info.getIdCard()).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("doctor_name", info.getName()).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", info.getOrgCd()).apply();
                        userInfo = info;
                        if (callBack != null) {
                            callBack.onGetUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callBack != null) {
                            callBack.onGetUserInfo(null);
                        }
                    }
                });

    }

    /**
     * Skips both caches and always asks the server, then stores the answer exactly as
     * queryUserInfo does.
     */
    public void refreshUserInfo(UserInfoCallback callBack) {
        RequestBody body = HttpUtils.getRequestBody(null, "userInfoP");
        RetrofitManager.getInstance().create(ApiService.class).queryUserInfo2(body)
                .enqueue(new CommonCallback<UserInfo>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<UserInfo>>> call, UserInfo info) {
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("USERINFO", JSON.toJSONString(info)).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("user_idCard", info.getIdCard()).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("doctor_name", info.getName()).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", info.getOrgCd()).apply();
                        userInfo = info;
                        if (callBack != null) {
                            callBack.onGetUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callBack != null) {
                            callBack.onGetUserInfo(null);
                        }
                    }
                });

    }

    /**
     * Looks the profile up synchronously and never touches the network. It returns the cached or
     * stored profile, or null when neither exists with a non-empty name.
     */
    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        sp = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String get_user_info_json = sp.getString("USERINFO", "");
        Gson gson = new Gson();
        userInfo = gson.fromJson(get_user_info_json, UserInfo.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo;
        }
        userInfo = null;
        return null;
    }

    public interface UserInfoCallback {
        void onGetUserInfo(UserInfo userInfo);
    }

    /**
     * Resets the field and overwrites all four preference keys with empty strings, so getUserInfo
     * then returns null and queryUserInfo goes to the server.
     */
    public void clearUserInfo(){
        this.userInfo = null;
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("USERINFO","").apply();
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("user_idCard","").apply();
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("doctor_name","").apply();
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd","").apply();
    }
}
