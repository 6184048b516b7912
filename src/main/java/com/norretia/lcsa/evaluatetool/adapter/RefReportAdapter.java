/*
 * Lists reference reports in a RecyclerView, one row per RefReportBean, showing its page name and
 * its conclusion.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.RefReportBean;

import java.util.List;

public class RefReportAdapter extends RecyclerView.Adapter<RefReportAdapter.MyViewHolder> {

    private List<RefReportBean> list;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluatetoo_rcy_item_ref_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each row reads one bean by its position, and no click handling is attached.
        RefReportBean ref = list.get(position);
        holder.tvName.setText(ref.getPageName());
        holder.tvAnswer.setText(ref.getConclusion());
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the rows without refreshing the view, so the caller notifies the adapter after
     * calling it.
     */
    public void setData(List<RefReportBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvAnswer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
