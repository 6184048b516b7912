/*
 * Supplies the organization list and each organization's care areas. It reads JSON strings from
 * the LurCacheManager memory cache first and falls back to the "getAllOrgP" request. A successful
 * non-empty fetch caches the whole list under "orgList", each org under "orgBean" plus its code,
 * and the first department's cares under "careCares" plus the org code. Cache hits call back
 * synchronously. Network results are delivered only while a context is attached through attchView,
 * which is held by soft reference and dropped by detachView.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OrgDataManager {

    /**
     * These are key prefixes; the org code is appended to build each per-org cache key.
     */
    private String careAreasKey;
    private String orgBeanKey;
    private SoftReference<Context> contextSoftReference;

    public OrgDataManager() {
        orgBeanKey = "orgBean";
        careAreasKey = "careCares";
    }

    /**
     * Must run before a fetch whose result is wanted. Without an attached context, network results
     * are cached but not delivered.
     */
    public void attchView(Context context) {
        contextSoftReference = new SoftReference<>(context);
    }

    /**
     * An empty code does nothing. With a null callback, a cache hit does not return here, so
     * execution still reaches getOrgList, which may fetch and fill the caches.
     */
    public void getOrgnizationByOrgCode(String orgCode, OrgCallBack orgCallBack) {
        if (EmptyUtils.isEmpty(orgCode)) {
            return;
        }

        String content = LurCacheManager.getStrContentFromMemory(orgBeanKey + orgCode);
        if (EmptyUtils.isNotEmpty(content)) {
            ChangeMechanismBean.OrgnizationsBean orgnizationsBean = JSON.parseObject(content, ChangeMechanismBean.OrgnizationsBean.class);
            if (orgCallBack != null) {
                orgCallBack.onSuccess(orgnizationsBean);
                return;
            }
        }

        // Falls back to the full list, which also refills the per-org cache. No callback is made
        // when no org has the requested code.
        getOrgList(new OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgList) {
                if (EmptyUtils.isEmpty(orgList)) {
                    return;
                }
                for (int i = 0; i < orgList.size(); i++) {
                    String orgCd = orgList.get(i).getOrgCd();
                    if (orgCode.equals(orgCd)) {
                        if (orgCallBack != null) {
                            orgCallBack.onSuccess(orgList.get(i));
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty code does nothing. A cached entry that parses to an empty list is treated as a miss
     * and goes on to the full list.
     */
    public void getCareAreaList(String currentOrgCd, CareAreaCallBack careAreaCallBack) {
        if (EmptyUtils.isEmpty(currentOrgCd)) {
            return;
        }
        String content = LurCacheManager.getStrContentFromMemory(careAreasKey + currentOrgCd);
        if (EmptyUtils.isNotEmpty(content)) {

            List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreaList = JSON.parseArray(content, ChangeMechanismBean.OrgnizationsBean.CareAreasBean.class);
            if (careAreaCallBack != null && EmptyUtils.isNotEmpty(careAreaList)) {
                careAreaCallBack.onSuccess(careAreaList);
                return;
            }
        }

        getOrgList(new OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgList) {

                if (EmptyUtils.isEmpty(orgList)) {
                    return;
                }
                for (int i = 0; i < orgList.size(); i++) {
                    ChangeMechanismBean.OrgnizationsBean org = orgList.get(i);
                    if (currentOrgCd.equals(org.getOrgCd())) {
                        // Only the first department's cares are used, matching what cacheCareAreas
                        // stores. An org without departments or cares gets no callback.
                        List<ChangeMechanismBean.OrgnizationsBean.DeptsBean> depts = org.getDepts();
                        if (depts == null || depts.size() == 0) {
                            return;
                        }
                        List<ChangeMechanismBean.OrgnizationsBean.DeptsBean.CaresBean> cares = depts.get(0).getCares();
                        if (cares == null) {
                            return;
                        }
                        // Converts CaresBean to CareAreasBean by a JSON round trip, so only fields
                        // with matching names carry over.
                        List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans = JSON.parseArray(JSON.toJSONString(cares), ChangeMechanismBean.OrgnizationsBean.CareAreasBean.class);
                        if (careAreaCallBack != null) {
                            KLog.json(JSON.toJSONString(careAreasBeans));
                            careAreaCallBack.onSuccess(careAreasBeans);

                        }
                        // The loop stops at the first org with the requested code.
                        break;

                    }
                }

            }
        });
    }


    public void getOrgList(OrgDataCallBack callBack) {
        // A cache hit calls back at once and returns, even with a null callback, so no request is
        // sent while "orgList" is cached.
        String content = LurCacheManager.getStrContentFromMemory("orgList");
        if (EmptyUtils.isNotEmpty(content)) {
            List<ChangeMechanismBean.OrgnizationsBean> orgList = JSON.parseArray(content, ChangeMechanismBean.OrgnizationsBean.class);
            if (callBack != null) {
                KLog.json(JSON.toJSONString(orgList));
                callBack.onSuccess(orgList);
            }
            return;
        }
        // The request body carries only the operation name; the map is empty.
        Map<String, Object> map = new HashMap<>(1);
        RetrofitManager.getInstance().create(ApiService.class).queryMechanismAreas(HttpUtils.getRequestBody(map, "getAllOrgP")).enqueue(new CommonCallback<ChangeMechanismBean>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ChangeMechanismBean>>> call, ChangeMechanismBean response) {

                List<ChangeMechanismBean.OrgnizationsBean> orgnizations = response.getOrgnizations();
                // Only a non-empty list is cached, so an empty reply is fetched again next time.
                // The callback below still receives that empty or null list.
                if (EmptyUtils.isNotEmpty(orgnizations)) {
                    LurCacheManager.addStrToMemory("orgList", JSON.toJSONString(orgnizations));
                    cacheOrgnization(orgnizations);

                    cacheCareAreas(orgnizations);

                }
                if (callBack != null && isViewAttached()) {
                    KLog.json(JSON.toJSONString(orgnizations));
                    callBack.onSuccess(orgnizations);
                }
            }

            @Override
            public void onFailure(String s) {
                // A failure only shows a toast; the callback is never called, so callers wait with
                // no result.
                ToastUtil.show(s);

            }
        });


    }

    /**
     * 缓存机构数据
     */
    private void cacheOrgnization(List<ChangeMechanismBean.OrgnizationsBean> orgnizations) {
        if (EmptyUtils.isEmpty(orgnizations)) {
            return;
        }

        for (int i = 0; i < orgnizations.size(); i++) {
            ChangeMechanismBean.OrgnizationsBean orgnizationsBean = orgnizations.get(i);
            LurCacheManager.addStrToMemory(orgBeanKey + orgnizationsBean.getOrgCd(), JSON.toJSONString(orgnizationsBean));
        }
    }

    /**
     * Stores the first department's cares for each org, skipping null orgs and orgs without
     * departments.
     */
    private void cacheCareAreas(List<ChangeMechanismBean.OrgnizationsBean> orgnizations) {

        if (EmptyUtils.isEmpty(orgnizations)) {
            return;
        }
        for (int i = 0; i < orgnizations.size(); i++) {
            ChangeMechanismBean.OrgnizationsBean orgnizationsBean = orgnizations.get(i);
            if (orgnizationsBean != null) {
                List<ChangeMechanismBean.OrgnizationsBean.DeptsBean> depts = orgnizationsBean.getDepts();

                if (depts == null || depts.size() == 0) {
                    continue;
                }
                List<ChangeMechanismBean.OrgnizationsBean.DeptsBean.CaresBean> cares = depts.get(0).getCares();
                LurCacheManager.addStrToMemory(careAreasKey + orgnizationsBean.getOrgCd(), JSON.toJSONString(cares));
            }
        }
    }


    /**
     * The reference is cleared only while its context is still alive; once collected,
     * isViewAttached already reports false.
     */
    public void detachView() {
        if (contextSoftReference != null && contextSoftReference.get() != null) {
            contextSoftReference.clear();
            contextSoftReference = null;
        }
    }


    public boolean isViewAttached() {
        return contextSoftReference != null && contextSoftReference.get() != null;
    }

    public interface OrgDataCallBack {
        void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgList);
    }

    public interface CareAreaCallBack {
        void onSuccess(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans);
    }

    public interface OrgCallBack {
        void onSuccess(ChangeMechanismBean.OrgnizationsBean orgnizationsBean);
    }
}
