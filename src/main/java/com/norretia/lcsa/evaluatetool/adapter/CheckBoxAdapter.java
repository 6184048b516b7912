/*
 * Renders the choices of one multiple-choice question as a checkable list, where a choice may
 * carry a free-text field and a description tip. setData must supply the choice list before rows
 * are shown. Taps and typing change the choice beans in place, and taps are also reported to the
 * hosting EvaluateToolActivity together with parentIndex and the question. In finished mode the
 * list is cut down to the checked choices, and filled-in text choices switch to a read-only
 * layout. setTipMustDo and setItemMaxLength are read during binding, so they take effect on the
 * next bind.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.DialogUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.MyViewHolder> {
    /**
     * isFinish switches to read-only summary rendering; editable controls whether rows and text
     * input can be changed.
     */
    private final boolean isFinish, editable;
    private List<ChoiceBean> list;
    /**
     * Maximum input length keyed by adapter position; a missing or zero entry leaves the input
     * uncapped.
     */
    private HashMap<Integer, Integer> maxLengthMap;
    /**
     * When true, the required hint is shown beside any visible text input.
     */
    private boolean mustdo;
    private final Context mContext;
    private final int parentIndex;
    QuestionBean questionBean;
    /**
     * getItemViewType picks TYPE_TK_FINISH for a finished text choice with stored text, and
     * TYPE_NOMRAL for everything else.
     */
    private static final int TYPE_TK_FINISH = 11;
    private static final int TYPE_NOMRAL = 12;

    /**
     * The choice list is not passed here, so getItemCount reports 0 until setData is called.
     */
    public CheckBoxAdapter(Context context, QuestionBean questionBean, boolean isFinish, boolean editable, int parentIndex) {
        this.questionBean = questionBean;
        this.mContext = context;
        this.isFinish = isFinish;
        this.editable = editable;
        this.parentIndex = parentIndex;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The two layouts hold different views, which is why MyViewHolder's lookups can come back
        // null and setTypeNormal checks etInput and ivTip before using them.
        if (TYPE_NOMRAL == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_item_check_box, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_item_check_box_tk_finish, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (TYPE_NOMRAL == viewType) {
            setTypeNormal(holder, position);
        } else if (TYPE_TK_FINISH == viewType) {
            // The finished text layout shows the choice label and its stored text, with the label
            // colour chosen by theme.
            ChoiceBean choiceBean = list.get(position);
            holder.tvItem.setText(choiceBean.getText());
            holder.tvTkValue.setText(choiceBean.getTkText());
            if (ConfigUtil.isBlueTheme()) {
                holder.tvItem.setTextColor(Color.parseColor("#3089FF"));
            } else {
                holder.tvItem.setTextColor(Color.parseColor("#FF7833"));
            }
        }
    }


    public void setTipMustDo(boolean mustdo) {
        this.mustdo = mustdo;
    }

    /**
     * Keys are adapter positions, not choice ids, so the map must match the order of the list
     * given to setData.
     */
    public void setItemMaxLength(HashMap<Integer, Integer> maxLengthMap) {
        this.maxLengthMap = maxLengthMap;
    }

    /**
     * Every piece of per-row state is set again here, because holders are recycled between
     * positions.
     */
    private void setTypeNormal(final MyViewHolder holder, final int position) {
        final ChoiceBean choicesBeanX = list.get(position);
        holder.tvItem.setText(choicesBeanX.getText());
        if (!editable) {
            holder.tvItem.setEnabled(false);
        } else {
            // With editing allowed, a row is disabled only when both the choice and its question
            // are read-only.
            holder.tvItem.setEnabled(!(choicesBeanX.isReadonly() && questionBean.isReadOnly()));
        }
        if (ConfigUtil.isBlueTheme()) {
            holder.tvItem.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_radio_blue));
        } else {
            holder.tvItem.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_radio_orange));
        }
        // The selected state drives the colour state list set just above, so checked rows take the
        // selected colour.
        holder.tvItem.setSelected(choicesBeanX.isIsDefaultCheck());
        ViewGroup.LayoutParams layoutParams = holder.tvItem.getLayoutParams();
        // A row with a description wraps its content (-2 is WRAP_CONTENT); otherwise it fills the
        // width (-1 is MATCH_PARENT).
        if (EmptyUtils.isNotEmpty(choicesBeanX.getItemDescription())) {
            layoutParams.width = -2;
        } else {
            layoutParams.width = -1;
        }
        if (choicesBeanX.isIsDefaultCheck()) {
            if (ConfigUtil.isBlueTheme()) {
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_checkbox_checked_blue, 0, 0, 0);
            } else {
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_checkbox_checked_orange, 0, 0, 0);
            }
        } else {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_checkbox_unchecked, 0, 0, 0);
        }
        // Finished rows show the label alone: the check icon, text field and tip are hidden, and
        // no click listener is set.
        if (isFinish) {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (holder.etInput != null) {
                holder.etInput.setVisibility(View.GONE);
            }
            if (holder.ivTip != null) {
                holder.ivTip.setVisibility(View.GONE);
            }
        } else {
            if (holder.ivTip != null) {
                holder.ivTip.setVisibility(EmptyUtils.isNotEmpty(choicesBeanX.getItemDescription()) ? View.VISIBLE : View.GONE);
                holder.ivTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showTipCommonDialog(mContext, choicesBeanX.getItemDescription());
                    }
                });
            }
            if (holder.etInput != null) {
                // The text field appears only for a checked choice that accepts free text.
                holder.etInput.setVisibility((choicesBeanX.isIsDefaultCheck() && choicesBeanX.isIsTk()) ? View.VISIBLE : View.GONE);
                // The filter is replaced or cleared on every bind so a recycled holder does not
                // keep another row's limit. Example: an entry of 50 for position 2 caps that row
                // at 50 characters, while 0 or no entry removes the cap.
                if (EmptyUtils.isNotEmpty(maxLengthMap) && EmptyUtils.isNotEmpty(maxLengthMap.get(position)) && 0 != maxLengthMap.get(position)) {
                    holder.etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthMap.get(position))});
                } else {
                    holder.etInput.setFilters(new InputFilter[0]);
                }
                holder.etInput.setFocusable(editable);
                // This has to run after the text field's visibility is set, because the hint
                // copies it.
                holder.tvTipRequire.setVisibility((holder.etInput.getVisibility() == View.VISIBLE && mustdo) ? View.VISIBLE : View.GONE);
                holder.etInput.setText(choicesBeanX.getTkText());
                holder.etInput.setTag(position);
                holder.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Moves focus to the next view below and returns true, so the editor
                        // action is consumed even when no such view exists.
                        View nextFocusView = v.focusSearch(View.FOCUS_DOWN);
                        if (nextFocusView != null) {
                            nextFocusView.requestFocus(View.FOCUS_DOWN);
                        }
                        return true;
                    }
                });
                // Each bind replaces the holder's previous watcher. Each watcher writes only when
                // the tag still equals its own position. The focus check keeps the programmatic
                // setText above from writing back into the bean.
                if (holder.textWatcher != null) {
                    holder.etInput.removeTextChangedListener(holder.textWatcher);
                }
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (((int) holder.etInput.getTag() == position) && holder.etInput.hasFocus()) {
                            // Typed text is stored in the choice bean on each change; nothing is
                            // reported to the activity from here.
                            choicesBeanX.setTkText(holder.etInput.getText().toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                holder.etInput.addTextChangedListener(holder.textWatcher);
            }
            holder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a checked choice only unchecks it, whatever its exclusion flag.
                    if (choicesBeanX.isIsDefaultCheck()) {
                        choicesBeanX.setIsDefaultCheck(false);
                    } else {
                        // An excluded choice clears every other choice. A plain choice clears only
                        // the excluded ones and leaves other plain choices as they were. Example
                        // with A, B and excluded C, with A checked: tapping C leaves only C;
                        // tapping B then unchecks C and gives B alone; tapping A next gives A and
                        // B.
                        if (choicesBeanX.isExcluded()) {
                            //设置互斥
                            for (int i = 0; i < list.size(); i++) {
                                if (i == position) {
                                    list.get(i).setIsDefaultCheck(true);
                                } else {
                                    list.get(i).setIsDefaultCheck(false);
                                }
                            }
                        } else {
                            //设置非互斥
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isExcluded()) {
                                    list.get(i).setIsDefaultCheck(false);
                                } else {
                                    if (i == position) {
                                        list.get(i).setIsDefaultCheck(true);
                                    }
                                }
                            }
                        }
                    }
                    // The whole list is redrawn because an exclusion tap can change every row.
                    notifyDataSetChanged();
                    // Only a host of type EvaluateToolActivity is told about the change; any other
                    // host just sees the redrawn list.
                    if (mContext instanceof EvaluateToolActivity) {
                        ((EvaluateToolActivity) mContext).answerChange(parentIndex, questionBean);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChoiceBean choicesBeanX = list.get(position);
        // A finished text choice left blank falls back to the normal layout, and finished mode
        // hides its field there.
        if (isFinish && choicesBeanX.isIsTk() && EmptyUtils.isNotEmpty(choicesBeanX.getTkText())) {
            return TYPE_TK_FINISH;
        } else {
            return TYPE_NOMRAL;
        }
    }

    @Override
    public int getItemCount() {
        // In finished mode, unchecked choices are removed from the very list given to setData, so
        // the caller's list changes too. Later calls find nothing left to remove.
        if (isFinish) {
            if (list != null) {
                Iterator<ChoiceBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ChoiceBean next = iterator.next();
                    if (!next.isIsDefaultCheck()) {//去除未选择的item
                        iterator.remove();
                    }
                }
            }
        }
        return list == null ? 0 : list.size();
    }

    public void setData(List<ChoiceBean> list) {
        this.list = list;
    }

    /**
     * Views missing from the inflated layout stay null. textWatcher keeps the watcher now attached
     * to etInput so the next bind can remove it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvItem;
        private final EditText etInput;
        private final TextView tvTkValue;
        private final ImageView ivTip;
        private final TextView tvTipRequire;
        private TextWatcher textWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item);
            etInput = itemView.findViewById(R.id.et_item_input);
            tvTkValue = itemView.findViewById(R.id.tv_tk_value);
            ivTip = itemView.findViewById(R.id.iv_tip);
            tvTipRequire = itemView.findViewById(R.id.tv_tip_require);
        }
    }
}
