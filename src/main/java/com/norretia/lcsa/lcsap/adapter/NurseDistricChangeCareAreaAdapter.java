/*
 * Lists the care areas of an organisation as text rows, highlighting an area when its clicked-area
 * flag is set and reporting taps to the listener as the area plus its position. Unlike the
 * organisation list, the backing list can be swapped through setList, so one adapter can show the
 * areas of whichever organisation is chosen. The swap does not notify, so the caller refreshes
 * afterwards.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;

import java.util.List;

public class NurseDistricChangeCareAreaAdapter extends RecyclerView.Adapter<NurseDistricChangeCareAreaAdapter.NurseDistricChangeCareAreaHolder> {

    private List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list;
    private OnItemClickListener listener;
    public NurseDistricChangeCareAreaAdapter(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list){
        this.list = list;
    }
    @Override
    public NurseDistricChangeCareAreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_mechanism_change,null);
        return new NurseDistricChangeCareAreaHolder(view);
    }

    @Override
    public void onBindViewHolder(final NurseDistricChangeCareAreaHolder holder, final int position) {
        holder.textView.setText(list.get(position).getName());
        // Colour is set on both branches so a recycled row never carries a stale highlight from
        // the area it showed before.
        if (list.get(position).isClickArea()){
            holder.textView.setTextColor(Color.parseColor("#FFFF7833"));
        }else {
            holder.textView.setTextColor(Color.parseColor("#FF454545"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when the tap happens, so the area passed to the listener is the
                // one currently in that row.
                listener.onItemClick(list.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list!=null){
            return list.size();
        }
        return 0;
    }
    class NurseDistricChangeCareAreaHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        public NurseDistricChangeCareAreaHolder(View view){
            super(view);
            textView = view.findViewById(R.id.tv_selector_mechanism);
        }
    }
    /**
     * Needed before the first tap, because the click handler uses the listener unchecked.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean data, int position);
    }

    /**
     * Only the reference is replaced; the rows change after the caller calls a notify method, and
     * a null list shows nothing.
     */
    public void setList(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list) {
        this.list = list;
    }
}
