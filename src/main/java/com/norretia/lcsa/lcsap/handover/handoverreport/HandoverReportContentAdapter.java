/*
 * Shows one row per handover entry of a single shift group, putting the client name, bed number,
 * sex and handover content into the four text views of each inflated item_handover_report_content
 * row. HandoverReportListAdapter creates one of these for each shift card and passes in that
 * group's entry list, which is stored as given and not copied.
 */
package com.norretia.lcsa.lcsap.handover.handoverreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;

import java.util.List;

public class HandoverReportContentAdapter extends RecyclerView.Adapter<HandoverReportContentAdapter.Holder> {

    private Context context;
    private List<HandoverRecordItemBean.HandoverInfo> infoList;

    public HandoverReportContentAdapter(Context context, List<HandoverRecordItemBean.HandoverInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_handover_report_content, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binding does nothing when there are no entries. Otherwise, position is assumed to fall
        // within the size that getItemCount reported.
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        HandoverRecordItemBean.HandoverInfo bean = infoList.get(position);
        holder.tv_name.setText(bean.getClientName());
        holder.tv_room.setText(bean.getClientBedNo());
        holder.tv_gender.setText(bean.getClientSex());
        holder.tv_content.setText(bean.getShiftContent());
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_room, tv_gender, tv_content;

        public Holder(View itemView) {
            super(itemView);
            // The four text views are looked up once per inflated row, so each bind only has to
            // set text.
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_room = itemView.findViewById(R.id.tv_room);
            tv_gender = itemView.findViewById(R.id.tv_gender);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
