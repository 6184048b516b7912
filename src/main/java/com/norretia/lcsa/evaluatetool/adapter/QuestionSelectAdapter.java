/*
 * Feeds a grid of numbered buttons, one per question, into a RecyclerView. The constructor copies
 * the given questions and drops any that are neither visible nor trigger-visible, and setData
 * applies the same filter. onBindViewHolder labels each button with its 1-based index in that
 * filtered list and marks it selected when checkIsFinish judges the question answered. A tap
 * reports the filtered index and the question's number to the listener set through
 * setOnItemClickListener.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionSelectAdapter extends RecyclerView.Adapter<QuestionSelectAdapter.MyViewHolder> {

    private List<QuestionBean> list;
    private int selectedPosition;

    public QuestionSelectAdapter(List<QuestionBean> list, int selectedPosition) {
        // The list is copied, so the filter below removes questions from this adapter's copy and
        // not from the caller's list.
        this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        //隐藏不可见的题列表(1、不可见 2、关联关闭的）
        Iterator<QuestionBean> iterator2 = this.list.iterator();
        while (iterator2.hasNext()) {
            QuestionBean tmp = iterator2.next();
            // A question stays if either flag is true; it is removed only when getVisible and
            // isTriggerVisible are both false.
            if (!tmp.getVisible() && !tmp.isTriggerVisible()) {
                iterator2.remove();
            }
        }
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_pop_select_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Labels count from 1 over the filtered list, so a hidden question leaves no gap: with
        // questions A, B (hidden) and C the buttons read 1 and 2.
        holder.btnIndex.setText(String.valueOf(position + 1));
        holder.btnIndex.setSelected(checkIsFinish(list.get(position)));
        holder.btnIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index in the filtered list, which can differ from the
                    // question's place in the full list; getNumber identifies the question itself.
                    listener.onClick(position, list.get(position).getNumber());
                }
            }
        });
    }

    /**
     * 更新数据
     */
    public void setData(List<QuestionBean> list) {
        // Unlike the constructor, no copy is made, so hidden questions are removed from the
        // caller's own list; the view is not refreshed here, so the caller notifies the adapter.
        this.list = list;
        //隐藏不可见的题列表
        Iterator<QuestionBean> iterator2 = this.list.iterator();
        while (iterator2.hasNext()) {
            QuestionBean tmp = iterator2.next();
            if (!tmp.getVisible() && !tmp.isTriggerVisible()) {
                iterator2.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int index, String number);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final Button btnIndex;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btnIndex = itemView.findViewById(R.id.btn_index);
        }
    }

    /**
     * A text question needs a non-empty value, radiogroup and checkbox defer to
     * checkRadioOrCheckBoxFinish, and multipletext defers to checkMultipleTextFinish; any other
     * type counts as finished.
     */
    private boolean checkIsFinish(QuestionBean questionBean) {
        String questionType = questionBean.getType();
        if ("text".equals(questionType)) {
            //普通文本输入框
            if (EmptyUtils.isEmpty(questionBean.getValue())) {
                return false;
            }
        } else if ("radiogroup".equals(questionType) || "checkbox".equals(questionType)) {
            //radiogroup选择框//checkbox多项选择框
            if (!checkRadioOrCheckBoxFinish(questionBean)) {
                return false;
            }
        } else if ("multipletext".equals(questionType)) {
            //多项目文本输入框
            if (!checkMultipleTextFinish(questionBean)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkMultipleTextFinish(QuestionBean questionBean) {
        List<QuestionBean.ItemBean> items = questionBean.getItems();
        // One filled item is enough: items with values "" and "5" give true, while no items or
        // only empty values give false.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (EmptyUtils.isNotEmpty(items.get(i).getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkRadioOrCheckBoxFinish(QuestionBean questionBean) {
        List<ChoiceBean> choices = questionBean.getChoices();
        List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
        String key = null;
        // Only the first extended attribute is read, and its key decides whether fill-in text is
        // required.
        if (!(extendedAttributes == null || extendedAttributes.size() == 0)) {
            ExtendedAttributeBean extendedAttributeX = extendedAttributes.get(0);
            if (extendedAttributeX != null) {
                key = extendedAttributeX.getKey();
            }
        }
        boolean checkNormal = false;//默认项至少要选择一项
        // Example: with key "mustDo" and a checked choice that has an input box but empty text,
        // the result is false; without "mustDo" the same answer gives true, and with no checked
        // choice the result is false.
        for (int i = 0; i < choices.size(); i++) {
            ChoiceBean choice = choices.get(i);
            if (choice.isIsDefaultCheck()) {//有默认选项
                checkNormal = true;//选项存在
                if ("mustDo".equals(key)) {//必填
                    if (choice.isIsTk()) {
                        //选项存在且有输入框
                        if (EmptyUtils.isEmpty(choice.getTkText())) {
                            return false;
                        }
                    }
                }
            }
        }
        return checkNormal;
    }
}
