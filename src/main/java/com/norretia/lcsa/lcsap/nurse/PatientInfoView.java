/*
 * Shows a patient card for a nurse task: name, age with gender styling, address, a status date,
 * service type, insurance and disability tags, and a photo fetched from the server. The
 * two-argument constructor inflates the layout and looks up the child views once. setData then
 * stores a task item and its detail bean and binds them. The header and call click listeners read
 * those same stored beans later. The photo request runs on an IO thread and decodes the returned
 * content into a bitmap, which is placed in the header image on the main thread.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.resident.ResidentDetailActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 患者信息详细页
 */
public class PatientInfoView extends FrameLayout {

    public PatientInfoView(Context context) {
        super(context);
    }

    ImageView ivHeader;
    TextView tvName;
    TextView tvAddress;
    TextView tvStatus;
    TextView tvDate;
    View ivCall;
    TextView tv_date_datum;
    LinearLayout ll_gender_age;//男或者女背景图设置
    ImageView iv_gender;
    TextView tv_age;
    View view_location_success;
    TextView tv_nurse_type;
    TextView tv_point;
    TextView tv_is_long_nurse;
    TextView tv_disability_datum;
    TextView tv_disability;

    /**
     * Used to start activities and to place calls; only the attribute constructor sets it.
     */
    private Context mContext;
    //是否已经初始化
    private boolean initView = false;

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * FrameLayout and initView can find them; initView must run after inflation.
     */
    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_patient_info, this, true);
        initView();
    }

    private void initView() {
        ivCall = findViewById(R.id.iv_call);
        view_location_success = findViewById(R.id.view_location_success);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvStatus = (TextView) findViewById(R.id.tv_state);
        tv_date_datum = (TextView) findViewById(R.id.tv_date_datum);
        ll_gender_age = findViewById(R.id.ll_gender_age);
        iv_gender = findViewById(R.id.iv_gender);
        tv_age = findViewById(R.id.tv_age);
        tv_nurse_type = findViewById(R.id.tv_nurse_type);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tv_point = findViewById(R.id.tv_point);
        tv_is_long_nurse = findViewById(R.id.tv_is_long_nurse);
        tv_disability_datum = findViewById(R.id.tv_disability_datum);
        tv_disability = findViewById(R.id.tv_disability);

        RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.rl_header);

        rl_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both beans are set by setData, so a tap before any data is bound does nothing.
                if (taskDetailBean == null || taskItemBean == null)
                    return;
                //跳转居民详情
                Intent intent = new Intent(mContext, ResidentDetailActivity.class);
                // The item for the resident detail screen takes customer and encounter fields from
                // the detail bean, while the service code and org code come from the task item.
                OutPersonItemBean item = new OutPersonItemBean();
                item.setCustomerCd(taskDetailBean.getCustomerCd());
                item.setId(taskDetailBean.getEncounterId());
                item.setCustomerSexName(taskDetailBean.getCustomerSexName());
                item.setBuildingNo(taskDetailBean.getEncounterBuildingNo());
                item.setRoomNo(taskDetailBean.getEncounterRoomNo());
                item.setBedNo(taskDetailBean.getEncounterBedNo());
                item.setServiceCd(taskItemBean.getEncounterServiceTypeCd());
                intent.putExtra("isNurseTask", true);
                intent.putExtra("item", item);
                intent.putExtra("orgCode", taskItemBean.getOrgCode());
                mContext.startActivity(intent);
            }
        });

        ivCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskDetailBean == null)
                    return;
                PhoneUtil.callWithDialog(mContext, taskDetailBean.getCustomerPhone(), null);
            }
        });
    }

    private String acceptDate;

    /**
     * Both beans must be non-null, because bindData reads fields from each of them without null
     * checks on most paths.
     */
    public void setData(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean) {
        this.taskItemBean = taskItemBean;
        this.taskDetailBean = taskDetailBean;
        bindData();
    }

    TaskItemBean taskItemBean;
    private TaskDetailBean taskDetailBean;

    /**
     * Fills every cached view from the stored beans and then starts the photo load, so views
     * hidden or changed by an earlier bind are reset on each call.
     */
    private void bindData() {
        TaskDetailBean item = taskDetailBean;
        tvName.setText(item.getCustomerName());
        String sex = item.getCustomerSexName();
        tv_age.setText(item.getCustomerAge());
        // The default header icon follows the task item's sex name, while the badge below follows
        // the detail bean's; any value other than 男, including null, gets the female styling.
        ivHeader.setImageResource("男".equals(taskItemBean.getCustomerSexName()) ? R.mipmap.icon_default_male : R.mipmap.icon_default_female);
        if ("男".equals(sex)) {
            iv_gender.setImageResource(R.mipmap.icon_man);
            tv_age.setTextColor(Color.parseColor("#00C5EF"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
        } else {
            iv_gender.setImageResource(R.mipmap.icon_woman);
            tv_age.setTextColor(Color.parseColor("#FC638F"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
        }

        //如果是居家服务则显示居家地址
        if (TextUtils.equals("05", item.getEncounterServiceTypeCd())) {//居家
            String address = item.getCustomerAddress();
            tvAddress.setText(!TextUtils.isEmpty(address) ? address : "暂无地址");
        } else {
            // Non-home services show the organisation name, or the same placeholder text when it
            // is empty.
            if (taskItemBean != null) {
                if (TextUtils.isEmpty(taskItemBean.getOrgName())) {
                    tvAddress.setText("暂无地址");
                } else {
                    tvAddress.setText(taskItemBean.getOrgName());
                }
            }
        }

        tvStatus.setText(item.getStatusName());
        String statusNo = item.getStatusCd();

        // Only statuses 1, 2 and 3 choose a date label and a formatted date from the task item;
        // any other status leaves the label and date from the previous bind.
        if ("1".equals(statusNo)) {
            tv_date_datum.setText("护理时间：");
            tvDate.setText(TimeUtil.getDateTime(taskItemBean.getCurrentDate(), "yyyy-MM-dd"));
        } else if ("2".equals(statusNo)) {//接收
            tv_date_datum.setText("接收时间：");
            //接收时间为空时使用acceptDate
            String date = TimeUtil.getDateTime(taskItemBean.getReceiveTime(), "yyyy-MM-dd");
            // If the formatted receive time is empty, acceptDate is used instead. If acceptDate is
            // empty too, the date text keeps its previous value.
            if (!TextUtils.isEmpty(date)) {
                tvDate.setText(date);
            } else {
                if (!TextUtils.isEmpty(acceptDate)) {
                    tvDate.setText(acceptDate);
                }
            }
        } else if ("3".equals(statusNo)) {//提交
            tv_date_datum.setText("提交时间：");
            tvDate.setText(TimeUtil.getDateTime(taskItemBean.getSubmitTime(), "yyyy-MM-dd"));
        }

        String type = taskItemBean.getEncounterServiceTypeName();
        tv_nurse_type.setText(type);

        // Only an insurance flag of exactly "1" shows both tags; for example, "0" or null gives
        // GONE for both.
        int showPoint = "1".equals(taskItemBean.getInsuranceFlag()) ? View.VISIBLE : View.GONE;
        tv_point.setVisibility(showPoint);
        tv_is_long_nurse.setVisibility(showPoint);
        //自理能力等级
        if (TextUtils.isEmpty(taskDetailBean.getDisabilityLevelName())) {
            tv_disability_datum.setVisibility(View.GONE);
            tv_disability.setVisibility(View.GONE);
        } else {
            tv_disability_datum.setVisibility(View.VISIBLE);
            tv_disability.setVisibility(View.VISIBLE);
            tv_disability.setText(taskDetailBean.getDisabilityLevelName());
        }
        // This runs last, so the default icon set above is already in place when the fetched photo
        // may replace it.
        loadHeader();
    }

    /**
     * 加载头像
     */
    private void loadHeader() {
        if (taskDetailBean == null)
            return;
        String id = taskDetailBean.getCustomerCd();
        // Without a customer code no request is made, and the default icon stays.
        if (TextUtils.isEmpty(id))
            return;
        Map headerMap = new HashMap<>();
        headerMap.put("customerId", id);
        // The request posts customerId under the customerHeadPortraitP action. The response's data
        // map is expected to hold a nested data map whose content string is Base64 image bytes.
        RetrofitManager.getInstance().create(ApiService.class)
                .postByRx(HttpUtils.getRequestBody(headerMap, "customerHeadPortraitP"))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<Map>, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> apply(BaseResponse<Map> mapBaseResponse) throws Exception {
                        KLog.d(Thread.currentThread());
                        Map map = mapBaseResponse.getData();
                        // When the nested data or its content is missing, no bitmap is produced
                        // and the default icon is kept.
                        if (map.containsKey("data")) {
                            Map dataMap = (Map) map.get("data");
                            String base64 = (String) dataMap.get("content");
                            if (EmptyUtils.isNotEmpty(base64)) {
                                byte[] bytes = Base64.decode(base64);
                                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                return Observable.just(bm);
                            }
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap s) {
                        // Only a decoded bitmap replaces the icon. This callback runs on the main
                        // thread because of observeOn, so it can touch the view.
                        if (s != null) {
                            ivHeader.setImageBitmap(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置定位成功标记是否显示
     */
    public void setLocationSuccess(boolean isSuccess) {
        // The view is null when the view was built with the one-argument constructor, because
        // nothing was inflated.
        if (view_location_success != null) {
            if (isSuccess) {
                view_location_success.setVisibility(VISIBLE);
                LogUtil.d("locationTip", "setLocationSuccess view_location_success.VISIBLE");
            } else {
                view_location_success.setVisibility(GONE);
                LogUtil.d("locationTip", "setLocationSuccess view_location_success.GONE");

            }
        }
    }

    /**
     * ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE permission
     * granted on Android.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        mContext.startActivity(intent);
    }
}
