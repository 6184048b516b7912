/*
 * Binds a list of QC task beans into rows showing the document template name, the customer name
 * and age, and a gender-dependent icon, badge and age colour. The caller supplies the rows with
 * setData and a status code with setStatusCd, and that one code picks the date format for every
 * row. Tapping a row passes the bean at the holder's current adapter position to the listener
 * registered with setOnItemClickListener, if one is set.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.List;

public class QCTaskListAdapter extends RecyclerView.Adapter<QCTaskListAdapter.TaskListViewHolder> {

    private List<QCTaskItemBean> list;
    /**
     * Defaults to "1", which matches neither date branch in onBindViewHolder, so tv_date is not
     * written until a "2" or "3…" code is set.
     */
    private String statusCd = "1";


    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it; the explicit RecyclerView params set
        // next then force full width and content height whatever the layout root declares.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcy_task_qc, parent, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        return new TaskListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskListViewHolder taskListViewHolder, int i) {
        QCTaskItemBean qcTaskItemBean = list.get(i);

        // "2" shows the date only, and any code starting with "3" (for example "3" or "31") shows
        // date plus hours and minutes; any other code leaves the text a recycled holder already
        // had.
        if("2".equals(statusCd)){
            taskListViewHolder.tv_date.setText(TimeUtil.getDate(qcTaskItemBean.getCreatedTime()));
        }else if(statusCd.startsWith("3")){
            taskListViewHolder.tv_date.setText(TimeUtil.getDateTimeHHmm2(qcTaskItemBean.getCreatedTime()));
        }
        taskListViewHolder.tvDocName.setText(qcTaskItemBean.getDocTemplateName());
        // 加载性别
        taskListViewHolder.iv_gender.setImageResource("男".equals(qcTaskItemBean.getCustomerSexName()) ? R.mipmap.icon_man : R.mipmap.icon_woman);
        // Only the exact string "男" picks the male styling; any other value, null included, gets
        // the female badge, icon and age colour.
        taskListViewHolder.llGengerAge.setBackgroundResource("男".equals(qcTaskItemBean.getCustomerSexName()) ? R.drawable.shape_male : R.drawable.shape_female);
        taskListViewHolder.tv_age.setTextColor(Color.parseColor("男".equals(qcTaskItemBean.getCustomerSexName()) ? "#00C5EF" : "#FC638F"));

        taskListViewHolder.tv_name.setText(qcTaskItemBean.getCustomerName());
        // The age is passed as a String, so MessageFormat prints it as is instead of applying
        // locale number formatting.
        taskListViewHolder.tv_age.setText(MessageFormat.format("{0}", String.valueOf(qcTaskItemBean.getAge()) ));
        // 设置Item点击事件
        taskListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time rather than taken from the bound index i,
                    // so the tap resolves to the bean the row shows now even after items have
                    // moved.
                    listener.onItemClick(list.get(taskListViewHolder.getAdapterPosition()));
                }
            }
        });
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null and the count is 0, so no bind runs against a null list.
        return list != null ? list.size() : 0;
    }

    public void setData(List<QCTaskItemBean> list) {
        // Stores the reference only; the caller must notify the adapter afterwards for the rows to
        // refresh.
        this.list = list;
    }

    class TaskListViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final RelativeLayout rel_root;
        private final TextView tv_name;
        private final TextView taskType;
        private final ImageView iv_gender;
        private final TextView tv_age;
        private final TextView tv_date;
        private final LinearLayout llGengerAge;
        private final TextView tvDocName;

        public TaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            rel_root = itemView.findViewById(R.id.rcy_item_rel_root);
            tv_name = itemView.findViewById(R.id.tv_name);
            taskType = itemView.findViewById(R.id.tv_task_type);
            iv_gender = itemView.findViewById(R.id.iv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_date = itemView.findViewById(R.id.tv_task_date);
            llGengerAge = itemView.findViewById(R.id.ll_gender_age);
            tvDocName = itemView.findViewById(R.id.tv_doc_name);
        }
    }

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(QCTaskItemBean bean);
    }
}
