/*
 * A RecyclerView adapter that shows one row per service package item, displaying each item's
 * service name. setData keeps the caller's list by reference and does not notify the adapter, so
 * callers must refresh it after changing data.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ServicePackageItem;

import java.util.List;

public class ServicePackageItemAdapter extends RecyclerView.Adapter<ServicePackageItemAdapter.ServicePackageViewHolder> {
    private Context mContext;
    private List<ServicePackageItem> servicePackageList;

    public ServicePackageItemAdapter(Context context){
        this.mContext = context;
    }

    public void setData(List<ServicePackageItem>  servicePackageList){
        this.servicePackageList = servicePackageList;
    }

    @Override
    public ServicePackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params apply.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_nurse_detail_list, parent, false);
        return new ServicePackageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServicePackageViewHolder holder, int position) {
        // getItemCount is 0 for a null list, so positions passed here always fall within the
        // list's size at the time of counting.
        if (servicePackageList != null && servicePackageList.size() > 0){
            ServicePackageItem item = servicePackageList.get(position);
            holder.tv_name.setText(item.getServiceName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list, meaning setData was never called or was passed null, shows no rows.
        return servicePackageList == null ? 0 : servicePackageList.size();
    }


    class ServicePackageViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name; //服务项目名称

        public ServicePackageViewHolder(View itemView){
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
