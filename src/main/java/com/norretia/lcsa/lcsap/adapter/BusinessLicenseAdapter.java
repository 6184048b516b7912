/*
 * Manages a small editable list of licence photo entries. Entries with a fileId show an image
 * downloaded from the server, while an entry without one shows an add-photo icon. When the last
 * entry lacks a fileId it acts as the add slot and is the only row without a delete button.
 * Deleting removes the entry from the shared list, appends a blank add slot when four filled
 * entries remain, and rebinds every row. Downloaded Base64 content is written back into the entry
 * so the caller can read it, and item taps go to OnItemClickListener with the image view and
 * current adapter position.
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

import okhttp3.RequestBody;

import retrofit2.Call;

public class BusinessLicenseAdapter extends RecyclerView.Adapter<BusinessLicenseAdapter.PopwindowListViewHolder> {


    private Context mContext;
    /**
     * The same list object the caller passed in. Deletions, the appended add slot and downloaded
     * content are all applied directly to it, so the caller sees them.
     */
    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list;
    private OnItemClickListener listener;

    public BusinessLicenseAdapter(Context context, List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_license, parent, false);
        return new PopwindowListViewHolder(view);
    }

    /**
     * Reads list.get(list.size() - 1) on every bind, so the list must hold at least one entry
     * whenever rows are bound.
     */
    @Override
    public void onBindViewHolder(PopwindowListViewHolder holder, final int position) {
        //判断是否存在fileId
        if (EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId())) {
            //位置为最后一个时
            if (position == list.size() - 1) {
                //隐藏删除按钮
                holder.img_delete_photo.setVisibility(View.GONE);
            } else {
                //显示删除按钮
                holder.img_delete_photo.setVisibility(View.VISIBLE);
            }
        } else {
            //显示删除按钮
            holder.img_delete_photo.setVisibility(View.VISIBLE);
        }
        // An entry without a fileId is drawn as the add placeholder. Otherwise its image is
        // fetched again on every bind, since no bitmap is cached here.
        if (EmptyUtils.isEmpty(list.get(position).getFileId())) {
            holder.img_license.setImageResource(R.mipmap.icon_add_business_license_photo);
        } else {
            // 查看图片
            downLoadFile(list.get(position).getFileId(), holder.img_license,position);

        }

        //点击删除按钮
        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time; the notifyDataSetChanged below
                // then rebinds all rows with fresh positions.
                list.remove(position);
                //判断最后一个数据是否有fileId，如果有，补充一条空数据
                if (!EmptyUtils.isEmpty(list.get(list.size() - 1).getFileId()) && list.size() == 4) {
                    // Example: five filled entries and no add slot; deleting one leaves four whose
                    // last has a fileId, so a blank entry is appended and becomes the add slot at
                    // position 4.
                    RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
                    list.add(fileListBean);
                }
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current index rather than the position
                // captured at bind time.
                listener.onItemClick(holder.img_license, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else return 0;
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

    public void setList(List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> list) {
        this.list = list;
    }

    //设置onItemClick接口的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //接口的内部写入需要实现的功能
    public interface OnItemClickListener {
        void onItemClick(ImageView v, int position);
    }


    /**
     * Posts remoteId to the downLoadFileNoTokenP operation. A reply whose data holds "content" is
     * stored in the entry at position and Base64-decoded into the bitmap for imageView.
     */
    private void downLoadFile(final String remoteId, final ImageView imageView,final int position) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("remoteId", remoteId);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "downLoadFileNoTokenP");
        ApiService mApiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<Map>> call = mApiService.post(body);
        call.enqueue(new BaseCallback<BaseResponse<Map>>() {

            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map map = response.getData();
                if (map.containsKey("content")) {
                    String imageStr = (String) map.get("content");
                    // Stored before decoding, so the entry keeps the raw Base64 text the caller
                    // can read back from the list.
                    list.get(position).setContent(imageStr);
                    byte[] bytes = Base64.decode(imageStr);
                    Bitmap bmp = BitmapFactory.
                            decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bmp);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures are only shown as a toast; the image view keeps whatever it showed
                // before.
                ToastUtil.show(errorMsg);
            }

        });
    }
}
