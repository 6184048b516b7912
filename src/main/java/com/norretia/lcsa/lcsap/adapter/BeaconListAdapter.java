/*
 * Shows a list of beacon entries, one row per item with its name and beacon number, and reports
 * row taps to a registered listener. The caller hands in the list with setData. That method does
 * not notify, so the caller must trigger a refresh itself. Until a list is set, getItemCount
 * reports zero and nothing is bound. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder, and the tap area forwards the bound position to OnItemClickListener.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BeaconItemBean;

import java.util.List;

public class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. It stays null until setData is called, and getItemCount
     * treats null as an empty list.
     */
    private List<BeaconItemBean> list;
    private OnItemClickListener onItemClickListener;


    public BeaconListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_beacon_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With a non-null, non-empty list this matches getItemCount, so every position passed here
        // is a valid index.
        if (list != null && list.size() > 0) {
            String name = list.get(position).getName();
            String beaconNumber = list.get(position).getBeaconNumber();

            // Missing or empty text shows "--" as a placeholder instead of a blank line; the
            // beacon number below follows the same rule.
            if (TextUtils.isEmpty(name)) {
                holder.tv_name.setText("--");
            } else {
                holder.tv_name.setText(name);
            }
            if (TextUtils.isEmpty(beaconNumber)) {
                holder.tv_device_name.setText("--");
            } else {
                holder.tv_device_name.setText(beaconNumber);
            }

            // 注册点击事件
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position used here is the one captured at bind time. Clicks are dropped
                    // silently when no listener is registered.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_content;
        ImageView iv_gender;
        TextView tv_name;
        TextView tv_device_name;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            iv_gender = itemView.findViewById(R.id.iv_gender);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
        }
    }

    public void setData(List<BeaconItemBean> list) {
        // Only swaps the reference; call notifyDataSetChanged afterwards for the rows to update.
        this.list = list;
    }

    //设置onItemClick接口的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //接口的内部写入需要实现的功能
    public interface OnItemClickListener {
        void onItemClick(int position);

    }
}
