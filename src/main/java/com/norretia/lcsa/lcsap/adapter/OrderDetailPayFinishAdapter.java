/*
 * Shows a read-only gallery of the files attached to a finished order. Each row hides its delete
 * icon and requests the file by id, then decodes the Base64 content of the response into a bitmap
 * for the row's image. Rows are recycled while requests are still running, so each request marks
 * its ImageView with a fresh tag object and a response is applied only if that tag is still in
 * place. Tapping a loaded image opens ImageScaleActivity with it.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailPayFinishAdapter extends RecyclerView.Adapter<OrderDetailPayFinishAdapter.PopwindowListViewHolder> {
    private List<OrderListDetailBean.FileListBean> list;
    private OnItemClickListener listener;
    private Context mContext;
    public OrderDetailPayFinishAdapter(Context context, List<OrderListDetailBean.FileListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_license, parent, false);
        return new PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PopwindowListViewHolder holder, final int position) {
        // Always hidden here, because files cannot be removed in this view.
        holder.img_delete_photo.setVisibility(View.GONE);
        // A new download starts on every bind, including when a row scrolls back into view;
        // nothing is cached between binds.
        downLoadFile(list.get(position).getFileId(),holder.img_license,position);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }
    /**
     * Replaces the reference without notifying.
     */
    public void setList(List<OrderListDetailBean.FileListBean> list) {
        this.list = list;
    }
    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_license;
        private ImageView img_delete_photo;
        public PopwindowListViewHolder(View view) {
            super(view);
            img_license = (ImageView) view.findViewById(R.id.img_license);
            img_delete_photo = (ImageView) view.findViewById(R.id.img_delete_photo);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int position);
    }

    //  这里下载文件是异步多线程的，先加载的有可能后显示到手机里。这个内部类可以记录
//  要原始位置，但是不能保证文件显示的位置跟上传的位置 一致、
    private void downLoadFile(String filedId, final ImageView imageView,final int position) {

        HashMap map = new HashMap<>();
        map.put("remoteId", filedId);
        // A new Object per request gives each request its own identity, which the callback
        // compares by reference.
        final Object requestTag = new Object();
        imageView.setTag(requestTag);
        RetrofitManager.getInstance().create(ApiService.class).post(HttpUtils.getRequestBody(map, "downLoadFileNoTokenP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                // For example, a row bound to item 0 is recycled for item 5 before item 0's
                // response arrives. The view's tag now belongs to item 5's request, so item 0's
                // image is dropped instead of landing in the wrong row.
                if (imageView.getTag() != requestTag) {
                    return;
                }
                Map data = response.getData();
                // If the response has no content entry, the row's image and click handler are left
                // unchanged.
                if (data.containsKey("content")){
                    final String content = (String) data.get("content");
                    byte[] decode = Base64.decode(content);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bitmap is decoded again from the kept string on each tap instead
                            // of reusing the displayed one.
                            byte[] decode = Base64.decode(content);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            ImageScaleActivity.startActivity(mContext, imageView, bitmap);
                        }
                    });
                }

            }
            @Override
            public void onFailure(String message) {
                // A failure only shows a toast, and the row keeps whatever image it had.
                ToastUtil.show(message);
            }
        });
    }
}
