/*
 * Shows one insured person's details, fetched from the server by the encounterId of the list row
 * passed in the intent. onCreate wires the views, the one-item action grid and the phone tap, then
 * starts the getCustomerInfoP request. On success the result is stored in detailBean, and setData
 * copies each non-empty field into the text views and hands the whole object to the grid adapter.
 * detailBean is the state that both the phone tap and setData read, and a location_update_success
 * event repeats the request.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.MoreTaskAdapter;
import com.norretia.lcsa.lcsap.bean.InsuredDetailBean;
import com.norretia.lcsa.lcsap.bean.InsuredItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * @Description: 参保人详情
 */
public class InsuredDetailActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_id_number;
    private TextView tv_address;
    private TextView tv_apply_type;
    private RecyclerView rv_more;
    private NestedScrollView nested_scrollview;
    /**
     * List row received under the intent extra "item"; its encounterId is the only value the
     * detail request sends, and when the item is empty no request is made.
     */
    private InsuredItemBean item;
    /**
     * Stays null until the detail request succeeds; the phone click and setData both check it
     * before use.
     */
    private InsuredDetailBean detailBean;
    private MoreTaskAdapter adapter;
    /**
     * Parallel lists given to MoreTaskAdapter, where entry i of titles pairs with entry i of
     * imgIDs, so any addition must go to both.
     */
    private List<String> titles=new ArrayList<>();
    private List<Integer> imgIDs=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_detail);
        item= (InsuredItemBean) getIntent().getSerializableExtra("item");
        // The order matters: initMore and initListener use views found in initView, and initData
        // runs last so its callback finds the views and adapter ready.
        initView();
        initMore();
        initListener();
        initData();
    }

    private void initView(){
        setTitle("参保人详情");
        tv_name=findViewById(R.id.tv_name);
        tv_gender=findViewById(R.id.tv_gender);
        tv_age=findViewById(R.id.tv_age);
        tv_phone=findViewById(R.id.tv_phone);
        tv_id_number=findViewById(R.id.tv_id_number);
        tv_address=findViewById(R.id.tv_address);
        tv_apply_type=findViewById(R.id.tv_apply_type);
        nested_scrollview=findViewById(R.id.nested_scrollview);
        nested_scrollview.setNestedScrollingEnabled(false);
        rv_more=findViewById(R.id.rv_more);
        // Three columns, so the single action added in initMore takes the first cell.
        rv_more.setLayoutManager(new GridLayoutManager(mContext,3));
    }

    private void initMore(){
        titles.add("更新定位");
        imgIDs.add(R.mipmap.location_icon);
        adapter=new MoreTaskAdapter(mContext,titles,imgIDs);
        rv_more.setAdapter(adapter);
    }

    private void initListener(){
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the detail has loaded the tap does nothing; afterwards it passes
                // detailBean's mobile to PhoneUtil.callWithDialog.
                if(EmptyUtils.isNotEmpty(detailBean)){
                    String mobile=detailBean.getMobile();
                    PhoneUtil.callWithDialog(mContext,mobile,null);
                }
            }
        });
    }

    private void initData(){
        // With no item there is nothing to query, so the screen keeps its layout defaults and no
        // progress dialog appears.
        if(EmptyUtils.isEmpty(item))
            return;
        // The dialog is closed in both onSuccess and onFailure, so each request that opens it also
        // dismisses it.
        showProgressDialog();
        HashMap map=new HashMap<>();
        map.put("encounterId",item.getEncounterId());
        RetrofitManager.getInstance().create(ApiService.class).getInsuredDetail(HttpUtils.getRequestBody(map,"getCustomerInfoP")).enqueue(new CommonCallback<InsuredDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<InsuredDetailBean>>> call, InsuredDetailBean data) {
                closeProgressDialog();
                // Stored before setData runs because setData and the phone listener read the field
                // rather than a parameter.
                detailBean=data;
                setData();
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                ToastUtil.show(message);
            }
        });
    }

    private void setData(){
        // Each field is written only when non-empty, so a blank value leaves whatever the layout
        // or an earlier load put there; for example an age of "65" shows as "65岁", while an empty
        // age leaves the view untouched.
        if(EmptyUtils.isNotEmpty(detailBean)){
            String customerName=detailBean.getCustomerName();
            if(!TextUtils.isEmpty(customerName))
                tv_name.setText(customerName);
            String customerSexName=detailBean.getCustomerSexName();
            if(!TextUtils.isEmpty(customerSexName))
                tv_gender.setText(customerSexName);
            String customerAge=detailBean.getCustomerAge();
            if(!TextUtils.isEmpty(customerAge))
                tv_age.setText(customerAge+"岁");
            String mobile=detailBean.getMobile();
            if(!TextUtils.isEmpty(mobile)){
                tv_phone.setText(mobile);
                // Only a present number gets the link colour, marking the phone row as tappable.
                tv_phone.setTextColor(ContextCompat.getColor(mContext, R.color.color_3089ff));
            }
            String idCardNo=detailBean.getIdCardNo();
            if(!TextUtils.isEmpty(idCardNo))
                tv_id_number.setText(idCardNo);
            String customerAddress=detailBean.getCustomerAddress();
            if(!TextUtils.isEmpty(customerAddress))
                tv_address.setText(customerAddress);
            String treatmentTypeName=detailBean.getTreatmentTypeName();
            if(!TextUtils.isEmpty(treatmentTypeName))
                tv_apply_type.setText(treatmentTypeName);



            // The grid adapter is handed the same detail object that filled the text views.
            adapter.setData(detailBean);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("location_update_success")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void refresh(HashMap taskStsMap) {
        // Runs the whole detail request again, with a new progress dialog, whenever an event
        // tagged location_update_success is delivered on the main thread.
        initData();
    }
}
