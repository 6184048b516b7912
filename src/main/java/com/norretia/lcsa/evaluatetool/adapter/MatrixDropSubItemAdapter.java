/*
 * Shows the columns of one matrix row as a title and an answer. In finished mode each column uses
 * a read-only layout with the answer text colored by theme. Otherwise an input field shows the
 * column value and writes edits back into the ColumnBean. The layout is chosen from isFinish in
 * onCreateViewHolder and the view type is never varied, so every holder of one adapter uses the
 * same layout.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ColumnBean;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;

import java.util.List;

public class MatrixDropSubItemAdapter extends RecyclerView.Adapter<MatrixDropSubItemAdapter.MyViewHolder> {
    private List<ColumnBean> list;
    private final boolean isFinish;
    private final Context mContext;
    private final boolean editable;

    public MatrixDropSubItemAdapter(Context mContext, boolean isFinish, boolean editable) {
        this.mContext = mContext;
        this.isFinish = isFinish;
        this.editable = editable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        if (isFinish) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_layout_matrix_dropdown_sub_item_finish, parent, false);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_layout_matrix_dropdown_sub_item, parent, false);
        }
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ColumnBean columnBean = list.get(position);
        holder.tvTitle.setText(columnBean.getName());
        String value = columnBean.getValue();

        if (isFinish) {
            // The theme setting decides which of the two accent colors the answer uses.
            if (ConfigUtil.isBlueTheme()) {
                holder.tvAnswer.setTextColor(Color.parseColor("#3089FF"));
            } else {
                holder.tvAnswer.setTextColor(Color.parseColor("#FF7833"));
            }

            holder.tvAnswer.setText(value);
        } else {
            // This setText runs before this bind adds its watcher, but it still reaches watchers
            // left on a recycled field; the tag-and-focus check below keeps those from writing.
            holder.etInput.setText(value);
            // A field that cannot take focus never passes the focus check, so it never updates its
            // bean.
            holder.etInput.setFocusable(editable);
            // Records the position of the field's latest bind, so older watchers can tell that
            // they are out of date.
            holder.etInput.setTag(position);

            holder.etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes only when this watcher's position matches the latest bind and the
                    // field has focus, so neither programmatic text nor typing in a reused field
                    // reaches the wrong bean. For example, a field bound to 0 and then to 3
                    // carries tag 3, so the watcher from position 0 skips.
                    if ((int) holder.etInput.getTag() == position && holder.etInput.hasFocus()) {
                        columnBean.setValue(holder.etInput.getText().toString());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the nested list can be attached before setData.
        return list == null ? 0 : list.size();
    }

    public void setData(List<ColumnBean> list) {
        // Held by reference, so edits go straight into the caller's ColumnBeans.
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final EditText etInput;
        /**
         * Each view is read only in the branch that matches isFinish.
         */
        private final TextView tvAnswer;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            etInput = itemView.findViewById(R.id.et_input);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
