/*
 * Shows an editable list of order file images. An entry with an empty file id is a placeholder
 * drawn as an add icon. When the last entry is such a placeholder, its delete icon is hidden while
 * every real file shows one. Deleting edits the list in place, may append a new placeholder and
 * redraws. Tapping a row passes its image view and position to the listener. Real files are
 * downloaded on bind, and the returned Base64 content is both stored on the entry and decoded for
 * display.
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
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailWaitPayAdapter extends RecyclerView.Adapter<OrderDetailWaitPayAdapter.PopwindowListViewHolder> {
    private List<OrderListDetailBean.FileListBean> list;
    private OnItemClickListener listener;
    private Context mContext;
    public OrderDetailWaitPayAdapter(Context context, List<OrderListDetailBean.FileListBean> list) {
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
        // Only the last entry is checked. If it is a placeholder, only its own delete icon is
        // hidden; if it is a real file, every row shows delete. For example, with A, B and a
        // placeholder, A and B show delete and the placeholder hides it.
        if (EmptyUtils.isEmpty(list.get(list.size()-1).getFileId())){
            if (position == list.size()-1){
                holder.img_delete_photo.setVisibility(View.GONE);
            }else {
                holder.img_delete_photo.setVisibility(View.VISIBLE);
            }
        }else {
            holder.img_delete_photo.setVisibility(View.VISIBLE);
        }
        // A placeholder gets the add icon and sends no request.
        if (EmptyUtils.isEmpty(list.get(position).getFileId())){
            holder.img_license.setImageResource(R.mipmap.icon_add_pay_card);
        }else {
            downLoadFile(list.get(position).getFileId(),holder.img_license,position);
        }
        holder.img_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry at the position captured when the row was bound, and the
                // placeholder rule then runs on the shortened list.
                list.remove(position);
                if (!EmptyUtils.isEmpty(list.get(list.size()-1).getFileId())){
                    // A placeholder is added back only when exactly four entries remain and the
                    // last is a real file. For example, five real files minus one leaves four with
                    // an id at the end, so an empty entry is appended and five rows show with an
                    // add tile last. If a placeholder was already last, it stays last and nothing
                    // is added.
                    if (list.size()==4){
                        OrderListDetailBean.FileListBean fileListBean = new OrderListDetailBean.FileListBean();
                        list.add(fileListBean);
                    }
                }
                // A full redraw is used because every later position shifts and the delete-icon
                // rule depends on the last entry.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position at tap time is passed; the listener must be set before taps, since
                // it is called without a check.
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
     * Replaces the reference without notifying; the caller refreshes afterwards.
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
    private void downLoadFile(String filedId, final ImageView imageView, final int position) {

        HashMap map = new HashMap<>();
        map.put("remoteId", filedId);
        RetrofitManager.getInstance().create(ApiService.class).post(HttpUtils.getRequestBody(map, "downLoadFileNoTokenP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                Map data = response.getData();
                if (data.containsKey("content")){
                    String content = (String) data.get("content");
                    // The content is saved on the entry at the position captured when the request
                    // started, so the list carries the downloaded data as well as the picture.
                    list.get(position).setContent(content);
                    byte[] decode = Base64.decode(content);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    // The bitmap goes into the ImageView that was passed when the request was
                    // made.
                    imageView.setImageBitmap(bitmap);
                }
            }
            @Override
            public void onFailure(String message) {
                // On failure only a toast is shown, and the entry's content stays unset.
                ToastUtil.show(message);
            }
        });
    }
}
