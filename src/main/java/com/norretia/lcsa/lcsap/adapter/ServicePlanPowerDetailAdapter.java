/*
 * Lists the function entries of a service plan's power detail, each shown as a name next to an
 * image whose selected state marks it. Selection is read from each item's isSelected flag at bind
 * time. Selected rows get black bold text and a selected image, and the others get grey normal
 * text. getList hands out the adapter's own list, so a caller can change flags on its items and
 * then notify the adapter to redraw.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;

import java.util.List;

public class ServicePlanPowerDetailAdapter extends RecyclerView.Adapter<ServicePlanPowerDetailAdapter.PowerDetailViewHolder>{
    private List<PowerDetailBean.FunctionListPcBean> list;
    private Context mContext;
    private OnItemClickListener listener;
    private long currentTime = 0L;

    public ServicePlanPowerDetailAdapter(Context context, List<PowerDetailBean.FunctionListPcBean> list) {
        super();
        mContext = context;
        this.list = list;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ServicePlanPowerDetailAdapter.PowerDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from the layout file are not used
        // and the RecyclerView supplies default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_plan_power_detail, null);
        return new PowerDetailViewHolder(view);
    }

    //子项绑定数据
    @Override
    public void onBindViewHolder(PowerDetailViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getName());
        // Both branches set the color, the image state and the typeface. This matters because
        // holders are reused: a row last bound as selected would keep bold black text unless the
        // other branch resets it.
        if (list.get(position).isSelected()){
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.img_power_detail.setSelected(true);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.img_power_detail.setSelected(false);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs against it.
        if (list != null){
            return list.size();
        }else {
            return 0;
        }
    }

    class PowerDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView img_power_detail;

        public PowerDetailViewHolder(View itemView) {
            super(itemView);
            img_power_detail = itemView.findViewById(R.id.img_power_detail);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    // 定义点击监听
    public interface OnItemClickListener {
        void onItemClick(RegisterInfoDetailBean.CareLevelsBean bean, int position);
    }

    /**
     * Swaps the list reference only. The caller must notify the adapter for the change to be
     * drawn.
     */
    public void setList(List<PowerDetailBean.FunctionListPcBean> list) {
        this.list = list;
    }

    /**
     * 设置子项点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public  List<PowerDetailBean.FunctionListPcBean> getList(){
        return list;
    }
}
