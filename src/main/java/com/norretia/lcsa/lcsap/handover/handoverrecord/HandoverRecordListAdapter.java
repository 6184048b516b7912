/*
 * Shows handover records as rows of a RecyclerView and reports row taps by position. The activity
 * passes a list through setData, calls notifyDataSetChanged itself, and receives taps through the
 * OnItemClickListener it registers. Each row shows the shift name, the person handing over, the
 * successor and the formatted handover time, with "--" for any empty value.
 */
package com.norretia.lcsa.lcsap.handover.handoverrecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

public class HandoverRecordListAdapter extends RecyclerView.Adapter<HandoverRecordListAdapter.ViewHolder> {

    private Context context;

    /**
     * Holds the caller's list by reference. It is null until setData is called, and getItemCount
     * then returns 0.
     */
    private List<HandoverRecordItemBean> recordList;

    private OnItemClickListener onItemClickListener;

    public HandoverRecordListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_handover_record_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
            // A null entry at this position is skipped, and its row's views are not set in this
            // bind.
            if (recordList != null && recordList.size() > 0){
                HandoverRecordItemBean handoverRecordItemBean = recordList.get(position);
                if (handoverRecordItemBean != null){
                    if (!TextUtils.isEmpty(handoverRecordItemBean.getShiftShowName())){
                        holder.tv_duty_title.setText(handoverRecordItemBean.getShiftShowName());
                    }else {
                        holder.tv_duty_title.setText("--");
                    }
                    if (!TextUtils.isEmpty(handoverRecordItemBean.getShiftChangerName())){
                        holder.tv_shifter.setText(handoverRecordItemBean.getShiftChangerName());
                    }else {
                        holder.tv_shifter.setText("--");
                    }
                    if (!TextUtils.isEmpty(handoverRecordItemBean.getSuccessorName())){
                        holder.tv_successor.setText(handoverRecordItemBean.getSuccessorName());
                    }else {
                        holder.tv_successor.setText("--");
                    }
                    // A non-empty handover time is formatted with TimeUtil.getDateTimeHHmm before
                    // display.
                    if (!TextUtils.isEmpty(handoverRecordItemBean.getChangeShiftTime())){
                        holder.tv_Shift_time.setText(TimeUtil.getDateTimeHHmm(handoverRecordItemBean.getChangeShiftTime()));
                    }else {
                        holder.tv_Shift_time.setText("--");
                    }
                    // A new listener is set on each bind and captures the position bound here. A
                    // tap before setonItemClickListener has been called does nothing.
                    holder.rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null){
                                onItemClickListener.onItemClick(position);
                            }
                        }
                    });
                }
            }

    }

    @Override
    public int getItemCount() {
        return recordList != null ? recordList.size() : 0;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the rows to update.
     */
    public void setData(List<HandoverRecordItemBean> recordList){
        this.recordList = recordList;
    }



    /**
     * Finds the row views once per created holder, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_item;

        TextView tv_duty_title,tv_shifter,tv_successor,tv_Shift_time;

        public ViewHolder(View view){
            super(view);
            rl_item = view.findViewById(R.id.rl_item);
            tv_duty_title = view.findViewById(R.id.tv_duty_title);
            tv_shifter = view.findViewById(R.id.tv_shifter);
            tv_successor = view.findViewById(R.id.tv_successor);
            tv_Shift_time = view.findViewById(R.id.tv_Shift_time);
        }
    }

    public interface OnItemClickListener {
        /**
         * 定义点击事件
         */
        void onItemClick(int position);
    }

    public void setonItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
