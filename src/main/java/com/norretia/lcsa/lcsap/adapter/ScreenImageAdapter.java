/*
 * Shows the photo cells of a screening record, where an entry with an empty file id is the "add
 * photo" slot. Each bound cell either shows the add icon or loads its image by file id through
 * ImageUtil, and it shows or hides a delete badge. Deleting removes the entry in place, may append
 * a new blank add slot, then redraws every cell. Tapping a cell passes its image view and position
 * to the listener. setList must be called before binding, and the context must be an Activity
 * because image loading casts it.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ScreenFileBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.util.List;

/**
 * 照片adapter
 */
public class ScreenImageAdapter extends RecyclerView.Adapter<ScreenImageAdapter.ViewHolder> {

    /**
     * Must be an Activity, since onBindViewHolder casts it for ImageUtil.loadBitmap.
     */
    private Context mContext;
    /**
     * Held by reference, so deletions and added blank slots change the caller's list directly.
     */
    private List<ScreenFileBean> list;
    /**
     * A status of "2" hides every delete badge.
     */
    private String statusCd;

    public ScreenImageAdapter(Context mContext, String statusCd) {
        this.mContext = mContext;
        this.statusCd = statusCd;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_image, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // When the last entry has no file id it is the add slot, and only that slot hides its
        // badge; otherwise every photo shows one. For example, three photos plus a blank slot show
        // badges on positions 0 to 2 but not on 3.
        if (EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId())) {
            if (position == list.size() - 1) {
                holder.img_delete_photo.setVisibility(View.GONE);
            } else {
                holder.img_delete_photo.setVisibility(View.VISIBLE);
            }
        } else {
            holder.img_delete_photo.setVisibility(View.VISIBLE);
        }
        if (EmptyUtils.isEmpty(list.get(position).getFileId())) {
            holder.img_license.setImageResource(R.mipmap.icon_add_screen_photo);
        } else {
            // The bitmap arrives through a callback and is set on this holder; on failure the view
            // keeps whatever image it already had.
            ImageUtil.loadBitmap((Activity) mContext, list.get(position).getFileId(), "downLoadFileNoTokenP", true, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    holder.img_license.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String s) {
                }
            });
        }
        // Runs after the badge logic above, so a completed status overrides it.
        if ("2".equals(statusCd)) {//已完成
            holder.img_delete_photo.setVisibility(View.GONE);
        }
        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                // A blank add slot comes back only when five entries remain and the last one holds
                // a photo. For example, six photos with one removed leave five, so a sixth blank
                // slot is appended.
                if (!EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId()) && list.size() == 5) {
                    ScreenFileBean screenFileBean = new ScreenFileBean();
                    list.add(screenFileBean);
                }
                // A full refresh is needed because every position after the removed entry shifts.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reports the holder's current index, not the index captured at
                // bind time.
                listener.onItemClick(holder.img_license, holder.getAdapterPosition());
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView img_license;
        private ImageView img_delete_photo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_license = (RoundedImageView) itemView.findViewById(R.id.img_license);
            img_delete_photo = (ImageView) itemView.findViewById(R.id.img_delete_photo);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setList has been called.
        return list != null ? list.size() : 0;
    }

    public void setList(List<ScreenFileBean> list) {
        this.list = list;
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RoundedImageView imageView, int position);
    }
}
