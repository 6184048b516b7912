/*
 * Binds OutRecordBean objects to rows of a RecyclerView for OutRecordActivity. setData stores the
 * list, getItemCount reports its size (or zero when no list was set), and onBindViewHolder fills
 * one row from one bean. Zero timestamps and empty strings hide or blank their parts of the row. A
 * planned return date also shows a status badge, styled by whether the status text marks the
 * outing as overdue. Each row's phone number can be tapped to start a call through PhoneUtil.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutRecordBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

public class OutRecordAdapter extends RecyclerView.Adapter<OutRecordAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Set by setData and held by reference. It is null until setData is called, and getItemCount
     * then returns zero.
     */
    private List<OutRecordBean> list;

    public OutRecordAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_out_recorde, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        OutRecordBean outRecordBean = list.get(position);

        // A value of zero means the time is absent, and the row shows empty text for it.
        long outTime = outRecordBean.getOutTime();
        long returnTime = outRecordBean.getReturnTime();
        if (outTime != 0) {
            String dateHHmm = TimeUtil.getDateHHmm(outTime);
            // The formatted time is split at spaces. With two or more parts, text of the form "A
            // B" becomes "B" on the first line and "A" below it, so the part after the first space
            // goes on top. Without a space, the string is shown unchanged.
            String[] strings = dateHHmm.split(" ");
            if (strings.length > 1) {
                holder.tvOutTime.setText(strings[1] + "\n" + strings[0]);
            } else {
                holder.tvOutTime.setText(dateHHmm);
            }
        } else {
            holder.tvOutTime.setText("");
        }

        if (returnTime != 0) {
            // The actual return time uses the same zero check and the same two-line layout as the
            // out time.
            String dateHHmm = TimeUtil.getDateHHmm(returnTime);
            String[] strings = dateHHmm.split(" ");
            if (strings.length > 1) {
                holder.tvBackTime.setText(strings[1] + "\n" + strings[0]);
            } else {
                holder.tvBackTime.setText(dateHHmm);
            }
        } else {
            holder.tvBackTime.setText("");
        }


        long planReturnTime = outRecordBean.getPlanReturnTime();
        // The whole planned return block, including the status badge, is shown only when a planned
        // return time exists. A status on a record without one is never displayed.
        if (planReturnTime != 0) {
            holder.tvPlanBackDate.setText(TimeUtil.getDate(planReturnTime));
            holder.relPlanBackTime.setVisibility(View.VISIBLE);

            final Drawable outDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_out);
            final Drawable overdue = ContextCompat.getDrawable(mContext, R.drawable.shape_overdue);


            if (EmptyUtils.isNotEmpty(outRecordBean.getOutStatus())) {
                holder.tvOverdue.setVisibility(View.VISIBLE);
                holder.tvOverdue.setText(outRecordBean.getOutStatus());
                // Only the exact status text 到期未归 selects shape_overdue with #FF4633 text. Any
                // other non-empty status uses shape_out with #6DC50E.
                holder.tvOverdue.setBackground("到期未归".equals(outRecordBean.getOutStatus()) ? overdue : outDrawable);
                holder.tvOverdue.setTextColor(Color.parseColor("到期未归".equals(outRecordBean.getOutStatus()) ? "#FF4633" : "#6DC50E"));
            } else {
                // The badge is hidden explicitly because holders are reused. Without this, a row
                // could keep the badge of a previously bound record.
                holder.tvOverdue.setVisibility(View.GONE);
            }
        } else {
            holder.relPlanBackTime.setVisibility(View.GONE);
        }

        String outReason = outRecordBean.getOutReason();
        // Each optional row sets its visibility in both branches for the same reuse reason, so
        // stale rows from earlier positions never show through.
        if (EmptyUtils.isNotEmpty(outReason)) {
            holder.relOutReason.setVisibility(View.VISIBLE);
            holder.tvOutReason.setText(outReason);
        } else {
            holder.relOutReason.setVisibility(View.GONE);
        }

        String outLocation = outRecordBean.getOutAddress();
        if (EmptyUtils.isNotEmpty(outLocation)) {
            holder.relOutLocation.setVisibility(View.VISIBLE);
            holder.tvOutLOcation.setText(outLocation);
        } else {
            holder.relOutLocation.setVisibility(View.GONE);
        }

        String outContract = outRecordBean.getOutContact();
        if (EmptyUtils.isNotEmpty(outContract)) {
            holder.relOutContract.setVisibility(View.VISIBLE);
            holder.tvOutContract.setText(outContract);
        } else {
            holder.relOutContract.setVisibility(View.GONE);
        }

        String outTel = outRecordBean.getOutContactTel();
        if (EmptyUtils.isNotEmpty(outTel)) {
            holder.relOutContracttel.setVisibility(View.VISIBLE);
            holder.tvOutContractTel.setText(outTel);
            // The listener is replaced on every bind and reads the text at click time, so it
            // always dials the number currently shown in this holder.
            holder.tvOutContractTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.callWithDialog(mContext,holder.tvOutContractTel.getText().toString(),null);
                }
            });
        } else {
            holder.relOutContracttel.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData without
        // errors.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each row view once per inflated item, so binding only sets text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relPlanBackTime;
        private RelativeLayout relOutReason;
        private RelativeLayout relOutLocation;
        private RelativeLayout relOutContract;
        private RelativeLayout relOutContracttel;
        private TextView tvOutTime;
        private TextView tvBackTime;
        private TextView tvPlanBackDate;
        private TextView tvOverdue;
        private TextView tvOutReason;
        private TextView tvOutLOcation;
        private TextView tvOutContract;
        private TextView tvOutContractTel;

        public MyViewHolder(View itemView) {
            super(itemView);
            relPlanBackTime = itemView.findViewById(R.id.rel_plan_back_time);
            relOutReason = itemView.findViewById(R.id.rel_out_reason);
            relOutLocation = itemView.findViewById(R.id.rel_out_location);
            relOutContract = itemView.findViewById(R.id.rel_out_contract);
            relOutContracttel = itemView.findViewById(R.id.rel_out_contract_tel);
            tvOutTime = itemView.findViewById(R.id.tv_out_time);
            tvBackTime = itemView.findViewById(R.id.tv_back_time);
            tvPlanBackDate = itemView.findViewById(R.id.tv_plan_back_date);
            tvOverdue = itemView.findViewById(R.id.tv_overdue);
            tvOutReason = itemView.findViewById(R.id.tv_out_reason);
            tvOutLOcation = itemView.findViewById(R.id.tv_out_location);
            tvOutContract = itemView.findViewById(R.id.tv_out_contract);
            tvOutContractTel = itemView.findViewById(R.id.tv_out_contract_tel);

        }
    }

    /**
     * Only stores the reference and does not notify the RecyclerView. Calling it after the adapter
     * is attached needs a notify call before the new data is drawn.
     */
    public void setData(List<OutRecordBean> list) {
        this.list = list;
    }

}
