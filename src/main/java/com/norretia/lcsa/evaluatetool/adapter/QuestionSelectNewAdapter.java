/*
 * Feeds a row of page buttons into a RecyclerView, each labelled with the page name. Each button
 * is styled by theme, by whether its page is finished, and by whether it is the selectedPosition
 * given to the constructor. setData first scans each page for an "aresult" question whose JSON
 * value carries a non-empty defaultScore; if one is found, every question of that page is marked
 * read-only before the list becomes the new data. A tap reports the page index to the listener.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionSelectNewAdapter extends RecyclerView.Adapter<QuestionSelectNewAdapter.MyViewHolder> {

    private Context mContext;
    private List<PageBean> list;
    private int selectedPosition;

    public QuestionSelectNewAdapter(Context context, List<PageBean> list, int selectedPosition) {
        // The constructor copies the pages, while setData later keeps the caller's list itself.
        this.list = new ArrayList<>();
        this.mContext=context;
        this.list.clear();
        this.list.addAll(list);
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_pop_select_new_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.btnIndex.setText(list.get(position).getName());
            if (ConfigUtil.isBlueTheme()) {
                holder.btnIndex.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_blue));
            } else {
                holder.btnIndex.setTextColor(ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_orange));
            }
            // Finished wins over the current selection: a finished page gets the answered
            // background even when it is selectedPosition, and both cases set the button selected.
            if (list.get(position).isFinished()) {
                if (ConfigUtil.isBlueTheme()) {
                    holder.btnIndex.setBackgroundResource(R.drawable.et_shape_round_have_answer_blue);
                } else {
                    holder.btnIndex.setBackgroundResource(R.drawable.et_shape_round_have_answer_orange);
                }
                holder.btnIndex.setSelected(true);
            } else {
                if (selectedPosition == position) {
                    if (ConfigUtil.isBlueTheme()) {
                        holder.btnIndex.setBackgroundResource(R.drawable.et_shape_round_selected_blue);
                    } else {
                        holder.btnIndex.setBackgroundResource(R.drawable.et_shape_round_selected_orange);
                    }
                    holder.btnIndex.setSelected(true);
                } else {
                    // Every branch sets both the background and the selected state, because a
                    // recycled button keeps whatever an earlier bind gave it.
                    holder.btnIndex.setBackgroundResource(R.drawable.et_shape_round_normal_new);
                    holder.btnIndex.setSelected(false);
                }
            }
        holder.btnIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    /**
     * 更新数据
     */
    public void setData(List<PageBean> list) {
        // Each page's questions are changed in place before the list is stored, and the view is
        // not refreshed here.
        for (int i = 0; i < list.size(); i++) {
            List<QuestionBean> questions = list.get(i).getQuestions();
            // A page with a scored result question locks all its questions, including the result
            // question itself.
            if (checkIsNoAnswer(questions)) {
                for (int j = 0; j < questions.size(); j++) {
                    questions.get(j).setReadOnly(true);
                }
            }
        }
        this.list = list;
    }

    /**
     * Returns true at the first "aresult" question whose value gives a JSON object with a
     * non-empty "defaultScore"; a null object or a missing or empty score is passed over. Example:
     * {"defaultScore":"3"} gives true, while {"defaultScore":""} gives false.
     */
    private boolean checkIsNoAnswer(List<QuestionBean> questions) {
        for (int i = 0; i < questions.size(); i++) {
            if ("aresult".equals(questions.get(i).getType())) {
                JsonObject jsonResult = GsonUtil.jsonToObject(questions.get(i).getValue());
                if (jsonResult != null) {
                    String defaultScore = GsonUtil.getString(jsonResult, "defaultScore");
                    if (EmptyUtils.isNotEmpty(defaultScore)) {
                        return true;
                    }
                }
            }
        }
        return false;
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
        void onClick(int index);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final Button btnIndex;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btnIndex = itemView.findViewById(R.id.btn_index);
        }
    }
}
