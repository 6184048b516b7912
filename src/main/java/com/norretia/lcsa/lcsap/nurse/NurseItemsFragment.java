/*
 * Shows one task's nursing items as a nested list and keeps their check flags inside the task
 * bean, which the outer adapter is built from. The bean is attached by getInstance before the view
 * exists. onCreateView reads its status and services, binds the header views, may download a
 * signature image and may start a service-definition lookup. onViewCreated then builds the adapter
 * and the status-specific header. Each check change in the adapter is reported to the host, which
 * is cast straight to NurseActivity, so the fragment depends on that activity. Selection is read
 * by walking each type group's item list, not the flat services list.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AddNursingItemActivity;
import com.norretia.lcsa.lcsap.activity.CancelNursingItemActivity;
import com.norretia.lcsa.lcsap.base.LookDefineDialog;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.ServiceCdBean;
import com.norretia.lcsa.lcsap.bean.ServiceDefinitionBean;
import com.norretia.lcsa.lcsap.bean.SignImageBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;

import retrofit2.Call;

public class NurseItemsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView tvTitle;

    /**
     * Holds the nested type groups and the flat services list. Check flags are written straight
     * into its items, so every selection method here reads the same state the adapter draws.
     */
    private TaskDetailBean taskDetailBean;
    /**
     * Read from the bean in both onCreateView and onViewCreated. The value "3" hides the add and
     * delete controls, allows the signature row and the fee panel, and skips the check listener.
     */
    private String statusCd;
    private TextView tvExecutionTime;
    private TextView tvPauseTime;
    private TextView tvStartAndEndTime;

    /**
     * The bean's flat services list. It is used only by the two private helpers at the bottom, not
     * by the group-based selection methods.
     */
    List<TaskDetailItem> taskDetailItems;
    NurseOuterAdapter outerAdapter;
    private ImageView iv_define;
    /**
     * Stays null until the definition request succeeds. While it is null the info icon does
     * nothing, and onCreateView starts the lookup again whenever the view is rebuilt.
     */
    private List<ServiceDefinitionBean> definitionList;
    /**
     * Assigned only for status "1" or "2", from the host activity.
     */
    private FragmentCallback mListener;

    private LinearLayout ll_finish_time_info;
    private TextView tv_add_project;
    private RelativeLayout rl_refInfo;
    private TextView tv_refPrice;
    private TextView tv_ref_price_title;
    private TextView tv_refTime;
    private TextView tv_delete_project;

    /**
     * The bean has to be attached before the fragment is shown, because onCreateView and
     * onViewCreated read it right away.
     */
    public static NurseItemsFragment getInstance(TaskDetailBean taskDetailBean){
        NurseItemsFragment fragment = new NurseItemsFragment();
        fragment.setTaskDetailBean(taskDetailBean);
        return fragment;
    }

    public void setTaskDetailBean(TaskDetailBean taskDetailBean) {
        this.taskDetailBean = taskDetailBean;
    }

    //全选 / 取消全选
    public void checkAllClicked(boolean checked){
        // Sets the group-level flag and every item flag to the same value. The full redraw then
        // updates both the group headers and the rows.
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    typeBean.setTypeAllChecked(checked);
                    ArrayList<TaskDetailItem> detailItems = typeBean.getItemList();
                    if (detailItems != null && detailItems.size() > 0) {
                        for (int j = 0; j < detailItems.size(); j++) {
                            detailItems.get(j).setChecked(checked);
                        }
                    }
                }
            }
        }
        outerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing if it is called before onViewCreated has created the adapter.
     */
    public void refreshDetailItem(){
        if (outerAdapter != null)
            outerAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no bean, both fields stay null.
        if (taskDetailBean != null) {
            statusCd = taskDetailBean.getStatusCd();
            taskDetailItems = taskDetailBean.getServices();
        }
        // Starts the async chain that fills definitionList: first the organisation lookup, then
        // the definition request. It is skipped once the list has been loaded.
        if (NurseConfigManager.isShowService() && definitionList == null){
            getOwnAreaCd(taskDetailBean.getEncounterOrgCd());
        }
        View view = inflater.inflate(R.layout.fragment_nurse_item,container,false);
        tvTitle = view.findViewById(R.id.tv_title);
        iv_define = view.findViewById(R.id.iv_define);
        ll_finish_time_info = view.findViewById(R.id.ll_finish_time_info);
        tvExecutionTime = view.findViewById(R.id.tv_execution_time);
        tvPauseTime = view.findViewById(R.id.tv_pause_time);
        tvStartAndEndTime = view.findViewById(R.id.tv_start_and_end_time);
        tv_add_project = view.findViewById(R.id.tv_add_project);
        rl_refInfo = view.findViewById(R.id.rl_ref_info);
        tv_refPrice = view.findViewById(R.id.tv_ref_price);
        tv_ref_price_title = view.findViewById(R.id.tv_ref_price_title);
        tv_refTime = view.findViewById(R.id.tv_ref_time);
        tv_delete_project = view.findViewById(R.id.tv_delete_project);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);


        LinearLayout sgInLayout = view.findViewById(R.id.ll_insured_sign);
        ImageView sgIv = view.findViewById(R.id.iv_insured_sign);

        // The signature row appears only for status "3" and only when the task has attachments.
        // The image itself is set later by the download callback.
        if (TextUtils.equals(statusCd,"3")){
            if (taskDetailBean != null && taskDetailBean.getAttInfoList() != null && taskDetailBean.getAttInfoList().size() >0){
                sgInLayout.setVisibility(View.VISIBLE);
                downLoadSignImage(sgIv);
            }
        }

        if (NurseConfigManager.isShowService()){
            iv_define.setVisibility(View.VISIBLE);
            iv_define.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before the definition request returns, or after it returned an
                    // empty list, are ignored.
                    if (definitionList != null && definitionList.size() > 0) {
                        showLookDefineDialog();
                    }
                }
            });
        }

        // A true result from isModuleNeedHide means the module is hidden. So each button shows
        // only when its module is not hidden, the task is an all-task entry and the status is not
        // "3". When isAllTask is false, neither visibility is changed here and the layout's own
        // settings apply.
        boolean mineCancelItem = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_CANCEL);
        boolean mineAddItem = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_ADD);
        if (taskDetailBean != null && taskDetailBean.isAllTask()) {
            if (!mineCancelItem && !TextUtils.equals(statusCd,"3")) {
                tv_delete_project.setVisibility(View.VISIBLE);
                // The delete button starts disabled. The check listener in onViewCreated enables
                // it once any item is checked.
                tv_delete_project.setEnabled(false);
            } else {
                tv_delete_project.setVisibility(View.GONE);
            }
            if (!mineAddItem && !TextUtils.equals(statusCd,"3")){
                tv_add_project.setVisibility(View.VISIBLE);
            } else {
                tv_add_project.setVisibility(View.GONE);
            }
        }

        tv_add_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the organisation code and name are passed to the add screen, and nothing
                // comes back to this fragment here.
                Intent intent = new Intent(getContext(), AddNursingItemActivity.class);
                intent.putExtra("orgCd", taskDetailBean.getEncounterOrgCd());
                intent.putExtra("orgName", taskDetailBean.getOrgName());
                startActivity(intent);
            }
        });

        tv_delete_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects checked items across all groups. For example, two checked in one group
                // and one in another send a list of three to the cancel screen. With none checked,
                // a prompt is shown instead.
                ArrayList<TaskDetailItem> selectItems = getSelectedItem();
                if (selectItems.size() > 0){
                    Intent intent = new Intent(getContext(), CancelNursingItemActivity.class);
                    intent.putExtra("orgCd", taskDetailBean.getEncounterOrgCd());
                    intent.putParcelableArrayListExtra("selectItems", selectItems);
                    startActivity(intent);
                } else {
                    ToastUtil.show("请选择想取消的项目");
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The status is read again here, because the adapter and the header depend on it.
        statusCd = taskDetailBean.getStatusCd();
        outerAdapter = new NurseOuterAdapter(getActivity(), taskDetailBean);
        switch (statusCd) {
            case "1":
            case "2": //计划护理项
                // Only statuses "1" and "2" require the host to implement FragmentCallback. Any
                // other host fails at once with a RuntimeException.
                if (getActivity() instanceof FragmentCallback) {
                    mListener = (FragmentCallback) getActivity();
                } else {
                    throw new RuntimeException(getActivity().toString()
                            + " must implement FragmentCallback");
                }
                tvTitle.setText("计划护理项");
                break;
            // Every other status gets this layout with the duration and the begin–end time range.
            // The pause note appears only when the pause duration is above zero; for example, 5
            // shows the text with 5 minutes.
            default: //已完成护理项
                tvTitle.setText("已完成护理项");
                ll_finish_time_info.setVisibility(View.VISIBLE);
                tvExecutionTime.setVisibility(View.VISIBLE);
                tvStartAndEndTime.setVisibility(View.VISIBLE);
                tvExecutionTime.setText("执行时长：" + taskDetailBean.getActLoingMin() + "分钟");
                tvStartAndEndTime.setText(TimeUtil.getDateTimeHHmm(taskDetailBean.getBeginTime()) +"~" + TimeUtil.getDateTimeHHmm(taskDetailBean.getEndTime()));
                if(taskDetailBean.getPausDura() > 0){
                    tvPauseTime.setText(String.format("（不含暂停时长：%d分钟）",taskDetailBean.getPausDura()));
                    tvPauseTime.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs after statusCd is set, because the fee panel depends on it.
        updateFeeView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(outerAdapter);
        // Checks are not tracked for status "3". For any other status, each change updates the
        // host's select-all state, the host's submit button and this fragment's delete button.
        if (!TextUtils.equals(statusCd,"3")){
            outerAdapter.setOnCheckedChangeListener(() -> {
                NurseActivity nurseActivity = (NurseActivity) getActivity();
                boolean allChecked = nurseActivity.isCheckedAll();
                boolean isAllChecked = isAllChecked();
                // The host's select-all flag is pushed only when it differs from the real state.
                // It is also pushed only when batch accept is on or once-submit is off; otherwise
                // the host keeps its own flag.
                if (isAllChecked != allChecked){
                    if (NurseConfigManager.isBatchAccept()
                            || !NurseConfigManager.isOnceSubmit()){
                        nurseActivity.checkedAllChanged(isAllChecked);
                    }
                }
                // The submit button is enabled whenever at least one item in any group is checked.
                nurseActivity.setButtonEnable(buttonCanClick());
                if (getSelectedItem().size() > 0){
                    // The checked and unchecked branches switch colour, background, icon and
                    // enabled state together, so the button always looks like it behaves.
                    tv_delete_project.setTextColor(getResources().getColor(R.color.color_ff7833));
                    tv_delete_project.setBackgroundResource(R.drawable.bg_color_15ff7388_radius_4);
                    tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_project,0,0,0);
                    tv_delete_project.setEnabled(true);
                } else {
                    tv_delete_project.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_delete_project.setBackgroundResource(R.drawable.bg_color_f9f9f9_redius_4);
                    tv_delete_project.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_delete_gray,0,0,0);
                    tv_delete_project.setEnabled(false);
                }
            });
        }
    }

    //更新 护理项信息费用
    void updateFeeView(){
        // The reference panel needs three things: the service-duration setting, the bean's
        // guide-info flag and status "3". Otherwise it is hidden.
        if (NurseConfigManager.isShowServiceDuration() && taskDetailBean.isShowGuidInfo() && statusCd.equals("3")){
            rl_refInfo.setVisibility(View.VISIBLE);
            boolean hasDuration = false;
            boolean hasPrice = false;
            int guidTime = 0;
            double guidPrice = 0;
            // Each value is parsed in its own try, so a missing or unparsable one is simply
            // skipped. The has-flags record whether at least one value parsed, so the label shows
            // "--" instead of zero when none did. Example: care fee "10" and item prices "20.5"
            // and "" give ¥30.50; durations "15" and "30" give 45 minutes.
            try {
                guidPrice += Double.parseDouble(taskDetailBean.getCareFee());
                hasPrice = true;
            }catch (Exception e){
            }
            List<TaskDetailItem> itemList = taskDetailBean.getServices();
            for (TaskDetailItem item : itemList){
                try {
                    guidTime += Integer.parseInt(item.getGuidingDuration());
                    hasDuration = true;
                }catch (Exception e){
                }
                try {
                    guidPrice += Double.parseDouble(item.getPrice());
                    hasPrice = true;
                }catch (Exception e){
                }
            }

            if (hasDuration) {
                tv_refTime.setText(guidTime + "分钟");
            } else {
                tv_refTime.setText("--");
            }
            if (hasPrice) {
                tv_refPrice.setText(String.format("¥%.2f",guidPrice));
            } else {
                tv_refPrice.setText("--");
            }
            // The price text is always computed. This setting only controls whether the price and
            // its title are visible.
            if (NurseConfigManager.isShowRefPrice()){
                tv_refPrice.setVisibility(View.VISIBLE);
                tv_ref_price_title.setVisibility(View.VISIBLE);
            } else {
                tv_refPrice.setVisibility(View.GONE);
                tv_ref_price_title.setVisibility(View.GONE);
            }
        } else {
            rl_refInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when there is no bean or there are no groups. Null or empty groups are
     * skipped, so a task whose groups all have no items counts as all checked. The scan stops at
     * the first unchecked item.
     */
    public boolean isAllChecked(){
        if (taskDetailBean == null) return false;
        ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
        if (typeBeans == null || typeBeans.size() <= 0) return false;
        for (int i = 0; i < typeBeans.size(); i++){
            TaskDetailTypeBean typeBean = typeBeans.get(i);
            if (typeBean != null){
                ArrayList<TaskDetailItem> detailItems = typeBean.getItemList();
                if (detailItems != null && detailItems.size() > 0){
                    for (int j = 0; j < detailItems.size(); j++){
                        if(!detailItems.get(j).isChecked()){
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Collects checked items in group order without changing them. buttonCanClick relies on this
     * one.
     */
    public ArrayList<TaskDetailItem> getSelectedItems() {
        ArrayList<TaskDetailItem> returnItems = new ArrayList<>();
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> detailItems = typeBean.getItemList();
                        if (detailItems != null && detailItems.size() > 0) {
                            for (int j = 0; j < detailItems.size(); j++) {
                                if (detailItems.get(j).isChecked()) {
                                    returnItems.add(detailItems.get(j));
                                }
                            }
                        }
                    }
                }
            }
        }
        return returnItems;
    }

    /**
     * Unlike the other collectors, this one clears each flag as it collects it, so a second call
     * returns an empty list. Group-level all-checked flags and the adapter are not updated here.
     */
    public ArrayList<TaskDetailItem> getSelectedItemsWithoutChecked() {
        ArrayList<TaskDetailItem> returnItems = new ArrayList<>();
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> detailItems = typeBean.getItemList();
                        if (detailItems != null && detailItems.size() > 0) {
                            for (int j = 0; j < detailItems.size(); j++) {
                                TaskDetailItem taskDetailItem = detailItems.get(j);
                                if (taskDetailItem.isChecked()) {
                                    taskDetailItem.setChecked(false);
                                    returnItems.add(taskDetailItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return returnItems;
    }

    /**
     * Used by the delete button and its enabled state. It returns the bean's own item objects, so
     * any change to them shows in the list.
     */
    public ArrayList<TaskDetailItem> getSelectedItem() {
        ArrayList<TaskDetailItem> returnItems = new ArrayList<>();
        if (taskDetailBean != null) {
            ArrayList<TaskDetailTypeBean> typeBeans = taskDetailBean.getItemList();
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    TaskDetailTypeBean typeBean = typeBeans.get(i);
                    if (typeBean != null) {
                        ArrayList<TaskDetailItem> detailItems = typeBean.getItemList();
                        if (detailItems != null && detailItems.size() > 0) {
                            for (int j = 0; j < detailItems.size(); j++) {
                                TaskDetailItem taskDetailItem = detailItems.get(j);
                                if (taskDetailItem.isChecked()) {
                                    returnItems.add(taskDetailItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return returnItems;
    }

    /**
     * True when at least one item in any group is checked.
     */
    public boolean buttonCanClick() {
        return getSelectedItems().size() > 0;
    }


    /**
     * Casts the host to NurseActivity to use its orgDataManager. The definition request follows
     * only when the lookup returns an organisation with a non-empty area code.
     */
    private void getOwnAreaCd(String encounterOrgCd) {
        ((NurseActivity)Objects.requireNonNull(getActivity())).orgDataManager.getOrgnizationByOrgCode(encounterOrgCd, new OrgDataManager.OrgCallBack() {
            @Override
            public void onSuccess(ChangeMechanismBean.OrgnizationsBean orgnizationsBean) {
                if (orgnizationsBean != null){
                    String ownAreaCd = orgnizationsBean.getOwnAreaCd();
                    if (!TextUtils.isEmpty(ownAreaCd))
                        queryNurseServiceDefinitionP(ownAreaCd);
                }
            }
        });

    }



    /**
     * Builds one ServiceCdBean per service, copying its code and name, and sends the list with the
     * area code. The Gson string is parsed again with fastjson, so the map holds a JSON array
     * object and not a string.
     */
    private void queryNurseServiceDefinitionP(String ownAreaCd) {
        if(taskDetailBean == null){
            return;
        }
        List<TaskDetailItem> services = taskDetailBean.getServices();
        if(services == null || services.size() == 0){
            return;
        }
        List<ServiceCdBean> serviceCdBeans = new ArrayList<>();
        for(int i=0;i<services.size();i++){
            TaskDetailItem taskDetailItem = services.get(i);
            ServiceCdBean serviceCdBean = new ServiceCdBean();
            serviceCdBean.setServiceCd(taskDetailItem.getServiceCd());
            serviceCdBean.setServiceName(taskDetailItem.getServiceName());
            serviceCdBeans.add(serviceCdBean);
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ownAreaCd", ownAreaCd);
        paramsMap.put("serviceCds", JSONArray.parseArray(new Gson().toJson(serviceCdBeans)));

        RequestBody requestBody = HttpUtils.getRequestBody(paramsMap, "queryNurseServiceDefinitionP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getServiceDefinition(requestBody)
                .enqueue(new CommonCallback<List<ServiceDefinitionBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ServiceDefinitionBean>>>> call, List<ServiceDefinitionBean> response) {
                        // The result replaces the list, and nothing is redrawn; the icon's dialog
                        // reads the list on the next tap.
                        definitionList = response;
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Failures with an empty message are not shown.
                        if (!TextUtils.isEmpty(errMsg)){
                            ToastUtil.show(errMsg);
                        }
                    }
                });
    }


    /**
     * Scans every attachment and keeps the file id of the last one whose category is "04". Each
     * attachment is cast to SignImageBean. If nothing matches, or the id is empty, no request is
     * made.
     */
    private void downLoadSignImage(ImageView imageView){
        String remoteId = "";
        for (int i =0; i< taskDetailBean.getAttInfoList().size(); i++){
            if ("04".equals(((SignImageBean) taskDetailBean.getAttInfoList().get(i)).getFileCategory())){
                remoteId = ((SignImageBean) taskDetailBean.getAttInfoList().get(i)).getFileId();
            }
        }
        if (TextUtils.isEmpty(remoteId)) return;


        Map<String,Object> map = new HashMap<>();
        map.put("remoteId",remoteId);
        RetrofitManager.getInstance().create(ApiService.class)
                .post(HttpUtils.getRequestBody(map,"downLoadFileByArrayP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        // The content field holds Base64 text. It is decoded to bytes, then to a
                        // Bitmap for the given view. If the field is absent, the view is left as
                        // it was.
                        Map map = response.getData();
                        if (map.containsKey("content"))
                        {
                            String str = (String) map.get("content");
                            byte[] decode = Base64.decode(str);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
    }


    /**
     * Opens a new dialog on each tap, using whatever definition list is current.
     */
    private void showLookDefineDialog() {
        LookDefineDialog dialog = new LookDefineDialog(getActivity(),definitionList);
        dialog.show();
    }

    /**
     * Works on the flat services list, not on the type groups. Returns false when that list is
     * null and true when it is empty.
     */
    private boolean isAllItemChecked() {
        if (taskDetailItems == null) return false;
        for (int i = 0; i < taskDetailItems.size(); i++){
            if (!taskDetailItems.get(i).isChecked())
                return false;
        }
        return true;
    }

    /**
     * Sets the flag on each flat service item. No adapter refresh happens here.
     */
    private void setAllItemState(boolean checked) {
        if (taskDetailItems == null) return;
        for (int i = 0; i < taskDetailItems.size(); i++){
            taskDetailItems.get(i).setChecked(checked);
        }
    }


}
