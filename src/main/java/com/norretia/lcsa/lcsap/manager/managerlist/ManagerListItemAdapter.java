/*
 * Builds one row per customer entry, choosing labels, icons, colours and the room text from the
 * status code fixed at construction and from the entry's sex name. setData keeps the caller's list
 * reference, so the owner changes the rows and then calls notifyDataSetChanged. Head photos load
 * asynchronously through ImageUtil, and a tag on the image view stops a late photo from landing in
 * a row that has been reused for another customer. Taps are reported to the listener by position.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.listener.OnItemClickListener;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.List;

public class ManagerListItemAdapter extends RecyclerView.Adapter<ManagerListItemAdapter.MyViewHolder> {
    /**
     * The list set by setData is held by reference. It is null until then, and getItemCount counts
     * that as zero rows.
     */
    private List<ManagerListItemBean> list;
    /**
     * This context is cast to Activity for photo loading, so the adapter must be built with an
     * Activity.
     */
    private Context mContext;
    private final String statusCd;
    private final String STATE_UNLINV = "01";// 入住
    private final String STATE_LIVE = "02";// 外出
    private final String STATE_OUT = "03";// 返回
    private OnItemClickListener listener;

    public ManagerListItemAdapter(Context context,String statusCd) {
        mContext = context;
        this.statusCd = statusCd;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_manager_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ManagerListItemBean managerListItemBean = list.get(position);
        // Records which customer this row now shows, so the photo callbacks can check before
        // drawing.
        holder.ivHeader.setTag(managerListItemBean.getCustomerCd());
        //根据性别展示默认头像
        holder.ivHeader.setImageResource("女".equals(managerListItemBean.getSexName())?
                R.mipmap.icon_default_female:R.mipmap.icon_default_male);
        ImageUtil.loadBitmap((Activity) mContext, managerListItemBean.getCustomerCd(), "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // If the row was rebound to another customer in the meantime, the tag no longer
                // matches and the late bitmap is discarded.
                if (holder.ivHeader.getTag().equals(managerListItemBean.getCustomerCd())) {
                    holder.ivHeader.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                if (holder.ivHeader.getTag().equals(managerListItemBean.getCustomerCd())) {
                    holder.ivHeader.setImageResource("女".equals(managerListItemBean.getSexName())?
                            R.mipmap.icon_default_female:R.mipmap.icon_default_male);
                }
            }
        });
        holder.tvName.setText(managerListItemBean.getName());
        String sex = managerListItemBean.getSexName();
        // A sex name of "女" selects the female colour, background and icon. Any other value, null
        // included, gets the male ones.
        holder.tvSexAge.setTextColor(Color.parseColor("女".equals(sex)?"#FC638F":"#00C5EF"));
        holder.tvSexAge.setBackgroundResource("女".equals(sex)?R.drawable.shape_female:R.drawable.shape_male);
        holder.tvSexAge.setCompoundDrawablesWithIntrinsicBounds("女".equals(sex)?R.mipmap.icon_woman:R.mipmap.icon_man,0,0,0);
        holder.tvSexAge.setText(managerListItemBean.getAge());

        //办理返回状态且有状态名称时才显示
        if( STATE_OUT.equals(statusCd) && EmptyUtils.isNotEmpty(managerListItemBean.getResidentStatusName())){
            holder.tvReason.setVisibility(View.VISIBLE);
            holder.tvReason.setText(managerListItemBean.getResidentStatusName());
        }else{
            holder.tvReason.setVisibility(View.GONE);
        }
        // 判断当前状态，展示不同内容
        if( STATE_LIVE.equals(statusCd)){
            holder.tvTip.setText("入住时间");
            holder.tvContent.setText(TimeUtil.getDate(managerListItemBean.getBeginTime()));
        }else if(STATE_OUT.equals(statusCd)){
            holder.tvTip.setText("外出时间");
            holder.tvContent.setText(TimeUtil.getDate(managerListItemBean.getOutTime()));
        }else{
            DensityUtil.dip2px(10);
            holder.tvTip.setText("信息完整度");
            // A null percent is shown as "0%". A percent of 85 is shown as "85%".
            holder.tvContent.setText(MessageFormat.format("{0}%", managerListItemBean.getPercent() == null?"0":managerListItemBean.getPercent()));
        }
        //未入住状态 使用未入住的房间图标
        if(STATE_UNLINV.equals(statusCd)){
            holder.ivRoomIcon.setImageResource(R.mipmap.icon_room_unlive);
        }else{
            holder.ivRoomIcon.setImageResource(R.mipmap.icon_room);
        }
        // The room text is built only when the status is not 01 and roomNo is non-empty. Building
        // 3, room 201 and bed 2 give "3#201-2", and every other case shows the placeholder text.
        holder.tvRoomId.setText(!STATE_UNLINV.equals(statusCd) && !EmptyUtils.isEmpty(managerListItemBean.getRoomNo())
                ?managerListItemBean.getBuildingNo()+"#"+managerListItemBean.getRoomNo()+"-"+managerListItemBean.getBedNo():"暂无房间号");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when the row was bound, and the owner uses it
                    // as an index into its own list.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<ManagerListItemBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivHeader;
        private final TextView tvName;
        private final TextView tvSexAge;
        private final TextView tvReason;
        private final TextView tvRoomId;
        private final TextView tvTip;
        private final TextView tvContent;
        private final View itemView;
        private final ImageView ivRoomIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSexAge = itemView.findViewById(R.id.tv_sex_age);
            tvReason = itemView.findViewById(R.id.tv_reason);
            tvRoomId = itemView.findViewById(R.id.tv_room_id);
            tvTip = itemView.findViewById(R.id.tv_tip);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivRoomIcon = itemView.findViewById(R.id.iv_room_icon);
        }
    }
}
