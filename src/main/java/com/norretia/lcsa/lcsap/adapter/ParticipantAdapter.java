/*
 * Lists participants with name, age and gender styling, and loads each participant's head portrait
 * in the background. On bind a default male or female avatar and colour set is chosen from the sex
 * name, and then loadHeader tags the avatar view with the customer code. It requests the portrait
 * through Rx on an IO thread, decodes the Base64 content to a bitmap and applies it on the main
 * thread only if the view's tag still holds that code, so a recycled row is not overwritten by a
 * late response. Tapping the update-position text opens LocationUpdateActivity with the item and
 * its position.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LocationUpdateActivity;
import com.norretia.lcsa.lcsap.bean.ParticipantItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ViewHolder> {
    private Context context;
    /**
     * Set only in the constructor; when true every row gets a light rounded background.
     */
    private boolean search;
    private List<ParticipantItemBean> list;

    public ParticipantAdapter(Context context, boolean search) {
        this.context = context;
        this.search = search;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_participant, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding does nothing when the list is null or empty.
        if (list != null && list.size() > 0) {
            if (search) {
                // Only the search case sets a background; otherwise the row keeps the background
                // from its layout.
                holder.rl_item.setBackgroundResource(R.drawable.bg_color_f9f9f9_redius_6);
            }

            ParticipantItemBean participantItemBean = list.get(position);
            // Any value other than exactly "男", including null, gets the female avatar, icon and
            // colours.
            if (TextUtils.equals("男", participantItemBean.getCustomerSexName())) {
                holder.iv_header.setImageResource(R.mipmap.icon_default_male);
                holder.iv_gender.setImageResource(R.mipmap.icon_man);
                holder.tv_age.setTextColor(Color.parseColor("#00C5EF"));
                holder.ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
            } else {
                holder.iv_header.setImageResource(R.mipmap.icon_default_female);
                holder.iv_gender.setImageResource(R.mipmap.icon_woman);
                holder.tv_age.setTextColor(Color.parseColor("#FC638F"));
                holder.ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
            }
            // The default avatar set above stays visible until a portrait arrives, and remains if
            // none does.
            loadHeader(list.get(position), holder.iv_header);

            holder.tv_name.setText(participantItemBean.getCustomerName());
            holder.tv_age.setText(participantItemBean.getCustomerAge());

            holder.tv_update_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LocationUpdateActivity.class);
                    // The item is cast to Serializable, so ParticipantItemBean must implement it
                    // or the cast throws ClassCastException.
                    intent.putExtra("participantItem", (Serializable) list.get(position));
                    // This is the position captured at bind time, passed so the opened screen can
                    // refer back to this row.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void loadHeader(ParticipantItemBean participantItemBean, ImageView iv_header) {
        // The tag is written before the early returns, so a row rebound to a bean without a code
        // drops the previous customer's code and any late portrait for it is ignored.
        iv_header.setTag(R.id.iv_header, participantItemBean == null ? null : participantItemBean.getCustomerCd());
        if (participantItemBean == null) return;
        String customerCd = participantItemBean.getCustomerCd();
        // A null or empty customer code sends no request, leaving the default avatar.
        if (TextUtils.isEmpty(customerCd)) return;

        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerCd);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .postByRx(HttpUtils.getRequestBody(params, "customerHeadPortraitP"))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<Map>, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> apply(BaseResponse<Map> response) throws Exception {
                        KLog.d(Thread.currentThread());
                        Map data = response.getData();
                        // Expects the response data to hold a "data" map with a Base64 "content"
                        // string; when it is missing or empty, Observable.empty emits nothing and
                        // the default avatar stays.
                        if (data.containsKey("data")) {
                            Map fileMap = (Map) data.get("data");
                            String content = (String) fileMap.get("content");
                            if (EmptyUtils.isNotEmpty(content)) {
                                byte[] decode = Base64.decode(content);
                                return Observable.just(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                            }
                        }
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Example: a row bound to customer A sends a request, is then recycled for
                        // customer B and tagged B; when A's bitmap arrives the tag no longer
                        // equals A, so it is dropped.
                        if (bitmap != null && TextUtils.equals(customerCd, (CharSequence) iv_header.getTag(R.id.iv_header))) {
                            iv_header.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only replaces the reference; the caller must call a notify method to redraw.
     */
    public void setData(List<ParticipantItemBean> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView iv_header;
        private TextView tv_name;
        private LinearLayout ll_gender_age;
        private ImageView iv_gender;
        private TextView tv_age;
        private TextView tv_update_position;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_gender_age = itemView.findViewById(R.id.ll_gender_age);

            iv_gender = itemView.findViewById(R.id.iv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_update_position = itemView.findViewById(R.id.tv_update_position);
        }
    }
}
