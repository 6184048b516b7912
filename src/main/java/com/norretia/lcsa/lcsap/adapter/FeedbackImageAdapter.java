/*
 * Shows feedback images in a RecyclerView from a list of FileBean entries, where an entry with an
 * empty file id stands for the "add photo" tile. Entries that do have a file id are fetched from
 * the server by id, decoded from Base64 and drawn into that row's image view. Deleting removes the
 * entry from the list this adapter holds and may put the add tile back. Row clicks go to the
 * listener, which must be set with setOnItemClickListener before any row is tapped.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.FileBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 反馈图片
 */
public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.PopwindowListViewHolder> {
    /**
     * Context passed in by the caller; this class does not read it.
     */
    private Context mContext;
    /**
     * Held by reference, so deletes made here change the caller's list too; an entry with an empty
     * file id is the add tile.
     */
    private List<FileBean> list;
    private OnItemClickListener listener;

    public FeedbackImageAdapter(Context mContext, List<FileBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_license, parent, false);
        return new PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopwindowListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // If the last entry is the add tile, only that row hides its delete icon; otherwise every
        // row shows one.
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
            holder.img_license.setImageResource(R.mipmap.icon_add_business_license_photo);
        } else {
            // The row keeps whatever image it already had until the download finishes.
            downLoadFile(list.get(position).getFileId(), holder.img_license, position);
        }

        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured when this row was bound; the full
                // refresh below rebinds every row, so the other rows' listeners get their new
                // positions.
                list.remove(position);
                // Puts the add tile back after a delete: with four photos and no tile, deleting
                // one leaves three, the last has a file id, so an empty FileBean is added and
                // there are four rows again. If the tile is already last, nothing is added.
                if (!EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId())) {
                    if (list.size() == 3) {
                        FileBean fileBean = new FileBean();
                        list.add(fileBean);
                    }
                }
                notifyDataSetChanged();

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's current position rather than the one captured at bind time.
                listener.onItemClick(holder.img_license, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setList(List<FileBean> list) {
        this.list = list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_license;
        private ImageView img_delete_photo;

        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            img_license = (ImageView) itemView.findViewById(R.id.img_license);
            img_delete_photo = (ImageView) itemView.findViewById(R.id.img_delete_photo);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int position);
    }

    /**
     * Sends the id as "remoteId" in a "downLoadFileNoTokenP" request body and, on success, decodes
     * the Base64 "content" field into a Bitmap for the given view. If the response has no
     * "content", the view is left unchanged; on failure the server message is shown as a toast.
     */
    private void downLoadFile(String fileId, ImageView img_upload, int position) {
        //下载图片并展示
        Map<String, String> map = new HashMap<>();
        map.put("remoteId", fileId);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<Map>> call = apiService.post(HttpUtils.getRequestBody(map, "downLoadFileNoTokenP"));
        call.enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map data = response.getData();
                if (data.containsKey("content")) {
                    byte[] img = Base64.decode((String) data.get("content"));
                    Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                    img_upload.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
