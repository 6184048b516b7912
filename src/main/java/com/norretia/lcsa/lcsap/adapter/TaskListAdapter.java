/*
 * Binds TaskItemBean records to rows inflated from item_rcy_nurse_list, and the status code chosen
 * by the caller decides which time field a row shows and how it is formatted. Each bind also sets
 * the service name, address, gender styling, customer name, insurance badges and a nurse strip.
 * Tapping the strip either dials the single executor or opens NurseListActivity with the whole
 * executor list. Row taps go to the optional OnItemClickListener with the bound item. Neither
 * setData nor setStatusCd notifies the adapter, so the caller must refresh the RecyclerView after
 * calling them.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NursePersonBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.NurseListActivity;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 任务列表adapter
 */

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskListViewHolder> {
    /**
     * Used by the nurse strip click to open the dialer dialog or start NurseListActivity, so it
     * must be able to start an activity.
     */
    private Context context;
    /**
     * Held by reference and null until setData; getItemCount then reports 0, so onBindViewHolder
     * is not reached.
     */
    private List<TaskItemBean> list;
    private OnItemClickListener listener;
    /**
     * Picks the time layout in onBindViewHolder: "1" shows currentDate as a date, "2" shows
     * receiveTime with minutes, and any value starting with "3" shows a begin～end range; other
     * values leave time and address as the recycled view held them.
     */
    private String statusCd = "1";

    public TaskListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent so the layout attributes resolve, but not attached, because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcy_nurse_list, parent, false);
        // Replaces the XML root's params so each row spans the list width and wraps its content
        // height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new TaskListViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TaskListViewHolder holder, int position) {
        // Reached only after setData, since getItemCount returns 0 while list is null.
        TaskItemBean item = list.get(position);
        //服务项目名称
        holder.taskType.setText(item.getEncounterServiceTypeName());

        if ("1".equals(statusCd)) {
            holder.tv_location.setVisibility(View.VISIBLE);
            // In all three status branches, service type "04" takes its address from orgName and
            // other types from customerAddress; either falls back to the "暂无地址" text when empty.
            holder.ivLocation.setVisibility(View.VISIBLE);
            //地址
            if (TextUtils.equals(item.getEncounterServiceTypeCd(), "04")) {
                //机构补录
                if (TextUtils.isEmpty(item.getOrgName())) {
                    holder.tv_location.setText("暂无地址");
                } else {
                    holder.tv_location.setText(item.getOrgName());
                }
            } else {
                //客户地址
                if (!TextUtils.isEmpty(item.getCustomerAddress())) {
                    holder.tv_location.setText(item.getCustomerAddress());
                } else {
                    holder.tv_location.setText("暂无地址");
                }
            }
            if (!TextUtils.isEmpty(item.getCurrentDate())) {
                LogUtil.d("currentDate", item.getCurrentDate());
                // Only the date part is kept, passing the "yyyy-MM-dd" pattern to
                // TimeUtil.getDateTime.
                String dateTime = TimeUtil.getDateTime(item.getCurrentDate(), "yyyy-MM-dd");
                holder.tv_time.setText(dateTime);
            } else {
                holder.tv_time.setText("暂无时间");
            }
        } else if ("2".equals(statusCd)) {
            holder.tv_location.setVisibility(View.VISIBLE);
            holder.ivLocation.setVisibility(View.VISIBLE);
            //地址
            if (TextUtils.equals(item.getEncounterServiceTypeCd(), "04")) {
                //机构补录
                if (TextUtils.isEmpty(item.getOrgName())) {
                    holder.tv_location.setText("暂无地址");
                } else {
                    holder.tv_location.setText(item.getOrgName());
                }
            } else {
                //客户地址
                if (!TextUtils.isEmpty(item.getCustomerAddress())) {
                    holder.tv_location.setText(item.getCustomerAddress());
                } else {
                    holder.tv_location.setText("暂无地址");
                }
            }
            if (!TextUtils.isEmpty(item.getReceiveTime())) {
                // Unlike status "1", the pickup time keeps hours and minutes.
                String time = TimeUtil.getDateTime(item.getReceiveTime(), "yyyy-MM-dd HH:mm");
                holder.tv_time.setText(time);
            } else {
                holder.tv_time.setText("暂无时间");
            }
        } else if (statusCd.startsWith("3")) {
            //时间
            if (!TextUtils.isEmpty(item.getBeginDate()) && !TextUtils.isEmpty(item.getEndDate())) {
                // Both ends are formatted with minutes first so their date parts can be compared;
                // e.g. begin "D 08:00" and end "D 10:30" on the same date D show as "D
                // 08:00～10:30", while different dates keep both full stamps.
                String begin = TimeUtil.getDateTime(item.getBeginDate(), "yyyy-MM-dd HH:mm");
                String end = TimeUtil.getDateTime(item.getEndDate(), "yyyy-MM-dd HH:mm");
                if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                    // The date part is whatever precedes the first space, so both strings need
                    // one; if either lacks it, tv_time keeps its previous text.
                    if (begin.contains(" ") && end.contains(" ")) {
                        String[] beginSplit = begin.split(" ");
                        String[] endSplit = end.split(" ");
                        if (!TextUtils.equals(beginSplit[0], endSplit[0])) {
                            holder.tv_time.setText(begin + "～" + end);
                        } else {
                            String endStr = TimeUtil.getDateTime(item.getEndDate(), "HH:mm");
                            holder.tv_time.setText(begin + "～" + endStr);
                        }
                    }
                } else {
                    // Reached when either formatted value is empty; the text is then built from
                    // whatever TimeUtil returned for begin and for the end in HH:mm.
                    String endStr = TimeUtil.getDateTime(item.getEndDate(), "HH:mm");
                    holder.tv_time.setText(begin + "～" + endStr);
                }
            } else {
                // Either source date is missing.
                holder.tv_time.setText("暂无时间");
            }
            //地址
            if (TextUtils.equals(item.getEncounterServiceTypeCd(), "04")) {
                //机构补录
                if (TextUtils.isEmpty(item.getOrgName())) {
                    holder.tv_location.setText("暂无地址");
                } else {
                    holder.tv_location.setText(item.getOrgName());
                }
            } else {
                //客户地址
                if (!TextUtils.isEmpty(item.getCustomerAddress())) {
                    holder.tv_location.setText(item.getCustomerAddress());
                } else {
                    holder.tv_location.setText("暂无地址");
                }
            }
        }

        //性别、年龄
        int sexColor = Color.parseColor("男".equals(item.getCustomerSexName()) ? "#00C5EF" : "#FC638F");
        // Only the exact name "男" selects the male colour, background and icon; any other value,
        // including null or empty, gets the female styling.
        holder.tvGenderAge.setTextColor(sexColor);
        holder.tvGenderAge.setBackgroundResource("男".equals(item.getCustomerSexName()) ? R.drawable.shape_male : R.drawable.shape_female);
        holder.tvGenderAge.setCompoundDrawablesWithIntrinsicBounds("男".equals(item.getCustomerSexName()) ? R.mipmap.icon_man : R.mipmap.icon_woman, 0, 0, 0);
        holder.tvGenderAge.setText(item.getCustomerAge());

        // 护理人员
        ArrayList<NursePersonBean> executorList = item.getExecutorList();
        // The strip shows only when at least one executor exists; null or empty hides it.
        if (executorList != null && executorList.size() > 0) {
            holder.ll_nurse_person.setVisibility(View.VISIBLE);
            // One executor: show the name, the "联系护理人" label and the phone icon, and the tap will
            // dial.
            if (executorList.size() == 1) {
                // 只有一个拨打电话
                NursePersonBean bean = executorList.get(0);
                String name = bean.getExecutorName();
                holder.tv_nurse_person.setText(name);
                holder.tv_nurse_type.setText("联系护理人");
                holder.iv_nurse_type.setImageResource(R.mipmap.icon_nurse_phone);
            } else {
                // Several executors are joined with "/", so A, B and C become "A/B/C", and the tap
                // will open the full list.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < executorList.size(); i++) {
                    if (i == 0) {
                        NursePersonBean bean = executorList.get(i);
                        String name = bean.getExecutorName();
                        stringBuffer.append(name);
                    } else {
                        NursePersonBean bean = executorList.get(i);
                        String name = bean.getExecutorName();
                        stringBuffer.append("/").append(name);
                    }
                    // Text and arrow icon are rewritten on every pass, so the value written on the
                    // last pass is the one left showing.
                    holder.tv_nurse_person.setText(stringBuffer.toString());
                    holder.iv_nurse_type.setImageResource(R.mipmap.icon_nurse_arrow);
                }
                holder.tv_nurse_type.setText("联系更多");
            }

            // Reattached on each bind and capturing this item's executorList, so a recycled row
            // acts on the executors it currently shows.
            holder.ll_nurse_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same size test as at bind time, so the action matches the label: one
                    // executor dials, more open the list.
                    if (executorList.size() == 1) {
                        //调用系统打电话
                        NursePersonBean bean = executorList.get(0);
                        String mobile = bean.getMobile();
                        PhoneUtil.callWithDialog(context, mobile, null);
                    } else {
                        Intent intent = new Intent(context, NurseListActivity.class);
                        // putParcelableArrayListExtra accepts only an ArrayList of Parcelable
                        // items, so NursePersonBean has to be Parcelable to pass under the
                        // "executorList" key.
                        intent.putParcelableArrayListExtra("executorList", executorList);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.ll_nurse_person.setVisibility(View.GONE);
        }

        //客户姓名
        holder.tv_name.setText(item.getCustomerName());

        //是否商保
        holder.tv_point.setVisibility("1".equals(item.getInsuranceFlag()) ? View.VISIBLE : View.GONE);
        // Both the tv_point badge and the long-term care badge follow the same flag; only the
        // exact string "1" shows them.
        holder.tv_is_long_nurse.setVisibility("1".equals(item.getInsuranceFlag()) ? View.VISIBLE : View.GONE);
        // Passes the bound item; with no listener set the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Affects only rows bound after the call; visible rows keep their old layout until rebound.
     */
    public void setStatusCd(String status) {
        this.statusCd = status;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Stores the caller's list by reference, so later changes to it show up on the next bind.
     */
    public void setData(List<TaskItemBean> list) {
        this.list = list;
    }

    /**
     * Looks up each child view once when the holder is created so every bind reuses the
     * references.
     */
    class TaskListViewHolder extends RecyclerView.ViewHolder {
        //根布局
        private final RelativeLayout rel_root;
        //头像
        private final ImageView iv_icon;
        //姓名
        private final TextView tv_name;
        //性别
        private final ImageView iv_gender;
        //服务项目名称
        private final TextView taskType;
        private final TextView tv_point;
        //是否是 长护
        private final TextView tv_is_long_nurse;
        //地址
        private final TextView tv_location;
        //地址图标
        private final ImageView ivLocation;
        //时间
        private final TextView tv_time;
        //年龄
        private final TextView tvGenderAge;
        //护理人员
        private final LinearLayout ll_nurse_person;
        private final TextView tv_nurse_person;
        private final TextView tv_nurse_type;
        private final ImageView iv_nurse_type;
        private final LinearLayout ll_nurse_click;

        /**
         * Holds the same view that is passed to super, under the same name as the base class
         * field.
         */
        private final View itemView;

        public TaskListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rel_root = itemView.findViewById(R.id.rcy_item_rel_root);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_gender = itemView.findViewById(R.id.iv_gender);
            taskType = itemView.findViewById(R.id.tv_task_type);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_is_long_nurse = itemView.findViewById(R.id.tv_is_long_nurse);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_location = itemView.findViewById(R.id.tv_location);
            ivLocation = itemView.findViewById(R.id.iv_loaction);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvGenderAge = itemView.findViewById(R.id.tv_genden_age);
            ll_nurse_person = itemView.findViewById(R.id.ll_nurse_person);
            tv_nurse_person = itemView.findViewById(R.id.tv_nurse_person);
            tv_nurse_type = itemView.findViewById(R.id.tv_nurse_type);
            iv_nurse_type = itemView.findViewById(R.id.iv_nurse_type);
            ll_nurse_click = itemView.findViewById(R.id.ll_nurse_click);
        }
    }

    /**
     * Callback for whole-row taps, receiving the TaskItemBean bound at that row.
     */
    public interface OnItemClickListener {
        void onItemClick(TaskItemBean taskItemBeans);
    }

    /**
     * Replaces any earlier listener; null makes row taps no-ops because the row handler checks for
     * it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
