/*
 * Shows a document's photos, one cell per file. Each bind clears the cell, tags it with the file
 * id, sizes its height from the measured width and starts an asynchronous bitmap load through
 * ImageUtil. When the load returns for the binding that started it, the bitmap is shown and a tap
 * opens ImageScaleActivity with it. The context must be an Activity, because it is cast for the
 * load.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.util.List;

public class CustomerDetailPhotoAdapter extends RecyclerView.Adapter<CustomerDetailPhotoAdapter.MyViewHolder> {

    private Context mContext;
    private List<CustomerDetailBean.FileBean> files;

    public CustomerDetailPhotoAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The file id is both the download key and the tag that ties a load to this binding.
        final String url = files.get(position).getFileId();
        // A recycled row drops the previous photo and tap before the new load starts.
        holder.ivPhoto.setImageDrawable(null);
        holder.ivPhoto.setOnClickListener(null);
        holder.ivPhoto.setClickable(false);
        holder.ivPhoto.setTag(R.id.iv_photo, url);
        // Posted so it runs after layout, when the measured width is known; a 354-pixel-wide cell
        // gets height 354/1.77 = 200.
        holder.ivPhoto.post(new Runnable() {
            @Override
            public void run() {
                int winth = holder.ivPhoto.getMeasuredWidth();
                int height = (int) (winth / 1.77f);
                holder.ivPhoto.getLayoutParams().height = height;
                holder.ivPhoto.requestLayout();
            }
        });
        ImageUtil.loadBitmap((Activity) mContext, url, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // Drops the result if the cell was rebound after this load began, since that later
                // bind replaced the tag; this keeps a slow download from painting another file's
                // photo.
                if (holder.ivPhoto.getTag(R.id.iv_photo) != url) {
                    return;
                }
                holder.ivPhoto.setImageBitmap(bitmap);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageScaleActivity.startActivity(mContext, holder.ivPhoto, bitmap);
                    }
                });
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return files == null ? 0 : files.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
        }
    }

    public void setData(List<CustomerDetailBean.FileBean> files) {
        this.files = files;
    }
}
