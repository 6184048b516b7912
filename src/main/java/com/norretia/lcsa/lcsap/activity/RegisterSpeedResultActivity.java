/*
 * Shows the registration progress for the phone number passed in the intent extra "phone". On
 * create it posts that number to the schedule endpoint behind a progress dialog, stores the
 * returned application id, maps the display code to an icon, a status text and reapply-button
 * visibility, and fills the history list or shows an empty hint. The reapply button opens
 * RegistrationActivity with the stored id and phone, and an RxBus activity_finish event closes the
 * screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.RegisterHistoryAdapter;
import com.norretia.lcsa.lcsap.bean.ApplyScheduleDetail;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * @Describe 角色注册进度查询界面
 */
public class RegisterSpeedResultActivity extends BaseActivity {

    /**
     * phone comes from the launching intent; applyId is null until the schedule response arrives
     * and gates the reapply button.
     */
    private String phone,applyId;
    private TextView tv_register_result, tv_register_detail, tv_reapply, tv_empty_progress, tv_address;
    private ImageView img_register_result;
    private LinearLayout ll_progress;
    private RegisterHistoryAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_speed_result);
        phone= getIntent().getStringExtra("phone");
        initView();
        initData();
    }


    private void initView(){
        setTitle("注册进度查询");
        img_register_result = findViewById(R.id.img_register_result);
        tv_register_result = findViewById(R.id.tv_register_result);
        tv_register_detail = findViewById(R.id.tv_register_detail);
        tv_reapply = findViewById(R.id.tv_reapply);
        ll_progress = findViewById(R.id.ll_progress);
        tv_empty_progress = findViewById(R.id.tv_empty_progress);
        tv_address = findViewById(R.id.tv_address);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_registration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts with a null list and is filled by setList once the response arrives.
        recyclerView.setAdapter(selectAdapter = new RegisterHistoryAdapter(this, null));
        tv_reapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a response has supplied a non-empty applyId, so a tap during
                // loading or after a failed request does nothing.
                if(!TextUtils.isEmpty(applyId)){
                    Intent intent = new Intent(RegisterSpeedResultActivity.this, RegistrationActivity.class);
                    intent.putExtra("applyId", applyId);
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                }

            }
        });
    }



    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The dialog is closed in both callbacks, so every finished request dismisses it.
        showProgressDialog();
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getApplyScheduleDetail(HttpUtils.getRequestBody(params, "getAplScheduleP"))
                .enqueue(new CommonCallback<ApplyScheduleDetail>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ApplyScheduleDetail>>> call, ApplyScheduleDetail applyScheduleDetail) {
                        closeProgressDialog();
                        // A null body leaves the screen in its layout state with no message.
                        if (applyScheduleDetail != null) {
                            String displayCd = applyScheduleDetail.getDisplayCd();  //审核结果（展示图标）
                            String orgName = applyScheduleDetail.getOrgName();
                            // applyId is stored even when displayCd is empty, so the reapply
                            // button can still act on it though no result is drawn.
                            applyId = applyScheduleDetail.getAplId();
                            // Without a display code nothing else is shown: detail text,
                            // organisation name and history are all skipped.
                            if (!TextUtils.isEmpty(displayCd)) {
                                dealResult(displayCd);
                                String displayName = applyScheduleDetail.getDisplayName();  //注册详情说明（HTML）
                                if (!TextUtils.isEmpty(displayName)) {
                                    // displayName is rendered as HTML, so its tags become styled
                                    // text.
                                    tv_register_detail.setText(Html.fromHtml(displayName));
                                }
                                if (!TextUtils.isEmpty(orgName)) {
                                    tv_address.setText(orgName);
                                }
                                List<ApplyScheduleDetail.AplRecordBean> aplRecord = applyScheduleDetail.getAplRecord();
                                // An empty or missing record list hides the progress section and
                                // shows the empty hint instead of an empty list.
                                if (aplRecord != null && aplRecord.size() > 0) {
                                    selectAdapter.setList(aplRecord);
                                    selectAdapter.notifyDataSetChanged();
                                } else {
                                    ll_progress.setVisibility(View.GONE);
                                    tv_empty_progress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });

    }

    /**
     * Maps the display code to icon, title and reapply button. "00" and "02" show the button, with
     * "00" also relabelling it to continue the application; "01", "03" and "04" hide it. Any other
     * code leaves the views unchanged, so "05" keeps the layout defaults.
     */
    private void dealResult(String displayCd) {
        switch (displayCd) {
            case "00":
                img_register_result.setImageResource(R.mipmap.icon_apply_not_submit);
                tv_register_result.setText("申请未提交");
                tv_reapply.setText("继续申请");
                tv_reapply.setVisibility(View.VISIBLE);
                break;
            case "01":
                img_register_result.setImageResource(R.mipmap.icon_register_waiting);
                tv_register_result.setText("资料核审中");
                tv_reapply.setVisibility(View.GONE);
                break;
            case "02":
                img_register_result.setImageResource(R.mipmap.icon_register_fail);
                tv_register_result.setText("申请驳回");
                tv_reapply.setVisibility(View.VISIBLE);
                break;
            case "03":
                img_register_result.setImageResource(R.mipmap.icon_register_waiting);
                tv_register_result.setText("功能授权中");
                tv_reapply.setVisibility(View.GONE);
                break;
            case "04":
                img_register_result.setImageResource(R.mipmap.icon_register_success);
                tv_register_result.setText("申请通过");
                tv_reapply.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Closes this screen on an activity_finish RxBus event on the main thread;
     * RegisterSpeedActivity listens for the same tag, so one event can close both.
     */
    @Subscribe(
            tags = {
                    @Tag("activity_finish")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void closeActivity(String pushContent) {
        finish();
    }
}
