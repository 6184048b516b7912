/*
 * Shows candidate successors as tappable rows with a selection icon. The selection is held on the
 * beans themselves: tapping a row flips isSelected on its bean and rebinds that row. Whoever holds
 * the same list, here SelectSuccessorDialog, reads the choices straight from the beans.
 */
package com.norretia.lcsa.lcsap.handover.handoverconfirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SelectSuccessorBean;

import java.util.List;

public class SelectSuccessorAdapter extends RecyclerView.Adapter<SelectSuccessorAdapter.MyViewHolder> {

    private List<SelectSuccessorBean> list;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.successor_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final SelectSuccessorBean selectSuccessorBean = list.get(position);
        // The icon's selected state mirrors the bean flag, so a reopened dialog over the same
        // beans shows the earlier ticks.
        holder.ivSelect.setSelected(selectSuccessorBean.isSelected());
        holder.tvContent.setText(selectSuccessorBean.getSuccessorName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Several rows can be ticked at once; a tap never clears the other rows.
                selectSuccessorBean.setSelected(!selectSuccessorBean.isSelected());
                // Rebinds only this row so its icon picks up the flipped flag.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<SelectSuccessorBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvContent;
        private final ImageView ivSelect;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
