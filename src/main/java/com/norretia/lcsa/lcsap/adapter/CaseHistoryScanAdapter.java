/*
 * Shows case-history images as square tiles and downloads each one when its row is bound. setList
 * supplies the identifiers plus a flag that picks one of two endpoints: remote ids go to
 * downLoadFileByArrayP, file ids go to downloadFileFromGOVP. Each download stores its Base64 text
 * in contentList at the row's index, which getContentList exposes to the caller. The bitmap is
 * drawn only if the ImageView is still tagged with that index. Taps report the image view and
 * current adapter position to OnItemClickListener.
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
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ImageFileBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class CaseHistoryScanAdapter extends RecyclerView.Adapter<CaseHistoryScanAdapter.ViewHolder> {
    private Context mContext;
    private List<String> list;
    private OnItemClickListener listener;
    /**
     * Set by setList: true selects the remoteId download, false the fileId download.
     */
    private boolean isFromP;
    /**
     * Holds one slot per list entry. setList fills the slots with "" and the download callbacks
     * overwrite them; slots not yet downloaded stay empty.
     */
    private List<String> contentList = new ArrayList<>();

    public CaseHistoryScanAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.case_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 宽度设置
        holder.iv_image.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the image's unconstrained width.
        // Copying it to the height keeps the tile square.
        int w = holder.iv_image.getMeasuredWidth();
        ViewGroup.LayoutParams params = holder.iv_image.getLayoutParams();
        params.height = w;
        holder.iv_image.setLayoutParams(params);

        if (isFromP){
            // A new request is made on every bind, including rebinds of rows that were already
            // downloaded.
            downLoadFile(list.get(position), holder.iv_image,position);
        }else {
            downLoadFileG(list.get(position), holder.iv_image,position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current index rather than the position
                // captured at bind time.
                listener.onItemClick(holder.iv_image, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        public ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);

        }
    }

    /**
     * Appends one "" slot per entry to contentList without clearing it, so the callbacks'
     * set(position, ...) calls have an index to write into. It must be called before rows are
     * bound.
     */
    public void setList(List<String> list, boolean isFromP) {
        this.list = list;
        this.isFromP = isFromP;
        for (int i = 0; i < list.size(); i++) {
            contentList.add("");
        }
    }

    public List<String> getContentList() {
        return contentList;
    }

    //设置onItemClick接口的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //接口的内部写入需要实现的功能
    public interface OnItemClickListener {
        void onItemClick(ImageView v, int position);
    }

    // 按fileId下载图片
    private void downLoadFileG(final String url, final ImageView imageView, final int position) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("fileId", url);
        // Records which position this view was last bound to; the callback compares it against its
        // own position before drawing.
        imageView.setTag(position);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "downloadFileFromGOVP");
        ApiService mApiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<ImageFileBean>>>> call = mApiService.downloadImageFile(body);
        call.enqueue(new CommonCallback<List<ImageFileBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageFileBean>>>> call, List<ImageFileBean> imageFileBeans) {
                if (imageFileBeans != null && imageFileBeans.size() != 0) {
                    // Only the first file in the reply is used.
                    String imageStr = imageFileBeans.get(0).getFile();
                    // Stored before the tag check, so the content is kept for the caller even if
                    // the view has been reused. Example: a reply for position 2 arriving after the
                    // view was rebound to 7 fills contentList slot 2 but leaves the image alone.
                    contentList.set(position,imageStr);
                    byte[] bytes = Base64.decode(imageStr);
                    Bitmap bmp = BitmapFactory.
                            decodeByteArray(bytes, 0, bytes.length);
                    if (Integer.valueOf(position).equals(imageView.getTag())) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });


    }

    // 按remoteId下载图片
    private void downLoadFile(final String remoteId, final ImageView imageView,final int position) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("remoteId", remoteId);
        imageView.setTag(position);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "downLoadFileByArrayP");
        ApiService mApiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<Map>> call = mApiService.post(body);
        call.enqueue(new BaseCallback<BaseResponse<Map>>() {

            @Override
            public void onSuccess(BaseResponse<Map> response) {
                if (response == null) return;
                Map map = response.getData();
                if (map.containsKey("content")) {
                    String imageStr = (String) map.get("content");
                    contentList.set(position,imageStr);
                    // A null or literal "null" content is still recorded in contentList, but
                    // nothing is decoded or drawn, so the view keeps its previous image.
                    if(imageStr != null && !"null".equals(imageStr)) {
                        byte[] bytes = Base64.decode(imageStr);
                        Bitmap bmp = BitmapFactory.
                                decodeByteArray(bytes, 0, bytes.length);
                        if (Integer.valueOf(position).equals(imageView.getTag())) {
                            imageView.setImageBitmap(bmp);
                        }
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures are only shown as a toast, and the matching contentList slot keeps its
                // current value.
                ToastUtil.show(errorMsg);
            }

        });
    }
}
