/*
 * Binds the nursing task items of one category into rows, and each row's layout depends on the
 * shared task status code. Pending rows can be multi-selected, executing rows have a start/stop
 * clock-in button with a live elapsed timer, and finished rows show the total minutes. Clock-in
 * actions and selection changes are not carried out here: they go to the listeners the host
 * registers. Checked and expanded flags live on the TaskDetailItem objects, so they survive row
 * recycling and can be read back later. Package items expand into sub-items that are fetched from
 * the server and cached on the item.
 */
package com.norretia.lcsa.lcsap.nurse.singletime;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ServicePackageItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.ServicePackageItemAdapter;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SingleTimeNurseItemsAdapter extends RecyclerView.Adapter<SingleTimeNurseItemsAdapter.ViewHolder> {

    /**
     * Read only while binding, so a change through setCheckBoxVisible shows up only after the host
     * rebinds the rows, for example with notifyDataSetChanged.
     */
    private boolean checkBoxVisible = false;
    /**
     * The constructor casts the passed context to this type, so the adapter can only be built from
     * that activity; any other Context throws ClassCastException.
     */
    SingleTimeNurseActivity activity;
    /**
     * Category code of the items this adapter shows; getOtherTypeSelected uses it to skip this
     * category when it looks for checked items elsewhere.
     */
    private String typeCd;
    /**
     * The same list object the caller passed in, not a copy, so changes to checked or expanded
     * flags made here are visible to the caller and to typeList entries sharing these items.
     */
    ArrayList<TaskDetailItem> taskDetailItems;
    /**
     * Every category of the task, including this one; it is scanned to decide whether items of
     * another category are already checked.
     */
    private List<TaskDetailTypeBean> typeList;
    /**
     * Only null-checked before clock-in actions are forwarded; when it is null, start and stop
     * clicks do nothing.
     */
    private TaskItemBean taskItemBean;
    /**
     * Holds the task-level status code that picks the row layout, plus flags such as isAllTask,
     * isOnceAccept and isSubmit; binding also writes its button state.
     */
    private TaskDetailBean taskDetailBean;
    private static final String DIALOG_FAIL = "dialog_fail";
    SingleTimeNurseItemsAdapter(Context context, List<TaskDetailTypeBean> typeList, String typeCd, ArrayList<TaskDetailItem> list, TaskItemBean taskItemBean, TaskDetailBean taskDetailBean) {
        activity = (SingleTimeNurseActivity) context;
        this.typeList = typeList;
        this.typeCd = typeCd;
        taskDetailItems = list;
        this.taskItemBean = taskItemBean;
        this.taskDetailBean =taskDetailBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the pending, executing and finished sections are all in
        // it and are shown or hidden per bind.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_single_time_nursing,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TaskDetailItem item = taskDetailItems.get(position);
        // A fixed flag of "1" shows the planned begin time as HH:mm; otherwise the frequency name
        // is shown, cut at the first "(" so "ABC(x)" becomes "ABC". When the name is empty the
        // text is left as it was.
        if (TextUtils.equals(item.getFixedFlag(),"1")) {
            holder.tvTime.setText(TimeUtil.transformDateToHHmm(item.getTaskBeginTime()));
        } else {
            String planName = item.getFrequencyName();
            if (!TextUtils.isEmpty(planName)) {
                int bracketIndex = planName.indexOf("(");
                if (bracketIndex != -1) {
                    String name = planName.substring(0, bracketIndex);
                    holder.tvTime.setText(name);
                } else {
                    holder.tvTime.setText(planName);
                }
            }
        }
        holder.tvContent.setText(item.getServiceName());

        // Per-item status inside an executing task: empty or "0" not started, "1" running, "2"
        // done, as the switch below treats it.
        String taskStatus = item.getTaskStatus();
        // The task-level code picks the row form: "1" pending, "2" executing, "3" finished; any
        // other value leaves the section visibilities as a recycled row had them.
        if (!TextUtils.isEmpty(taskDetailBean.getStatusCd())) {
            String statusCd = taskDetailBean.getStatusCd();
            switch (statusCd) {
                case "1" :
                    holder.rl_pending.setVisibility(View.VISIBLE);
                    holder.ll_executing.setVisibility(View.GONE);
                    holder.rl_executing.setVisibility(View.GONE);

                    if (taskDetailBean.isAllTask()) {
                        holder.tv_item_click.setVisibility(View.GONE);
                    }

                    // Tasks accepted as a whole hide the checkbox, so single items cannot be
                    // picked.
                    if (taskDetailBean.isOnceAccept()) {
                        holder.checkbox.setVisibility(View.GONE);
                    } else {
                        if (checkBoxVisible) {
                            holder.checkbox.setVisibility(View.VISIBLE);
                            // The click toggles the checkbox, the item's stored flag and the row's
                            // selected state together, so the data and the view stay in step.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With per-category acceptance on, a row may be toggled when
                                    // no item of another category is checked; if one is, toggling
                                    // is allowed only when isAllTask is set. In every other case
                                    // the toggle always happens.
                                    if (NurseConfigManager.isTypeAccept()) {
                                        boolean otherTypeSelected = getOtherTypeSelected(typeCd);
                                        if (otherTypeSelected) {
                                            if (taskDetailBean.isAllTask()) {
                                                boolean isChecked = !holder.checkbox.isChecked();
                                                item.setChecked(isChecked);
                                                holder.checkbox.setChecked(isChecked);
                                                holder.itemView.setSelected(isChecked);
                                            }
                                        } else {
                                            boolean isChecked = !holder.checkbox.isChecked();
                                            item.setChecked(isChecked);
                                            holder.checkbox.setChecked(isChecked);
                                            holder.itemView.setSelected(isChecked);
                                        }
                                    } else {
                                        boolean isChecked = !holder.checkbox.isChecked();
                                        item.setChecked(isChecked);
                                        holder.checkbox.setChecked(isChecked);
                                        holder.itemView.setSelected(isChecked);
                                    }
                                    // The host is told after every click, even when the toggle
                                    // above was blocked, so it can recount the selection.
                                    if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(position);
                                }
                            });
                            // Restores the stored state so a recycled holder does not show the
                            // previous item's check mark.
                            holder.checkbox.setChecked(item.isChecked());
                            holder.itemView.setSelected(item.isChecked());
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                            // The listener is cleared so a recycled row that was selectable does
                            // not stay clickable while the checkboxes are hidden.
                            holder.itemView.setOnClickListener(null);
                        }
                    }

                    // Same time/frequency text rule as above, written into the pending section's
                    // own views.
                    if (TextUtils.equals(item.getFixedFlag(),"1")) {
                        holder.tv_time_pending.setText(TimeUtil.transformDateToHHmm(item.getTaskBeginTime()));
                    } else {
                        String planName = item.getFrequencyName();
                        if (!TextUtils.isEmpty(planName)) {
                            int bracketIndex = planName.indexOf("(");
                            if (bracketIndex != -1) {
                                String name = planName.substring(0, bracketIndex);
                                holder.tv_time_pending.setText(name);
                            } else {
                                holder.tv_time_pending.setText(planName);
                            }
                        }
                    }

                    holder.tv_content_pending.setText(item.getServiceName());
                    break;
                case "2" :
                    holder.rl_pending.setVisibility(View.GONE);
                    holder.ll_executing.setVisibility(View.VISIBLE);
                    // In an all-task the per-item clock-in row is hidden, so only the time display
                    // is shown.
                    if (taskDetailBean.isAllTask()) {
                        holder.rl_executing.setVisibility(View.GONE);
                    } else {
                        holder.rl_executing.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(taskStatus)) {
                        switch (taskStatus) {
                            case "0":
                                //开始打卡
                                holder.tv_suggest_time.setVisibility(View.GONE);
                                // The chronometer is stopped as well as hidden, so a recycled
                                // row's timer does not keep ticking for an item that has not
                                // started.
                                holder.tv_nurse_time.stop();
                                holder.tv_nurse_time.setVisibility(View.GONE);

                                holder.tv_item_click.setText("开始打卡");
                                holder.tv_item_click.setBackgroundResource(R.mipmap.item_nurse_time_start);
                                break;
                            case "1" :
                                //结束打卡
                                if (TextUtils.isEmpty(item.getSuggestTime())) {
                                    holder.tv_suggest_time.setVisibility(View.GONE);
                                } else {
                                    holder.tv_suggest_time.setVisibility(View.VISIBLE);
                                    holder.tv_suggest_time.setText(item.getSuggestTitle() + "：" + item.getSuggestTime());
                                }

                                // A submitted task still starts the chronometer so the first tick
                                // writes the elapsed time; the tick listener then stops it because
                                // isSubmit is true.
                                if (taskDetailBean.isSubmit()) {
                                    //已完成
                                    startChronometer(holder.tv_nurse_time, item.getBeginTime());
                                    holder.tv_nurse_time.setTextColor(Color.parseColor("#777777"));
                                    holder.tv_item_click.setText("已完成");
                                    holder.tv_item_click.setBackgroundResource(R.mipmap.item_nurse_time_finish);
                                } else {
                                    startChronometer(holder.tv_nurse_time, item.getBeginTime());
                                    holder.tv_nurse_time.setTextColor(Color.parseColor("#4a90e2"));

                                    holder.tv_item_click.setText("结束打卡");
                                    holder.tv_item_click.setBackgroundResource(R.mipmap.item_nurse_time_end);

                                    // Binding a running item tells the host about the state change
                                    // and marks the task button state as "10". This happens on
                                    // every bind of such a row, not only when the status changes.
                                    if (onStateChangeListener != null) {
                                        onStateChangeListener.onStateChanged();
                                    }

                                    taskDetailBean.setButtonState("10");
                                }
                                break;
                            case "2":
                                //任务完成
                                if (TextUtils.isEmpty(item.getSuggestTime())) {
                                    holder.tv_suggest_time.setVisibility(View.GONE);
                                } else {
                                    holder.tv_suggest_time.setVisibility(View.VISIBLE);
                                    holder.tv_suggest_time.setText(item.getSuggestTitle() + "：" + item.getSuggestTime());
                                }

                                holder.tv_nurse_time.setVisibility(View.VISIBLE);
                                holder.tv_nurse_time.setTextColor(Color.parseColor("#777777"));
                                holder.tv_item_click.setText("已完成");
                                holder.tv_item_click.setBackgroundResource(R.mipmap.item_nurse_time_finish);
                                // Stopped before the text is set, so no tick listener overwrites
                                // the final duration.
                                holder.tv_nurse_time.stop();

                                // The duration is computed from the stored begin and end times and
                                // not from the live clock.
                                holder.tv_nurse_time.setText("用时："+TimeUtil.transformTimeToHHmmss(item.getBeginTime(),item.getEndTime()));

                                taskDetailBean.setButtonState("10");

                                if (onStateChangeListener != null) {
                                    onStateChangeListener.onStateChanged();
                                }
                                break;
                        }
                    } else {
                        //开始打卡
                        holder.tv_suggest_time.setVisibility(View.GONE);
                        holder.tv_nurse_time.stop();
                        holder.tv_nurse_time.setVisibility(View.GONE);

                        holder.tv_item_click.setText("开始打卡");
                        holder.tv_item_click.setBackgroundResource(R.mipmap.item_nurse_time_start);
                    }

                    holder.tv_item_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // taskStatus is the value read at bind time; a status change made
                            // elsewhere only affects this button after the row is bound again.
                            // Done items ("2") ignore the click.
                            if (TextUtils.isEmpty(taskStatus) || "0".equals(taskStatus)) {
                                //开始打卡
                                handleItemNursingStartTime(position);
                            } else if ("1".equals(taskStatus)) {
                                //结束打卡
                                itemNursingEndTime(position);
                            }
                        }
                    });
                    break;
                case "3" :
                    holder.rl_pending.setVisibility(View.GONE);
                    holder.ll_executing.setVisibility(View.VISIBLE);
                    holder.rl_executing.setVisibility(View.GONE);

                    holder.tv_use_time_finish.setVisibility(View.VISIBLE);
                    // Finished tasks show the stored actual duration in minutes from the item,
                    // with no timer.
                    holder.tv_use_time_finish.setText("用时：" + item.getActLongMin() + "分");
                    break;
            }
        }

        // Package expansion uses the pending-section views for status "1" and the
        // executing/finished views for every other non-empty status.
        if (!TextUtils.isEmpty(taskDetailBean.getStatusCd())) {
            if (TextUtils.equals(taskDetailBean.getStatusCd(),"1")) {
                if (item.isPackageServiceFlag()) {
                    holder.iv_expand_pending.setVisibility(View.VISIBLE);
                    // A fresh sub-adapter is created on every bind; when the row is already
                    // expanded it is filled from the item's cached list.
                    ServicePackageItemAdapter adapter = new ServicePackageItemAdapter(activity);
                    holder.recycler_view_item_pending.setLayoutManager(new LinearLayoutManager(activity));
                    holder.recycler_view_item_pending.setAdapter(adapter);

                    if (item.isExpand()) {
                        holder.view_line_pending.setVisibility(View.VISIBLE);
                        holder.recycler_view_item_pending.setVisibility(View.VISIBLE);
                        holder.iv_expand_pending.setImageResource(R.mipmap.icon_nurse_arrow_up);

                        // Usually served from the cache set when the row was expanded, so
                        // rebinding an expanded row does not hit the network again unless the
                        // cached list is empty.
                        queryServicePackageList(item, holder.iv_expand_pending ,new QueryServicePackageSuccessCallback() {
                            @Override
                            public void onServicePackageSuccess(List<ServicePackageItem> list) {
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        holder.view_line_pending.setVisibility(View.GONE);
                        holder.recycler_view_item_pending.setVisibility(View.GONE);
                        holder.iv_expand_pending.setImageResource(R.mipmap.icon_nurse_arrow_down);
                    }

                    holder.iv_expand_pending.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collapsing only flips the flag and rebinds. Expanding fetches first,
                            // then sets the flag and rebinds; that second bind builds a new
                            // sub-adapter and fills it from the list now cached on the item.
                            if (item.isExpand()) {
                                item.setExpand(false);
                                notifyItemChanged(position);
                            } else {
                                queryServicePackageList(item, holder.iv_expand_pending, new QueryServicePackageSuccessCallback() {
                                    @Override
                                    public void onServicePackageSuccess(List<ServicePackageItem> list) {
                                        adapter.setData(list);
                                        item.setExpand(true);
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    holder.iv_expand_pending.setVisibility(View.GONE);
                }
            } else {
                // Same expand/collapse flow as the pending branch, using the executing/finished
                // section's views.
                if (item.isPackageServiceFlag()) {
                    holder.iv_expand.setVisibility(View.VISIBLE);
                    ServicePackageItemAdapter adapter = new ServicePackageItemAdapter(activity);
                    holder.recycler_view_item.setLayoutManager(new LinearLayoutManager(activity));
                    holder.recycler_view_item.setAdapter(adapter);

                    if (item.isExpand()) {
                        holder.view_line.setVisibility(View.VISIBLE);
                        holder.recycler_view_item.setVisibility(View.VISIBLE);
                        holder.iv_expand.setImageResource(R.mipmap.icon_nurse_arrow_up);

                        queryServicePackageList(item, holder.iv_expand ,new QueryServicePackageSuccessCallback() {
                            @Override
                            public void onServicePackageSuccess(List<ServicePackageItem> list) {
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        holder.view_line.setVisibility(View.GONE);
                        holder.recycler_view_item.setVisibility(View.GONE);
                        holder.iv_expand.setImageResource(R.mipmap.icon_nurse_arrow_down);
                    }

                    holder.iv_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isExpand()) {
                                item.setExpand(false);
                                notifyItemChanged(position);
                            } else {
                                queryServicePackageList(item, holder.iv_expand, new QueryServicePackageSuccessCallback() {
                                    @Override
                                    public void onServicePackageSuccess(List<ServicePackageItem> list) {
                                        adapter.setData(list);
                                        item.setExpand(true);
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    holder.iv_expand.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hands the item's package sub-items to callBack, from the item's cache when it is non-empty
     * and otherwise from the server. The expand button passed in is disabled while a request is in
     * flight, so repeated taps cannot queue more requests. An empty list from the server is stored
     * but never counts as cached, so each later call asks again.
     */
    public void queryServicePackageList(TaskDetailItem item, ImageView iv_expend ,QueryServicePackageSuccessCallback callBack) {
        // cached package list is only reused when there is a callback to deliver it to
        if (item.getServicePackageList() != null && item.getServicePackageList().size() > 0 && callBack != null) {
            callBack.onServicePackageSuccess(item.getServicePackageList());
            return;
        }

        iv_expend.setEnabled(false);
        HashMap<String, Object> map  = new HashMap<>();
        map.put("taskId",item.getTaskId());
        map.put("planId",item.getPlanId());
        map.put("statusCd",taskDetailBean.getStatusCd());
        // The request names the server operation and carries the task id, plan id and current task
        // status code.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "querySrvPackageDetailP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getServicePackageList(requestBody)
                .enqueue(new CommonCallback<List<ServicePackageItem>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ServicePackageItem>>>> call,
                                          List<ServicePackageItem> servicePackageList) {
                        // Storing the list and enabling the button again both happen inside the
                        // callback check.
                        if (callBack != null) {
                            item.setServicePackageList(servicePackageList);
                            callBack.onServicePackageSuccess(servicePackageList);
                            iv_expend.setEnabled(true);
                        }
                    }
                    @Override
                    public void onFailureStatus(String errCd, String errInfo, Object data) {
                        // On a server error status the message is shown and the button is enabled
                        // again, so the user can retry.
                        ToastUtil.show(errInfo);
                        iv_expend.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String errInfo) {

                    }
                });
    }

    /**
     * Called with the package list, on the calling thread for a cache hit or from the network
     * callback otherwise.
     */
    interface QueryServicePackageSuccessCallback{
        void onServicePackageSuccess(List<ServicePackageItem> servicePackageList);
    }

    /**
     * Returns true as soon as any item in a category other than typeCd is checked; it returns
     * false when typeList is empty or nothing outside this category is checked.
     */
    private boolean getOtherTypeSelected(String typeCd) {
        for (int i = 0; i < typeList.size(); i++) {
            TaskDetailTypeBean taskDetailTypeBean = typeList.get(i);
            if (!TextUtils.equals(taskDetailTypeBean.getTypeCd(), typeCd)) {
                ArrayList<TaskDetailItem> itemList = taskDetailTypeBean.getItemList();
                for (int i1 = 0; i1 < itemList.size(); i1++) {
                    if (itemList.get(i1).isChecked()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Changes nothing on screen by itself; the rows pick it up the next time they are bound.
     */
    public void setCheckBoxVisible(boolean visible) {
        this.checkBoxVisible = visible;
    }

    /**
     * Items whose fixed flag is "0" start at once. Items with a fixed begin time ask the time
     * helper, using the server clock offset, whether the planned begin time has not been reached;
     * if so, a dialog asks to start anyway ("Start clock-in? The planned start time has not been
     * reached yet") and starts only on the positive button.
     */
    private void handleItemNursingStartTime(int position) {
        TaskDetailItem taskDetailItem = taskDetailItems.get(position);
        if (taskDetailItem == null) return;
        if (TextUtils.equals(taskDetailItem.getFixedFlag(),"0")) {
            itemNursingStartTime(position);
        } else {
            boolean isEarlyOneHour = TimeUtil.isEarlyCurrentTimeOneHour(taskDetailItem.getTaskBeginTime(),ServerTimeManager.differenceTimeMillis());
            if (isEarlyOneHour) {
                BaseDialog dailyDialog = new BaseDialog(activity, "是否开始打卡？","当前未到达计划开始时间", "确定", "取消");
                dailyDialog.setShowTitle(true);
                dailyDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isPositive) {
                        if(isPositive){
                            itemNursingStartTime(position);
                        }
                    }
                });
                dailyDialog.show();
            } else {
                itemNursingStartTime(position);
            }
        }
    }

    /**
     * Only forwards the start request to the host listener; the adapter does not change the item's
     * status itself, so the row changes only when the host updates the data and rebinds.
     */
    private void itemNursingStartTime(int position) {
        TaskDetailItem taskDetailItem = taskDetailItems.get(position);
        if(taskDetailItem==null || taskItemBean==null) return;
        if (onStateChangeListener != null) onStateChangeListener.onServiceStart(taskDetailItem);
    }

    /**
     * Forwards the stop request the same way; nothing happens when the item, taskItemBean or the
     * listener is null.
     */
    private void itemNursingEndTime(int position){
        TaskDetailItem taskDetailItem = taskDetailItems.get(position);
        if(taskDetailItem==null|| taskItemBean==null) return;
        if (onStateChangeListener != null) onStateChangeListener.onServiceStop(taskDetailItem);
    }

    /**
     * The tick listener computes elapsed time itself from the local clock minus the server offset
     * minus the base in epoch millis, and overwrites the widget's own text on every tick. The base
     * is either the parsed begin time or, when none is given, the server helper's current time.
     */
    private void startChronometer(Chronometer chronometer,String beginTime) {
        chronometer.setOnChronometerTickListener(chronometer1 -> {
                long time = System.currentTimeMillis()- ServerTimeManager.differenceTimeMillis() - chronometer.getBase();
                // A begin time ahead of the adjusted clock would give a negative span, so it is
                // shown as 00:00:00.
                if (time < 0) time = 0;
                String elapsedText = "";

                // The cap also keeps the int products below within range, since hh is at most 99
                // and 99*3,600,000 fits in an int.
                if (time >= 359999*1000) { //99小时 59 分钟 59 秒
                    elapsedText = "99:59:59";
                    chronometer.stop();
                } else {
                    // Example: 3,725,000 ms gives hh = 1, then mm = 125,000 / 60,000 = 2, then ss
                    // = (125,000 - 120,000) / 1,000 = 5, shown as "01:02:05".
                    int hh = (int) (time / (1000 * 60 * 60));
                    int mm = (int) ((time - hh * 1000 * 60 * 60) / (1000 * 60));
                    int ss = (int) ((time - hh * 1000 * 60 * 60 - mm * 1000 * 60) / (1000));
                    String disHH = "";
                    String disMM = "";
                    String disSS = "";
                    if (hh < 10) {
                        disHH = "0" + hh;
                    } else {
                        disHH = hh + "";
                    }

                    if (mm < 10) {
                        disMM = "0" + mm;
                    } else {
                        disMM = mm + "";
                    }
                    if (ss < 10) {
                        disSS = "0" + ss;
                    } else {
                        disSS = ss + "";
                    }
                    elapsedText = disHH + ":" + disMM + ":" + disSS;

                }

                chronometer.setText("用时：" + elapsedText);
                // Made visible here, on the first tick, so a row that was hidden as not started
                // shows up with a time already filled in.
                chronometer.setVisibility(View.VISIBLE);

                if (taskDetailBean.isSubmit()) {
                    chronometer.stop();
                }
        });

        // The begin time must match yyyy-MM-dd HH:mm:ss in the device's default time zone.
        if (TextUtils.isEmpty(beginTime)) {
            chronometer.setBase(ServerTimeManager.getSystemServerCurrentTime());

            chronometer.start();
        } else {
            KLog.d("beginTime:" + beginTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(beginTime);
                long beginTimeStamp = date.getTime();
                chronometer.setBase(beginTimeStamp);
                chronometer.start();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return taskDetailItems.size();
    }

    /**
     * Compares the number of checked items with the total, so an empty list counts as all checked
     * (0 == 0).
     */
    public boolean isTypeAllChecked() {
        if (taskDetailItems.size() == getSelectedList().size()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new list of the checked items in display order; a null or empty item list gives an
     * empty result.
     */
    public List<TaskDetailItem> getSelectedList() {
        List<TaskDetailItem> selectedList = new ArrayList<>();
        if (taskDetailItems != null && taskDetailItems.size() > 0) {
            for (int i = 0; i < taskDetailItems.size(); i++) {
                if (taskDetailItems.get(i).isChecked()) {
                    selectedList.add(taskDetailItems.get(i));
                }
            }
        }
        return selectedList;
    }

    /**
     * Only changes the item flags; use setCheckAll when the rows must also be redrawn.
     */
    public void setTypeAllChecked(boolean isChecked) {
        if (taskDetailItems != null && taskDetailItems.size() > 0) {
            for (int i = 0; i < taskDetailItems.size(); i++) {
                taskDetailItems.get(i).setChecked(isChecked);
            }
        }
    }

    public void setCheckAll(boolean isChecked) {
        setTypeAllChecked(isChecked);
        notifyDataSetChanged();
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    private OnStateChangeListener onStateChangeListener;

    /**
     * Start and stop carry the item the user acted on; onStateChanged fires during binding of
     * running or done items.
     */
    interface OnStateChangeListener {
        void onServiceStart(TaskDetailItem item);

        void onServiceStop(TaskDetailItem item);

        void onStateChanged();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Receives the adapter position that was clicked, even when the toggle was refused.
     */
    interface OnCheckedChangeListener{
        void onCheckedChanged(int position);
    }

    /**
     * Looks up every section's views once so binding can switch between the pending, executing and
     * finished forms without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds the same root view that the base class already keeps in its public itemView field.
         */
        View itemView;
        TextView tvTime,tvContent,tv_suggest_time;
        Chronometer tv_nurse_time;
        TextView tv_item_click;
        RelativeLayout rl_pending;//待执行
        TextView tv_time_pending,tv_content_pending; //待执行 time content
        LinearLayout ll_executing; //已完成 或者 执行中 时间显示
        RelativeLayout rl_executing;//已完成 或者 执行中 点击状态显示
        TextView tv_use_time_finish;//已完成用时显示
        CheckBox checkbox;
        ImageView iv_expand_pending; //待执行展开
        View view_line_pending; //显示线
        RecyclerView recycler_view_item_pending;//待执行展开
        ImageView iv_expand; //执行中 已完成展开
        View view_line; //执行中 已完成显示线
        RecyclerView recycler_view_item;//执行中 已完成 item 显示

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tv_suggest_time = itemView.findViewById(R.id.tv_suggest_time);
            tv_nurse_time =  itemView.findViewById(R.id.tv_nurse_time);
            tv_item_click = itemView.findViewById(R.id.tv_item_click);
            rl_pending = itemView.findViewById(R.id.rl_pending);
            tv_time_pending = itemView.findViewById(R.id.tv_time_pending);
            tv_content_pending = itemView.findViewById(R.id.tv_content_pending);
            ll_executing = itemView.findViewById(R.id.ll_executing);
            rl_executing = itemView.findViewById(R.id.rl_executing);
            tv_use_time_finish = itemView.findViewById(R.id.tv_use_time_finish);
            checkbox = itemView.findViewById(R.id.checkbox);

            iv_expand_pending = itemView.findViewById(R.id.iv_expand_pending);
            view_line_pending = itemView.findViewById(R.id.view_line_pending);
            recycler_view_item_pending = itemView.findViewById(R.id.recycler_view_item_pending);
            iv_expand = itemView.findViewById(R.id.iv_expand);
            view_line = itemView.findViewById(R.id.view_line);
            recycler_view_item = itemView.findViewById(R.id.recycler_view_item);

            this.itemView = itemView;
        }
    }

    //时间字符串(yyyy-MM-dd HH:mm:ss)转显示时间
    private String getHourMinute(String time) {
        // Any parse error, including a null input, is caught and gives an empty string rather than
        // an exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = "";
        try {
            long longTime = format.parse(time).getTime();
            String displayHHmm = TimeUtil.getTime3(longTime);
            result = displayHHmm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
