/*
 * Renders bed cards, each showing the bed name. When the bed's status is not "0", the card also
 * shows the resident's name, sex icons, a coloured status badge and a head photo fetched from the
 * server. Beds with status "0" hide the resident block and show the not-yet-occupied label
 * instead. Divider views are toggled from each position's parity and the total count, so the final
 * item or final pair gets no bottom dividers. Photos load asynchronously through setImage, which
 * tags the target ImageView so a late reply for a recycled row is discarded.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 床位item 适配器
 */
public class BedItemAdapter extends RecyclerView.Adapter<BedItemAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Supplied once in the constructor and never replaced. It must be non-null, because
     * getItemCount and onBindViewHolder read its size directly.
     */
    private List<BedInfoBean.RoomListBean.BedListBean> list;

    public BedItemAdapter(Context context, List<BedInfoBean.RoomListBean.BedListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bed_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_bed_no.setText(list.get(position).getBedName());
        if ("0".equals(list.get(position).getBedStatus())) {  //空配床
            //空配床，隐藏名字，显示未入住
            holder.ll_left.setVisibility(View.GONE);
            holder.tv_tostay_left.setVisibility(View.VISIBLE);
        } else {
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.tv_tostay_left.setVisibility(View.GONE);
            holder.tv_name_left.setText(list.get(position).getCustomerName());
            // Any sex name other than the exact male label falls into the woman branch, including
            // null or empty values.
            if ("男".equals(list.get(position).getCustomerSexName())) {
                holder.iv_sex_left.setBackgroundResource(R.mipmap.icon_bed_man);
                holder.iv_header_left.setBackgroundResource(R.mipmap.home_bed_head_man);
            } else {
                holder.iv_sex_left.setBackgroundResource(R.mipmap.icon_bed_woman);
                holder.iv_header_left.setBackgroundResource(R.mipmap.home_bed_head_woman);
            }
            // Every status other than "0" and "1" is treated as out, so an unknown code still
            // shows the blue out badge.
            if ("1".equals(list.get(position).getBedStatus())) {  // 在住
                holder.tv_state_left.setText("在住");
                holder.tv_state_left.setTextColor(mContext.getResources().getColor(R.color.color_ff7833));
                holder.tv_state_left.setBackgroundResource(R.drawable.bg_bed_state_on);
            } else {    //外出
                holder.tv_state_left.setText("外出");
                holder.tv_state_left.setTextColor(mContext.getResources().getColor(R.color.color_3089ff));
                holder.tv_state_left.setBackgroundResource(R.drawable.bg_bed_state_out);
            }
            // The default head image is set before the download starts, so a recycled view does
            // not keep the previous resident's photo while the new request is pending.
            holder.iv_header_left.setImageResource("男".equals(list.get(position).getCustomerSexName())
                    ? R.mipmap.home_bed_head_man : R.mipmap.home_bed_head_woman);
            //获取图片
            setImage(holder.iv_header_left, list.get(position).getCustomerCd());
        }

        //最后一列
        int a = position % 2;
        // a is 1 for odd positions and 0 for even ones. Odd positions hide view_line and even
        // positions show it; for example, position 3 gives a = 1, so its view_line is hidden.
        if (a == 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        //两个及两个数量以下的 隐藏
        if (list.size() < 3) {
            // With one or two items both bottom dividers are hidden for every position, whatever
            // its parity.
            holder.view_line_left.setVisibility(View.GONE);
            holder.view_line_righht.setVisibility(View.GONE);
        } else {
            //双数
            if (list.size() % 2 == 0) {
                //最后两个不显示
                if (position == list.size() - 1 || position == list.size() - 2) {
                    // Even count: the final two positions hide both dividers. Example with six
                    // items: positions 4 and 5 hide both, position 3 (a = 1) shows only
                    // view_line_righht, and position 2 (a = 0) shows only view_line_left.
                    holder.view_line_left.setVisibility(View.GONE);
                    holder.view_line_righht.setVisibility(View.GONE);
                } else {
                    if (a == 0) {
                        holder.view_line_left.setVisibility(View.VISIBLE);
                        holder.view_line_righht.setVisibility(View.GONE);
                    } else {
                        holder.view_line_left.setVisibility(View.GONE);
                        holder.view_line_righht.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //单数
                //最后一个不显示
                if (position == list.size() - 1) {
                    // Odd count: only the final position hides both. Example with five items:
                    // position 4 hides both, while positions 0 to 3 follow the same even/odd rule
                    // as the even-count branch.
                    holder.view_line_left.setVisibility(View.GONE);
                    holder.view_line_righht.setVisibility(View.GONE);
                } else {
                    if (a == 0) {
                        holder.view_line_left.setVisibility(View.VISIBLE);
                        holder.view_line_righht.setVisibility(View.GONE);
                    } else {
                        holder.view_line_left.setVisibility(View.GONE);
                        holder.view_line_righht.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Posts the customerCd to the queryHeadPhotoP operation through HttpUtils and
     * ApiService.getMap. If the reply carries a non-empty photo string, it is Base64-decoded into
     * a bitmap and shown on the given view.
     */
    private void setImage(ImageView iv_header_left, String customerCd) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerCd", customerCd);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "queryHeadPhotoP");
        ApiService mApiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<Map>>> call = mApiService.getMap(body);
        // A fresh object per request is stored as the view's tag. If the view is rebound before
        // the reply arrives, its tag is replaced, and the identity check below ignores the older
        // reply.
        final Object token = new Object();
        iv_header_left.setTag(token);
        call.enqueue(new CommonCallback<Map>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if (iv_header_left.getTag() != token) {
                    return;
                }
                if (response != null) {
                    if (response.get("photo") != null) {
                        String imageStr = (String) response.get("photo");
                        if (EmptyUtils.isNotEmpty(imageStr)) {
                            // Only the second comma-separated segment of the photo string is
                            // decoded, so the string is expected to carry a prefix before a comma.
                            byte[] bytes = Base64.decode(imageStr.split(",")[1]);
                            Bitmap bmp = BitmapFactory.
                                    decodeByteArray(bytes, 0, bytes.length);
                            iv_header_left.setImageBitmap(bmp);
                        }
                    }
                }

            }

            // A failed photo request leaves the default head image set during binding in place.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_bed_no;
        private TextView tv_tostay_left;
        private TextView tv_state_left;
        private TextView tv_name_left;
        private ImageView iv_header_left;
        private ImageView iv_sex_left;
        private View view_line;
        private View view_line_left;
        private View view_line_righht;
        private LinearLayout ll_left;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_bed_no = itemView.findViewById(R.id.tv_bed_no);
            tv_tostay_left = itemView.findViewById(R.id.tv_tostay_left);
            tv_state_left = itemView.findViewById(R.id.tv_state_left);
            tv_name_left = itemView.findViewById(R.id.tv_name_left);
            iv_header_left = itemView.findViewById(R.id.iv_header_left);
            iv_sex_left = itemView.findViewById(R.id.iv_sex_left);
            view_line = itemView.findViewById(R.id.view_line);
            view_line_left = itemView.findViewById(R.id.view_line_left);
            view_line_righht = itemView.findViewById(R.id.view_line_righht);
            ll_left = itemView.findViewById(R.id.ll_left);

        }
    }
}
