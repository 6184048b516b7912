/*
 * Shows license photos: entries with a file id download their image, and entries without one show
 * a placeholder. An empty last entry serves as the add-photo slot. Deleting removes the entry from
 * the shared list. When four entries then remain and the last has a file id, it appends a fresh
 * empty slot before redrawing every row. Downloaded content is Base64-decoded into a bitmap and
 * also stored on its entry.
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
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugLicenseAdapter extends RecyclerView.Adapter<DrugLicenseAdapter.PopwindowListViewHolder> {
    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list;
    private Context mContext;

    public DrugLicenseAdapter(Context context, List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_license, parent, false);
        return new PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PopwindowListViewHolder holder, final int position) {
        // The trailing empty entry is the "add photo" slot and cannot be deleted
        if (EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId())) {
            if (position == (list.size() - 1)) {
                holder.img_delete_photo.setVisibility(View.GONE);
            } else {
                holder.img_delete_photo.setVisibility(View.VISIBLE);
            }
        } else {
            // With no empty last entry, every row, including the last, shows its delete button.
            holder.img_delete_photo.setVisibility(View.VISIBLE);
        }

        // Entries without a file id, such as the add slot, show the placeholder instead of
        // downloading.
        if (EmptyUtils.isEmpty(list.get(position).getFileId())) {
            holder.img_license.setImageResource(R.mipmap.bg_drug);
        } else {
            // Each bind of a file entry sends a new download request; the content stored on the
            // entry is not consulted here.
            downLoadFile(list.get(position).getFileId(), holder.img_license, position);

        }

        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind; notifyDataSetChanged below rebinds
                // every row, so the captured positions match the list again. For example, with
                // five full entries, deleting one leaves four with a file id last, so an empty
                // slot is added and five entries show again.
                list.remove(position);
                if (!EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId()) && list
                        .size() == 4) {
                    RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();

                    list.add(fileListBean);
                }
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row's image view and its position at click time; a listener must be
                // set before any tap.
                listener.onItemClick(holder.img_license, holder.getAdapterPosition());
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
     * Replaces the list without notifying.
     */
    public void setList(List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        this.list = list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_license;

        private ImageView img_delete_photo;

        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            img_license = itemView.findViewById(R.id.img_license);
            img_delete_photo = itemView.findViewById(R.id.img_delete_photo);

        }
    }


    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int position);

    }

    /**
     * 定义一个公开的方法，用于设置监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Posts the remote id under the downLoadFileNoTokenP request name and handles the reply
     * asynchronously. The view and position used are the ones captured when the request was made.
     */
    private void downLoadFile(String remoteId, final ImageView img_photo, final int position) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("remoteId", remoteId);
        RetrofitManager.getInstance().create(ApiService.class)
                .post(HttpUtils.getRequestBody(hashMap, "downLoadFileNoTokenP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        Map map = response.getData();
                        // A reply without a content key leaves the view unchanged.
                        if (map.containsKey("content")) {
                            String fullFileName = (String) map.get("content");
                            // Keeps the Base64 text on the entry before decoding it.
                            // decodeByteArray yields null when the bytes are not a decodable
                            // image.
                            list.get(position).setContent(fullFileName);

                            byte[] imgData = Base64.decode(fullFileName);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                            img_photo.setImageBitmap(bitmap);
                        }


                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed download only shows the message; the view keeps its current
                        // image.
                        ToastUtil.show(msg);
                    }
                });
    }

}
