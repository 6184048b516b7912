/*
 * Shows the titled text answers of a question's items, either as read-only values when finished or
 * as input fields whose edits are saved back into each ItemBean. An optional map from position to
 * maximum length sets a per-field length filter. The editor action moves focus down to the next
 * focusable view, so the keyboard action steps through the fields in order.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

import java.util.HashMap;
import java.util.List;

public class MultipleTextAdapter extends RecyclerView.Adapter<MultipleTextAdapter.MyViewHolder> {
    private List<QuestionBean.ItemBean> list;
    private final Context mContext;
    private final boolean isFinish;
    private final boolean editable;

    /**
     * Both types come only from isFinish, so every item in one adapter shares the same type and
     * layout.
     */
    private final static int TYPE_NORMAL = 2;
    private final static int TYPE_FINISH = 1;

    /**
     * Keyed by adapter position, not by item, and null until setItemMaxLength is called.
     */
    private HashMap<Integer, Integer> maxLengthMap;

    public MultipleTextAdapter(Context mContext, boolean isFinish, boolean editable) {
        this.mContext = mContext;
        this.isFinish = isFinish;
        this.editable = editable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        if (viewType == TYPE_FINISH) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_item_multiple_text_finish, parent, false);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_item_multiple_text, parent, false);
        }

        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        QuestionBean.ItemBean itemBean = list.get(position);
        holder.tvSubTitle.setText(itemBean.getTitle());

        if (getItemViewType(position) == TYPE_FINISH) {
            holder.tvValue.setText(itemBean.getValue());
        } else {
            // This sets the limit for the position. If a position has no entry, the filters on the
            // field are cleared.
            if (EmptyUtils.isNotEmpty(maxLengthMap) && EmptyUtils.isNotEmpty(maxLengthMap.get(position)) && maxLengthMap.get(position) != 0) {
                // For example, the map {0: 20} limits the field at position 0 to 20 characters,
                // while position 1, which has no entry, gets no filter.
                holder.etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthMap.get(position))});
            } else {
                holder.etInput.setFilters(new InputFilter[0]);
            }

            // A field that cannot take focus never passes the focus check in the watcher, so it
            // never changes its bean.
            holder.etInput.setFocusable(editable);
            holder.etInput.setText(itemBean.getValue());

            // Records the position of the field's latest bind, so watchers from earlier binds can
            // tell that they are out of date.
            holder.etInput.setTag(position);

            holder.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // If no focusable view lies below, focus stays put; returning true marks the
                    // action as handled, so the editor's default handling is skipped.
                    final View nextFocus = v.focusSearch(View.FOCUS_DOWN);
                    if (nextFocus != null) {
                        nextFocus.requestFocus(View.FOCUS_DOWN);
                    }
                    return true;
                }
            });

            holder.etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves only when this watcher's position is the field's latest bind and the
                    // field has focus, so the setText above and reused fields do not overwrite
                    // another item's value.
                    if ((int) holder.etInput.getTag() == position && holder.etInput.hasFocus()) {
                        itemBean.setValue(holder.etInput.getText().toString());
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (isFinish) {
            return TYPE_FINISH;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSubTitle;
        private final EditText etInput;
        private final TextView tvValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            etInput = itemView.findViewById(R.id.et_input);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }

    public void setData(List<QuestionBean.ItemBean> list) {
        this.list = list;
    }

    /**
     * Held by reference and read on each bind, so changes take effect when the rows are next
     * bound.
     */
    public void setItemMaxLength(HashMap<Integer, Integer> map) {
        maxLengthMap = map;
    }
}
