/*
 * Shows each TaskDetailItem as its service name over its service definition text, taken from a
 * list handed in through setData. Counting and binding both treat a null list as empty.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;

import java.util.List;

public class LookDefineAdapter extends RecyclerView.Adapter<LookDefineAdapter.ViewHolder> {
    List<TaskDetailItem> list;
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_look_define,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding does nothing for a null list, matching getItemCount, which reports zero rows
        // then.
        if(list!=null){
            TaskDetailItem item = list.get(position);
            holder.tv_title.setText(item.getServiceName());
            holder.tv_content.setText(item.getServiceDefinition());
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Only swaps the reference without copying; nothing redraws until the caller notifies the
     * adapter.
     */
    public void setData(List<TaskDetailItem> list){
        this.list=list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
