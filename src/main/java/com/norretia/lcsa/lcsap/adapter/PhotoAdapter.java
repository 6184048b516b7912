/*
 * Shows each bitmap in the held list as one image cell in a RecyclerView. The single-photo flag
 * decides the cell shape when a row is bound: either a fixed 160dp square with FIT_CENTER, or a
 * square sized from the laid-out width with CENTER_CROP. setSinglePhoto does not notify the
 * adapter, so it should be set before rows are bound or be followed by a refresh. setData swaps
 * the whole list and redraws.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; while it is null the adapter reports no rows.
     */
    List<Bitmap> data;

    /**
     * Defaults to false, so cells use the cropped, width-based square until it is set.
     */
    private boolean singlePhoto;

    public PhotoAdapter(List<Bitmap> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the item layout's root view are
        // ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_health_data, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = myViewHolder.ivPhoto.getLayoutParams();
        if(singlePhoto){
            // Both sides come from the same dp value, so the cell is a fixed square whatever width
            // the column offers.
            layoutParams.width = DensityUtil.dip2px(BaseApplication.getContext(),160);
            layoutParams.height = DensityUtil.dip2px(BaseApplication.getContext(),160);
            myViewHolder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else {
            // The height copies the view's width once it is laid out (a new holder has none yet),
            // so the cell stays square.
            final ImageView ivPhoto = myViewHolder.ivPhoto;
            ivPhoto.post(new Runnable() {
                @Override
                public void run() {
                    ivPhoto.getLayoutParams().height = ivPhoto.getWidth();
                    ivPhoto.requestLayout();
                }
            });
            myViewHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Layout params changed on a view that may be recycled take effect with a new layout pass.
        myViewHolder.ivPhoto.requestLayout();
        // position indexes straight into data, so the list must not shrink between getItemCount
        // and binding.
        myViewHolder.ivPhoto.setImageBitmap(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setData supplies a list, zero rows means onBindViewHolder is never reached with a
        // null list.
        if (data == null){
            return 0;
        }
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhoto;

        public MyViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
        }
    }

    public void setData(List<Bitmap> data) {
        this.data = data;
        // Redraws every row because the whole list is replaced, with no per-item change events.
        notifyDataSetChanged();
    }

    public void setSinglePhoto(boolean singlePhoto) {
        // Only rows bound after this call pick up the new shape.
        this.singlePhoto = singlePhoto;
    }
}
