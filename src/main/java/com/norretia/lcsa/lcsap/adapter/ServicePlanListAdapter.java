/*
 * Shows a list of service plans as styled cards and opens the order screen for the plan whose card
 * is tapped. onBindViewHolder picks a background image, an arrow image and text colors from the
 * item's type name. It fills in the plan name, description and minimum price, then puts a click
 * handler on the background image. That handler sends the whole bean to OrderServiceActivity under
 * the "bean" key. The list reference is shared with the caller, and setList only swaps it, so the
 * caller has to notify the adapter before the rows change.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.OrderServiceActivity;
import com.norretia.lcsa.lcsap.bean.ServicePlanDetailBean;

import java.io.Serializable;
import java.util.List;

public class ServicePlanListAdapter extends RecyclerView.Adapter<ServicePlanListAdapter.PopwindowListViewHolder>{
    /**
     * Items shown in display order. May be null, which getItemCount reports as zero rows.
     */
    private List<ServicePlanDetailBean> list;
    /**
     * Context used to build and start the order Intent, so it must be able to start an activity.
     */
    private Context mContext;
    private OnItemClickListener listener;

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up on the next bind.
     */
    public ServicePlanListAdapter(Context context, List<ServicePlanDetailBean> list) {
        super();
        mContext = context;
        this.list = list;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ServicePlanListAdapter.PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the item layout's own layout
        // params apply, while the RecyclerView stays in charge of attaching the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_plan_list, parent, false);
        return new PopwindowListViewHolder(view);
    }

    //子项绑定数据
    @Override
    public void onBindViewHolder(PopwindowListViewHolder holder, final int position) {
        // Picks the card style by exact string match on the type name, and each known case sets
        // its own image pair and color family. In the first case the price and day labels use a
        // second color apart from the name and detail. Any other name falls to the default branch.
        switch (list.get(position).getTypeName()){
            case "长护增值版":
                holder.img_bg.setImageResource(R.mipmap.icon_care_add_value_bg);
                holder.tv_plan_name.setText("长护增值版");
                holder.tv_plan_name.setTextColor(Color.parseColor("#4421A8"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#4421A8"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#4F28BF"));
                holder.tv_days.setTextColor(Color.parseColor("#4F28BF"));
                holder.img_more.setImageResource(R.mipmap.icon_more_care_add_value);
                break;

            // The label matches the lowercase "plus" spelling in the data, while the displayed
            // name is written with a capital P. A type name spelled "Plus" would not match this
            // case and would get the default style.
            case "居家plus版":
                holder.img_bg.setImageResource(R.mipmap.icon_bg_home_plus);
                holder.tv_plan_name.setText("居家Plus版");
                holder.tv_plan_name.setTextColor(Color.parseColor("#233B87"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#233B87"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#233B87"));
                holder.tv_days.setTextColor(Color.parseColor("#233B87"));
                holder.img_more.setImageResource(R.mipmap.icon_more_home_plus);
                break;

            case "居家标准版":
                holder.img_bg.setImageResource(R.mipmap.icon_bg_home_normal);
                holder.tv_plan_name.setText("居家标准版");
                holder.tv_plan_name.setTextColor(Color.parseColor("#115C6A"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#115C6A"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#115C6A"));
                holder.tv_days.setTextColor(Color.parseColor("#115C6A"));
                holder.img_more.setImageResource(R.mipmap.icon_more_home_normal);
                break;

            case "居住标准版":
                holder.img_bg.setImageResource(R.mipmap.icon_bg_live_normal);
                holder.tv_plan_name.setText("居住标准版");
                holder.tv_plan_name.setTextColor(Color.parseColor("#975933"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#975933"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#975933"));
                holder.tv_days.setTextColor(Color.parseColor("#975933"));
                holder.img_more.setImageResource(R.mipmap.icon_more_live_normal);
                break;

            case "居住plus版":
                holder.img_bg.setImageResource(R.mipmap.icon_bg_live_plus);
                holder.tv_plan_name.setText("居住Plus版");
                holder.tv_plan_name.setTextColor(Color.parseColor("#901B06"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#901B06"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#901B06"));
                holder.tv_days.setTextColor(Color.parseColor("#901B06"));
                holder.img_more.setImageResource(R.mipmap.icon_more_live_plus);
                break;

            // Unknown type names reuse the images and colors of the 居住标准版 case but show the raw
            // type name as the title.
            default:
                holder.img_bg.setImageResource(R.mipmap.icon_bg_live_normal);
                holder.tv_plan_name.setText(list.get(position).getTypeName());
                holder.tv_plan_name.setTextColor(Color.parseColor("#975933"));
                holder.tv_plan_detail.setText(list.get(position).getMsg());
                holder.tv_plan_detail.setTextColor(Color.parseColor("#975933"));
                holder.tv_price.setText(list.get(position).getMinPrice());
                holder.tv_price.setTextColor(Color.parseColor("#975933"));
                holder.tv_days.setTextColor(Color.parseColor("#975933"));
                holder.img_more.setImageResource(R.mipmap.icon_more_live_normal);
                break;
        }
        // The listener is set again on every bind, replacing any left on a reused holder from its
        // previous item. It reads the item at the position this bind received.
        holder.img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到订单页
                Intent intent = new Intent(mContext, OrderServiceActivity.class);
                // The cast needs ServicePlanDetailBean to implement Serializable, or the tap
                // throws ClassCastException.
                intent.putExtra("bean", (Serializable) list.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder, which reads list without a null
        // check, never runs against a null list.
        if (list != null){
            return list.size();
        }else {
            return 0;
        }
    }

    /**
     * Holds the six views of one card, looked up once per inflated layout so binding does not
     * search the view tree again.
     */
    class PopwindowListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_plan_detail;
        private TextView tv_price;
        private TextView tv_days;
        private ImageView img_bg;
        private TextView tv_plan_name;
        private ImageView img_more;

        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            tv_plan_detail = itemView.findViewById(R.id.tv_plan_detail);
            tv_price = itemView.findViewById(R.id.tv_price);
            img_more = itemView.findViewById(R.id.img_more);
            tv_days = itemView.findViewById(R.id.tv_days);
        }
    }

    // 定义点击监听
    public interface OnItemClickListener {
        void onItemClick(String msg);
    }

    /**
     * Replaces the backing list without notifying anyone. Call notifyDataSetChanged or a similar
     * method afterwards so the RecyclerView rebinds.
     */
    public void setList(List<ServicePlanDetailBean> list) {
        this.list = list;
    }

    /**
     * 设置子项点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
