/*
 * Shows a list of label and text pairs, one row per SelfScaleItemBean: setData stores the list,
 * getItemCount sizes the list from it, and each bound row puts getLabel into tv_text and getText
 * into tv_value.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SelfScaleItemBean;

import java.util.List;

public class SelfScaleAdapter extends RecyclerView.Adapter<SelfScaleAdapter.ViewHolder>  {
    private List<SelfScaleItemBean> selfScaleList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_scale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns zero for a null list, so rows are bound only when the list has
        // items, and position then indexes it directly.
        if(selfScaleList != null && selfScaleList.size() > 0){
            SelfScaleItemBean selfScaleItemBean = selfScaleList.get(position);
            holder.tv_text.setText(selfScaleItemBean.getLabel());
            holder.tv_value.setText(selfScaleItemBean.getText());
        }
    }

    @Override
    public int getItemCount() {
        return selfScaleList == null ? 0 : selfScaleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;
        private TextView tv_value;

        public ViewHolder(View view) {
            super(view);
            tv_text = view.findViewById(R.id.tv_text);
            tv_value = view.findViewById(R.id.tv_value);
        }
    }

    /**
     * Stores the caller's list by reference and does not redraw, so the caller must notify the
     * adapter afterwards.
     */
    public void setData(List<SelfScaleItemBean> selfScaleList){
        this.selfScaleList = selfScaleList;
    }
}
