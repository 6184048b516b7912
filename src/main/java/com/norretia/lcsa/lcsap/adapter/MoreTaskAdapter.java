/*
 * Lists task entries, each a title with a background image, and handles a tap on the entry titled
 * "更新定位" by opening MapActivity for the insured customer set through setData. The tap first
 * requests coarse and fine location permission. Once it is granted, if the stored latitude or
 * longitude fails MapUtils.isLatLngLegal and a customer address exists, the address is geocoded
 * behind a progress dialog and the map opens with the result. Otherwise the map opens directly
 * with the stored coordinates, using -1 for an empty one. Taps on other titles do nothing.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.model.LatLng;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MapActivity;
import com.norretia.lcsa.lcsap.bean.InsuredDetailBean;
import com.norretia.lcsa.lcsap.util.MapUtils;

import java.util.List;

public class MoreTaskAdapter extends RecyclerView.Adapter<MoreTaskAdapter.ViewHolder> {
    private Context context;
    private List<String> titles;
    private List<Integer> imgIDs;
    /**
     * Set by setData. While it is null, a granted permission request opens nothing.
     */
    private InsuredDetailBean insuredDetailBean;

    public MoreTaskAdapter(Context context, List<String> titles, List<Integer> imgIDs) {
        this.context = context;
        this.titles = titles;
        this.imgIDs = imgIDs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_task_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // titles and imgIDs are read by the same index, so imgIDs must hold at least as many
        // entries as titles, whose size sets the item count.
        if (titles == null || imgIDs == null) {
            return;
        }
        holder.tv_item_task.setText(titles.get(position));
        holder.iv_item.setBackgroundResource(imgIDs.get(position));
        holder.rl_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. It matches the row only as long as
                // the titles list is not changed without a rebind.
                String title = titles.get(position);
                if ("更新定位".equals(title)) {
                    PermissionManager.RequestCallBack requestCallBack = new PermissionManager.RequestCallBack() {
                        @Override
                        public void onGranted() {
                            // The data may not have arrived when the permission result comes back,
                            // in which case the tap is ignored.
                            if (insuredDetailBean == null) {
                                return;
                            }
                            // Geocoding is tried only when at least one coordinate is illegal and
                            // an address is present. With an illegal coordinate and no address,
                            // the code falls through to the direct launch below.
                            if (!MapUtils.isLatLngLegal(insuredDetailBean.getLatitude())
                                    || !MapUtils.isLatLngLegal(insuredDetailBean.getLongitude())) {
                                if (EmptyUtils.isNotEmpty(insuredDetailBean.getCustomerAddress())) {
                                    // The progress dialog needs a BaseActivity. With any other
                                    // kind of context, geocoding still runs but without a dialog.
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).showProgressDialog();
                                    }
                                    MapUtils.addressToLatLng(context.getApplicationContext(), insuredDetailBean.getCustomerAddress(),
                                            new MapUtils.OnReverseLatLngFinishCallBack() {
                                                @Override
                                                public void reverseLatLngFinish(LatLng latLng) {
                                                    // The map launch sits inside this check, so with a
                                                    // context that is not a BaseActivity a successful
                                                    // lookup opens nothing.
                                                    if (context instanceof BaseActivity) {
                                                        ((BaseActivity) context).closeProgressDialog();
                                                        Intent intent = new Intent(context, MapActivity.class);
                                                        intent.putExtra("detail", insuredDetailBean);
                                                        // A null result still opens the map, carrying the
                                                        // detail and address but no original coordinates.
                                                        if (latLng != null) {
                                                            intent.putExtra(MapActivity.ORIGINAL_LATITUDE, latLng.latitude);
                                                            intent.putExtra(MapActivity.ORIGINAL_LONGTITUDE, latLng.longitude);
                                                        }
                                                        intent.putExtra(MapActivity.CUSTOMER_ADDRESS, insuredDetailBean.getCustomerAddress());
                                                        context.startActivity(intent);
                                                    }
                                                }

                                                @Override
                                                public void reverseLatLngFail() {
                                                    // On failure only the dialog is closed, and the map
                                                    // is not opened.
                                                    if (context instanceof BaseActivity) {
                                                        ((BaseActivity) context).closeProgressDialog();
                                                    }
                                                }
                                            });
                                    // Returns so that the direct launch below does not also start
                                    // a MapActivity while geocoding is pending.
                                    return;
                                }
                            }
                            Intent intent = new Intent(context, MapActivity.class);
                            intent.putExtra("detail", insuredDetailBean);
                            // An empty coordinate is sent as -1. For example, an empty latitude
                            // and a longitude of "30.5" are sent as -1 and 30.5.
                            intent.putExtra(MapActivity.ORIGINAL_LATITUDE, EmptyUtils.isNotEmpty(insuredDetailBean.getLatitude()) ?
                                    Double.parseDouble(insuredDetailBean.getLatitude()) : -1);
                            intent.putExtra(MapActivity.ORIGINAL_LONGTITUDE, EmptyUtils.isNotEmpty(insuredDetailBean.getLongitude()) ?
                                    Double.parseDouble(insuredDetailBean.getLongitude()) : -1);
                            intent.putExtra(MapActivity.CUSTOMER_ADDRESS, insuredDetailBean.getCustomerAddress());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }
                    };
                    // Both location permissions are requested together. onGranted runs the launch
                    // logic, and a denial is ignored silently.
                    PermissionManager.with(context).requestPermission(requestCallBack,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });
    }

    /**
     * Only stores the detail and rebinds no rows, because the bean is read only when a tap's
     * permission is granted.
     */
    public void setData(InsuredDetailBean data) {
        this.insuredDetailBean = data;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_task;
        TextView tv_item_task;
        ImageView iv_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_task = itemView.findViewById(R.id.rl_task);
            tv_item_task = itemView.findViewById(R.id.tv_item_task);
            iv_item = itemView.findViewById(R.id.iv_item);
        }
    }

    private interface UserUidCallBack {
        void onSuccess(String uid, String userNm, String mobile, String email);
    }
}
