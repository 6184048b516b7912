/*
 * Binds a list of NurseLevelBean items to rows that show a name and a selection icon. Each row's
 * icon toggles that item's selected flag on its own, so any number of items can be selected at
 * once. The list comes from setData and is read and changed in place, so the caller sees the
 * selections through its own list.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NurseLevelBean;

import java.util.List;

public class NurseLevelAdapter extends RecyclerView.Adapter<NurseLevelAdapter.MyViewHolder> {
    private List<NurseLevelBean> list;
    private OnItemClickListener listener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_nurse_select, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        if (list.get(position).isSelected()) {
            holder.ivSelect.setImageResource(R.mipmap.icon_question_selected);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.icon_question_unselected);
        }
        // The handler toggles both the bean flag and the icon directly, without notifyItemChanged.
        // The shown state and the data stay in step only through this handler.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isSelected()) {
                    holder.ivSelect.setImageResource(R.mipmap.icon_question_unselected);
                    list.get(position).setSelected(false);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.icon_question_selected);
                    list.get(position).setSelected(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setData is called.
        return list == null ? 0 : list.size();
    }

    /**
     * This only stores the reference. The caller must notify the adapter after changing the data
     * of a list that is already shown.
     */
    public void setData(List<NurseLevelBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ImageView ivSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public void setOnClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
