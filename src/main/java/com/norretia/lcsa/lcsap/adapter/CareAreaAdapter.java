/*
 * Lists care areas as selectable text rows with at most one highlighted choice, tracked by code
 * rather than by index. The constructor receives the initially selected code. A tap stores the
 * tapped area's code, rebinds all rows so only matching rows show as selected, and then notifies
 * the optional listener with the position.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class CareAreaAdapter extends RecyclerView.Adapter<CareAreaAdapter.MyViewHolder> {

    private final Context mContext;
    private List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list;

    public CareAreaAdapter(Context context, List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list, String careCode) {
        this.mContext = context;
        this.list = list;
        this.selectCareAreaCode = careCode;
    }
    private OnItemClickListener listener;
    /**
     * Compared against each area's code during binding. It may match no row, in which case nothing
     * is shown as selected.
     */
    private String selectCareAreaCode;



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_care_cara, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        ChangeMechanismBean.OrgnizationsBean.CareAreasBean orgnizationsBean = list.get(position);
        holder.tvCareArea.setText(orgnizationsBean.getName());
        // The selected state marks the chosen row. getCode must be non-null for this comparison.
        holder.tvCareArea.setSelected(orgnizationsBean.getCode().equals(selectCareAreaCode));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is stored and notifyDataSetChanged is called before the listener runs,
                // so the previously highlighted row is rebound as unselected.
                selectCareAreaCode = list.get(position).getCode();
                notifyDataSetChanged();
                if (listener!=null){
                    listener.onItemClick(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list) {
        // Replaces the reference without notifying and without touching selectCareAreaCode, so the
        // old selection stays highlighted if its code appears in the new list.
        this.list = list;
    }

    //设置onItemClick接口的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //接口的内部写入需要实现的功能
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCareArea;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvCareArea = itemView.findViewById(R.id.tv_care_area);
        }
    }
}
