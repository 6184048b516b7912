/*
 * Lists the options of one scale question. A taskState of "2" shows every option read-only with
 * its text and score. Any other state shows a selectable icon, score and text, and only state "1"
 * makes rows tappable. The flag set through setFlag controls taps: "1" keeps exactly one option
 * selected and asks the hosting activity to recompute the score, while other values toggle options
 * independently. The selection is stored on the beans themselves, so it is shared with whoever
 * holds choiceList.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ScreenTableDetailActivity;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;

import java.util.List;

public class ScaleInnerAdapter extends RecyclerView.Adapter<ScaleInnerAdapter.ViewHolder> {
    private Context context;
    private List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> choiceList;

    /**
     * The last tapped position; it only affects binding once clicked is true.
     */
    private int mPosition = -1;
    /**
     * Stays false until the first tap, so the first binds show the selection already stored on the
     * beans.
     */
    private boolean clicked = false;
    private String flag;
    private String taskState;

    private static final int TYPE_CHOICE = 11;
    private static final int TYPE_DETAIL = 12;


    /**
     * Keeps the list reference, and the beans' selected flags are changed in place.
     */
    public ScaleInnerAdapter(Context context, List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> choiceList, String taskState) {
        this.context = context;
        this.choiceList = choiceList;
        this.taskState = taskState;
    }

    @NonNull
    @Override
    public ScaleInnerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType depends only on taskState, so every row in one adapter uses the same layout.
        if (viewType == TYPE_CHOICE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scale_inner, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scale_detail, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScaleInnerAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CHOICE) {//选择题
            if (choiceList != null && choiceList.size() > 0) {
                final ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean choiceBean = choiceList.get(position);
                if (choiceBean == null) {
                    return;
                }

                // In single choice (flag "1"), after any click, binding forces the selection onto
                // the last clicked position and clears every other bound bean. Other flags keep
                // each bean's own selected flag, so several options can stay selected.
                if (clicked && "1".equals(flag)) {
                    if (mPosition == position) {
                        choiceBean.setSelected(true);
                    } else {
                        choiceBean.setSelected(false);
                    }
                }
                holder.iv_image.setSelected(choiceBean.isSelected());

                String score = choiceBean.getScore();
                if (!TextUtils.isEmpty(score)) {
                    // Appends the unit only when it is missing: "5" becomes "5分" and "5分" stays as
                    // is. An empty score clears tv_score.
                    if (score.contains("分")) {
                        holder.tv_score.setText(score);
                    } else {
                        holder.tv_score.setText(score + "分");
                    }

                } else {
                    holder.tv_score.setText("");
                }
                holder.tv_score.setSelected(choiceBean.isSelected());

                holder.tv_question.setText(choiceBean.getText());
                holder.tv_question.setSelected(choiceBean.isSelected());

                // Only task state "1" is editable; in other choice-layout states this method sets
                // no click listener and just shows the stored selection.
                if ("1".equals(taskState)) {
                    holder.rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clicked = true;
                            // In single choice the toggle is overridden on the next rebind,
                            // because the clicked branch reselects mPosition. Tapping a selected
                            // option there still leaves it selected.
                            choiceBean.setSelected(!choiceBean.isSelected());
                            // Recorded before notifyDataSetChanged so that, when flag is "1", the
                            // rebind it triggers selects this position.
                            mPosition = position;
                            holder.iv_image.setSelected(choiceBean.isSelected());
                            holder.tv_score.setSelected(choiceBean.isSelected());
                            holder.tv_question.setSelected(choiceBean.isSelected());
                            // Only schedules a rebind; binding runs on a later layout pass, so the
                            // loop below finishes first and the rebind sees its updated flags.
                            notifyDataSetChanged();

                            // When flag is "1", the context given to the constructor must be a
                            // ScreenTableDetailActivity, because the score update casts it to that
                            // type.
                            if ("1".equals(flag)) {//单选
                                // Sets every bean, including ones not on screen. For example,
                                // tapping option 2 of 4 leaves only index 2 selected.
                                for (int i = 0; i < choiceList.size(); i++) {
                                    if (position == i) {
                                        choiceList.get(i).setSelected(true);
                                    } else {
                                        choiceList.get(i).setSelected(false);
                                    }
                                }
                                ((ScreenTableDetailActivity) context).setScore();
                            }

                        }
                    });
                }
            }
        } else {
            // Detail rows only display text and score; there is no selection state and no click
            // handling.
            if (choiceList != null && choiceList.size() > 0) {
                ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean choiceBean = choiceList.get(position);
                if (choiceBean == null) {
                    return;
                }

                holder.tv_content.setText(choiceBean.getText());

                String score = choiceBean.getScore();
                if (!TextUtils.isEmpty(score)) {
                    // Same unit rule as the choice rows: the score gets "分" appended only when it
                    // is missing.
                    if (score.contains("分")) {
                        holder.tv_score_detail.setText(score);
                    } else {
                        holder.tv_score_detail.setText(score + "分");
                    }

                } else {
                    holder.tv_score_detail.setText("");
                }
            }
        }
    }

    /**
     * Shared by both layouts; fields belonging to the layout that was not inflated stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        ImageView iv_image;
        TextView tv_score;
        TextView tv_question;
        TextView tv_content;
        TextView tv_score_detail;

        public ViewHolder(View view) {
            super(view);
            rl_item = view.findViewById(R.id.rl_item);
            iv_image = view.findViewById(R.id.iv_image);
            tv_score = view.findViewById(R.id.tv_score);
            tv_question = view.findViewById(R.id.tv_question);
            tv_content = view.findViewById(R.id.tv_content);
            tv_score_detail = view.findViewById(R.id.tv_score_detail);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Any state other than "2", null included, gives the choice layout.
        if ("2".equals(taskState)) {
            return TYPE_DETAIL;
        } else {
            return TYPE_CHOICE;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so no bind runs against it.
        return choiceList == null ? 0 : choiceList.size();
    }

    public void setFlag(String flag) {
        // Read on each tap and bind; null or any value other than "1" means options toggle
        // independently, and changing it does not rebind rows by itself.
        this.flag = flag;
    }
}
