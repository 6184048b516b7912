/*
 * Shows each organization file as an image row: every bind posts a "downLoadFileNoTokenP" request
 * with the item's file id, and on success stores the returned Base64 "content" on that list item
 * and decodes it into the row's ImageView. Tapping the image decodes the content stored on the
 * item again and opens ImageScaleActivity with the view and the bitmap. The tap therefore relies
 * on the download callback having already written content to that item. Request failures are shown
 * as a toast.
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
import com.norretia.lcsa.lcsap.bean.MineOrgInfoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgInfoAdapter extends RecyclerView.Adapter<OrgInfoAdapter.PopwindowListViewHolder> {
    private Context mContext;
    /**
     * Shared with the download callback, which writes the fetched content into the element at the
     * bound position.
     */
    private List<MineOrgInfoBean.OrgFilesBean> list;
    private OnItemClickListener listener;

    public OrgInfoAdapter(Context context, List<MineOrgInfoBean.OrgFilesBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_info_license, parent, false);
        return new PopwindowListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final PopwindowListViewHolder holder, final int position) {
        // A new request is sent on every bind, including when a recycled holder is rebound to the
        // same position.
        downLoadFile(list.get(position).getFileId(), holder.img_license, position);
        holder.img_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads content from the list item rather than from the view, that is, the string
                // saved by the download callback for this position.
                byte[] decode = Base64.decode(list.get(position).getContent());
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                ImageScaleActivity.startActivity(mContext, holder.img_license, bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding is never reached without data.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Only replaces the reference and does not call a notify method, so the caller must refresh
     * the adapter.
     */
    public void setList(List<MineOrgInfoBean.OrgFilesBean> list) {
        this.list = list;
    }

    //    给Item设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //    自定义的Item点击事件接口
    public interface OnItemClickListener {
        void onItemClick(ImageView imgView, int position);
    }

    /**
     * Posts remoteId = fileId; position selects which list element receives the content, and
     * img_license is the view that shows the decoded bitmap.
     */
    private void downLoadFile(String fileId, ImageView img_license, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("remoteId", fileId);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .post(HttpUtils.getRequestBody(params, "downLoadFileNoTokenP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        Map data = response.getData();
                        // Only a data map with a "content" key changes the item and the image;
                        // otherwise the view keeps whatever it showed before.
                        if (data.containsKey("content")) {
                            String content = (String) data.get("content");
                            list.get(position).setContent(content);
                            byte[] decode = Base64.decode(content);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            img_license.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // The message passed in by the callback is shown as is, and the item's
                        // content stays unset.
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    //    创建ViewHolder
    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_license;

        public PopwindowListViewHolder(View view) {
            super(view);
            img_license = view.findViewById(R.id.img_license);
        }
    }
}
