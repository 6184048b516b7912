/*
 * Fetches master-data lists for a given object and category. Repeat requests are served from an
 * in-memory LRU string cache, and others from the "queryMasterP" call. Callers attach a context
 * first; network results reach the callback only while that context is still held, and detachView
 * drops it.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * @ClassName BasicDataManager
 * @Description 基础数据的获取，请传入主节点对象编号和主节点对象类别来获取
 */
public class BasicDataManager {

    private SoftReference<Context> contextSoftReference;

    public void attchView(Context context){
        contextSoftReference = new SoftReference<>(context);
    }

    /**
     *
     * @param map 请求数据
     * @param dataCallBack 回调
     */
    public void getData(HashMap<String, Object> map, BasicDataCallBack dataCallBack) {
        // The key joins the three codes with no separator, and a missing value adds the text
        // "null": "A", "B" and no category give "ABnull".
        String cacheKey=(String)map.get("objectCd")+
                (String)map.get("categoryObjectCd")+(String)map.get("categoryCd");
        String s = LruCacheManager.getStrFromMemoryCache(cacheKey);
        if (EmptyUtils.isNotEmpty(s)){
            List<BasicDataBean> list = JSON.parseArray(s, BasicDataBean.class);
            // A cache hit is used only when a callback is present; with none, the request still
            // goes to the network.
            if (dataCallBack !=null){
                dataCallBack.onSuccess(list);
                return;
            }
        }
        RetrofitManager.getInstance().create(ApiService.class).queryBasicData(HttpUtils.getRequestBody(map,
                "queryMasterP")).enqueue(new CommonCallback<List<BasicDataBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BasicDataBean>>>> call, List<BasicDataBean> basicDataBeans) {
                // Only non-empty lists are cached, so empty answers are fetched again next time.
                if (EmptyUtils.isNotEmpty(basicDataBeans)) LruCacheManager.addStrTomemoryCache(cacheKey, JSON.toJSONString(basicDataBeans));
                if (dataCallBack != null && isViewAttached()){
                    dataCallBack.onSuccess(basicDataBeans);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()){
                    com.norretia.androidbase.utils.ToastUtil.show(msg);
                }

            }
        });
    }

    public void detachView(){
        // Expects attchView to have been called first; afterwards isViewAttached is false and
        // pending responses are dropped.
        if (contextSoftReference.get()!=null) {
            contextSoftReference.clear();
            contextSoftReference = null;
        }
    }

    public boolean isViewAttached() {
        return contextSoftReference != null && contextSoftReference.get() != null;
    }

    public interface BasicDataCallBack{
        void onSuccess(List<BasicDataBean> basicDataBeans);
    }
}
