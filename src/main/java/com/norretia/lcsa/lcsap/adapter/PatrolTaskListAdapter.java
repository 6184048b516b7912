/*
 * Shows patrol tasks with the customer's name, gender-coloured age, document template name and a
 * date whose format depends on statusCd. A code of "2" shows the date only, any code starting with
 * "3" shows the date with hours and minutes, and other codes leave the date view unwritten. A tap
 * passes the task at the holder's current adapter position to the listener. The setters only store
 * values and do not refresh the adapter.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PatrolTaskItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.List;

public class PatrolTaskListAdapter extends RecyclerView.Adapter<PatrolTaskListAdapter.TaskListViewHolder> {
    private List<PatrolTaskItemBean> list;
    /**
     * The default "1" matches neither date branch, so no date is written until another status code
     * is set.
     */
    private String statusCd = "1";
    private OnItemClickListener listener;

    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcy_patrol_task_list, parent, false);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TaskListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final TaskListViewHolder taskListViewHolder, int position) {
        PatrolTaskItemBean task = list.get(position);
        if ("2".equals(statusCd)) {//待办
            taskListViewHolder.tv_date.setText(TimeUtil.getDate(task.getCreatedTime()));
        } else if (statusCd.startsWith("3")) {//已办
            taskListViewHolder.tv_date.setText(TimeUtil.getDateTimeHHmm2(task.getCreatedTime()));
        }
        taskListViewHolder.tvDocName.setText(task.getDocTemplateName());
        // This line and the next two compare the sex name with "男"; any other value, including
        // null, gets the female icon, background and colour.
        taskListViewHolder.iv_gender.setImageResource("男".equals(task.getCustomerSexName()) ? R.mipmap.icon_man : R.mipmap.icon_woman);
        taskListViewHolder.llGengerAge.setBackgroundResource("男".equals(task.getCustomerSexName()) ? R.drawable.shape_male : R.drawable.shape_female);
        taskListViewHolder.tv_age.setTextColor(Color.parseColor("男".equals(task.getCustomerSexName()) ? "#00C5EF" : "#FC638F"));
        taskListViewHolder.tv_name.setText(task.getCustomerName());
        // The age is turned into a string first, so MessageFormat inserts it unchanged, with no
        // number formatting such as digit grouping.
        taskListViewHolder.tv_age.setText(MessageFormat.format("{0}", String.valueOf(task.getAge())));

        taskListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so the task handed over matches the row's
                    // current place in the list.
                    listener.onItemClick(list.get(taskListViewHolder.getAdapterPosition()));
                }
            }
        });
    }

    //    设置任务列表状态
    public void setStatusCd(String statusCd) {
        // Takes effect on the next bind, since no refresh is triggered here.
        this.statusCd = statusCd;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    //    设置任务数据
    public void setData(List<PatrolTaskItemBean> list) {
        this.list = list;
    }

    //    给Item设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class TaskListViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rel_root;
        private final TextView tv_name, tv_age, tv_date, tvDocName;
        private final View itemView;
        private final ImageView iv_gender;
        private final LinearLayout llGengerAge;

        public TaskListViewHolder(View itemView) {
            super(itemView);
            // Keeps its own reference to the same root view that was passed to the superclass.
            this.itemView = itemView;
            rel_root = itemView.findViewById(R.id.rcy_item_rel_root);
            tv_name = itemView.findViewById(R.id.tv_name);
            llGengerAge = itemView.findViewById(R.id.ll_gender_age);
            iv_gender = itemView.findViewById(R.id.iv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_date = itemView.findViewById(R.id.tv_task_date);
            tvDocName = itemView.findViewById(R.id.tv_doc_name);
        }
    }

    //    自定义的Item点击事件接口
    public interface OnItemClickListener {
        void onItemClick(PatrolTaskItemBean task);
    }
}
