/*
 * Shows the choices of one question in a RecyclerView, in one of two layouts picked by isFinish.
 * While unfinished, each row is a tappable option with an optional tip icon and an optional
 * fill-in box. A tap leaves at most the tapped choice checked, then reports the question through
 * answerChange with parentPosition to the hosting EvaluateToolActivity or
 * EvaluateToolPreviewActivity. Once finished, only checked choices remain, and each shows its
 * fill-in text, if any, as plain text. setData, setTipMustDo and setItemMaxLength supply the
 * choices and per-row settings used when rows are bound.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPreviewActivity;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.DialogUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.MyViewHolder> {

    private static final String TAG = "RadioAdapter";
    private final Context mContext;
    /**
     * The question whose choices are shown; it is passed to answerChange after each tap, and its
     * read-only flag disables every row.
     */
    private QuestionBean questionBean;
    /**
     * Index of this question in the parent list, forwarded to answerChange so the host knows which
     * question changed.
     */
    private final int parentPosition;
    private List<ChoiceBean> list;
    /**
     * Maximum input length per row, keyed by choice position; a missing or zero entry means no
     * limit.
     */
    private HashMap<Integer, Integer> maxLengthMap;
    private List<TriggerBean> triggers;
    private boolean mustdo; //部分（这里针对输入框）是否必填
    private final boolean editable; //可编辑
    /**
     * Picks the layout for all rows through getItemViewType and makes getItemCount drop unchecked
     * choices.
     */
    private final boolean isFinish; //已完成

    private final static int TYPE_NORMAL = 1;
    private final static int TYPE_FINISH = 2;

    public RadioAdapter(Context mContext, QuestionBean questionBean, boolean isFinish, boolean editable, int parentPosition) {
        this.mContext = mContext;
        this.questionBean = questionBean;
        this.isFinish = isFinish;
        this.editable = editable;
        this.parentPosition = parentPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (TYPE_NORMAL == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_radio_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_radio_item_finish, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        final ChoiceBean choicesBeanX = list.get(position);
        holder.tvItem.setText(choicesBeanX.getText());
        // In preview every row is disabled; otherwise a row is enabled only when neither the
        // choice nor the whole question is read-only.
        if (!editable) {
            //预览状态
            holder.tvItem.setEnabled(false);
        } else {
            holder.tvItem.setEnabled(!choicesBeanX.isReadonly() && !questionBean.isReadOnly()); //都不是只读的时候才是可编辑的
        }
        if (TYPE_NORMAL == viewType) {
            //普通状态
            if (ConfigUtil.isBlueTheme()) {
                holder.tvItem.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_radio_blue));
            } else {
                holder.tvItem.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_radio_orange));
            }
            // The selected state mirrors isDefaultCheck, and it is read again below to decide
            // whether the fill-in box shows.
            holder.tvItem.setSelected(choicesBeanX.isIsDefaultCheck());
            ViewGroup.LayoutParams layoutParams = holder.tvItem.getLayoutParams();
            // The text wraps its content only when a description exists, the same case in which
            // the tip icon is shown; otherwise it fills the row.
            if (EmptyUtils.isNotEmpty(choicesBeanX.getItemDescription())) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            holder.tvItem.setLayoutParams(layoutParams);
            if (holder.ivTip != null) {//注意：如果两种Item都有这个控件但位置不同的话，可以在inflate之前判断
                holder.ivTip.setVisibility(EmptyUtils.isNotEmpty(choicesBeanX.getItemDescription()) ? View.VISIBLE : View.GONE);
                holder.ivTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showTipCommonDialog(mContext, choicesBeanX.getItemDescription());
                    }
                });
            }

            if (choicesBeanX.isIsDefaultCheck()) {
                if (ConfigUtil.isBlueTheme()) {
                    holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_radio_checked_blue, 0, 0, 0);
                } else {
                    holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_radio_checked_orange, 0, 0, 0);
                }

            } else {
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_radio_unchecked, 0, 0, 0);
            }
            // The fill-in box shows only for a checked choice that has one (isIsTk).
            holder.etItemInput.setVisibility((choicesBeanX.isIsTk() && holder.tvItem.isSelected()) ? View.VISIBLE : View.GONE);
            // Example: with the map {1: 20}, row 1 accepts at most 20 characters while row 0 gets
            // no limit; the empty filter array clears a limit that a recycled box kept from an
            // earlier row.
            if (EmptyUtils.isNotEmpty(maxLengthMap) && EmptyUtils.isNotEmpty(maxLengthMap.get(position)) && maxLengthMap.get(position) != 0) {
                holder.etItemInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthMap.get(position))});
            } else {
                holder.etItemInput.setFilters(new InputFilter[0]);
            }

            if (holder.etItemInput.getVisibility() == View.VISIBLE) {
                // The required hint shows with the input box when mustdo is set, and hides with it.
                holder.tvTipRequire.setVisibility(mustdo ? View.VISIBLE : View.GONE);
            } else {
                holder.tvTipRequire.setVisibility(View.GONE);
            }
            holder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a checked choice unchecks it, and tapping another moves the check,
                    // so at most one choice stays checked; the answer is written into the shared
                    // ChoiceBean objects before the host is told.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setIsDefaultCheck(!list.get(i).isIsDefaultCheck()); //取反
                        } else {
                            list.get(i).setIsDefaultCheck(false);
                        }
                    }

                    if (mContext instanceof EvaluateToolActivity) {
                        ((EvaluateToolActivity) mContext).answerChange(parentPosition, questionBean);
                    }
                    if (mContext instanceof EvaluateToolPreviewActivity) {
                        ((EvaluateToolPreviewActivity) mContext).answerChange(parentPosition, questionBean);
                    }
                    // Rebinds every row so the radio icons, boxes and hints of all choices follow
                    // the new state.
                    notifyDataSetChanged();
                }
            });
            // The old watcher must come off before setText, or filling in this row's text would
            // fire it and write into the choice it was bound to earlier.
            if (holder.textWatcher != null) {
                holder.etItemInput.removeTextChangedListener(holder.textWatcher);
            }
            holder.etItemInput.setText(choicesBeanX.getTkText());//第一次将自己的结果给到Editext
            holder.etItemInput.setTag(position);
            holder.etItemInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing the keyboard action moves focus to the next view below, if there is
                    // one, and returning true consumes the action.
                    View nextView = v.focusSearch(View.FOCUS_DOWN); // FOCUS_UP 向上查找View  FOCUS_DOWN向下查找 FOCUS_FORWARD向下查找
                    if (nextView != null) {
                        nextView.requestFocus(View.FOCUS_DOWN); // FOCUS_UP 向上查找View  FOCUS_DOWN向下查找 FOCUS_FORWARD向下查找
                    }
                    return true;
                }
            });

            // Each bind replaces the watcher of the previous bind on the recycled box.
            holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = (int) holder.etItemInput.getTag();
                    // Ignores changes once the box has been rebound to another position.
                    if (pos != position) {
                        return;
                    }
                    // Only edits made while the box has focus are stored into the choice's tkText.
                    if (holder.etItemInput.hasFocus()) {//代表是手指输入的
                        choicesBeanX.setTkText(holder.etItemInput.getText().toString());
                    }
                }
            };
            holder.etItemInput.addTextChangedListener(holder.textWatcher);

        } else {
            //已完成状态
            if (ConfigUtil.isBlueTheme()) {
                // Finished rows use a fixed colour per theme instead of the state list used while
                // editing.
                holder.tvItem.setTextColor(Color.parseColor("#3089FF"));
            } else {
                holder.tvItem.setTextColor(Color.parseColor("#FF7833"));
            }
            if (holder.ivTip != null) {//注意：如果两种Item都有这个控件但位置不同的话，可以在inflate之前判断
                holder.ivTip.setVisibility(View.GONE);
            }
            if (holder.tvTkValue != null) {
                if (EmptyUtils.isNotEmpty(choicesBeanX.getTkText())) {
                    holder.tvTkValue.setVisibility(View.VISIBLE);
                    holder.tvTkValue.setText(choicesBeanX.getTkText());
                } else {
                    holder.tvTkValue.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type, so the whole list uses either the editable layout or the
        // finished layout.
        if (isFinish) {
            return TYPE_FINISH;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // When finished, unchecked choices are removed from the list given to setData itself, so
        // the caller's list loses them too; with choices A (checked) and B, the count is 1.
        if (isFinish && list != null) {
            //已完成时只显示选中的选项
            for (Iterator<ChoiceBean> iterator = list.iterator(); iterator.hasNext(); ) {
                ChoiceBean item = iterator.next();
                if (!item.isIsDefaultCheck()) {
                    iterator.remove();
                }
            }
        }
        return list == null ? 0 : list.size();
    }

    /**
     * 更新数据
     */
    public void setData(List<ChoiceBean> list) {
        // The list is kept, not copied, so taps change the caller's ChoiceBean objects directly.
        this.list = list;
    }

    public void setTriggers(List<TriggerBean> triggers) {
        this.triggers = triggers;
    }

    /**
     * Decides whether the required hint shows next to a visible fill-in box.
     */
    public void setTipMustDo(boolean mustdo){
        this.mustdo=mustdo;
    }
    public void setItemMaxLength(HashMap<Integer, Integer> maxLengthMap) {
        this.maxLengthMap = maxLengthMap;
    }

    /**
     * Holds the views of either layout; binding null-checks ivTip and tvTkValue, and textWatcher
     * keeps the current watcher so a rebind can remove it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvItem;
        private final EditText etItemInput;
        private final TextView tvTkValue;
        private final ImageView ivTip;
        private final TextView tvTipRequire;
        private TextWatcher textWatcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item);
            etItemInput = itemView.findViewById(R.id.et_item_input);
            tvTkValue = itemView.findViewById(R.id.tv_tk_value);
            ivTip = itemView.findViewById(R.id.iv_tip);
            tvTipRequire = itemView.findViewById(R.id.tv_tip_require);
        }
    }
}
