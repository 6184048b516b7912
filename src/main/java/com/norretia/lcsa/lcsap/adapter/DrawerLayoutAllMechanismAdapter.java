/*
 * Lists organizations by name, drawing the one whose click flag is set in bold and in the selected
 * state. The adapter never changes that flag itself: a tap only passes the bean and its current
 * position to the listener. For the highlight to move, the flags must be changed and the adapter
 * refreshed elsewhere.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class DrawerLayoutAllMechanismAdapter extends RecyclerView.Adapter<DrawerLayoutAllMechanismAdapter.PopwindowListViewHolder> {
    private List<ChangeMechanismBean.OrgnizationsBean> list;
    private Context mContext;

    public DrawerLayoutAllMechanismAdapter(Context context, List<ChangeMechanismBean.OrgnizationsBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_selector, parent, false);
        return new PopwindowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PopwindowListViewHolder holder, final int position) {
        holder.textView.setText(list.get(position).getOrgName());
        // Bold text and the selected state both follow isClickOrgnizations, so a rebind is enough
        // to restyle a row.
        holder.textView.setTypeface(list.get(position).isClickOrgnizations() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setSelected(list.get(position).isClickOrgnizations());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read at click time, so a row that has moved since binding reports
                // its current position. A listener must be set before any tap.
                listener.onItemClick(list.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list without notifying; callers refresh the adapter themselves.
     */
    public void setList(List<ChangeMechanismBean.OrgnizationsBean> list) {
        this.list = list;
    }

    /**
     * Returns the live list, so flag changes made through it take effect on the next bind.
     */
    public List<ChangeMechanismBean.OrgnizationsBean> getData() {
        return list;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;


        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView_listView_selector);

        }
    }


    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(ChangeMechanismBean.OrgnizationsBean stringsBean, int position);

    }

    /**
     * 定义一个公开的方法，用于设置监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
