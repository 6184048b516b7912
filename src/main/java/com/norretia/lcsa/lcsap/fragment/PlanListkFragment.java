/*
 * Displays the service items of one nursing plan in a RecyclerView backed by LifeCareAdapter; the
 * items arrive through the arguments. A plan with status "1" also carries a total time, a
 * relationship name and two signature file codes, and setData shows these and downloads each
 * signature as a Base64 image. A "selectExecutor" bus event writes the chosen draft executor into
 * serviceList, which this fragment shares with the adapter. It updates either every row, or one
 * row of the fragment whose flagId matches the event.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.LifeCareAdapter;
import com.norretia.lcsa.lcsap.bean.NursePlanDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划列表
 */

public class PlanListkFragment extends LazyBaseFragment {

    private RecyclerView recyclerview;
    private List<NursePlanDetailBean.ServiceListBean> serviceList;
    private LifeCareAdapter adapter;
    /**
     * Compared case-insensitively with the flagId of single-row executor events, so each instance
     * can tell which events are its own; the adapter also receives it.
     */
    private String flagId;
    private String planStatus;
    private String totalTime;
    private String relationshipName;
    private String signPlanCd;
    private String signShipCd;
    private LinearLayout ll_total_time;
    private LinearLayout ll_sign;
    private TextView tv_total_time;
    private TextView tv_relationship;
    private ImageView iv_sign_planer;
    private ImageView iv_sign_service;

    /**
     * The list is stored as a Serializable, so the caller must pass a List implementation that is
     * serializable or the cast throws. The four extra fields are saved only when planStatus is
     * "1"; for any other status they stay null after onCreate.
     */
    public static PlanListkFragment newInstance(List<NursePlanDetailBean.ServiceListBean> serviceList, String flagId, String planStatus,
                                                String totalTime, String relationship, String signPlanCd,String signShipCd) {
        Bundle args = new Bundle();
        args.putSerializable("serviceList", (Serializable) serviceList);
        args.putString("flagId", flagId);
        args.putString("planStatus", planStatus);
        if ("1".equals(planStatus)) {
            args.putString("totalTime", totalTime);
            args.putString("relationshipName", relationship);
            args.putString("signPlanCd", signPlanCd);
            args.putString("signShipCd", signShipCd);
        }
        PlanListkFragment fragment = new PlanListkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Unchecked cast: the element type of the list is not verified when it is read back.
        serviceList = (List<NursePlanDetailBean.ServiceListBean>) arguments.getSerializable("serviceList");
        flagId = arguments.getString("flagId");
        planStatus = arguments.getString("planStatus");
        if ("1".equals(planStatus)) {
            totalTime = arguments.getString("totalTime");
            relationshipName = arguments.getString("relationshipName");
            signPlanCd = arguments.getString("signPlanCd");
            signShipCd = arguments.getString("signShipCd");
        }

    }

    @Override
    protected void initView(View rootView) {
        ll_total_time = rootView.findViewById(R.id.ll_total_time);
        ll_sign = rootView.findViewById(R.id.ll_sign);
        tv_total_time = rootView.findViewById(R.id.tv_total_time);
        tv_relationship = rootView.findViewById(R.id.tv_relationship);
        iv_sign_planer = rootView.findViewById(R.id.iv_sign_planer);
        iv_sign_service = rootView.findViewById(R.id.iv_sign_service);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps the list out of nested scrolling with its parent layout.
        recyclerview.setNestedScrollingEnabled(false);
        // The adapter holds the same serviceList instance, so the edits made in selectExecutor
        // appear after a notify call.
        adapter = new LifeCareAdapter(getContext(), serviceList, planStatus);
        adapter.setFlagId(flagId);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_plan_listk;
    }

    /**
     * Nothing is fetched lazily here, because the rows come in through the arguments.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Runs only for status "1". It reveals the total-time and signature rows, fills in both texts
     * and loads both signatures: type "0" for the planner's and "1" for the service side's.
     */
    private void setData() {
        if ("1".equals(planStatus)) {
            ll_total_time.setVisibility(View.VISIBLE);
            ll_sign.setVisibility(View.VISIBLE);
            tv_total_time.setText(totalTime);
            tv_relationship.setText(relationshipName);
            loadSignature(signPlanCd, "0");
            loadSignature(signShipCd, "1");
        }
    }


    /**
     * Downloads one file by its remote id. When the returned map holds a "content" string, it is
     * decoded from Base64 into a bitmap for the view chosen by type: "0" fills the planner view
     * and any other value fills the service view. A reply without "content" leaves the image
     * unchanged, and bytes that are not an image give a null bitmap, which shows nothing.
     */
    private void loadSignature(String cd, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("remoteId", cd);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .post(HttpUtils.getRequestBody(params,"downLoadFileByArrayP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        Map map = response.getData();
                        if (map.containsKey("content")) {
                            byte[] bytes = Base64.decode((String) map.get("content"));
                            Bitmap photoImg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if ("0".equals(type)) {
                                iv_sign_planer.setImageBitmap(photoImg);
                            } else {
                                iv_sign_service.setImageBitmap(photoImg);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
    }


    /**
     * With isAll set, every row gets the executor and flagId is not checked, so each instance that
     * receives the event updates its whole list. Otherwise only the row at position changes, and
     * only in the fragment whose flagId matches. Example: flagId "A", position 2 and isAll false
     * update row 2 of fragment "A" and leave fragment "B" as it was.
     */
    @Subscribe(tags = {@Tag("selectExecutor")}, thread = EventThread.MAIN_THREAD)
    public void selectExecutor(Bundle bundle) {
        String id = bundle.getString("flagId");
        String serviceExecutorCd = bundle.getString("executorCd");
        String serviceExecutorName = bundle.getString("executorName");
        int position = bundle.getInt("position");
        boolean isAll = bundle.getBoolean("isAll");
        if (isAll) {
            for (int i = 0; i < serviceList.size(); i++) {
                serviceList.get(i).setDraftExecutorCd(serviceExecutorCd);
                serviceList.get(i).setDraftExecutorName(serviceExecutorName);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (id.equalsIgnoreCase(flagId)) {
                serviceList.get(position).setDraftExecutorCd(serviceExecutorCd);
                serviceList.get(position).setDraftExecutorName(serviceExecutorName);
                adapter.notifyItemChanged(position);
            }
        }


    }
}
