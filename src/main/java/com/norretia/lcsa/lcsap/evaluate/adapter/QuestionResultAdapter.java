/*
 * Shows a header row followed by one row per question, giving the question's name and the text of
 * its chosen answer. Row 0 uses view type 0 and the title layout; row n uses the question layout
 * for question n-1. A null or empty list shows no rows at all, not even the header.
 */
package com.norretia.lcsa.lcsap.evaluate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.evaluate.bean.ScalePaperBean;

import java.util.List;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.MyViewHolder> {
    private List<ScalePaperBean.PagesBean.QuestionsBean> list;

    @Override
    public QuestionResultAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mview;
        if (viewType == 0) {
            mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_question_title, null);
        } else {
            mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_question, null);
        }
        return new MyViewHolder(mview);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Row 0 is the header and needs no data; every other row is shifted by one, so row 3 shows
        // question 2.
        if (position > 0) {
            holder.tv_title.setText(list.get(position - 1).getName());
            // getChoicesId is used as an index into choices: a value of 2 shows the text of the
            // third choice.
            holder.radioButton.setText(list.get(position - 1).getChoices().get(list.get(position - 1).getChoicesId()).getText());
        }
    }

    public void setData(List<ScalePaperBean.PagesBean.QuestionsBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so three questions give four rows.
        if (list != null && list.size() > 0) {
            return list.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final RadioButton radioButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_time);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_answer);
        }
    }
}
