/*
 * Renders area items as rows. The name is marked selected and the check icon is shown only for
 * selected items, and row taps are forwarded by position. The adapter never changes selection
 * itself: the owner updates the beans' flags, then calls setData and notifyDataSetChanged.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;

import java.util.List;

public class SelectAreaAdapter extends RecyclerView.Adapter<SelectAreaAdapter.MyViewHolder> {
    private List<AreaBean> list ;
    private OnItemClickListener listener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_area_select, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // setSelected lets the row's state-based styling highlight the chosen area.
        holder.tvName.setSelected(list.get(position).isSelected());
        // GONE is used rather than INVISIBLE, so unselected rows keep no space for the icon.
        holder.ivSelect.setVisibility(list.get(position).isSelected()?View.VISIBLE:View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Passes the bound position. The owner looks it up in the same list it gave to
                    // setData.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are zero rows while no list has been set.
        return list == null ? 0 : list.size();
    }

    public void setData(List<AreaBean> list){
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvName;
        private final ImageView ivSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public void setOnClickListener(OnItemClickListener l){
        this.listener = l;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
