/*
 * Renders each field of the basic-information section as a row, choosing the layout and binder
 * from the task state and the field's type. getItemViewType maps a field to input, radio or
 * text-area. Completed tasks ("2") show every field as input, read-only radio fields also show as
 * input, and editable radio fields get a row of selectable option labels. Input rows write each
 * edit back to the field's value through a TextWatcher kept in the edit text's tag. Radio taps
 * store the chosen option's code, but only while the task state is "1". The field list is shared
 * with ScreenInfoAdapter, which reads it back through getData.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ScreenInfoBean;

import java.util.List;

/**
 * 筛查项目：基本信息
 */
public class ScreenInfoItemAdapter extends RecyclerView.Adapter<ScreenInfoItemAdapter.ViewHolder> {

    private Context context;
    private String taskState;
    /**
     * Held by reference, so setValue calls here update the caller's beans.
     */
    private List<ScreenInfoBean.ListBean> list;
    private JSONObject answerJson;

    /**
     * Raw type strings from the field data, compared in getItemViewType.
     */
    private final String TEXT_TYPE_INPUT = "input";
    private final String TEXT_TYPE_RADIO = "radio";
    private final String TEXT_TYPE_TEXTAREA = "textArea";

    /**
     * View type ids returned by getItemViewType and handled in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_INPUT = 1;
    private final int TYPE_RADIO = 2;
    private final int TYPE_TEXTAREA = 3;

    public ScreenInfoItemAdapter(Context _context, String state) {
        this.context = _context;
        this.taskState = state;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        // Completed tasks inflate the input layout for every row, which matches getItemViewType
        // returning TYPE_INPUT for state "2".
        if (TextUtils.equals("2", taskState)) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_screen_info_item_input, parent, false);
        } else {
            if (viewType == TYPE_RADIO) {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_evaluate_detail_item_radio, parent, false);
            } else {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_screen_info_item_input, parent, false);
            }
        }
        return new ViewHolder(layout);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int curType = getItemViewType(position);
        ScreenInfoBean.ListBean listBean = list.get(position);
        // The required marker is set here for input rows; radio rows set it themselves in
        // setTypeRadio.
        if (curType != TYPE_RADIO && curType != TYPE_TEXTAREA) {
            boolean isRequire = listBean.isIsRequire();
            // Null when the inflated layout has no such view.
            if (holder.tv_mustfill != null) {
                holder.tv_mustfill.setVisibility(isRequire ? View.VISIBLE : View.GONE);
            }
        }
        if (curType == TYPE_INPUT) {
            setTypeInput(holder, position);
        } else if (curType == TYPE_TEXTAREA) {
            setTypeTextArea(holder, position);
        } else if (curType == TYPE_RADIO) {
            setTypeRadio(holder, position);
        }
    }

    /**
     * 基本信息 text类型
     */
    private void setTypeInput(ViewHolder holder, int position) {
        //防止复用的输入框继续写入之前的位置
        if (holder.et_val.getTag() instanceof TextWatcher) {
            // This must run before the setText calls below, which would otherwise fire the old
            // watcher.
            holder.et_val.removeTextChangedListener((TextWatcher) holder.et_val.getTag());
        }
        holder.tv_subtitle.setText(list.get(position).getText());
        boolean readonly = list.get(position).isReadonly();
        // Read-only fields show the plain text view and editable ones show the edit text; both are
        // given the same text below.
        if (!readonly) {
            holder.tv_val.setVisibility(View.GONE);
            holder.et_val.setVisibility(View.VISIBLE);
        } else {
            holder.et_val.setVisibility(View.GONE);
            holder.tv_val.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("1", taskState)) { //待处理
            holder.et_val.setEnabled(true);
            // Length limits are applied only in state "1": 22 characters for the identity-number
            // field, 200 for any other field.
            if (TextUtils.equals(list.get(position).getKey(), "YS_AAC147")) {//证件号
                holder.et_val.setMaxLength(22);
            } else {
                holder.et_val.setMaxLength(200);
            }
        } else if (TextUtils.equals("2", taskState)) { // 已完成
            // Completed tasks disable editing and draw both views in the accent color.
            holder.et_val.setEnabled(false);
            holder.et_val.setTextColor(ContextCompat.getColor(context, R.color.color_ff7833));
            holder.tv_val.setTextColor(ContextCompat.getColor(context, R.color.color_ff7833));
        } else {
            holder.et_val.setEnabled(false);
        }
        String originValue = list.get(position).getValue();
        // Cleared first, so a recycled row shows nothing when there is no value or no option
        // matches.
        holder.tv_val.setText("");
        holder.et_val.setText("");
        // For a radio field shown as input, the stored code is turned into its option name; for
        // example, value "01" with an option whose code is "01" and name "A" shows "A". If no code
        // matches, the text stays empty.
        if ("radio".equals(list.get(position).getType())) { //基本信息  单选类型
            List<ScreenInfoBean.ListBean.InnerBean> typeList = list.get(position).getList();
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).getCode().equals(originValue)) {
                    holder.tv_val.setText(typeList.get(i).getName());
                    holder.et_val.setText(typeList.get(i).getName());
                }
            }
        } else { // text类型
            String value = list.get(position).getValue();
            String key = list.get(position).getKey();
            if (!TextUtils.isEmpty(value)) {
                // Score values get the unit 分 appended unless it is already there, so "85" shows
                // "85分" and "85分" is left unchanged.
                if (TextUtils.equals("score", key)) { //分数后边带单位：分
                    if (value.contains("分")) {
                        holder.tv_val.setText(value);
                        holder.et_val.setText(value);
                    } else {
                        holder.tv_val.setText(value + "分");
                        holder.et_val.setText(value + "分");
                    }
                } else {    //显示默认值(未修改前的值)
                    holder.tv_val.setText(value);
                    holder.et_val.setText(value);
                }
            }
        }


        // 监听text输入框
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the position captured at bind time; each edit replaces that field's value
                // with the whole current text.
                list.get(position).setValue(s.toString());
            }
        };
        holder.et_val.addTextChangedListener(textWatcher);
        // Kept in the tag so the next bind of this holder can remove it.
        holder.et_val.setTag(textWatcher);
    }

    private void setTypeTextArea(ViewHolder holder, int position) {
    }

    private void setTypeRadio(ViewHolder holder, int position) {
        // Builds one text label per option inside ll_container and marks the saved option as
        // selected.
        ScreenInfoBean.ListBean questionsDTO = list.get(position);
        List<ScreenInfoBean.ListBean.InnerBean> answerOptions = questionsDTO.getList();
        boolean isRequire = questionsDTO.isIsRequire();
        if (holder.tv_mustfill != null) {
            holder.tv_mustfill.setVisibility(isRequire ? View.VISIBLE : View.GONE);
        }
        // The item's own value (the user's pick or the filled-in saved answer) is shown; answerJson
        // fills in only when it is empty. A missing key gives null, and then no option starts selected.
        String defaultTyp = list.get(position).getValue();
        if (answerJson != null && TextUtils.isEmpty(defaultTyp)) {
            defaultTyp = answerJson.getString(list.get(position).getKey());
        }
        holder.tv_subtitle.setText(list.get(position).getText());
        holder.tv_subtitle.setTextSize(14);
        holder.tv_subtitle.setTextColor(context.getResources().getColor(R.color.color_333333));
        // Options are rebuilt on every bind, so a recycled row drops its old option views.
        holder.ll_container.removeAllViews();
        for (int j = 0; j < answerOptions.size(); j++) {
            TextView textView = new TextView(context);
            textView.setText(answerOptions.get(j).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 处理默认类型
            if (answerOptions.get(j).getCode().equalsIgnoreCase(defaultTyp)) {
                // The code comparison ignores case; a null default matches no option, so none
                // starts selected.
                textView.setSelected(true);
            }
            textView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_question));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selector_radio, 0, 0, 0);
            textView.setCompoundDrawablePadding(DensityUtil.dip2px(BaseApplication.getContext(), 8));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first option keeps its default layout params, and each later one gets a 10dp
            // left gap.
            if (j != 0) {
                params.leftMargin = DensityUtil.dip2px(context, 10);
                textView.setLayoutParams(params);
            }

            holder.ll_container.addView(textView);
            // Only state "1" makes options clickable; in any other state the preselected option is
            // only shown.
            if (TextUtils.equals("1", taskState)) {
                int finalJ = j;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Child index equals option index because the labels were added in option
                        // order. The tapped child becomes the only selected one, and its code
                        // becomes the field's value.
                        int childCount = holder.ll_container.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (i == finalJ) {
                                holder.ll_container.getChildAt(i).setSelected(true);
                                list.get(position).setValue(answerOptions.get(i).getCode());
                            } else {
                                holder.ll_container.getChildAt(i).setSelected(false);
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Completed tasks show every field as an input row.
        if (TextUtils.equals("2", taskState)) {
            return TYPE_INPUT;
        }
        if (TEXT_TYPE_TEXTAREA.equals(list.get(position).getType())) {
            return TYPE_TEXTAREA;
        } else if (TEXT_TYPE_RADIO.equals(list.get(position).getType())) {
            // Read-only radio fields render as input, where setTypeInput turns the stored code
            // into its option name.
            if (list.get(position).isReadonly()) {
                return TYPE_INPUT;
            } else {
                return TYPE_RADIO;
            }
        } else {
            return TYPE_INPUT;
        }
    }


    @Override
    public int getItemCount() {
        // Expects setData to have been called before the RecyclerView asks for the count.
        return list.size();
    }

    public void setData(List<ScreenInfoBean.ListBean> beanList, JSONObject answerJson) {
        this.list = beanList;
        this.answerJson = answerJson;
    }

    public List<ScreenInfoBean.ListBean> getData() {
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private FilterEmojiEditTextView et_val;
        TextView tv_subtitle;
        TextView tv_mustfill;
        TextView tv_val;
        private LinearLayout ll_container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            tv_mustfill = itemView.findViewById(R.id.tv_mustfill);
            tv_val = itemView.findViewById(R.id.tv_val);
            ll_container = itemView.findViewById(R.id.ll_container);
            et_val = itemView.findViewById(R.id.et_val);
        }
    }

}
