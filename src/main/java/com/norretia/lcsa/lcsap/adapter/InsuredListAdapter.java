/*
 * Lists insured customers in a RecyclerView, showing each one's name and ID card number. Tapping a
 * row opens InsuredDetailActivity and passes the whole bean as the "item" extra. The list is given
 * with setData, which does not refresh the view itself.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.InsuredDetailActivity;
import com.norretia.lcsa.lcsap.bean.InsuredItemBean;

import java.util.List;

/**
 * Rows bind from the list set by setData; with no list, the row count is 0.
 */
public class InsuredListAdapter extends RecyclerView.Adapter<InsuredListAdapter.ViewHolder> {
    private Context context;
    private List<InsuredItemBean> list;

    public InsuredListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insured, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding when the list is null or empty.
        if (list != null && list.size() > 0) {
            InsuredItemBean insuredItemBean = list.get(position);
            holder.tv_name.setText(insuredItemBean.getCustomerName());
            holder.tv_id_card.setText(insuredItemBean.getIdCardNo());
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InsuredDetailActivity.class);
                    // The bean has to be Serializable or Parcelable for this putExtra overload to
                    // accept it.
                    intent.putExtra("item", insuredItemBean);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, which is not set here.
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Replaces the list by reference; the caller must call a notify method afterwards.
     */
    public void setData(List<InsuredItemBean> data) {
        list = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private TextView tv_name;
        private TextView tv_id_card;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the row views once per holder so binding only sets text and the click
            // listener.
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_id_card = (TextView) itemView.findViewById(R.id.tv_id_card);
        }
    }
}
