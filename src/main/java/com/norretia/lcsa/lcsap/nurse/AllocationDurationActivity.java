/*
 * Lets the user split a measured duration, read in milliseconds from the "durationTime" intent
 * extra, across the nursing items of the current task and then submit that split. initData takes
 * the items from the shared NurseDataManager task detail, sets an even share of the whole minutes
 * on each one, and shows the total and unallocated time. updateTime(position) re-sums the items'
 * useTime and tells the adapter how many minutes the item at position may still take. The accept
 * button opens a confirmation dialog, submitTask posts one entry per item with its minutes, and
 * the reply decides which result dialog opens; the success, revoke and fail dialogs finish the
 * activity when their button is tapped.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.TaskDetailAloneItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.adapter.AllocationDurationAdapter;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class AllocationDurationActivity extends BaseActivity {
    /**
     * Type keys for showDialog; each one selects the title, content, button text and click action
     * of the result dialog.
     */
    private static final String DIALOG_REVOKE = "dialog_revoke";
    private static final String DIALOG_SUCCESS = "dialog_success";
    private static final String DIALOG_FAIL = "dialog_fail";
    private static final String DIALOG_EXIST = "dialog_exist";
    private TextView tv_total_time,tv_undistributed_time;
    private Button bt_accept;
    /**
     * totalMin holds the whole minutes of durationTime. distributedMin is the sum of every item's
     * useTime. allocationTime is the sum of every item except the one being edited. canUseTime
     * (totalMin - allocationTime) is the most that item may hold.
     */
    private int totalMin=0,distributedMin=0,undistributedMin=0,allocationTime=0,canUseTime=0;
    /**
     * Milliseconds taken from the intent; a missing extra gives 0, which shows 00:00:00 and gives
     * every item 0 minutes.
     */
    private long durationTime;
    private AllocationDurationAdapter adapter;
    private List<TaskDetailItem> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocation_duration);
        durationTime = getIntent().getLongExtra("durationTime", 0);
        // Views and the adapter must exist before initData writes the time texts and the list into
        // them.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setTitle("护理项目时间分配");
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_undistributed_time = findViewById(R.id.tv_undistributed_time);
        bt_accept = findViewById(R.id.bt_accept);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AllocationDurationAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitDialog();
            }
        });
    }

    private void initData() {
        TaskDetailBean taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        // In once-submit mode every service is allocated; otherwise only services whose status
        // string equals "3" are kept.
        if (NurseConfigManager.isOnceSubmit()){
            list = taskDetailBean.getServices();
        }else {
            ArrayList<TaskDetailItem> services = taskDetailBean.getServices();
            for (int i = 0; i < services.size(); i++) {
                if (TextUtils.equals(services.get(i).getTaskStatus(),"3")){
                    list.add(services.get(i));
                }
            }
        }
        // totalMin must be set before resetDistributedTime splits it, and each useTime must be set
        // before updateTime sums them.
        setTotalTime();
        resetDistributedTime();
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Position 0 makes the first item the edited one, so canUseTime starts as that item's
        // share plus any unallocated minutes.
        updateTime(0);
    }

    private void setTotalTime() {
        // Seconds are dropped: 5,430,000 ms gives hh = 1, mm = (5,430,000 - 3,600,000) / 60,000 =
        // 30, so the text reads "01:30:00" and totalMin is 90.
        int hh = (int) (durationTime / (1000 * 60 * 60));
        int mm = (int) (((durationTime - hh * 1000 * 60*60)) / (1000 * 60));
        String hourStr = hh < 10 ? "0" + hh : hh + "";
        String minStr = mm < 10 ? "0" + mm : mm + "";
        String totalTime = hourStr + ":" + minStr + ":" + "00";
        tv_total_time.setText(totalTime);
        totalMin=hh*60+mm;
    }

    /**
     * Recomputes the unallocated time and the adapter's limits with the item at position treated
     * as the one being edited.
     */
    public void updateTime(int position) {
        setUndistributedTime(position);
    }

    private void resetDistributedTime (){
        if (list!=null&&list.size()>0){
            // The remainder goes to the last item. With 90 minutes and 4 items, perMin is 22 and
            // yushu is 2, giving 22, 22, 22, 24. With fewer minutes than items, every item but the
            // last gets 0. An empty list is left untouched.
            int perMin = totalMin/list.size();
            int yushu = totalMin%list.size();
            for (int i = 0; i < list.size(); i++) {
                if (i==list.size()-1){
                    list.get(i).setUseTime(perMin+yushu);
                }else{
                    list.get(i).setUseTime(perMin);
                }
            }
        }
    }

    private void calcDistributedTime(int position) {
        // Both sums are reset on each call so repeated updates do not add onto the previous
        // totals.
        distributedMin = 0;
        allocationTime = 0;
        LogUtil.d("calcDistributedTime", JSONArray.toJSONString(list));
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int useTime = list.get(i).getUseTime();
                distributedMin += useTime;
                // A position outside the list excludes no item, so allocationTime then equals
                // distributedMin.
                if (i != position) {
                    allocationTime += useTime;
                }
            }
        }
    }

    private void setUndistributedTime(int position) {
        calcDistributedTime(position);
        // Continuing the 22/22/22/24 example with 90 minutes: nothing is unallocated, and for
        // position 0, canUseTime = 90 - 68 = 22.
        undistributedMin=totalMin-distributedMin;
        canUseTime=totalMin-allocationTime;
        int hh = undistributedMin / 60;
        int mm = undistributedMin - hh * 60;
        String hourStr = hh < 10 ? "0" + hh : hh + "";
        String minStr = mm < 10 ? "0" + mm : mm + "";
        String totalTime = hourStr + ":" + minStr + ":" + "00";
        tv_undistributed_time.setText(totalTime);
        // Passes the limit for the edited item and the current unallocated minutes to the adapter.
        adapter.setCanUseMin(canUseTime,undistributedMin);
    }

    private void showSubmitDialog() {
        String msg="是否确认提交任务?";
        // The warning is used only when unallocated minutes remain, and it embeds the displayed
        // hh:mm:00 text.
        if (undistributedMin>0){
            msg=String.format("当前剩余%s工时未分配，提交后该工时将作废",tv_undistributed_time.getText().toString().trim());
        }
        final BaseDialog dialog = new BaseDialog(mContext, msg, "提交", "取消");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean sure) {
                // Only the confirm button submits; cancelling leaves the allocation unchanged.
                if (sure)
                    submitTask();
            }
        });
        dialog.show();
    }

    private void submitTask() {
        TaskDetailBean taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        TaskItemBean taskItemBean = NurseDataManager.getInstance().getTaskItemBean();
        // Missing shared beans, empty required ids or an empty list return silently before any
        // progress dialog is shown.
        if (taskDetailBean == null || taskItemBean == null)
            return;
        String encounterId = taskDetailBean.getEncounterId();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String batchNo = taskItemBean.getBatchNo();
        if (TextUtils.isEmpty(encounterId) || TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(encounterServiceTypeCd))
            return;
        if (list == null || list.size() == 0)
            return;
        ArrayList<TaskDetailAloneItem> alones = new ArrayList<>();
        // Builds one TaskDetailAloneItem per allocated item, copying its identifiers and times.
        // The allocated useTime becomes actLoingMin, and the type code and name are copied only
        // when they are non-empty.
        for (int i = 0; i < list.size(); i++) {
            TaskDetailItem daily = list.get(i);
            TaskDetailAloneItem alone = new TaskDetailAloneItem();
            alone.setPlanId(daily.getPlanId());
            alone.setTaskId(daily.getTaskId());
            alone.setServiceCd(daily.getServiceCd());
            alone.setServiceName(daily.getServiceName());
            alone.setFixedFlag(daily.getFixedFlag());
            alone.setTaskStatus(daily.getTaskStatus());
            alone.setTaskBeginTime(daily.getTaskBeginTime());
            alone.setTaskEndTime(daily.getTaskEndTime());
            alone.setBeginTime(daily.getBeginTime());
            alone.setEndTime(daily.getEndTime());
            alone.setActLoingMin(daily.getUseTime());
            if (!TextUtils.isEmpty(daily.getTypeCd())) {
                alone.setServiceTypeCd(daily.getTypeCd());
            }
            if (!TextUtils.isEmpty(daily.getTypeName())) {
                alone.setServiceTypeName(daily.getTypeName());
            }
            alones.add(alone);
        }
        Map<String, Object> params = new HashMap<>();
        // The items are serialized with Gson and parsed back with fastjson, so "services" holds a
        // JSON array structure rather than the bean objects.
        params.put("services", JSONArray.parseArray(new Gson().toJson(alones)));
        params.put("encounterId", encounterId);
        params.put("batchNo", batchNo);
        String orgCode = taskItemBean.getOrgCode();
        String orgName = taskItemBean.getOrgName();
        String encounterWardCd = taskItemBean.getEncounterWardCd();
        // Optional organisation and ward fields are sent only when they are non-empty.
        if (!TextUtils.isEmpty(orgCode))
            params.put("orgCode", orgCode);
        if (!TextUtils.isEmpty(orgName))
            params.put("orgName", orgName);
        if (!TextUtils.isEmpty(encounterWardCd))
            params.put("encounterWardCd", encounterWardCd);
        params.put("encounterServiceTypeCd", encounterServiceTypeCd);
        params.put("faceConfigValue", NurseConfigManager.getAuthenticationType());
        params.put("NLFaceConfigValue", NurseConfigManager.getNoLongAuthenticationType());

        // insuranceFlag is sent as "1" only when the task's flag is exactly "1"; any other value,
        // including null, sends "0".
        String insuranceFlagValue = "0";
        if (taskItemBean != null) {
            if ("1".equals(taskItemBean.getInsuranceFlag())) {
                insuranceFlagValue = "1";
            } else {
                insuranceFlagValue = "0";
            }
        }
        params.put("insuranceFlag", insuranceFlagValue);
        params.put("endDeviceLinkFlag", taskDetailBean.getBeaconLinkFlag());

        // The progress dialog is closed in onSuccess and onFailureStatus.
        showProgressDialog();
        final RequestBody requestBody = HttpUtils.getRequestBody(params, "submitMultiNurseTaskP");
        Call<BaseResponse<InnerResponse<Object>>> call = RetrofitManager.getInstance().create(ApiService.class).getObject(requestBody);
        call.enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object t) {
                closeProgressDialog();
                // The result is round-tripped through JSON to read its fields. Success requires a
                // non-null taskBatchId; without one, only the progress dialog is closed.
                JSONObject obj = JSONObject.parseObject(JSONObject.toJSONString(t));
                Object taskBatchId = obj.get("taskBatchId");
                String message = obj.getString("message");
                if (taskBatchId != null) {
                    // Posts "allocationTimeAndSubmit" on RxBus before showing the success dialog
                    // with the server message.
                    RxBus.get().post("allocationTimeAndSubmit", "success");
                    showDialog(DIALOG_SUCCESS, true, null, message);
                }
            }

            @Override
            public void onFailureStatus(String status, String msg, Object data) {
                closeProgressDialog();
                // Status "taskstatuscd_1" opens the revoke dialog without a title. Status "21001"
                // or an empty message shows nothing. A message containing "网络" opens the fail
                // dialog with its default texts, one containing "异常" is only toasted, and any
                // other message is shown in the fail dialog.
                if (TextUtils.equals("taskstatuscd_1", status)) {
                    showDialog(DIALOG_REVOKE, false, null, msg);
                } else if ("21001".equals(status) || TextUtils.isEmpty(msg)) {
                    // 21001 或无提示信息时不处理
                } else {
                    if (msg.contains("网络")) {
                        showDialog(DIALOG_FAIL, true, null, null);
                    } else if (msg.contains("异常")) {
                        ToastUtil.show(msg);
                    } else {
                        showDialog(DIALOG_FAIL, true, null, msg);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });

    }

    /**
     * 提交结果弹窗
     *
     * @param isShowTitle 是否显示标题
     * @param title       标题
     * @param content     内容
     */
    private void showDialog(String type, boolean isShowTitle, String title, final String content) {
        // A new view and dialog are built on each call. The dialog cannot be cancelled by back
        // press or an outside touch, so only bt_main closes it.
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_task_nurse, null, false);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        Button bt_main = contentView.findViewById(R.id.bt_main);
        final AlertDialog alertDialog = new AlertDialog.Builder(AllocationDurationActivity.this)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(contentView);
        // An unrecognised type leaves the layout's default texts and gives the button no click
        // action.
        switch (type) {
            case DIALOG_FAIL:
                // A null title or content falls back to the default failure texts.
                tv_title.setText(title == null ? "操作失败" : title);
                tv_content.setText(content == null ? "请检查您的网络或稍后重试" : content);
                bt_main.setTextColor(Color.parseColor("#FF7833"));
                bt_main.setText("返回首页");
                bt_main.setOnClickListener((view) -> {
                    // Posts "refreshTask" on RxBus before closing the dialog and finishing the
                    // activity.
                    RxBus.get().post("refreshTask", "dialog_fail");
                    alertDialog.dismiss();
                    finish();
                });
                break;
            case DIALOG_SUCCESS:
                // The content line is shown only when the message contains "存在已撤回护理项"; otherwise
                // only the title appears.
                if (!TextUtils.isEmpty(content) && content.contains("存在已撤回护理项")) {
                    tv_content.setText(content);
                    tv_content.setVisibility(View.VISIBLE);
                } else {
                    tv_content.setVisibility(View.GONE);
                }
                tv_title.setText("任务已提交");
                bt_main.setText("我知道了");
                bt_main.setOnClickListener((view) -> {
                    alertDialog.dismiss();
                    finish();
                });
                break;
            case DIALOG_REVOKE:
                tv_content.setText(content); //撤回弹窗传的是内容
                bt_main.setText("我知道了");
                bt_main.setOnClickListener((view) -> {
                    alertDialog.dismiss();
                    // Posts "revokeTask" on RxBus after dismissing and before finishing.
                    RxBus.get().post("revokeTask", "success");
                    finish();
                });
                break;
            case DIALOG_EXIST:
                tv_title.setText("当前参保人已存在执行中的护理任务");
                tv_content.setText("点击确认进入该任务");
                bt_main.setText("确定");
                bt_main.setTextColor(Color.parseColor("#FF4343"));
                // This button only dismisses the dialog and leaves the activity open.
                bt_main.setOnClickListener((view) -> {
                    alertDialog.dismiss();
                });
                break;
        }
        // Runs after the switch, so a false flag hides the title even when a case set its text.
        if (isShowTitle)
            tv_title.setVisibility(View.VISIBLE);
        else
            tv_title.setVisibility(View.GONE);
        alertDialog.show();
    }
}
