/*
 * Shows a nurse task's patient card: name, age, sex styling, an address or organisation name, a
 * date that depends on the task status, insurance tags, disability level and a server-loaded
 * avatar. Both task beans are read from the NurseDataManager singleton in onCreateView; only the
 * optional accept date travels in the arguments. If the detail bean is missing, the host activity
 * is finished and the view is never bound. Otherwise the initView flag lets bindData run on every
 * onResume and on every setData call, and each bind starts an avatar request. The disposable for
 * that request is cleared in onPause. Tapping the header opens the resident detail screen, and the
 * call icon dials the customer.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.resident.ResidentDetailActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PatientInfoFragment extends Fragment {
    ImageView ivHeader;
    TextView tvName;
    ImageView iv_gender;
    TextView tv_age;
    LinearLayout ll_gender_age;
    View ivCall;
    /**
     * Can be replaced at any time through setData, whereas taskDetailBean only ever comes from
     * NurseDataManager.
     */
    TaskItemBean taskItemBean;
    private TaskDetailBean taskDetailBean;
    TextView tv_date_datum;
    TextView tv_nurse_type;
    TextView tvStatus;
    TextView tvAddress;
    TextView tvDate;
    TextView tv_point;
    TextView tv_is_long_nurse;
    TextView tv_disability_datum;
    TextView tv_disability;
    /**
     * Fallback text for the receive date when the task has status "2" and its receive time formats
     * to an empty string.
     */
    private String acceptDate;
    /**
     * Set only after the views are found. It keeps onResume and setData from binding into views
     * that do not exist, and it stays false when onCreateView bails out early.
     */
    private boolean initView;
    View view_location_success;
    /**
     * The avatar request currently in flight. It is swapped for each new subscription and disposed
     * in onPause so the result cannot reach the view after the fragment pauses.
     */
    private Disposable headerDisposable;

    /**
     * Puts no arguments on the fragment, so acceptDate stays null and the date fallback for status
     * "2" is never used.
     */
    public static PatientInfoFragment getInstance(TaskDetailBean taskDetailBean, TaskItemBean bean) {
        return new PatientInfoFragment();
    }

    /**
     * Only the accept date goes into the arguments; the beans are still read from
     * NurseDataManager.
     */
    public static PatientInfoFragment getInstance(TaskDetailBean taskDetailBean, TaskItemBean bean, String accetDate) {
        PatientInfoFragment fragment = new PatientInfoFragment();
        Bundle args = new Bundle();
        args.putString("acceptDate", accetDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are null when the fragment comes from the two-argument factory.
        if (getArguments() != null) {
            acceptDate = getArguments().getString("acceptDate");
        }
        taskItemBean = NurseDataManager.getInstance().getTaskItemBean();
        taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        // With no detail bean the fragment shows a toast, finishes the host and returns a null
        // view; initView stays false, so onResume never binds.
        if (null == taskDetailBean) {
            ToastUtil.show("ERROR:TaskDetailBean is null in fragment");
            getActivity().finish();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_patient_info, container, false);
        initView(view);
        initView = true;
        return view;

    }

    /**
     * Binding again on each resume refreshes the card, for example after returning from the
     * resident detail screen, and restarts the avatar load that onPause cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (initView) {
            bindData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerDisposable != null) {
            headerDisposable.dispose();
            headerDisposable = null;
        }
    }

    private void initView(View view) {
        ivCall = view.findViewById(R.id.iv_call);
        view_location_success = view.findViewById(R.id.view_location_success);
        ivHeader = view.findViewById(R.id.iv_header);
        tvName = view.findViewById(R.id.tv_name);
        tvAddress = view.findViewById(R.id.tv_address);
        tvStatus = view.findViewById(R.id.tv_state);
        tv_date_datum = view.findViewById(R.id.tv_date_datum);
        ll_gender_age = view.findViewById(R.id.ll_gender_age);
        iv_gender = view.findViewById(R.id.iv_gender);
        tv_age = view.findViewById(R.id.tv_age);
        tv_nurse_type = view.findViewById(R.id.tv_nurse_type);
        tvDate = view.findViewById(R.id.tv_date);
        tv_point = view.findViewById(R.id.tv_point);
        tv_is_long_nurse = view.findViewById(R.id.tv_is_long_nurse);
        tv_disability_datum = view.findViewById(R.id.tv_disability_datum);// 失能等级
        tv_disability = view.findViewById(R.id.tv_disability);
        RelativeLayout rl_header = view.findViewById(R.id.rl_header);
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetailBean == null || taskItemBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ResidentDetailActivity.class);

                // 构造住户详情所需数据
                OutPersonItemBean bean = new OutPersonItemBean();
                bean.setCustomerCd(taskDetailBean.getCustomerCd());
                bean.setId(taskDetailBean.getEncounterId());
                bean.setCustomerSexName(taskDetailBean.getCustomerSexName());
                bean.setBuildingNo(taskDetailBean.getEncounterBuildingNo());
                bean.setRoomNo(taskDetailBean.getEncounterRoomNo());
                bean.setBedNo(taskDetailBean.getEncounterBedNo());
                bean.setServiceCd(taskItemBean.getEncounterServiceTypeCd());
                // The isNurseTask flag and orgCode travel as separate extras next to the bean.
                intent.putExtra("isNurseTask",true);
                intent.putExtra("item", bean);
                intent.putExtra("orgCode",taskItemBean.getOrgCode());
                startActivity(intent);
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callWithDialog(getActivity(), taskDetailBean.getCustomerPhone(), null);
            }
        });

    }

    /**
     * Replaces only the item bean and rebinds straight away if the views exist; the detail bean is
     * left unchanged.
     */
    public void setData(TaskItemBean taskItemBean) {
        this.taskItemBean = taskItemBean;
        if (initView) {
            bindData();
        }

    }

    private void bindData() {
        String name = taskDetailBean.getCustomerName();
        tvName.setText(name);
        String gender = taskDetailBean.getCustomerSexName();
        tv_age.setText(taskDetailBean.getCustomerAge());

        // The placeholder avatar follows the item bean's sex name, while the badge below follows
        // the detail bean's. A loaded bitmap later replaces the placeholder.
        ivHeader.setImageResource("男".equals(taskItemBean.getCustomerSexName()) ? R.mipmap.icon_default_male : R.mipmap.icon_default_female);

        // 基础信息
        if ("男".equals(gender)) {
            iv_gender.setImageResource(R.mipmap.icon_man);
            tv_age.setTextColor(Color.parseColor("#00C5EF"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
        } else {
            iv_gender.setImageResource(R.mipmap.icon_woman);
            tv_age.setTextColor(Color.parseColor("#FC638F"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
        }

        // For service type "05" the customer's address is shown, with "暂无地址" when it is empty;
        // every other type shows the organisation name.
        if (TextUtils.equals("05", taskDetailBean.getEncounterServiceTypeCd())){
            String address = taskDetailBean.getCustomerAddress();
            tvAddress.setText(TextUtils.isEmpty(address)?"暂无地址":address);
        }else{
            // 其他服务类型显示机构名称
            if (taskItemBean != null) {
                if (TextUtils.isEmpty(taskItemBean.getOrgName())) {
                    tvAddress.setText("暂无地址");
                } else {
                    tvAddress.setText(taskItemBean.getOrgName());
                }
            }
        }

        tvStatus.setText(taskDetailBean.getStatusName());
        // 下面日期的显示与任务的状态有关
        String statusCd = taskDetailBean.getStatusCd();
        if ("1".equals(statusCd)) {
            tv_date_datum.setText("护理时间：");
            tvDate.setText(TimeUtil.getDateTime(taskItemBean.getCurrentDate(), "yyyy-MM-dd"));
        } else if ("2".equals(statusCd)) {
            tv_date_datum.setText("接收时间：");
            String date = TimeUtil.getDateTime(taskItemBean.getReceiveTime(), "yyyy-MM-dd");
            // If the receive time formats to empty, acceptDate is used when it is set; when it is
            // not, the date view keeps its old text.
            if (!TextUtils.isEmpty(date)) {
                tvDate.setText(date);
            } else {
                if (!TextUtils.isEmpty(acceptDate)) {
                    tvDate.setText(acceptDate);
                }
            }
        } else if ("3".equals(statusCd)) {
            tv_date_datum.setText("提交时间：");
            tvDate.setText(TimeUtil.getDateTime(taskItemBean.getSubmitTime(), "yyyy-MM-dd"));
        }

        tv_nurse_type.setText(taskItemBean.getEncounterServiceTypeName());
        // Both insurance tags show only when the insurance flag is exactly "1", and are hidden
        // together otherwise.
        tv_point.setVisibility("1".equals(this.taskItemBean.getInsuranceFlag())?View.VISIBLE:View.GONE);
        tv_is_long_nurse.setVisibility("1".equals(this.taskItemBean.getInsuranceFlag())?View.VISIBLE:View.GONE);
        // The disability label and its value are shown or hidden as a pair, depending on whether
        // the level name is empty.
        if (TextUtils.isEmpty(taskDetailBean.getDisabilityLevelName())){
            tv_disability_datum.setVisibility(View.GONE);
            tv_disability.setVisibility(View.GONE);
        }else{
            tv_disability_datum.setVisibility(View.VISIBLE);
            tv_disability.setVisibility(View.VISIBLE);
            tv_disability.setText(taskDetailBean.getDisabilityLevelName());
        }
        // Because bindData runs on every resume and every setData call, each of those sends a new
        // avatar request.
        loadHeader();
    }

    /**
     * 获取头像
     */
    private void loadHeader() {
        if (taskDetailBean == null) {
            return;
        }
        String customerCd = taskDetailBean.getCustomerCd();
        if (TextUtils.isEmpty(customerCd)) {
            return;
        }
        // The request body carries the customer code as "customerId" and is built by HttpUtils
        // under the name "customerHeadPortraitP".
        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerCd);
        // The network call and the bitmap decoding run on the io scheduler; only the resulting
        // bitmap is handed to the main thread.
        RetrofitManager.getInstance().create(ApiService.class).postByRx(HttpUtils.getRequestBody(params, "customerHeadPortraitP")).subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<Map>, Observable<Bitmap>>() {

                    @Override
                    public Observable<Bitmap> apply(BaseResponse<Map> response) throws Exception {
                        KLog.d(Thread.currentThread());
                        Map body = response.getData();
                        String base64Str = null;

                        // The image is expected at response data → "data" → "content" as a Base64
                        // string. A null response body throws here, and RxJava routes that to
                        // onError.
                        if (body.containsKey("data")) {
                            Map contentMap = (Map) body.get("data");
                            base64Str = (String) contentMap.get("content");
                        }
                        if (EmptyUtils.isNotEmpty(base64Str)) {
                            // BitmapFactory.decodeByteArray returns null for bytes it cannot
                            // decode.
                            byte[] decoded = Base64.decode(base64Str);
                            return Observable.just(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
                        } else {
                            // RxJava 2's just throws on a null item, and inside flatMap that
                            // exception also ends in onError. So a missing or undecodable image
                            // leaves the placeholder in place.
                            return Observable.just(null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The previous request is disposed before the new one is stored, so at
                        // most one load can still update the avatar.
                        if (headerDisposable != null) {
                            headerDisposable.dispose();
                        }
                        headerDisposable = d;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // A new bitmap only replaces the current image when one was actually
                        // produced.
                        if (bitmap != null) {
                            ivHeader.setImageBitmap(bitmap);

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
     * The location indicator is toggled only once the views exist; calls made before onCreateView
     * have no effect.
     */
    public void setLocationSuccess(boolean b) {
        if (view_location_success != null) {
            if (b) {
                view_location_success.setVisibility(View.VISIBLE);
                LogUtil.d("locationTip", "setLocationSuccess view_location_success.VISIBLE");
            } else {
                view_location_success.setVisibility(View.GONE);
                LogUtil.d("locationTip", "setLocationSuccess view_location_success.GONE");

            }

        }
    }

    /**
     * Unlike the call icon, which goes through a dialog, this starts ACTION_CALL directly. Android
     * only allows that when the app holds the CALL_PHONE permission.
     */
    public void callPhone(String phoneNum){
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }
}
