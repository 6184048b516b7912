/*
 * Renders one category's task items in a RecyclerView, with each row showing a time label, service
 * name, optional guidance duration and reference price, and an optional checkbox. Selection state
 * lives on the TaskDetailItem objects themselves, so the type-level helpers and
 * getOtherTypeSelected read and write the same items other adapters bind. Tapping a selectable row
 * flips the item's flag and notifies the registered OnCheckedChangeListener. Package items can
 * expand to a nested list that queryServicePackageList fetches once through Retrofit and then
 * caches on the item.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ServicePackageItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class NurseItemsAdapter extends RecyclerView.Adapter<NurseItemsAdapter.ViewHolder> {

    /**
     * Whole task; its item list holds every type, and it supplies statusCd, the customer sex code
     * and the display flags.
     */
    private TaskDetailBean taskDetailBean;
    private List<TaskDetailTypeBean> typeList;
    private String typeCd;
    private String statusCd;
    /**
     * Starts hidden, so rows have no checkbox and no click handler until setCheckBoxVisible(true)
     * is called and the list is rebound.
     */
    private boolean checkBoxVisible = false;
    List<TaskDetailItem> data;
    Context mContext;
    private int parentPosition;
    /**
     * When true, the one-type-at-a-time selection guard in onBindViewHolder is skipped.
     */
    private boolean isAllTask;

    public void setAllTask(boolean allTask) {
        isAllTask = allTask;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        RelativeLayout rl_select;
        TextView tvContent;
        CheckBox checkBox;
        RelativeLayout rl_item;


        View view_line;

        RecyclerView recycler_view_item;


        ImageView iv_arrow;
        TextView tv_refTime;
        TextView tv_refPrice;
        View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            rl_select = itemView.findViewById(R.id.rl_select);
            tvContent = itemView.findViewById(R.id.tv_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            view_line = itemView.findViewById(R.id.view_line);
            recycler_view_item = itemView.findViewById(R.id.recycler_view_item);
            tv_refPrice = itemView.findViewById(R.id.tv_ref_price);
            tv_refTime = itemView.findViewById(R.id.tv_ref_time);
            this.itemView = itemView;
        }
    }

    /**
     * Reads statusCd and the item list once, so later changes to those references on the beans are
     * not seen by this adapter.
     */
    NurseItemsAdapter(Context context, TaskDetailBean taskDetailBean, TaskDetailTypeBean taskDetailTypeBean, int parentPosition) {
        this.mContext = context;
        this.taskDetailBean = taskDetailBean;
        this.typeList = taskDetailBean.getItemList();
        this.typeCd = taskDetailTypeBean.getTypeCd();
        this.data = taskDetailTypeBean.getItemList();
        this.statusCd = taskDetailBean.getStatusCd();
        this.parentPosition = parentPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_nursing, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Gives the first row a 13dp top gap and every later row 3dp, so the list starts lower
        // than the spacing between rows.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            layoutParams.topMargin = DensityUtil.dip2px(13);
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(3);
        }
        viewHolder.rl_item.setLayoutParams(layoutParams);
        TaskDetailItem item = data.get(position);
        // Fixed items show their begin time as HH:mm; others show the frequency name with any
        // parenthesised suffix cut off, so "Daily(08:00)" shows as "Daily".
        if (TextUtils.equals(item.getFixedFlag(), "1")) {
            viewHolder.tvTime.setText(TimeUtil.transformDateToHHmm(item.getTaskBeginTime()));
        } else {
            String time = item.getFrequencyName();
            // An empty or null frequency name leaves the recycled view's previous text in place.
            if (!TextUtils.isEmpty(time)) {
                int startIndex = time.indexOf("(");
                if (startIndex != -1) {
                    String initTime = time.substring(0, startIndex);
                    viewHolder.tvTime.setText(initTime);
                } else {
                    viewHolder.tvTime.setText(time);
                }
            }
        }
        viewHolder.tvContent.setText(item.getServiceName());

        // Status "3" hides the checkbox whatever checkBoxVisible says.
        if (TextUtils.equals(statusCd, "3")) {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.itemView.setClickable(false);
        } else {
            if (checkBoxVisible) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.rl_select.setOnClickListener(v -> {
                    // Refuses the tap with a toast when the item's onlyMan flag is "1" and the
                    // customer sex code is "2"; the check state is not touched and the listener is
                    // not called.
                    if ("1".equals(item.getOnlyMan()) && "2".equals(taskDetailBean.getCustomerSexCd())) {
                        ToastUtil.show("此服务项只针对男性");
                        return;
                    }
                    // With type-accept config or a medical task, a tap is ignored while any item
                    // of another type is checked, unless in all-task mode, which keeps checks
                    // within one type.
                    if ((NurseConfigManager.isTypeAccept() || taskDetailBean.getIsMed()) && getOtherTypeSelected(typeCd) && !isAllTask) {
                        //什么都不做
                    } else {
                        boolean isChecked = !viewHolder.checkBox.isChecked();
                        item.setChecked(isChecked);
                        viewHolder.checkBox.setChecked(isChecked);
                        viewHolder.itemView.setSelected(isChecked);
                    }
                    // Runs even when the guard above left the state unchanged, so the listener
                    // must read item.isChecked() itself.
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(item);
                    }
                });
                // Restores the checkbox and selected state from the item on every bind, because
                // the view may be recycled from another row.
                viewHolder.checkBox.setChecked(item.isChecked());
                viewHolder.itemView.setSelected(item.isChecked());
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.rl_select.setOnClickListener(null);
                viewHolder.itemView.setClickable(false);
            }
        }
        //指导时长
        if (NurseConfigManager.isShowServiceDuration() && taskDetailBean.isShowGuidInfo()) {
            if (EmptyUtils.isNotEmpty(item.getGuidingDuration())) {
                viewHolder.tv_refTime.setText("指导时长：" + item.getGuidingDuration() + "分钟");
            } else {
                viewHolder.tv_refTime.setText("指导时长：--");
            }
            viewHolder.tv_refTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_refTime.setVisibility(View.GONE);
        }
        //项目单价
        if (NurseConfigManager.isShowRefPrice() && taskDetailBean.isShowGuidInfo()) {
            //价格
            try {
                // Formats the price to two decimals, so "12.5" becomes "¥12.50"; a null or
                // non-numeric price throws and is caught, showing "--".
                viewHolder.tv_refPrice.setText("参考项目单价：¥" + String.format("%.2f", Double.parseDouble(item.getPrice())));
            } catch (Exception e) {
                viewHolder.tv_refPrice.setText("参考项目单价：--");
            }
            viewHolder.tv_refPrice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_refPrice.setVisibility(View.GONE);
        }
        if (item.isPackageServiceFlag()) {
            viewHolder.iv_arrow.setVisibility(View.VISIBLE);
            // A fresh nested adapter is made on every bind; the list it shows is filled again from
            // the item's cached package list.
            ServicePackageItemAdapter servicePackageItemAdapter = new ServicePackageItemAdapter(mContext);
            viewHolder.recycler_view_item.setLayoutManager(new LinearLayoutManager(mContext));
            viewHolder.recycler_view_item.setAdapter(servicePackageItemAdapter);
            // On an expanded bind the package list is normally already cached, so the callback
            // runs at once and fills the new nested adapter.
            if (data.get(position).isExpand()) {
                viewHolder.view_line.setVisibility(View.VISIBLE);
                viewHolder.recycler_view_item.setVisibility(View.VISIBLE);
                viewHolder.iv_arrow.setImageResource(R.mipmap.icon_nurse_arrow_up);
                queryServicePackageList(item, viewHolder.iv_arrow, new queryServicePackageSuccessCallback() {
                    @Override
                    public void onServicePackageSuccess(List<ServicePackageItem> servicePackageList) {
                        servicePackageItemAdapter.setData(servicePackageList);
                        servicePackageItemAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.view_line.setVisibility(View.GONE);

                viewHolder.recycler_view_item.setVisibility(View.GONE);
                viewHolder.iv_arrow.setImageResource(R.mipmap.icon_nurse_arrow_down);
            }
            // Collapsing just clears the flag and rebinds; expanding first loads the package list
            // and only marks the row expanded once data arrives.
            viewHolder.iv_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).isExpand()) {
                        data.get(position).setExpand(false);
                        notifyItemChanged(position);
                    } else {
                        queryServicePackageList(item, viewHolder.iv_arrow, new queryServicePackageSuccessCallback() {
                            @Override
                            public void onServicePackageSuccess(List<ServicePackageItem> servicePackageList) {
                                servicePackageItemAdapter.setData(servicePackageList);
                                data.get(position).setExpand(true);
                                notifyItemChanged(position);
                            }
                        });
                    }

                }
            });

        } else {
            viewHolder.iv_arrow.setVisibility(View.GONE);
            viewHolder.view_line.setVisibility(View.GONE);
            viewHolder.recycler_view_item.setVisibility(View.GONE);
        }
    }

    public void queryServicePackageList(TaskDetailItem item, ImageView arrow, queryServicePackageSuccessCallback callBack) {
        // A non-empty cached list short-circuits the network call and runs the callback at once;
        // an empty or null list always triggers a request.
        if (item.getServicePackageList() != null && item.getServicePackageList().size() > 0 && callBack != null) {
            callBack.onServicePackageSuccess(item.getServicePackageList());
            return;
        }
        // Disables the arrow while the request is pending to block repeat taps; every callback
        // path below turns it back on.
        arrow.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", item.getTaskId());
        params.put("planId", item.getPlanId());
        params.put("statusCd", statusCd);

        // Sends taskId, planId and the task status under the querySrvPackageDetailP operation
        // name.
        RequestBody requestBody = HttpUtils.getRequestBody(params, "querySrvPackageDetailP");
        RetrofitManager.getInstance().create(ApiService.class).getServicePackageList(requestBody).enqueue(new CommonCallback<List<ServicePackageItem>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ServicePackageItem>>>> call, List<ServicePackageItem> data) {
                if (callBack != null) {
                    // Stores the result on the item so later binds and expands reuse it without
                    // another request.
                    item.setServicePackageList(data);
                    callBack.onServicePackageSuccess(data);
                    arrow.setEnabled(true);
                }
            }

            @Override
            public void onFailureStatus(String code, String message, Object data) {
                // Shows the server's message; a plain network failure below shows nothing and only
                // re-enables the arrow.
                ToastUtil.show(message);
                arrow.setEnabled(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                arrow.setEnabled(true);
            }
        });

    }

    /**
     * Receives the package list either at once from the cache or later from the network response.
     */
    interface queryServicePackageSuccessCallback {
        void onServicePackageSuccess(List<ServicePackageItem> servicePackageList);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Sets every item in this type to the given state, then rebinds all rows so the checkboxes
     * match.
     */
    public void setCheckAll(boolean checkall) {
        setTypeAllChecked(checkall);
        notifyDataSetChanged();
    }

    /**
     * Scans every type in the task except the one with the given code and returns true on the
     * first checked item found.
     */
    private boolean getOtherTypeSelected(String typeCd) {
        for (int i = 0; i < typeList.size(); i++) {
            TaskDetailTypeBean typeBean = typeList.get(i);
            if (!TextUtils.equals(typeBean.getTypeCd(), typeCd)) {
                ArrayList<TaskDetailItem> itemList = typeBean.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).isChecked()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCheckBoxVisible(boolean visible) {
        this.checkBoxVisible = visible;
    }

    /**
     * Returns a new list of this type's checked items, or an empty list when data is null or
     * empty.
     */
    public List<TaskDetailItem> getSelectedList() {
        List<TaskDetailItem> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isChecked()) {
                    list.add(data.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 护理项目是否全部选中
     */
    public boolean isTypeAllChecked() {
        // An empty type counts as fully checked, since 0 equals 0.
        return data.size() == getSelectedList().size();
    }

    /**
     * Changes only the model flags; callers must refresh the views, as setCheckAll does.
     */
    public void setTypeAllChecked(boolean checkall) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(checkall);
            }
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string to epoch millis and formats it with TimeUtil.getTime3;
     * a parse failure or null input returns "".
     */
    private String getHourMinute(String taskBeginTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTimeStr = "";
        try {
            long initTime = simpleDateFormat.parse(taskBeginTime).getTime();
            createTimeStr = TimeUtil.getTime3(initTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTimeStr;
    }

    /**
     * Optional; when null, taps still change the check state but no one is told.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Called with the tapped item after every tap that passes the sex check, whether or not its
     * state changed.
     */
    interface OnCheckedChangeListener {
        void onCheckedChanged(TaskDetailItem taskDetailItem);
    }


}
