/*
 * Binds one day's photos, each with its image, time, address and a check mark, and supports two
 * click modes. In select mode a tap returns the photo as the calling Activity's result and closes
 * it, after checking that the start photo stays no later than the end photo. In delete mode a tap
 * toggles the photo's isSelecte flag and reports the change through SelectChangeListener. Missing
 * addresses are filled in by reverse geocoding and cached on the bean. The address view's tag ties
 * each async result to the bean the row still shows.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.List;

public class SupplementItemAdapter extends RecyclerView.Adapter<SupplementItemAdapter.MyViewHolder> {

    private List<SupplementBean> list;
    private Context mContext;
    private boolean canSelected;
    private SupplementBean selectItem;
    private String selectState;
    /**
     * The values selectState is compared against. "start" means selectItem is the start photo and
     * the user is now picking the end one. "end" means the reverse.
     */
    private final String STATE_START = "start";
    private final String STATE_END = "end";
    private boolean deletePhoto;//展示删除图片
    private SelectChangeListener selectChangeListener;

    public SupplementItemAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View pView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rcy_subitem_supplement, viewGroup, false);
        return new MyViewHolder(pView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,final int position) {
        final SupplementBean supplementBean = list.get(position);
        //图片
        Glide.with(mContext)
                .load(supplementBean.getFile())
                .into(holder.ivPhoto);
        // The first photo of the day hides its dot.
        holder.vDot.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.tvDate.setText(TimeUtil.getTimeHHmm(supplementBean.getTime()));

        //地址解析
        holder.tvAddress.setTag(supplementBean);
        if (EmptyUtils.isEmpty(supplementBean.getAddress())) {
            holder.tvAddress.setText("暂无地址");
            // The lookup runs only when both coordinates pass MapUtils.isLatLngLegal. Otherwise
            // the placeholder text stays.
            if (MapUtils.isLatLngLegal(supplementBean.getLatitude())
                    && MapUtils.isLatLngLegal(supplementBean.getLongtitude())){
                LatLng latLng = new LatLng(
                        Double.parseDouble(supplementBean.getLatitude()),
                        Double.parseDouble(supplementBean.getLongtitude()));
                MapUtils.latLngToAddress(BaseApplication.getContext(), latLng, new MapUtils.OnReverseAddressFinishCallBack() {
                    @Override
                    public void reverseAddressFinish(String address) {
                        // The address is saved on the bean before the tag check. Even if the row
                        // was recycled, the next bind of this bean shows the address without a new
                        // lookup.
                        supplementBean.setAddress(address);
                        if (holder.tvAddress.getTag() != supplementBean) {
                            return;
                        }
                        holder.tvAddress.setText(EmptyUtils.isEmpty(supplementBean.getAddress()) ? "暂无地址" : supplementBean.getAddress());
                    }

                    @Override
                    public void reverseAddressFail() {
                        if (holder.tvAddress.getTag() != supplementBean) {
                            return;
                        }
                        holder.tvAddress.setText("暂无地址");
                    }
                });
            }
        } else {
            holder.tvAddress.setText(supplementBean.getAddress());
        }

        // The check mark is shown in select mode or delete mode and is removed from layout
        // otherwise.
        if (canSelected){
            holder.ivChecked.setVisibility(View.VISIBLE);
        }else {
            if (deletePhoto){
                holder.ivChecked.setVisibility(View.VISIBLE);
            }else {
                holder.ivChecked.setVisibility(View.GONE);
            }
        }
        // Starts from the bean's own flag. In select mode the matching chosen photo may then
        // override it to checked.
        holder.ivChecked.setSelected(supplementBean.isSelecte());

        //可选择时,已选定的相片不能再次选定
        if (canSelected) {
            if (selectItem != null) {
                if (selectItem.getId().equals(supplementBean.getId())) {
                    holder.ivChecked.setSelected(true);
                    holder.itemView.setEnabled(false);
                } else {
                    holder.itemView.setEnabled(true);
                }
            } else {
                holder.itemView.setEnabled(true);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectItem != null) {
                        if (STATE_START.equals(selectState)) {
                            // Example: with the start photo at time 1000, tapping a photo at 900
                            // shows the toast and keeps the screen open, while 1000 or later
                            // passes. Equal times pass in both states.
                            if (supplementBean.getTime() < selectItem.getTime()) {
                                ToastUtil.show("结束护理照片时间应晚于开始护理照片时间，请重新选择结束护理照片");
                                return;
                            }
                        } else if (STATE_END.equals(selectState)) {
                            if (supplementBean.getTime() > selectItem.getTime()) {
                                ToastUtil.show("开始护理照片时间应早于结束护理照片时间，请重新选择开始护理照片");
                                return;
                            }
                        }
                    }
                    holder.ivChecked.setSelected(true);
                    // mContext must be an Activity here. The tapped bean goes back under the
                    // "data" key with RESULT_OK, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("data", supplementBean);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) mContext).finish();
                }
            });
        }else if (deletePhoto){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the bean itself, so the choice survives rebinding.
                    // notifyItemChanged redraws this row using the position from this bind, then
                    // the listener lets the outer adapter react.
                    supplementBean.setSelecte(!supplementBean.isSelecte());
                    notifyItemChanged(position);
                    if (selectChangeListener != null){
                        selectChangeListener.selectChange();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setData(List<SupplementBean> list) {
        this.list = list;
    }

    /**
     * Read only during binding, so set it before the adapter is attached or rebind afterwards.
     */
    public void setCanSelected(boolean isSelect) {
        this.canSelected = isSelect;
    }

    public void setDeletePhoto(boolean deletePhoto) {
        this.deletePhoto = deletePhoto;
    }

    /**
     * Both values are read when a row is bound and again when it is tapped. The item is compared
     * by id, and the state is compared against STATE_START and STATE_END.
     */
    public void setSelectItem(SupplementBean item, String selectState) {
        this.selectItem = item;
        this.selectState = selectState;
    }

    public void setOnSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * 选择状态改变回调
     */
    public interface SelectChangeListener {
        void selectChange();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final TextView tvDate;
        private final View vDot;
        private final TextView tvAddress;
        private final ImageView ivChecked;

        public MyViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
            tvDate = view.findViewById(R.id.tv_time);
            vDot = view.findViewById(R.id.v_dot);
            tvAddress = view.findViewById(R.id.tv_address);
            ivChecked = view.findViewById(R.id.iv_checked);
        }
    }
}
