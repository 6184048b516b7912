/*
 * Shows an application's record list as a vertical history. Each row shows the operation time and
 * the organisation status name, plus the description when it has one. A divider line appears under
 * every row except the last. The list comes from the constructor or setList and is read directly
 * on each bind.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ApplyScheduleDetail;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class RegisterHistoryAdapter extends RecyclerView.Adapter<RegisterHistoryAdapter.RegisterHistoryViewHolder> {

    private List<ApplyScheduleDetail.AplRecordBean> list;
    private Context mContext;

    public RegisterHistoryAdapter(Context context, List<ApplyScheduleDetail.AplRecordBean> list) {
        super();
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RegisterHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated with a null parent, so the layout root's layout parameters are not applied and
        // RecyclerView supplies default ones.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_history, null);
        return new RegisterHistoryViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final RegisterHistoryViewHolder itemViewHolder, final int i) {
        // An empty or null list already makes getItemCount return 0, so this guard only matters if
        // the list changed without a notify.
        if (list != null && list.size() > 0) {
            ApplyScheduleDetail.AplRecordBean historyBean = list.get(i);
            itemViewHolder.tvRegisterTime.setText(historyBean.getOperationTime());
            itemViewHolder.tvRegisterResult.setText(historyBean.getAplOrgStatusName());
            // An empty or null description hides the detail view entirely; the else branch has to
            // make it visible again because holders are recycled between rows.
            if (TextUtils.isEmpty(historyBean.getOperationDes())) {
                itemViewHolder.tvRegisterDetail.setVisibility(View.GONE);
            } else {
                itemViewHolder.tvRegisterDetail.setVisibility(View.VISIBLE);
                // Reads the same bean again through the list; this gives the same value as
                // historyBean.
                itemViewHolder.tvRegisterDetail.setText(list.get(i).getOperationDes());
            }
            // With 3 records, positions 0 and 1 show the line and position 2 hides it; appending a
            // record does not rebind the former last row unless the adapter is notified.
            if (i == list.size() - 1) {
                itemViewHolder.viewLine.setVisibility(View.GONE);
            } else {
                itemViewHolder.viewLine.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setList(List<ApplyScheduleDetail.AplRecordBean> list) {
        // Replaces the reference only; the caller has to notify the adapter.
        this.list = list;
    }

    class RegisterHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRegisterTime;
        private TextView tvRegisterDetail;
        private TextView tvRegisterResult;
        private View viewLine;

        public RegisterHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRegisterTime = itemView.findViewById(R.id.tv_register_time);
            tvRegisterDetail = itemView.findViewById(R.id.tv_register_detail);
            tvRegisterResult = itemView.findViewById(R.id.tv_register_result);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean bean, int position);
    }
}
