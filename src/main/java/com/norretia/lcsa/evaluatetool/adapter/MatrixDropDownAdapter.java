/*
 * Lists matrix rows, each showing its title above a nested vertical list of the row's columns,
 * which MatrixDropSubItemAdapter displays and edits. Each bind builds a fresh nested adapter over
 * the row's column list and passes on the finish and editable flags. Edits made in the nested
 * lists are therefore written straight into the ColumnBeans of the row list given to setData.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.RowBean;

import java.util.List;

public class MatrixDropDownAdapter extends RecyclerView.Adapter<MatrixDropDownAdapter.MyViewHolder> {
    private final Context mContext;
    private List<RowBean> list;

    private final boolean isFinish;

    private final boolean editable;

    public MatrixDropDownAdapter(Context mContext, boolean isFinish, boolean editable) {
        this.mContext = mContext;
        this.isFinish = isFinish;
        this.editable = editable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_rcy_item_matrix_dropdown, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RowBean rowBean = list.get(position);

        holder.tvTitle.setText(rowBean.getText());

        // A new layout manager and adapter are made on every bind, so a recycled row always shows
        // the columns of its current RowBean, at the cost of rebuilding the nested list each time.
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        MatrixDropSubItemAdapter matrixDropSubItemAdapter = new MatrixDropSubItemAdapter(mContext, isFinish, editable);

        matrixDropSubItemAdapter.setData(rowBean.getColumns());
        holder.mRecyclerview.setAdapter(matrixDropSubItemAdapter);
    }

    @Override
    public int getItemCount() {
        // Zero until setData provides a list.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final RecyclerView mRecyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            mRecyclerview = itemView.findViewById(R.id.recyclerview);
        }
    }

    /**
     * Held by reference and not announced to the adapter; callers refresh it themselves.
     */
    public void setData(List<RowBean> list) {
        this.list = list;
    }
}
