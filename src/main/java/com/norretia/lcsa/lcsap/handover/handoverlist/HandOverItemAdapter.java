/*
 * Shows handover records in a RecyclerView, one swipeable card per HandoverRecordItemBean, and
 * turns taps on a card into host actions. The list is handed in by setData and read back by
 * getData, and title taps flip each bean's select flag in that same list. Delete asks for
 * confirmation and then calls the HandOverActivity presenter's deleteRecord, while edit starts
 * ChangeHandOverActivity for a result. All three actions take effect only when the adapter's
 * Context is a HandOverActivity.
 */
package com.norretia.lcsa.lcsap.handover.handoverlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.uibase.view.MySwipeMenuLayout;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.handover.changhandover.ChangeHandOverActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HandOverItemAdapter extends RecyclerView.Adapter<HandOverItemAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Null until setData is called; getItemCount then reports 0, so no row is bound against a null
     * list.
     */
    private List<HandoverRecordItemBean> list;

    public HandOverItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_hand_over_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HandoverRecordItemBean handoverRecordItemBean = list.get(position);
        // Numbering starts at 1: the card at position 0 gets title number 1, and position 4 gets
        // 5.
        holder.tvTitle.setText(String.format("交班信息%d", position + 1));
        // The title's selected state mirrors the bean's select flag, so a rebind after a toggle
        // redraws it.
        holder.tvTitle.setSelected(handoverRecordItemBean.isSelect());
        holder.tvName.setText(handoverRecordItemBean.getClientName());
        holder.tvGender.setText(handoverRecordItemBean.getClientSex());
        holder.tvRoom.setText(handoverRecordItemBean.getClientBedNo());
        holder.tvContent.setText(handoverRecordItemBean.getShiftContent());
        holder.tvCreatePerson.setText(handoverRecordItemBean.getCreatedByNm());
        holder.tvTime.setText(handoverRecordItemBean.getCreatedTime());

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog baseDialog = new BaseDialog(mContext, "确定删除？", "确定", "取消");
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isUpdata) {
                        // The swipe menu is closed whatever value the dialog passes in.
                        holder.swipeMenuLayout.smoothClose();
                        if (isUpdata && mContext instanceof HandOverActivity) {
                            // The delete is sent as an update: deleteFlag true plus the record's
                            // recordCd, under the url name updateChangeShiftRecordP.
                            HashMap<String, Object> paramMap = new HashMap<>();
                            paramMap.put("deleteFlag", true);
                            paramMap.put("recordCd", handoverRecordItemBean.getRecordCd());
                            ((HandOverActivity) mContext).mPresenter.deleteRecord(paramMap, "updateChangeShiftRecordP");
                        }
                        // The dialog is dismissed in every case, whether or not a delete was sent.
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeMenuLayout.smoothClose();
                Intent intent = new Intent();
                intent.setClass(mContext, ChangeHandOverActivity.class);
                // The cast needs HandoverRecordItemBean to be Serializable, or it throws
                // ClassCastException here; position is the value captured at bind time.
                intent.putExtra("bean", (Serializable) list.get(position));
                // Editing opens only from HandOverActivity, which receives the result under
                // request code REQUEST_EDIT. With any other host, the intent is built but never started.
                if (mContext instanceof HandOverActivity) {
                    // The host's care area name travels along as the nurseName extra.
                    intent.putExtra("nurseName", ((HandOverActivity) mContext).getCareAreaName());
                    // request code for editing a handover record
                    ((HandOverActivity) mContext).startActivityForResult(intent, HandOverActivity.REQUEST_EDIT);
                }
            }
        });

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof HandOverActivity) {
                    // Toggles the flag on the bean inside the list the host passed in, so the host
                    // sees the change without a copy; notifyItemChanged rebinds only this row to
                    // redraw the title.
                    list.get(position).setSelect(!list.get(position).isSelect());
                    notifyItemChanged(position);
                    ((HandOverActivity) mContext).switchSelectState();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify; the caller refreshes the
     * adapter after setting data.
     */
    public void setData(List<HandoverRecordItemBean> data) {
        list = data;
    }

    /**
     * Returns that same list, including any select flags flipped by title taps.
     */
    public List<HandoverRecordItemBean> getData() {
        return list;
    }

    /**
     * Looks up each card's views once when the card is inflated, so binding only sets text and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvEdit;
        private final TextView tvDelete;
        private final TextView tvName;
        private final TextView tvRoom;
        private final TextView tvGender;
        private final TextView tvContent;
        private final TextView tvTime;
        private final TextView tvCreatePerson;
        private final MySwipeMenuLayout swipeMenuLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRoom = itemView.findViewById(R.id.tv_room);
            tvGender = itemView.findViewById(R.id.tv_gender);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCreatePerson = itemView.findViewById(R.id.tv_create_person);
            swipeMenuLayout = itemView.findViewById(R.id.swipe_menu);
        }
    }
}
