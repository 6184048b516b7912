/*
 * Lists screening tasks, one row per task showing the insured person's name, last update time, a
 * gender badge, age and address. The caller supplies the list through setData and a click handler
 * through setOnItemClickListener. Tapping a row passes that row's bean to the handler, and nothing
 * happens while no handler is set.
 */
package com.norretia.lcsa.lcsap.adapter;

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

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

/**
 * 筛查任务列表adapter
 */
public class ScreenListAdapter extends RecyclerView.Adapter<ScreenListAdapter.ViewHolder> {


    private List<ScreenItemBean> list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_task_list, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A missing or empty list binds nothing.
        if (list == null || list.size() <= 0) return;
        ScreenItemBean bean = list.get(position);
        holder.tv_name.setText(bean.getInsuredPersonName());
        // Expected to be a string of decimal digits, since Long.valueOf throws
        // NumberFormatException on anything else; an empty or null value shows "--".
        String createDate = bean.getLastUpdatedTime();
        if (TextUtils.isEmpty(createDate)) {
            holder.tv_task_date.setText("--");
        } else {
            Long timeStamp = Long.valueOf(createDate);
            holder.tv_task_date.setText(TimeUtil.getDateTime(timeStamp));
        }

        // A gender of "1" gets the male icon with the first color set; any other value, including
        // null or empty, gets the female icon and the second color set.
        if (TextUtils.equals("1", bean.getInsuredPersonGender())) {//性别 1:男
            holder.iv_gender.setImageResource(R.mipmap.icon_man);
            holder.tv_age.setTextColor(Color.parseColor("#00C5EF"));
            holder.ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
        } else {
            holder.iv_gender.setImageResource(R.mipmap.icon_woman);
            holder.tv_age.setTextColor(Color.parseColor("#FC638F"));
            holder.ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
        }
        holder.tv_age.setText(bean.getAge());
        holder.tv_task_address.setText(bean.getAddress());

        // A new click handler is set on each bind; it looks up the bean at the bound position in
        // the current list.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(position));
                }
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private LinearLayout ll_gender_age;
        private ImageView iv_gender;
        private TextView tv_age;
        private TextView tv_task_date;
        private TextView tv_task_address;
        private RelativeLayout rl_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ll_gender_age = (LinearLayout) itemView.findViewById(R.id.ll_gender_age);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_gender);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_task_date = (TextView) itemView.findViewById(R.id.tv_task_date);
            tv_task_address = (TextView) itemView.findViewById(R.id.tv_task_address);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has been called.
        return list == null ? 0 : list.size();
    }

    /**
     * Stores only the reference; the caller has to notify the adapter for changes to show.
     */
    public void setData(List<ScreenItemBean> list) {
        this.list = list;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ScreenItemBean item);
    }
}
