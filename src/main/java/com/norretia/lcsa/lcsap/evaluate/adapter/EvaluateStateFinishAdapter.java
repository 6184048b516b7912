/*
 * Binds a list of titles to bold buttons, marking the one at the chosen position as selected and
 * passing taps to a listener by position. The activity supplies the list, the selected position
 * and the listener, then calls notifyDataSetChanged to redraw. Click handling uses the interface
 * declared in EvaluateStateUnfinishAdapter.
 */
package com.norretia.lcsa.lcsap.evaluate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateStateFinishAdapter extends RecyclerView.Adapter<EvaluateStateFinishAdapter.MyViewHolder> {
    private EvaluateStateUnfinishAdapter.OnTemClickListener listener;
    private List<String> list = new ArrayList<>();
    /**
     * -1 marks no selection, since no adapter position equals it.
     */
    private int currenPositon = -1;



    @Override
    public EvaluateStateFinishAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recy_item_finish_state, null);
        return new MyViewHolder(mview);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.getPaint().setFakeBoldText(true);
        holder.textView.setText(list.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener must be set before any tap; the position was fixed when the row was
                // bound.
                listener.onClick(position);
            }
        });
        // Both branches set the state because holders are reused and may still carry the selection
        // from an earlier row.
        if(currenPositon==position){
            holder.textView.setSelected(true);
        }else {
            holder.textView.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show after the next notify.
     */
    public void setData(List<String> list) {
        this.list = list;
    }
    public void setCurrenPosition(int n){
        this.currenPositon = n;
    }

    /**
     * 点击监听接口回调
     */
    public interface OnTemClickListener {
        void onClick(int position);
    }
    public void setOnItemClickLitener(EvaluateStateUnfinishAdapter.OnTemClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final Button textView;
        private View itemView;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.textView = (Button) itemView.findViewById(R.id.recy_item_tv_name);
            this.itemView = itemView;
        }
    }
}
