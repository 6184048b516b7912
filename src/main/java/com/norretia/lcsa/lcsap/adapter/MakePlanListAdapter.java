/*
 * Lists nursing plan tasks, one row per NursePlanListItemBean, showing the customer's name, age, a
 * gender icon and a date. The customer sex name picks the icon, age colour and badge background,
 * and statusCd, set through setStatus, decides whether the date is the planned time or the submit
 * time. Taps hand the bound bean to an optional OnItemClickListener. setData and setStatus only
 * store values, so callers refresh the adapter themselves.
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
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

public class MakePlanListAdapter extends RecyclerView.Adapter<MakePlanListAdapter.MyViewHolder> {

    private List<NursePlanListItemBean> list;

    private String statusCd;

    /**
     * Status code for tasks not yet executed; any other statusCd, null included, takes the
     * submit-time branch.
     */
    private final String STATE_UNSTART="0";

    private final String STATE_FINISH="1";

    private OnItemClickListener listener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcy_task_list,parent,false);
        // Replaces the inflated params so each row spans the full width and wraps its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NursePlanListItemBean item=list.get(position);
        // Only the exact text "男" selects the male icon, the #00C5EF age colour and the male
        // background; any other value gets the female styling. The sex name must be non-null
        // because equals is called on it.
        holder.iv_gender.setImageResource(item.getCustomerSexName().equals("男")?R.mipmap.icon_man:R.mipmap.icon_woman);
        holder.tv_name.setText(item.getCustomerName());
        holder.tv_age.setText(item.getCustomerAge());

        holder.tv_age.setTextColor(Color.parseColor(item.getCustomerSexName().equals("男")?"#00C5EF":"#fc638f"));
        holder.ll_gender_age.setBackgroundResource(item.getCustomerSexName().equals("男")?R.drawable.shape_male:R.drawable.shape_female);
        if(STATE_UNSTART.equals(statusCd)){//待执行
            //计划时间
            holder.tv_task_date.setText(TimeUtil.getDate(item.getPlanTime()));
        }else {
            //完成时间
            holder.tv_task_date.setText(TimeUtil.getDate(item.getSubmitTime()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the bean itself rather than the position, and taps do
                // nothing while no listener is set.
                if(listener!=null)listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private  TextView taskType;
        private  TextView tv_name;
        private  ImageView iv_gender;
        private  TextView tv_age;
        private  TextView tv_task_date;
        private  LinearLayout ll_gender_age;
        private  RelativeLayout rel_root;
        private final View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            rel_root = (RelativeLayout) itemView.findViewById(R.id.rcy_item_rel_root);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            taskType = (TextView) itemView.findViewById(R.id.tv_task_type);
            iv_gender = (ImageView) itemView.findViewById(R.id.iv_gender);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_task_date = (TextView) itemView.findViewById(R.id.tv_task_date);
            ll_gender_age = (LinearLayout) itemView.findViewById(R.id.ll_gender_age);
        }
    }

    public void setData(List<NursePlanListItemBean> list){
        this.list=list;
    }

    /**
     * Read on every bind to choose which date a row shows, so a change appears only after rows are
     * rebound.
     */
    public void setStatus(String status){
        this.statusCd=status;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void onItemClick(NursePlanListItemBean bean);
    }
}
