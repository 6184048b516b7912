/*
 * Shows a single-choice list of care areas, where each row's bold text and selected icon follow
 * the area's selected flag. A tap clears the flag on every area, sets it on the tapped one,
 * redraws all rows and then reports the tapped row's layout position to the NurseSelectListener.
 * The selection lives in the area beans themselves, so the caller's list reflects the choice as
 * well.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.NurseSelectListener;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;

import java.util.Iterator;
import java.util.List;

public class NurseSelectNewAdapter extends RecyclerView.Adapter<NurseSelectNewAdapter.OrgnizationSelectViewHolder> {

    private List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> careAreas;
    private NurseSelectListener nurseSelectListener;
    /**
     * Holds the last position reported to the listener; it is written only in the click handler.
     */
    private int currentNursePosition;

    @Override
    public OrgnizationSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rognizationselect_item, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new OrgnizationSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgnizationSelectViewHolder holder, final int position) {
        holder.tv_orgName.setText(careAreas.get(position).getName());
        // Both branches set typeface and selected state, since a recycled row would otherwise keep
        // bold text or a selected icon. setSelected lets state-dependent drawables or colours in
        // the row layout switch.
        if (careAreas.get(position).isSelected()) {
            holder.tv_orgName.setSelected(true);
            holder.tv_orgName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.orgIcon.setSelected(true);
        } else {
            holder.tv_orgName.setTypeface(Typeface.DEFAULT);
            holder.tv_orgName.setSelected(false);
            holder.orgIcon.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap changes nothing, not even the highlight.
                if (nurseSelectListener != null) {
                    // For example, with three areas and the first selected, tapping the third
                    // clears all three flags and sets the third. notifyDataSetChanged then rebinds
                    // every row, so the first turns plain and the third bold, and the listener
                    // receives 2.
                    Iterator<OrganizationDataBean.OrgnizationsBean.CareAreasBean> it = careAreas.iterator();
                    while (it.hasNext()) {
                        OrganizationDataBean.OrgnizationsBean.CareAreasBean careAreasBean = it.next();
                        careAreasBean.setSelected(false);
                    }
                    careAreas.get(position).setSelected(true);
                    notifyDataSetChanged();
                    currentNursePosition = holder.getLayoutPosition();
                    nurseSelectListener.onItemClick(currentNursePosition);

                    Log.i("itemView","itemView==执行");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (careAreas != null && careAreas.size() > 0) {
            return careAreas.size();
        }
        return 0;
    }

    /**
     * Replaces the list reference without notifying, so the caller refreshes after setting data.
     */
    public void setNurseData(List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> careAreas) {
        this.careAreas = careAreas;
    }

    public class OrgnizationSelectViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_orgName;
        public ImageView orgIcon;

        public OrgnizationSelectViewHolder(View itemView) {
            super(itemView);
            orgIcon = itemView.findViewById(R.id.iv_org_icon);
            tv_orgName = itemView.findViewById(R.id.tv_content);

        }
    }

    public void setNurseSelectListener(NurseSelectListener nurseSelectListener) {
        this.nurseSelectListener = nurseSelectListener;
    }
}
