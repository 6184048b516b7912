/*
 * Shows the services of a single-visit nursing task in a list grouped by type, and keeps the host
 * activity's buttons in step with item checks and states. onCreateView reads the task and detail
 * beans from the NurseDataManager singleton. It wires the add and cancel buttons and may start a
 * background request for service definitions. onViewCreated then builds the outer adapter and uses
 * the task's status code to choose the title, listeners and completed-time layout. Check flags
 * live on the TaskDetailItem objects, which the adapter and the selection helpers both read. For
 * statuses "1" and "2", the host activity is cast to FragmentCallback and
 * SingleTimeNurseItemCallback.
 */
package com.norretia.lcsa.lcsap.nurse.singletime;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AddNursingItemActivity;
import com.norretia.lcsa.lcsap.activity.CancelNursingItemActivity;
import com.norretia.lcsa.lcsap.base.LookDefineDialog;
import com.norretia.lcsa.lcsap.bean.ServiceCdBean;
import com.norretia.lcsa.lcsap.bean.ServiceDefinitionBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.FragmentCallback;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SingleTimeNurseItemsFragment extends BaseFragment {

    private TextView tvTitle;   // 任务状态标题
    private ImageView iv_define;
    private TextView tvExecutionTime, tvStartAndEndTime;    // 执行时长、完成任务开始结束时间
    private RecyclerView recyclerView;
    private LinearLayout ll_finish_time_info; // 完成任务开始结束时间
    private FragmentCallback mListener;
    /**
     * Copied from the task bean in onCreateView, and compared as a string with "2" and "3".
     */
    private String statusCd;
    private TextView tv_delete_project;
    private TextView tv_add_project;
    private TaskDetailBean taskDetailBean;
    /**
     * The flat service list from getServices(). It is set in onCreateView only when the task bean
     * is non-null, and setButtonState, getSelectedItems and the status "1" check listener iterate
     * it.
     */
    ArrayList<TaskDetailItem> taskDetailItems;
    SingleTimeNurseOuterAdapter outerAdapter;
    private SingleTimeNurseItemCallback mNurseItemCallback;
    private TaskItemBean taskItemBean; // 当前列表的taskBean
    /**
     * Filled only by the asynchronous definition request, so it stays null until that request
     * succeeds.
     */
    private List<ServiceDefinitionBean> definitionList;

    /**
     * Returns a new fragment; the data it shows is read from NurseDataManager in onCreateView, not
     * from these arguments.
     */
    public static SingleTimeNurseItemsFragment getInstance(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean) {
        SingleTimeNurseItemsFragment fragment = new SingleTimeNurseItemsFragment();
        Bundle bundle = new Bundle();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both beans come from the NurseDataManager singleton, so they must be stored there before
        // this view is created.
        taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        taskItemBean=NurseDataManager.getInstance().getTaskItemBean();
        LogUtil.d("itemFragment", "onCreateView taskDetailBean = " + taskDetailBean);
        // With a null bean, statusCd and taskDetailItems stay null, and onViewCreated returns
        // before any adapter is built.
        if (taskDetailBean != null) {
            statusCd = taskDetailBean.getStatusCd();
            taskDetailItems = taskDetailBean.getServices();
        }
        View view = inflater.inflate(R.layout.fragment_nurse_items_gz, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        iv_define = (ImageView) view.findViewById(R.id.iv_define);
        tvExecutionTime = (TextView) view.findViewById(R.id.tv_execution_time);
        tvStartAndEndTime = (TextView) view.findViewById(R.id.tv_start_and_end_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        ll_finish_time_info = view.findViewById(R.id.ll_finish_time_info);
        tv_add_project = (TextView) view.findViewById(R.id.tv_add_project);
        tv_delete_project = (TextView) view.findViewById(R.id.tv_delete_project);
        // The list does not take part in nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        
        // 是否启用护理项目定义
        if (NurseConfigManager.isShowService()) {
            // 请求数据，初始化
            queryNurseServiceDefinition();
            // The icon appears at once, but a tap opens the dialog only after the request has
            // filled definitionList with at least one entry.
            iv_define.setVisibility(View.VISIBLE);
            iv_define.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (definitionList != null && definitionList.size() > 0) {
                        showLookDefineDialog();
                    }
                }
            });
        }

        // A module flagged as hidden suppresses its button whatever the status.
        boolean isCancelServiceHid=ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_CANCEL);
        boolean isAddServiceHid=ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_ADD);

        // Visibility is set only for all-task beans; otherwise both buttons keep whatever
        // visibility the layout gives them.
        if(taskDetailBean != null && taskDetailBean.isAllTask()){
            //状态为"3"时不可见
            if(!isCancelServiceHid&&!TextUtils.equals(statusCd, "3")){
                tv_delete_project.setVisibility(View.VISIBLE);
                // Cancel starts disabled, and the check listeners set in onViewCreated enable it
                // once any item is checked.
                tv_delete_project.setEnabled(false);
            }else {
                tv_delete_project.setVisibility(View.GONE);
            }

            if(!isAddServiceHid&&!TextUtils.equals(statusCd, "3")){
                tv_add_project.setVisibility(View.VISIBLE);
            }else {
                tv_add_project.setVisibility(View.GONE);
            }
        }

        // Attached whatever the button's visibility; the org code and name are read from
        // taskItemBean when it is clicked.
        tv_add_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddNursingItemActivity.class);
                intent.putExtra("orgCd", taskItemBean.getOrgCode());
                intent.putExtra("orgName", taskItemBean.getOrgName());
                startActivity(intent);
            }
        });


        tv_delete_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the checked items across every type group. For example, one checked item
                // in each of two groups gives a list of two, which is sent as parcelables.
                ArrayList<TaskDetailItem> mTaskDetailItems = getSelectedItem();
                if(mTaskDetailItems.size()>0){
                    Intent intent = new Intent(getContext(), CancelNursingItemActivity.class);
                    intent.putExtra("orgCd", taskItemBean.getOrgCode());
                    intent.putParcelableArrayListExtra("selectItems", mTaskDetailItems);
                    startActivity(intent);
                }else {
                    ToastUtil.show("请选择想取消的项目");
                }
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without task data, no adapter is created and the list stays empty.
        if (taskDetailBean == null) {
            return;
        }
        // The adapter gets the grouped list from getItemList(), while the status "1" listener and
        // setButtonState count over the flat services list.
        outerAdapter = new SingleTimeNurseOuterAdapter(getActivity(), taskDetailBean, taskItemBean,taskDetailBean.getItemList());
        // getStatusCd() must not be null here, because a switch on a null String throws. Statuses
        // "1" and "2" show planned items; any other code shows the completed layout.
        switch (taskDetailBean.getStatusCd()) {
            case "1":
                tvTitle.setText("计划护理项");
                // These casts have no instanceof check, so for status "1" the host must implement
                // both interfaces.
                mListener = (FragmentCallback) getActivity();
                mNurseItemCallback = (SingleTimeNurseItemCallback) getActivity();
                // The check listener is set only when batch or type acceptance is configured;
                // otherwise checking items changes no buttons.
                if (NurseConfigManager.isBatchAccept() || NurseConfigManager.isTypeAccept()) {
                    outerAdapter.setOnCheckedChangeListener(() -> {
                        // Counts checked services: with 2 of 5 checked the count is 2 and the
                        // button is enabled, and with 0 it is disabled. A once-accept task always
                        // enables the button regardless of the count.
                        int selectedNum = 0;
                        for (TaskDetailItem taskDetailItem : taskDetailItems) {
                            if (taskDetailItem.isChecked()) {
                                ++selectedNum;
                            }
                        }
                        if(taskDetailBean.isOnceAccept()){
                            mListener.setButtonEnable(true);
                        }else {
                            mListener.setButtonEnable(selectedNum > 0);
                        }

                        // Only batch mode syncs the activity's select-all state, and
                        // checkedAllChanged is called only when the activity's flag and the real
                        // state differ.
                        if (NurseConfigManager.isBatchAccept()) {
                            // 获取父Activity，使其全选按钮状态与当前勾选状态保持一致
                            SingleTimeNurseActivity activity = (SingleTimeNurseActivity) getActivity();
                            boolean allChecked = activity.isCheckedAll();
                            boolean isCheckedAll = isAllChecked();
                            if (allChecked != isCheckedAll) {
                                activity.checkedAllChanged(isCheckedAll);
                            }

                        }

                        // The cancel button's color, background, icon and enabled flag all follow
                        // whether any item in the groups is checked.
                        if(getSelectedItem().size()>0){
                            tv_delete_project.setTextColor(getResources().getColor(R.color.color_ff7833));
                            tv_delete_project.setBackgroundResource(R.drawable.bg_color_15ff7388_radius_4);
                            tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_project, 0, 0, 0);
                            tv_delete_project.setEnabled(true);
                        }else {
                            tv_delete_project.setTextColor(getResources().getColor(R.color.color_999999));
                            tv_delete_project.setBackgroundResource(R.drawable.bg_color_f9f9f9_redius_4);
                            tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_gray, 0, 0, 0);
                            tv_delete_project.setEnabled(false);
                        }
                    });
                }
                break;
            case "2":
                // Status "2" checks the host type before casting, and throws with the host's
                // description if FragmentCallback is not implemented.
                if (!(getActivity() instanceof FragmentCallback)) {
                    throw new RuntimeException(getActivity().toString() + " must implement FragmentCallback");
                }
                mListener = (FragmentCallback) getActivity();
                mNurseItemCallback = (SingleTimeNurseItemCallback) getActivity();
                tvTitle.setText("计划护理项");
                // Unlike status "1", this listener is always set and only restyles the cancel
                // button.
                outerAdapter.setOnCheckedChangeListener(new SingleTimeNurseOuterAdapter.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged() {
                        if(getSelectedItem().size()>0){
                            tv_delete_project.setTextColor(getResources().getColor(R.color.color_ff7833));
                            tv_delete_project.setBackgroundResource(R.drawable.bg_color_15ff7388_radius_4);
                            tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_project, 0, 0, 0);
                            tv_delete_project.setEnabled(true);
                        }else {
                            tv_delete_project.setTextColor(getResources().getColor(R.color.color_999999));
                            tv_delete_project.setBackgroundResource(R.drawable.bg_color_f9f9f9_redius_4);
                            tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_gray, 0, 0, 0);
                            tv_delete_project.setEnabled(false);
                        }
                    }
                });

                break;
            default:
                tvTitle.setText("已完成护理项");
                // The finish-time row and both text views are shown only on this path.
                ll_finish_time_info.setVisibility(View.VISIBLE);
                tvExecutionTime.setVisibility(View.VISIBLE);
                tvStartAndEndTime.setVisibility(View.VISIBLE);
                // The duration is printed in minutes, exactly as getActLoingMin() returns it.
                tvExecutionTime.setText("执行时长：" + taskDetailBean.getActLoingMin() + "分钟");
                // The begin and end times are each formatted by TimeUtil.getDateTimeHHmm and
                // joined with a tilde.
                tvStartAndEndTime.setText(TimeUtil.getDateTimeHHmm(taskDetailBean.getBeginTime()) + "~" + TimeUtil.getDateTimeHHmm(taskDetailBean.getEndTime()));

                break;

        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 状态为执行中（进行中）,添加状态变化监听器
        if (TextUtils.equals(statusCd, "2")) {
            // Only in status "2" does the adapter report state changes. A state change rechecks
            // the host button, and start and stop events are forwarded to the host when a callback
            // was cast.
            outerAdapter.setOnStateChangeListener(new SingleTimeNurseOuterAdapter.OnStateChangeListener() {
                @Override
                public void onStateChanged() {
                    setButtonState();
                }

                @Override
                public void onServiceStart(TaskDetailItem detailItem) {
                    if (mNurseItemCallback != null) {
                        mNurseItemCallback.onServiceStart(detailItem);
                    }
                }

                @Override
                public void onServiceStop(TaskDetailItem detailItem) {
                    if (mNurseItemCallback != null) {
                        mNurseItemCallback.onServiceStop(detailItem);
                    }
                }
            });
        }
        // The adapter is attached last, after all of its listeners are in place.
        recyclerView.setAdapter(outerAdapter);
    }

    /**
     * Counts services whose task status is "0" or empty, and enables the host button unless every
     * service is counted. For example, 3 of 4 counted enables it, 4 of 4 disables it, and an empty
     * list gives 0 == 0, which disables it.
     */
    public void setButtonState() {
        int finishedServiceCount = 0;
        for (TaskDetailItem detailItem : taskDetailItems) {
            String taskStatus = detailItem.getTaskStatus();
            if ("0".equals(taskStatus) || TextUtils.isEmpty(taskStatus)) {
                ++finishedServiceCount;
            }
        }

        if (mListener != null) {
            mListener.setButtonEnable(finishedServiceCount != taskDetailItems.size());
        }
    }

    /**
     * Checks the flat services list: null gives false, and an empty list gives true.
     */
    private boolean isAllItemChecked() {
        if (taskDetailItems == null) {
            return false;
        }
        for (int i = 0; i < taskDetailItems.size(); i++) {
            if (!taskDetailItems.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every group's type flag and every item's check flag to the given value, then redraws
     * the whole adapter. outerAdapter must exist, so this call needs onViewCreated to have run
     * with task data.
     */
    public void checkAllClicked(boolean checked) {
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    typeBean.setTypeAllChecked(checked);
                    ArrayList<TaskDetailItem> taskItems = typeBean.getItemList();
                    if (taskItems != null && taskItems.size() > 0) {
                        for (int j = 0; j < taskItems.size(); j++) {
                            taskItems.get(j).setChecked(checked);
                        }
                    }

                }
            }
        }
        outerAdapter.notifyDataSetChanged();
    }

    /**
     * Any unchecked item in any group gives false. A null bean or an empty group list gives false,
     * but null groups and groups without items are skipped, so groups that all have empty item
     * lists give true.
     */
    public boolean isAllChecked() {
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> taskItems = typeBean.getItemList();
                        if (taskItems != null && taskItems.size() > 0) {
                            for (int j = 0; j < taskItems.size(); j++) {
                                if (!taskItems.get(j).isChecked()) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Picks services whose task status is "1" or "2", ignoring check flags, in the order of the
     * flat services list.
     */
    public ArrayList<TaskDetailItem> getSelectedItems() {
        ArrayList<TaskDetailItem> taskDetailItemArrayList = new ArrayList<>();
        for (TaskDetailItem detailItem : taskDetailItems) {
            String taskStatus = detailItem.getTaskStatus();
            if ("1".equals(taskStatus) || "2".equals(taskStatus)) {
                taskDetailItemArrayList.add(detailItem);
            }
        }
        return taskDetailItemArrayList;
    }

    /**
     * Returns the checked items and clears each one's check flag as it goes, so an immediate
     * second call returns an empty list. The adapter is not redrawn here.
     */
    public ArrayList<TaskDetailItem> getSelectedItemsWithoutChecked() {
        ArrayList<TaskDetailItem> taskDetailItemArrayList = new ArrayList<>();
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> taskItems = typeBean.getItemList();
                        if (taskItems != null && taskItems.size() > 0) {
                            for (int j = 0; j < taskItems.size(); j++) {
                                TaskDetailItem taskItem = taskItems.get(j);
                                if (taskItem.isChecked()) {
                                    taskItem.setChecked(false);
                                    taskDetailItemArrayList.add(taskItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return taskDetailItemArrayList;
    }

    /**
     * Collects the checked items in group order without changing them; the result is empty when
     * there is no bean or no groups.
     */
    public ArrayList<TaskDetailItem> getSelectedItem() {
        ArrayList<TaskDetailItem> taskItemArrayList = new ArrayList<>();
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> taskItems = typeBean.getItemList();
                        if (taskItems != null && taskItems.size() > 0) {
                            for (int j = 0; j < taskItems.size(); j++) {
                                TaskDetailItem taskItem = taskItems.get(j);
                                if (taskItem.isChecked()) {
                                    taskItemArrayList.add(taskItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return taskItemArrayList;
    }

    /**
     * 请求服务定义接口
     */
    private void queryNurseServiceDefinition() {
        // No request is sent when the bean, its area code or its service list is missing or empty.
        if (taskDetailBean == null) {
            return;
        }
        String ownAreaCd = taskDetailBean.getOwnAreaCd();
        if (TextUtils.isEmpty(ownAreaCd)) {
            return;
        }
        List<TaskDetailItem> itemList = taskDetailBean.getServices();
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // 构建serviceCds
        List<ServiceCdBean> serviceCds = new ArrayList<>();
        // Builds one ServiceCdBean per service, carrying only its code and name, in service order.
        for (int i = 0; i < itemList.size(); i++) {
            TaskDetailItem detailItem = itemList.get(i);
            ServiceCdBean serviceCdBean = new ServiceCdBean();
            serviceCdBean.setServiceCd(detailItem.getServiceCd());
            serviceCdBean.setServiceName(detailItem.getServiceName());
            serviceCds.add(serviceCdBean);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("ownAreaCd", taskDetailBean.getOwnAreaCd());
        // The list is turned into a Gson JSON string and parsed back into a fastjson JSONArray, so
        // the map holds a JSON array value rather than bean objects.
        params.put("serviceCds", JSONArray.parseArray(new Gson().toJson(serviceCds)));

        // HttpUtils builds the body from the parameters together with the named method string.
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryNurseServiceDefinitionP");
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        // Runs asynchronously. On success the result replaces definitionList; on failure a
        // non-empty message is shown as a toast and the list is left as it was.
        service.getServiceDefinition(requestBody).enqueue(new CommonCallback<List<ServiceDefinitionBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ServiceDefinitionBean>>>> call, List<ServiceDefinitionBean> data) {
                definitionList = data;
            }

            @Override
            public void onFailure(String str) {
                if (!TextUtils.isEmpty(str)) {
                    ToastUtil.show(str);
                }
            }
        });
    }

    /**
     * 展示查看定义对话框
     */
    private void showLookDefineDialog() {
        // The click handler calls this only when definitionList is non-empty, so the dialog always
        // gets at least one definition.
        LookDefineDialog dialog = new LookDefineDialog(getActivity(), definitionList);
        dialog.show();
    }
}
