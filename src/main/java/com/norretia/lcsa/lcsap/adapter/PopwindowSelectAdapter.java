/*
 * Lists care areas by name for selection. Rows whose isClickArea is true get one text colour and
 * all others another. A tap looks up the row's current adapter position and passes that area and
 * position to the registered OnItemClickListener. The caller owns both the list and the click
 * flags: setList only swaps the reference, so the caller must notify the adapter afterwards. A
 * listener must be registered before any row is tapped, because onClick calls it directly.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class PopwindowSelectAdapter extends RecyclerView.Adapter<PopwindowSelectAdapter.PopwindowListViewHolder> {

    private Context mContext;

    private List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list;

    public PopwindowSelectAdapter(Context mContext, List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public PopwindowSelectAdapter.PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the item layout's root view are
        // ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_mechanism, null);
        return new PopwindowSelectAdapter.PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopwindowSelectAdapter.PopwindowListViewHolder holder, int position) {
        holder.textView.setText(list.get(position).getName());
        // The colour is reset from the bean's flag on every bind, so a recycled row never keeps
        // the previous row's highlight.
        if (list.get(position).isClickArea()) {
            holder.textView.setTextColor(Color.parseColor("#FFFF7833"));
        }else {
            holder.textView.setTextColor(Color.parseColor("#FF454545"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the one captured at bind time, so
                // rows that have shifted since binding still report the right area.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row has been removed or its data is waiting for a layout
                // pass; such a tap is dropped.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClick(list.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setList(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list) {
        // Does not notify the adapter; the caller must call notifyDataSetChanged or similar for
        // the new list to show.
        this.list = list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public PopwindowListViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView_listView_selector);
        }
    }

    /**
     * Null until setOnItemClickListener is called; row taps invoke it without a check.
     */
    private PopwindowSelectAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(PopwindowSelectAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped area bean together with its adapter position.
         */
        void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean name, int position);
    }
}
