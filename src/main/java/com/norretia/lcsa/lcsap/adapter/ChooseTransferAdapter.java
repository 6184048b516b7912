/*
 * Binds each hand-over client to a card that shows name, an age badge styled by sex, residence
 * state, bed, care level and a date labelled by that state, then loads the client's head image by
 * customer code. A tap on a card reports only its bound position to the listener registered
 * through setOnItemClickListener.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.util.List;

public class ChooseTransferAdapter extends RecyclerView.Adapter<ChooseTransferAdapter.PopwindowListViewHolder> {
    private List<HandOverBean> list;
    private Context mContext;

    /**
     * The context must be an Activity, since binding casts it to one for the image load.
     */
    public ChooseTransferAdapter(Context context, List<HandOverBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_transfer, parent, false);
        return new PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopwindowListViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getClientName());
        holder.tv_age.setText(list.get(position).getClientAge());
        holder.img_head.setTag(list.get(position).getCustomerCd());
        // Only the exact male literal takes the first branch; any other sex value, including null,
        // gets the female icon, colours and default head.
        if ("男".equals(list.get(position).getClientSex())) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_hand_over_boy);
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // its minimum size; without bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_age.setCompoundDrawables(drawable, null, null, null);
            holder.tv_age.setTextColor(Color.parseColor("#00C5EF"));
            holder.tv_age.setBackground(mContext.getResources().getDrawable(R.drawable.bg_color_c5efff_radius_10));
            // A default head by sex is set before ImageUtil.loadBitmap is called for this row
            // below.
            holder.img_head.setImageResource(R.mipmap.home_bed_head_man);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_hand_over_girl);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_age.setCompoundDrawables(drawable, null, null, null);
            holder.tv_age.setTextColor(Color.parseColor("#FC638F"));
            holder.tv_age.setBackground(mContext.getResources().getDrawable(R.drawable.bg_color_638fff_radius_10));
            holder.img_head.setImageResource(R.mipmap.home_bed_head_woman);
        }
        holder.tv_live_status.setText(list.get(position).getClientState());
        holder.tv_house_name.setText(list.get(position).getClientBedNo());
        holder.tv_nurse_level.setText(String.format("护理等级：%s", list.get(position).getClientNurseLevel()));
        // Residence state picks the date label: the in-residence literal gives the check-in label,
        // and any other state gives the check-out label.
        if ("在住".equals(list.get(position).getClientState())) {
            holder.tv_time.setText(String.format("入住时间：%s", list.get(position).getClientOptTime()));
        } else {
            holder.tv_time.setText(String.format("退住时间：%s", list.get(position).getClientOptTime()));
        }
        ImageUtil.loadBitmap((Activity) mContext, list.get(position).getCustomerCd(), holder.img_head);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; a listener must be set before any
                // tap.
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setList(List<HandOverBean> list) {
        this.list = list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_age;
        private TextView tv_live_status;
        private TextView tv_house_name;
        private TextView tv_nurse_level;
        private TextView tv_time;
        private RoundedImageView img_head;

        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_live_status = itemView.findViewById(R.id.tv_live_status);
            tv_house_name = itemView.findViewById(R.id.tv_house_name);
            tv_nurse_level = itemView.findViewById(R.id.tv_nurse_level);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_head = itemView.findViewById(R.id.img_head);
        }
    }


    /**
     * Receives card taps; it is set through setOnItemClickListener.
     */
    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * 定义一个公开的方法，用于设置监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
