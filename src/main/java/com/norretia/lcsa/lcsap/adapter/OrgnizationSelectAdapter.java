/*
 * One list shows two kinds of data, chosen by showNurseData: organizations from list, or care
 * areas from careAreas. In either mode, the row at that mode's current position is drawn selected
 * and bold, and every other row is reset to normal. A tap stores the row's new position for the
 * active mode, reports it to that mode's listener, redraws all rows and tells
 * confirmEnableListener whether the shown data has entries. The setters only store values, so the
 * caller sets the mode, the data and the positions, then refreshes the adapter.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.NurseSelectListener;
import com.norretia.lcsa.lcsap.base.OrgnizationSelectDialog;
import com.norretia.lcsa.lcsap.base.OrgnizationSelectListener;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;

import java.util.List;

/**
 * 机构选择适配器
 */
public class OrgnizationSelectAdapter extends RecyclerView.Adapter<OrgnizationSelectAdapter.OrgnizationSelectViewHolder> {
    private List<OrganizationDataBean.OrgnizationsBean> list;
    private List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> careAreas;
    private OrgnizationSelectListener listener;
    private NurseSelectListener nurseSelectListener;
    /**
     * Highlighted organization index; as an int field it starts at 0, so the first organization is
     * drawn selected until a position is set.
     */
    private int currentOrgPosition;
    /**
     * Highlighted care-area index, also starting at 0.
     */
    private int currentNursePosition;
    /**
     * False by default, so organizations are shown until setShowNurseData(true) is called.
     */
    private boolean showNurseData;
    private OrgnizationSelectDialog.ConfrimEnableListener confirmEnableListener;

    @Override
    public OrgnizationSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the inflated view gets no RecyclerView layout params, so the next
        // line gives it match-parent width and wrap-content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rognizationselect_item, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new OrgnizationSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgnizationSelectViewHolder holder, int position) {
        // Both branches apply the same styling; only the compared position and the source list
        // differ.
        if (showNurseData) {
            if (position == currentNursePosition) {//当前选择的护理站设置为选中
                holder.tv_orgName.setSelected(true);
                holder.tv_orgName.setTypeface(Typeface.DEFAULT_BOLD);
                // The row itself is also marked selected, so selector backgrounds on the item view
                // follow the text's state.
                holder.itemView.setSelected(true);
            } else {//其他item恢复默认状态，并且字体加粗恢复正常
                holder.tv_orgName.setTypeface(Typeface.DEFAULT);
                holder.tv_orgName.setSelected(false);
                holder.itemView.setSelected(false);
            }
            holder.tv_orgName.setText(careAreas.get(position).getName());
        } else {
            if (position == currentOrgPosition) {//当前选择的机构设置为选中
                holder.tv_orgName.setSelected(true);
                holder.tv_orgName.setTypeface(Typeface.DEFAULT_BOLD);
                holder.itemView.setSelected(true);
            } else {//其他item恢复默认状态，并且字体加粗恢复正常
                holder.tv_orgName.setTypeface(Typeface.DEFAULT);
                holder.tv_orgName.setSelected(false);
                holder.itemView.setSelected(false);
            }
            holder.tv_orgName.setText(list.get(position).getOrgName());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showNurseData) {
                    // Without a listener for the active mode a tap does nothing, not even move the
                    // highlight.
                    if (nurseSelectListener != null) {
                        // The position is read when the tap happens instead of the captured bind
                        // position, so it stays correct after rows shift.
                        currentNursePosition = holder.getLayoutPosition();
                        nurseSelectListener.onItemClick(currentNursePosition);
                        // A full refresh is needed so the previously selected row is rebound and
                        // loses its bold, selected look.
                        notifyDataSetChanged();
                        //判断做高亮处理或设置可点击
                        if (confirmEnableListener != null) {
                            // A tapped row means careAreas had entries at bind time, so this
                            // normally enables confirm; false comes only if the list was emptied
                            // or cleared after binding.
                            if (careAreas != null && careAreas.size() > 0) {
                                confirmEnableListener.enable(true);
                            } else {
                                confirmEnableListener.enable(false);
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        currentOrgPosition = holder.getLayoutPosition();
                        listener.onItemClick(currentOrgPosition);
                        notifyDataSetChanged();
                        //判断做高亮处理或设置可点击
                        if (confirmEnableListener != null) {
                            // Same check as the care-area branch, applied to the organization
                            // list.
                            if (list != null && list.size() > 0) {
                                confirmEnableListener.enable(true);
                            } else {
                                confirmEnableListener.enable(false);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (showNurseData) {
            // Null and empty lists both count as zero rows.
            return (careAreas == null || careAreas.size() <= 0) ? 0 : careAreas.size();
        } else {
            return (list == null || list.size() <= 0) ? 0 : list.size();
        }
    }

    //    设置机构列表数据
    public void setData(List<OrganizationDataBean.OrgnizationsBean> list) {
        this.list = list;
    }

    /**
     * Stores the care areas shown when showNurseData is true; no refresh is triggered here.
     */
    public void setNurseData(List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> careAreas) {
        this.careAreas = careAreas;
    }

    /**
     * Only stores the index; bind compares it with each position on the next redraw.
     */
    public void setCurrentOrgPosition(int position) {
        currentOrgPosition = position;
    }

    public void setCurrentNursePosition(int position) {
        currentNursePosition = position;
    }

    /**
     * Switching mode does not refresh; getItemCount and binding read the flag on the next layout.
     */
    public void setShowNurseData(boolean showNurseData) {
        this.showNurseData = showNurseData;
    }

    //    将回调接口传入
    public void setConfirmEnableListener(OrgnizationSelectDialog.ConfrimEnableListener confirmEnableListener) {
        this.confirmEnableListener = confirmEnableListener;
    }

    //    将回调接口传入
    public void setOrgnizationSelectListener(OrgnizationSelectListener listener) {
        this.listener = listener;
    }

    //    将回调接口传入
    public void setNurseSelectListener(NurseSelectListener nurseSelectListener) {
        this.nurseSelectListener = nurseSelectListener;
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
}
