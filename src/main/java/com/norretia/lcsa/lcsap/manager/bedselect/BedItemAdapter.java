/*
 * Renders the beds of one room as RecyclerView cells: free beds are selectable, and occupied beds
 * show the occupant's photo, sex and window status. Selection lives on each bed bean. A tap flips
 * it and calls the hosting BedSelectActivity's refreshData with this adapter's parentPosition and
 * the bed position. Data is supplied through setData, and until then the adapter reports zero
 * items. Occupant photos load on a background pool and are posted back to the UI thread, where the
 * image view's tag is used to drop results meant for a cell that has since been rebound.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.util.ExecutorUtil;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.text.MessageFormat;
import java.util.List;

public class BedItemAdapter extends RecyclerView.Adapter<BedItemAdapter.MyViewHolder> {
    /**
     * Held by reference as given to setData, so selection toggles write into the caller's own bean
     * objects.
     */
    private List<BedInfoBean.RoomListBean.BedListBean> list;
    private Context mContext;
    /**
     * Any other bedStatus, including null, is treated as occupied, because equals is called on
     * this constant.
     */
    private final String BED_FREE = "0";
    /**
     * Passed back as the first argument of refreshData on every tap.
     */
    private int parentPosition;

    /**
     * The context is later cast to Activity and to BedSelectActivity, so it must be a
     * BedSelectActivity or a tap throws ClassCastException.
     */
    public BedItemAdapter(Context context, int parentPosition) {
        this.mContext = context;
        this.parentPosition = parentPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View constraintLayout = layoutInflater.inflate(R.layout.item_bed, parent, false);
        return new MyViewHolder(constraintLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BedInfoBean.RoomListBean.BedListBean bedListBean = list.get(position);
        // MessageFormat fills {0} with the bed number, so a bed number of "3" shows as "3号床".
        holder.tvBedNo.setText(MessageFormat.format("{0}号床", bedListBean.getBedNo()));
        // A free bed resets every property that the occupied branch or a photo load may have
        // changed (tag, scale type, image, sex icon, enabled state), because the holder may be
        // reused from an occupied cell.
        if (BED_FREE.equals(bedListBean.getBedStatus())) {
            holder.ivBed.setSelected(bedListBean.isSelect());
            // Clearing the tag makes any photo load still running for a previous occupant discard
            // its result.
            holder.ivBed.setTag(null);
            holder.ivBed.setScaleType(holder.defaultScaleType);
            holder.ivBed.setImageResource(R.drawable.selector_bed_select);
            holder.ivSex.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
            // For free beds the label shows only when isNearWindow() is true, while its background
            // is chosen from isIsNearWindow().
            if (bedListBean.isNearWindow()) {
                holder.tvWindow.setVisibility(View.VISIBLE);
                holder.tvWindow.setText("靠窗");
                holder.tvWindow.setBackgroundResource(bedListBean.isIsNearWindow() ? R.drawable.shape_haswindow : R.drawable.shape_nowindow);
            } else {
                holder.tvWindow.setVisibility(View.GONE);
            }
        } else {
            // A disabled cell does not fire the click listener set below on touch, so occupied
            // beds cannot be toggled by tapping.
            holder.itemView.setEnabled(false);
            holder.ivSex.setVisibility(View.VISIBLE);
            loadImage(holder, bedListBean);
            holder.tvWindow.setVisibility(View.VISIBLE);
            // Any sex name other than "男", including null, gets the female icon.
            holder.ivSex.setImageResource("男".equals(bedListBean.getCustomerSexName()) ? R.mipmap.icon_male : R.mipmap.icon_female);
            holder.tvWindow.setText(bedListBean.isIsNearWindow() ? "有窗" : "无窗");
            holder.tvWindow.setBackgroundResource(bedListBean.isIsNearWindow() ? R.drawable.shape_haswindow : R.drawable.shape_nowindow);

        }
        // The listener captures the position from bind time. The tap only flips that bean's flag
        // and leaves redrawing to the activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !list.get(position).isSelect();
                list.get(position).setSelect(isSelect);
                ((BedSelectActivity)mContext).refreshData(parentPosition, position);
            }
        });

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload list, whatever it contains, takes the lightweight path.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        } else {
            // partial update: only refresh the selection state
            holder.ivBed.setSelected(list.get(position).isSelect());
        }

    }

    /**
     * The bean is stored as the view's tag before the load starts. Both callbacks compare it by
     * identity on the UI thread and return early if the holder now shows another bed, so a slow
     * load cannot overwrite a rebound cell.
     */
    private void loadImage(MyViewHolder holder, BedInfoBean.RoomListBean.BedListBean bedListBean) {
        holder.ivBed.setTag(bedListBean);
        // The bitmap fetch runs on the shared executor pool, off the UI thread. All view changes
        // are posted back with runOnUiThread.
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ImageUtil.loadBitmap((Activity) mContext, bedListBean.getCustomerCd(), "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.ivBed.getTag() != bedListBean) {
                                    return;
                                }
                                // Photos are cropped to fill the cell. A later free-bed bind
                                // restores defaultScaleType.
                                holder.ivBed.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.ivBed.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.ivBed.getTag() != bedListBean) {
                                    return;
                                }
                                // If the photo cannot be loaded, the occupied-bed icon is shown
                                // centred instead.
                                holder.ivBed.setImageResource(R.mipmap.icon_bed_selected);
                                holder.ivBed.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns zero until setData is given a non-null list.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvBedNo;
        private final ImageView ivBed;
        private final ImageView ivSex;
        private final TextView tvWindow;
        private final View itemView;
        /**
         * Scale type from the inflated layout, captured once so free beds can undo the CENTER_CROP
         * or CENTER set by photo loading.
         */
        private final ImageView.ScaleType defaultScaleType;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvBedNo = itemView.findViewById(R.id.tv_bed_no);
            ivBed = itemView.findViewById(R.id.iv_bed);
            ivSex = itemView.findViewById(R.id.iv_sex);
            tvWindow = itemView.findViewById(R.id.tv_window);
            defaultScaleType = ivBed.getScaleType();
        }

    }

    /**
     * Only replaces the reference without notifying the adapter, so the caller must trigger a
     * refresh after setting data.
     */
    public void setData(List<BedInfoBean.RoomListBean.BedListBean> data) {
        this.list = data;
    }


}
