/*
 * Shows a list of organisations as single text rows, drawing a row in a highlight colour when its
 * clicked flag is set and in a plain colour otherwise. Taps go back to the registered listener
 * with the tapped organisation and its position. The flag is only read here, so whoever handles
 * the tap must update it and refresh the adapter.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class NurseDistricChangeAdapter extends RecyclerView.Adapter<NurseDistricChangeAdapter.NurseDistricChangeHolder> {

    /**
     * The caller's list is kept by reference, so later edits to it appear once the adapter is
     * notified; a null list yields zero rows.
     */
    private List<ChangeMechanismBean.OrgnizationsBean> list;
    private OnItemClickListener listener;
    public NurseDistricChangeAdapter(List<ChangeMechanismBean.OrgnizationsBean> list){
        this.list = list;
    }
    @Override
    public NurseDistricChangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_mechanism_change,null);
        return new NurseDistricChangeHolder(view);
    }

    @Override
    public void onBindViewHolder( final NurseDistricChangeHolder holder, final int position) {
        holder.textView.setText(list.get(position).getOrgName());
        // Both branches set a colour because row views are recycled and would otherwise keep the
        // previous row's colour.
        if (list.get(position).isClickOrgnizations()){
            holder.textView.setTextColor(Color.parseColor("#FFFF7833"));
        }else {
            holder.textView.setTextColor(Color.parseColor("#FF454545"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time rather than taken from the bound
                // position, so the reported item matches the row even after earlier items were
                // inserted or removed.
                listener.onItemClick(list.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list!=null){
            return list.size();
        }
        return 0;
    }
    class NurseDistricChangeHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        public NurseDistricChangeHolder(View view){
            super(view);
            textView = view.findViewById(R.id.tv_selector_mechanism);
            textView = view.findViewById(R.id.tv_selector_mechanism);
        }
    }
    /**
     * Must be set before any row can be tapped, since the click handler calls the listener without
     * a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChangeMechanismBean.OrgnizationsBean data, int position);
    }
}
