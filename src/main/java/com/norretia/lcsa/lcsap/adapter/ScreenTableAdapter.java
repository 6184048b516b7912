/*
 * Shows each scale of a screening form as a titled row with its own inner option list, handled by
 * ScaleInnerAdapter. Each bind builds a fresh inner adapter for the row and passes it the task
 * state and the flag set through setFlag. For completed tasks ("2"), only the children marked
 * selected are passed on. setData and setFlag must be called before binding for their values to
 * reach the rows.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛查项目：用于展示各个量表
 */
public class ScreenTableAdapter extends RecyclerView.Adapter<ScreenTableAdapter.ViewHolder> {


    private Context context;
    private List<ScreenDetailBean.QuestionJsonBean.FormItemBean> list;
    private JSONObject answerJson;
    private String taskState;
    private String questionTitleType;
    private final String TEXT_QUESTION_TITLE_LABEL = "label";
    private String flag;


    public ScreenTableAdapter(Context _context, String state) {
        this.context = _context;
        this.taskState = state;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_ability, parent, false);
        return new ViewHolder(layout);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A missing or empty list binds nothing, and a null item leaves the row as it was last
        // bound.
        if (list == null || list.size() <= 0) return;
        ScreenDetailBean.QuestionJsonBean.FormItemBean questionsJsonDTO = list.get(position);
        if (questionsJsonDTO == null) return;
        if (TEXT_QUESTION_TITLE_LABEL.equals(questionTitleType)) {
            holder.tv_title.setText(questionsJsonDTO.getName());
        } else {
            holder.tv_title.setText(questionsJsonDTO.getName());
        }
        List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> filedsBeanList = questionsJsonDTO.getChildren();
        // Items without children keep their title and have the inner adapter cleared.
        if (filedsBeanList == null || filedsBeanList.size() <= 0) {
            // Clearing the adapter keeps a recycled row from showing the options of the scale it
            // showed before.
            holder.rv_inner.setAdapter(null);
            return;
        }
        // A new layout manager is set on every bind, along with the new inner adapter.
        holder.rv_inner.setLayoutManager(new LinearLayoutManager(context));

        ScaleInnerAdapter innerAdapter;
        if ("2".equals(taskState)) {
            // Completed tasks show only the selected children. For example, children A, B and C
            // with only B selected pass [B]. The filtered list is new but holds the same child
            // objects.
            List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> resultList = new ArrayList<>();
            for (int i = 0; i < filedsBeanList.size(); i++) {
                if (filedsBeanList.get(i).isSelected()) {
                    resultList.add(filedsBeanList.get(i));
                }
            }
            innerAdapter = new ScaleInnerAdapter(context, resultList, taskState);
        } else {
            // Other states pass the bean's own child list itself.
            innerAdapter = new ScaleInnerAdapter(context, filedsBeanList, taskState);
        }
        // Takes the flag value current at bind time, so setFlag must come before binding.
        innerAdapter.setFlag(flag);
        holder.rv_inner.setAdapter(innerAdapter);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rv_inner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv_inner = itemView.findViewById(R.id.rv_inner);

        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Stores references only; the caller has to notify the adapter afterwards for the rows to
     * update.
     */
    public void setData(List<ScreenDetailBean.QuestionJsonBean.FormItemBean> tableList, JSONObject answerJson) {
        this.list = tableList;
        this.answerJson = answerJson;
    }

    public void setQuestionTitleType(String questionTitleType) {
        this.questionTitleType = questionTitleType;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
