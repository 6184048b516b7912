/*
 * Shows a vertical list of images fetched by file id through ImageUtil.loadBitmap, each sized to
 * keep its aspect ratio at the screen width less 40 dp. Every bind stamps the holder with a fresh
 * token object. The load callback moves to the UI thread and drops its result unless the holder
 * still carries that token, so a recycled row never shows another file's bitmap. A current load
 * notifies the optional listener and arms a click that posts the image's on-screen rect and bitmap
 * under the RxBus tag "StartImageScale".
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.FileBean;
import com.norretia.lcsa.evaluatetool.dialog.TipFullScreenDialog;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.ImageUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
    /**
     * Held by reference; setData does not notify the adapter, so callers must trigger the refresh
     * themselves.
     */
    private List<FileBean> list;

    private Activity activity;
    private TipFullScreenDialog.ImageLoadListener imageLoadListener;

    public ImageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_item_image, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String fileId = list.get(position).getFileId();
        // Tokens are compared by identity only, so a new Object per bind makes every bind
        // distinguishable, even when the same file id is bound twice.
        final Object bindToken = new Object();
        holder.bindToken = bindToken;
        // Each bind starts a new load for the bound file id. A view that is bound again starts
        // another load, and only a successful load from the latest bind updates it and fires the listener.
        ImageUtil.loadBitmap(activity, fileId, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Views may only be changed on the UI thread, so the result is posted there before
                // the token check and any layout change.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder was rebound while loading, its token differs and this
                        // stale result is discarded, along with the listener call and the click
                        // handler.
                        if (holder.bindToken != bindToken) {
                            return;
                        }
                        int screenW = DensityUtil.getScreenW(EvaluateTool.getContext());
                        holder.ivImage.measure(0, 0);
                        ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        // Height follows the bitmap's ratio against the width left after 40 dp,
                        // using integer math with the multiply first. For example, a 1080 px
                        // screen at density 3 leaves 1080 - 120 = 960, and an 800x600 bitmap gets
                        // 960*600/800 = 720 px.
                        params.height = (screenW - DensityUtil.dip2px(EvaluateTool.getContext(), 40)) * bitmap.getHeight() / bitmap.getWidth();
                        holder.ivImage.setLayoutParams(params);
                        holder.ivImage.setImageBitmap(bitmap);
                        
                        // This fires once for each successful image load that is still current, so it
                        // can fire several times for one list.
                        if (imageLoadListener!=null){
                            imageLoadListener.onSuccess();
                        }

                        holder.ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The rect is read at click time, so it reflects where the image
                                // currently sits after any scrolling.
                                Rect rect = new Rect();
                                holder.ivImage.getGlobalVisibleRect(rect);
                                Map<String,Object> map=new HashMap<>();
                                map.put("rect",rect);
                                map.put("bitmap",bitmap);
                                RxBus.get().post("StartImageScale",map);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                // A failed load only shows a toast; the row keeps what its ImageView already held
                // and the listener is not called.
                ToastUtil.show(msg);
            }
        });
    }

    public void setData(List<FileBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;
        /**
         * Set by each bind and read by that bind's pending load callback; only the latest bind's
         * token matches.
         */
        private Object bindToken;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }

    public void setOnImageLoadListener(TipFullScreenDialog.ImageLoadListener imageLoadListener){
        this.imageLoadListener=imageLoadListener;
    }
}
