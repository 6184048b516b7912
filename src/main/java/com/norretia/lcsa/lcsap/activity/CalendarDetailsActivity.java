/*
 * Shows one scheduled visit: onCreate reads encounterId, taskIds and statusCd from the launching
 * intent, builds the views, then initData posts those three values to the calendar-details
 * endpoint. When a response arrives, its customer fields fill the header, its task list goes to
 * the adapter, and a second request fetches the customer's photo if a customer id is present.
 * statusCd is also read inside the adapter's convert, so every row's time section follows the
 * status the screen was opened with. The call button acts only after a response with a telephone
 * number has been stored.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CalendarDetailsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class CalendarDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_state;
    private TextView tv_age;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_address;
    private TextView tv_date_datum;
    private TextView tv_address_datum;
    private ImageView iv_icon_nurse;
    private ImageView iv_call;
    private LinearLayout ll_nurse_type;
    private ImageView iv_header;
    private ImageView iv_gender;
    private LinearLayout ll_gender_age;
    private RecyclerView rv_service;
    /**
     * Starts with no data; rows appear only when the details callback calls setNewData.
     */
    private BaseQuickAdapter<CalendarDetailsBean.EncTaskListDTO, BaseViewHolder> adapter;

    /**
     * Filled from the intent extras in onCreate; a missing extra leaves null, and that null is
     * still put into the request map.
     */
    private String encounterId,taskIds,statusCd;
    /**
     * Stays null until a non-null details response arrives; onClick checks it before dialing.
     */
    private CalendarDetailsBean calendarDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_details);
        setTitle("任务详情");
        Intent intent = getIntent();
        encounterId = intent.getStringExtra("encounterId");
        taskIds = intent.getStringExtra("taskIds");
        statusCd = intent.getStringExtra("statusCd");
        initView();
        initListener();
        // initView must run before initData, because the network callback writes into the views
        // and the adapter that initView creates.
        initData();
    }

    private void initView() {
        iv_header = findViewById(R.id.iv_header);
        iv_icon_nurse = findViewById(R.id.iv_icon_nurse);
        iv_gender = findViewById(R.id.iv_gender);
        iv_call = findViewById(R.id.iv_call);
        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        tv_state = findViewById(R.id.tv_state);
        tv_date_datum = findViewById(R.id.tv_date_datum);
        tv_date = findViewById(R.id.tv_date);
        tv_address_datum = findViewById(R.id.tv_address_datum);
        tv_address = findViewById(R.id.tv_address);
        ll_nurse_type = findViewById(R.id.ll_nurse_type);
        ll_gender_age = findViewById(R.id.ll_gender_age);
        rv_service = findViewById(R.id.rv_service);

        // Screen defaults: the nurse badge and the address row are hidden, and the date row is
        // relabelled, because tv_date later receives getCustomerAddress rather than a date.
        iv_icon_nurse.setVisibility(View.GONE);
        iv_header.setImageResource(R.mipmap.image_header_default);
        ll_nurse_type.setVisibility(View.GONE);
        tv_address_datum.setVisibility(View.GONE);
        tv_address.setVisibility(View.GONE);
        tv_date_datum.setText("家庭住址：");


        rv_service.setLayoutManager(new LinearLayoutManager(this));
        // Binds one EncTaskListDTO per row; convert runs each time a row is bound, including when
        // a recycled row is reused.
        adapter = new BaseQuickAdapter<CalendarDetailsBean.EncTaskListDTO, BaseViewHolder>(R.layout.item_calendar_details_layout,null){

            @Override
            protected void convert(BaseViewHolder helper, CalendarDetailsBean.EncTaskListDTO item) {
                helper.setText(R.id.tv_service_name,item.getServiceName());
                helper.setText(R.id.tv_frequencyName,item.getFrequencyName());

                // Status "1" shows only the task's begin time and hides its row when that value is
                // empty; any other status shows the executed begin and end times. statusCd is
                // fixed for the screen, so every row takes the same branch.
                if ("1".equals(statusCd)){
                    if (EmptyUtils.isEmpty(item.getTaskBeginTime())){
                        helper.getView(R.id.ll_begin_time).setVisibility(View.GONE);
                    }else {
                        helper.getView(R.id.ll_begin_time).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_begin_time,item.getTaskBeginTime().replaceAll("-","."));
                    }
                }else {
                    helper.getView(R.id.ll_exe_time).setVisibility(View.VISIBLE);
                    // Both ends have each '-' turned into '.', then they are joined with " - ", so
                    // a begin of a-b and an end of c-d display as "a.b - c.d".
                    helper.setText(R.id.tv_exe_time,item.getExeTimeMap().getExeBeginTime().replaceAll("-",".")+" - "+item.getExeTimeMap().getExeEndTime().replaceAll("-","."));
                }

            }
        };
        rv_service.setAdapter(adapter);
    }

    private void initListener() {
        iv_call.setOnClickListener(this);
    }


    private void initData() {
        // The three intent values form the body; HttpUtils.getRequestBody is given the map
        // together with the name nurseCalendarDetailsP.
        Map map = new HashMap();
        map.put("encounterId",encounterId);
        map.put("taskIds",taskIds);
        map.put("statusCd",statusCd);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "nurseCalendarDetailsP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getCalendarDetails(requestBody).enqueue(new CommonCallback<CalendarDetailsBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<CalendarDetailsBean>>> call, CalendarDetailsBean response) {
                // A null response leaves the screen on its defaults and leaves the call button
                // inert.
                if (response != null) {
                    calendarDetailsBean = response;
                    tv_date.setText(calendarDetailsBean.getCustomerAddress());
                    tv_state.setText(calendarDetailsBean.getBedNo());
                    // The bed number is written first, and its label is hidden when the number is
                    // empty; nothing here makes it visible again.
                    if (EmptyUtils.isEmpty(calendarDetailsBean.getBedNo())){
                        tv_state.setVisibility(View.GONE);
                    }
                    // Appending an empty string turns the age into a String, so setText receives
                    // text and never takes an int as a resource id.
                    tv_age.setText(calendarDetailsBean.getAge()+"");
                    tv_name.setText(calendarDetailsBean.getCustomerName());
                    // Only sex code "1" selects the male head image, the male icon and the blue
                    // age badge; every other value, including null, gets the female styling.
                    if ("1".equals(calendarDetailsBean.getCustomerSexCd())) {//男
                        iv_header.setImageResource(R.mipmap.home_bed_head_man);
                        iv_gender.setImageResource(R.mipmap.icon_man);
                        tv_age.setTextColor(Color.parseColor("#00C5EF"));
                        ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
                    } else {
                        iv_header.setImageResource(R.mipmap.home_bed_head_woman);
                        iv_gender.setImageResource(R.mipmap.icon_woman);
                        tv_age.setTextColor(Color.parseColor("#FC638F"));
                        ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
                    }
                    // The default head image set just above stays in place until the photo
                    // download succeeds and replaces it.
                    if (EmptyUtils.isNotEmpty(calendarDetailsBean.getCustomerId())){
                        downloadImage(calendarDetailsBean.getCustomerId());
                    }
                    // Replacing the adapter's data makes convert run for each task in the new
                    // list.
                    adapter.setNewData(calendarDetailsBean.getEncTaskList());

                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dials through PhoneUtil with a dialog; a tap before the details arrive, or when the
        // number is empty, does nothing.
        if (view.getId() == R.id.iv_call) {//电话
            if (calendarDetailsBean != null && EmptyUtils.isNotEmpty(calendarDetailsBean.getTelephone())) {
                PhoneUtil.callWithDialog(this, calendarDetailsBean.getTelephone(), null);
            }
        }
    }



    /**
     * Requests the file stored under the given remote id, reading it from the "content" entry of
     * the reply's data map. If that text is non-empty, it is Base64-decoded, turned into a Bitmap
     * and shown as the header image. Failures are ignored, so the sex-based default image remains.
     */
    private void downloadImage(String id) {
        Map map = new HashMap();
        map.put("remoteId", id);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "downLoadFileByArrayP");
        RetrofitManager.getInstance().create(ApiService.class).post(requestBody).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {

                String content = (String) response.getData().get("content");

                if (EmptyUtils.isNotEmpty(content)) {
                    byte[] decode = Base64.decode(content);
                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    iv_header.setImageBitmap(imgBitmap);
                }

            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }



}
