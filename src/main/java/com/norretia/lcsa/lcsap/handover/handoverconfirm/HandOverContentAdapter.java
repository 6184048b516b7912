/*
 * Lists the handover records on the confirmation screen, one row per record showing the client
 * name, sex, bed number and shift content.
 */
package com.norretia.lcsa.lcsap.handover.handoverconfirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;

import java.util.List;

public class HandOverContentAdapter extends RecyclerView.Adapter<HandOverContentAdapter.MyViewHolder> {

    private List<HandoverRecordItemBean> list;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_handover_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Indexing needs no null check: getItemCount reports 0 for a null list, so binding only
        // runs for positions below list.size().
        HandoverRecordItemBean itemBean = list.get(position);

        holder.tvName.setText(itemBean.getClientName());
        holder.tvGender.setText(itemBean.getClientSex());
        holder.tvRoom.setText(itemBean.getClientBedNo());
        holder.tvContent.setText(itemBean.getShiftContent());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Stores the reference without notifying the view, so it has to be called before setAdapter,
     * as the activity does, or be followed by a notify call.
     */
    public void setData(List<HandoverRecordItemBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvRoom;
        private TextView tvGender;
        private TextView tvContent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvRoom = itemView.findViewById(R.id.tv_room);
            tvGender = itemView.findViewById(R.id.tv_gender);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
