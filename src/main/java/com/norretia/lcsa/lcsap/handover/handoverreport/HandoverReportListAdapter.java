/*
 * Renders one card per shift group. Each card shows the care-area name and report date (the same
 * on every card), the shift name, six head counts from the group's attached ShiftDataBean, and a
 * nested list of that shift's handover entries. The activity supplies the list through setData and
 * then calls notifyDataSetChanged itself. The list is stored as given, so changes the caller makes
 * to the group objects show up on the next bind.
 */
package com.norretia.lcsa.lcsap.handover.handoverreport;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;

import java.util.List;

public class HandoverReportListAdapter extends RecyclerView.Adapter<HandoverReportListAdapter.Holder> {
    
    private Context context;
    private List<HandoverRecordItemBean> reportList;
    /**
     * Same value on every card; set only in the constructor.
     */
    private String careName;
    private String shiftDate;
    
    public HandoverReportListAdapter(Context context, String careName, String shiftDate) {
        this.context = context;
        this.careName = careName;
        this.shiftDate = shiftDate;
    }
    
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_handover_report_list, parent, false);
        return new Holder(itemView);
    }
    
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binding does nothing when there is no list; otherwise, position is assumed to fall
        // within getItemCount.
        if (reportList == null || reportList.size() <= 0) {
            return;
        }
        HandoverRecordItemBean bean = reportList.get(position);
        ShiftDataBean shiftDataBean = bean.getShiftDataBean();
        
        holder.tv_care_area.setText(careName);
        holder.tv_duty_date.setText(shiftDate);
        holder.tv_duty_title.setText(bean.getShiftShowName());
        
        // Each count falls back to "-" when it is null or empty, and all six do when no statistics
        // are attached, e.g. for a group that getCount never matched.
        if (shiftDataBean != null) {
            
            if (!TextUtils.isEmpty(shiftDataBean.getOldTotalNum())) {
                holder.tvTotalCount.setText(shiftDataBean.getOldTotalNum());
            } else {
                holder.tvTotalCount.setText("-");
            }
            
            if (!TextUtils.isEmpty(shiftDataBean.getCheckInNum())) {
                holder.tvNewCount.setText(shiftDataBean.getCheckInNum());
            } else {
                holder.tvNewCount.setText("-");
            }
            
            if (!TextUtils.isEmpty(shiftDataBean.getRetreatNum())) {
                holder.tvUnlive.setText(shiftDataBean.getRetreatNum());
            } else {
                holder.tvUnlive.setText("-");
            }
            
            if (!TextUtils.isEmpty(shiftDataBean.getDeathNum())) {
                holder.tvDeadCount.setText(shiftDataBean.getDeathNum());
            } else {
                holder.tvDeadCount.setText("-");
            }
            
            if (!TextUtils.isEmpty(shiftDataBean.getGoOutNum())) {
                holder.tvOut.setText(shiftDataBean.getGoOutNum());
            } else {
                holder.tvOut.setText("-");
            }
            
            if (!TextUtils.isEmpty(shiftDataBean.getCurrentTotalNum())) {
                holder.tvLive.setText(shiftDataBean.getCurrentTotalNum());
            } else {
                holder.tvLive.setText("-");
            }
        } else {
            holder.tvTotalCount.setText("-");
            holder.tvNewCount.setText("-");
            holder.tvUnlive.setText("-");
            holder.tvDeadCount.setText("-");
            holder.tvOut.setText("-");
            holder.tvLive.setText("-");
        }
        // A new content adapter and layout manager are created on every bind. Groups built by
        // HandoverReportListActivity always have at least one entry, so this branch runs for them.
        List<HandoverRecordItemBean.HandoverInfo> infoList = bean.getInfoList();
        if (infoList != null && infoList.size() > 0) {
            holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
            HandoverReportContentAdapter adapter = new HandoverReportContentAdapter(context, infoList);
            holder.recycler_view.setAdapter(adapter);
        }
    }
    
    @Override
    public int getItemCount() {
        return reportList == null ? 0 : reportList.size();
    }
    
    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<HandoverRecordItemBean> reportList) {
        this.reportList = reportList;
    }
    
    class Holder extends RecyclerView.ViewHolder {
        
        TextView tv_care_area, tv_duty_date, tv_duty_title;
        RecyclerView recycler_view;
        /**
         * The six count views use the layout ids tv_total, tv_new, tv_unlive, tv_dead, tv_out and
         * tv_live. They are filled with the opening total, check-ins, retreats, deaths, go-outs
         * and current total respectively.
         */
        private TextView tvTotalCount;
        private TextView tvNewCount;
        private TextView tvUnlive;
        private TextView tvDeadCount;
        private TextView tvOut;
        private TextView tvLive;
        
        public Holder(View itemView) {
            super(itemView);
            tv_care_area = itemView.findViewById(R.id.tv_care_area);
            tv_duty_date = itemView.findViewById(R.id.tv_duty_date);
            tv_duty_title = itemView.findViewById(R.id.tv_duty_title);
            tvTotalCount = itemView.findViewById(R.id.tv_total);
            tvNewCount = itemView.findViewById(R.id.tv_new);
            tvUnlive = itemView.findViewById(R.id.tv_unlive);
            tvDeadCount = itemView.findViewById(R.id.tv_dead);
            tvOut = itemView.findViewById(R.id.tv_out);
            tvLive = itemView.findViewById(R.id.tv_live);
            recycler_view = itemView.findViewById(R.id.recycler_view);
        }
    }
}
