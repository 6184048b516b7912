/*
 * Binds task items into nurse rows that show the service type, a status-dependent date or label, a
 * gender icon, the name and two badges tied to the insurance flag. One status code, set through
 * setStatusCd, applies to every row, so the caller sets it together with the data and then
 * refreshes; neither setter notifies. Taps go to a listener typed by TaskListAdapter's interface
 * and are ignored when none is set.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

public class NurseListAdapter extends RecyclerView.Adapter<NurseListAdapter.NurseListViewHolder> {

    private List<TaskItemBean> list;
    private TaskListAdapter.OnItemClickListener listener;
    /**
     * Defaults to "1", so rows show the formatted current date until another code is set.
     */
    private String statusCd = "1";

    @Override
    public NurseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcy_nurse_list, parent, false);
        // The layout params are replaced so each row spans the full width and wraps its height,
        // whatever the inflated root declared.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new NurseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NurseListViewHolder holder, int position) {
        TaskItemBean bean = list.get(position);
        holder.taskType.setText(bean.getEncounterServiceTypeName());

        // There are three cases. "1" shows currentDate formatted as yyyy-MM-dd in tv_location. "2"
        // shows a fixed label there instead. Any code starting with "3", for example "3" or "31",
        // hides tv_location and shows a fixed label in tv_nurse_time. Other codes touch neither
        // view, so a recycled row keeps its earlier visibility and text.
        if ("1".equals(statusCd)) {
            holder.tv_location.setText(TimeUtil.getDateTime(bean.getCurrentDate(), "yyyy-MM-dd"));
            holder.tv_location.setVisibility(View.VISIBLE);
            holder.tv_nurse_time.setVisibility(View.GONE);
        } else if ("2".equals(statusCd)) {
            holder.tv_location.setVisibility(View.VISIBLE);
            holder.tv_nurse_time.setVisibility(View.GONE);
            holder.tv_location.setText("接收时间");
        } else if (statusCd.startsWith("3")) {
            holder.tv_location.setVisibility(View.GONE);
            holder.tv_nurse_time.setVisibility(View.VISIBLE);
            holder.tv_nurse_time.setText("提交时间");
        }

        // The male icon is used only on an exact match with the literal; every other sex name,
        // including an empty one, gets the female icon.
        holder.iv_gender.setImageResource(bean.getCustomerSexName().equals("男")?R.mipmap.icon_male:R.mipmap.icon_femal);
        holder.tv_name.setText(bean.getCustomerName());
        // With the literal first in equals, a null flag counts as not "1" and hides both badges.
        holder.tv_point.setVisibility("1".equals(bean.getInsuranceFlag()) ? View.VISIBLE : View.GONE);
        holder.tv_is_long_nurse.setVisibility("1".equals(bean.getInsuranceFlag()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the position at tap time, so it matches the row after
                // the list has shifted.
                if (listener != null) listener.onItemClick(list.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Only stored; rows already on screen keep the old layout until the adapter is notified.
     */
    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    /**
     * Replaces the list reference without notifying, and a null list gives zero rows.
     */
    public void setData(List<TaskItemBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(TaskListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    class NurseListViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final TextView tv_name;
        private final TextView tv_is_long_nurse;
        private final TextView tv_location;
        private final TextView tv_nurse_time;
        private final TextView taskType;
        private final TextView tv_point;
        private final RelativeLayout rel_root;
        private final ImageView iv_gender;

        public NurseListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rel_root = (RelativeLayout) itemView.findViewById(R.id.rcy_item_rel_root);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_gender);
            taskType = (TextView) itemView.findViewById(R.id.tv_task_type);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
            tv_is_long_nurse = (TextView) itemView.findViewById(R.id.tv_is_long_nurse);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_nurse_time = (TextView) itemView.findViewById(R.id.tv_nurse_time);
        }
    }
}
