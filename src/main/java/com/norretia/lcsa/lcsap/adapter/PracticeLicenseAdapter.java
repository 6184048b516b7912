/*
 * Shows license file images, where an entry without a fileId is an add slot drawn with a
 * placeholder icon. An entry with a fileId is downloaded from the server, and its Base64 content
 * is decoded into a bitmap. When the list ends in an add slot, that slot hides its delete button;
 * every other row shows one. Deleting removes the entry and may append a fresh empty slot so the
 * user can add again. Row taps hand the image view and position to the listener.
 */
package com.norretia.lcsa.lcsap.adapter;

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
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeLicenseAdapter extends RecyclerView.Adapter<PracticeLicenseAdapter.PopwindowListViewHolder> {

    private Context mContext;

    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list;

    public PracticeLicenseAdapter(Context mContext, List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public PracticeLicenseAdapter.PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_license, parent, false);
        return new PracticeLicenseAdapter.PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PracticeLicenseAdapter.PopwindowListViewHolder holder, int position) {
        // The last entry decides the mode for every row. Binding implies a non-empty list, so
        // size()-1 is a valid index.
        if (EmptyUtils.isEmpty(list.get(list.size()-1).getFileId())) {
            if (position == list.size() - 1) {
                holder.img_delete_photo.setVisibility(View.GONE);
            }else {
                holder.img_delete_photo.setVisibility(View.VISIBLE);
            }
        }else {
            holder.img_delete_photo.setVisibility(View.VISIBLE);
        }
        // A non-empty fileId triggers a new download each time the row is bound, including after
        // every notifyDataSetChanged.
        if (EmptyUtils.isEmpty(list.get(position).getFileId())) {
            holder.img_license.setImageResource(R.mipmap.icon_add_practice_license_photo);
        }else {
            downLoadFile(list.get(position).getFileId(), holder.img_license, position);
        }
        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when this row was bound; the
                // notifyDataSetChanged below rebinds all rows, so the captured positions are
                // refreshed.
                list.remove(position);
                // Example: five entries all with fileIds, one deleted. Four remain, the last still
                // has a fileId, so an empty slot is appended and five rows show again. If the list
                // already ended in an empty slot, nothing is added.
                if (!EmptyUtils.isEmpty(list.get(list.size()-1).getFileId())
                        && list.size() == 4) {
                    RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
                    list.add(fileListBean);
                }
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current adapter position, not the bound one; the listener must already
                // be set.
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

    public void setList(List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        this.list = list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_license;
        private ImageView img_delete_photo;

        public PopwindowListViewHolder(View view) {
            super(view);
            img_license = view.findViewById(R.id.img_license);
            img_delete_photo = view.findViewById(R.id.img_delete_photo);
        }
    }

    private PracticeLicenseAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(PracticeLicenseAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView img_license, int position);
    }

    /**
     * Sends the remote id under the key remoteId with request name downLoadFileNoTokenP through
     * the Retrofit ApiService. On success it stores the returned Base64 content on the list entry
     * and shows the decoded bitmap in the given view.
     */
    private void downLoadFile(String remoteId, ImageView img_license, int position) {
        //请求体参数
        HashMap paramsMap = new HashMap<>();

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        paramsMap.put("remoteId", remoteId);
        apiService.post(HttpUtils.getRequestBody(paramsMap, "downLoadFileNoTokenP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map data = response.getData();
                // A response without a content key leaves the view showing whatever it already
                // had.
                if (data.containsKey("content")) {
                    String content = (String) data.get("content");
                    // Stores the Base64 text on the bean at the position captured when the request
                    // was sent, so the bean also carries the image data.
                    list.get(position).setContent(content);
                    byte[] bytes = Base64.decode(content);
                    Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    img_license.setImageBitmap(b);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the message is shown as a toast and the image view is left unchanged.
                ToastUtil.show(msg);
            }
        });
    }
}
