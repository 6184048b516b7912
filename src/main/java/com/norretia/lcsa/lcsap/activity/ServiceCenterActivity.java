/*
 * Lists promotion projects in a market section and opens ServicePlanActivity from the add button.
 * Two bus subscribers hang off it. "finishServicePlanActivity" reloads the list.
 * "evaluateToolSave" takes the evaluate-tool presenter and marketing bean from the adapter, builds
 * the detail JSON for the posted template, and saves it with choose "1" or "2".
 * saveOrgMarketingInfo reads the bean set by that subscriber, so it relies on saveEvaluateSucc
 * running first.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPresenter;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ServiceMarketAdapter;
import com.norretia.lcsa.lcsap.bean.OrgMarketingInfoBean;
import com.norretia.lcsa.lcsap.bean.PromotionProjectBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 服务中心
 */
public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_add_service_open;
    private LinearLayout ll_service_market;
    private RecyclerView rv_service_market;

    /**
     * Besides showing the list, the adapter supplies the presenter and marketing bean that the
     * save path uses.
     */
    private ServiceMarketAdapter adapter;
    private EvaluateToolPresenter evaluateToolPresenter;
    /**
     * Set only in saveEvaluateSucc, just before saveOrgMarketingInfo reads it.
     */
    private OrgMarketingInfoBean orgMarketingInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        setTitle("服务中心");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_add_service_open = findViewById(R.id.tv_add_service_open);
        ll_service_market = findViewById(R.id.ll_service_market);
        rv_service_market = findViewById(R.id.rv_service_market);
        rv_service_market.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceMarketAdapter(this);
        rv_service_market.setAdapter(adapter);
    }

    private void initListener() {
        tv_add_service_open.setOnClickListener(this);
    }

    /**
     * Sends no parameters. This also runs again on "finishServicePlanActivity". A null or empty
     * list hides the whole market section, and a later non-empty result makes it visible
     * again.
     */
    private void initData() {
        Map<String, String> paramsMap = new HashMap<>();
        // The second argument is the service method name that goes into the request body along
        // with the empty parameter map.
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "getPromotionProjectListP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getPromotionList(body)
                .enqueue(new CommonCallback<List<PromotionProjectBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<PromotionProjectBean>>>> call,
                                          List<PromotionProjectBean> promotionProjectBeans) {
                        if (promotionProjectBeans != null && promotionProjectBeans.size() > 0) {
                            ll_service_market.setVisibility(View.VISIBLE);
                            adapter.setData(promotionProjectBeans);
                            adapter.notifyDataSetChanged();
                        } else {
                            ll_service_market.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_service_open) {
            Intent openservice = new Intent();
            openservice.setClass(this, ServicePlanActivity.class);
            startActivity(openservice);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("evaluateToolSave")})
    public void saveEvaluateSucc(HashMap<String, Object> map) {
        // Both fields are read from the adapter again on every event, so they reflect whatever the
        // adapter holds at that moment.
        this.evaluateToolPresenter = adapter.getEvaluateToolPresenter();
        orgMarketingInfoBean = adapter.getOrgMarketingInfoBean();

        EvaluateToolBean evaluateToolBean = (EvaluateToolBean) map.get("template");
        // Compared with the String "1"; any other value, including a non-String such as Integer 1,
        // falls to the else branch and is saved with choose "2".
        Object isSubmit = map.get("type");

        JSONObject detailJson;

        // The two branches build detailJson the same way; they differ only in the choose value
        // passed on.
        if (isSubmit.equals("1")) {
            // The content is turned into JSON text with Gson and parsed back with fastjson, so it
            // can sit in the parameter map as a JSONObject.
            detailJson = JSON.parseObject(GsonUtil.objectToJson(evaluateToolPresenter.getContent(evaluateToolBean)));
            saveOrgMarketingInfo(detailJson, "1");
        } else {
            detailJson = JSON.parseObject(GsonUtil.objectToJson(evaluateToolPresenter.getContent(evaluateToolBean)));
            saveOrgMarketingInfo(detailJson, "2");

        }
    }

    /**
     * 保存（提交所需要的素材信息）
     */
    private void saveOrgMarketingInfo(JSONObject detailJson, String type) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("templateId", orgMarketingInfoBean.getTemplateId());
        // publishId is sent only when non-empty; otherwise the key is left out of the request.
        if (EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId())) {
            paramsMap.put("publishId", orgMarketingInfoBean.getPublishId());
        }

        paramsMap.put("detailJson", detailJson);
        paramsMap.put("choose", type);

        RequestBody body = HttpUtils.getRequestBody(paramsMap, "saveOrSubmitOrgMarketingInfoP");

        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // The comparison ignores case, so "y" counts too; any other or missing
                        // value does nothing, with no toast.
                        String result = (String) map.get("isSuccess");
                        if ("Y".equalsIgnoreCase(result)) {
                            // With choose "1" the result is only broadcast; otherwise a different
                            // event is posted and BrandingSubmitActivity is opened.
                            if (type.equals("1")) {
                                RxBus.get().post("saveEvaluateSuccess", JSON.toJSONString(map));
                            } else {
                                RxBus.get().post("saveListEvaluateSuccess", JSON.toJSONString(map));
                                Intent intent = new Intent(ServiceCenterActivity.this.mContext, BrandingSubmitActivity.class);
                                mContext.startActivity(intent);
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
     * ServicePlanActivity listens on the same tag and finishes, so closing the success page both
     * closes the plan screen and reloads this list.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("finishServicePlanActivity")})
    public void onServicePlanFinished(String s) {
        initData();
    }
}
