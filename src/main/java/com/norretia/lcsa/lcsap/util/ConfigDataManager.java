/*
 * Loads an organisation's configuration list by org code and keeps it in a static map shared by
 * the single eager instance. Later requests for the same code are then answered without a network
 * call, until clear empties the map.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

/**
 * @ClassName ConfigDataManager
 * @Description 配置中心
 */
public class ConfigDataManager {

    /**
     * Static, so cached entries outlive any caller and stay until clear is called.
     */
    private static HashMap<String, ArrayList<OrgConfig>> orgConfigMap = new HashMap<>();
    private static ConfigDataManager configDataManager = new ConfigDataManager();


    private ConfigDataManager() {
    }

    public static ConfigDataManager getInstance() {
        return configDataManager;
    }


    /**
     * @param orgCode        机构号
     * @param orgConfigCallBack 回调
     */
    public void getOrgConfig(final String orgCode, final OrgConfigCallBack orgConfigCallBack) {
        // An empty code returns at once, and the callback is never invoked.
        if (TextUtils.isEmpty(orgCode)) return;
        // A cached list is returned only when a callback is given; without one, a fresh request is
        // still made.
        if (orgConfigMap.containsKey(orgCode)) {
            ArrayList<OrgConfig> orgConfigs = orgConfigMap.get(orgCode);
            if (orgConfigCallBack != null) {
                orgConfigCallBack.onSuccess(orgConfigs);
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("orgCode", orgCode);
        RetrofitManager.getInstance().create(ApiService.class).queryOrgConfig(HttpUtils.
                getRequestBody(map, "queryMultiOrgConfigP")).enqueue(new CommonCallback<ArrayList<OrgConfig>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ArrayList<OrgConfig>>>> call, ArrayList<OrgConfig> data) {
                // Null or empty results are neither cached nor passed on, so the callback does not
                // fire for them; failures only show a toast.
                if (data != null && data.size() > 0) {
                    orgConfigMap.put(orgCode, data);
                    if (orgConfigCallBack != null) {
                        orgConfigCallBack.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * 清空已缓存的内容
     */
    public static void clear() {
        orgConfigMap.clear();
    }

    public interface OrgConfigCallBack {
        void onSuccess(ArrayList<OrgConfig> orgConfigs);
    }
}
