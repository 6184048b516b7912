/*
 * Lists the pages of an evaluation with a 1-based number, a title and a status or score text, and
 * passes taps to an OnItemClickListener. Pages holding a comment question whose name contains "报表"
 * show only a completed or not-completed status, worked out from their checked page reports. Other
 * pages show a score or a status depending on finished and editing modes. Finish state and scores
 * come from the hosting EvaluateToolListActivity. extAnswer, set through setExtAnswer, drives both
 * the read-only check and the order check that can block a tap.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.PageReportBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.EvaluateAssistManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.manager.EvaluateToolListManager;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.text.MessageFormat;
import java.util.List;

public class EvaluateToolListAdapter extends RecyclerView.Adapter<EvaluateToolListAdapter.MyViewHolder> {
    /**
     * In finished mode, report pages count as complete and other pages show only scores.
     */
    private boolean isFinish;
    private List<PageBean> list;
    private Context mContext;
    private final int TYPE_ITEM = 1;
    private final int TYPE_HIDE = 2;
    private OnItemClickListener listener;
    private boolean editEnable;
    private final String MOBILE_CONFIG = "mobileConfig";
    /**
     * Answers used for the read-only and order checks; while it is null, the order check never
     * blocks a tap.
     */
    private JsonObject extAnswer;
    private final EvaluateToolListManager evaluateToolListManager;
    private final EvaluateAssistManager evaluateAssistManager;

    public EvaluateToolListAdapter(Context mContext, boolean isFinish, boolean editable) {
        this.mContext = mContext;
        this.isFinish = isFinish;
        this.editEnable = editable;
        evaluateToolListManager = new EvaluateToolListManager();
        evaluateAssistManager = new EvaluateAssistManager();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ITEM: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_layout_evaluatetool_list, parent, false);
                break;
            }
            default: {
                view = new View(parent.getContext());
                break;
            }
        }
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HIDE) {
            return;
        }
        final PageBean pagesBean = list.get(position);
        // MessageFormat applies locale number grouping, so position 0 shows "1" and position 999
        // shows "1,000" in locales that group by thousands.
        holder.tvIndex.setText(MessageFormat.format("{0}", position + 1));
        holder.tvTitle.setText(pagesBean.getName());
        // Restores the colour captured from the layout, since a recycled holder may still carry a
        // status colour.
        holder.tvScore.setTextColor(holder.defaultScoreColors);
        //非信息采集报表 根据上级页签题目返回pageResult 计算分数 //有信息采集报表 根据本个该页报表综合答案 并设置页签文字
        if (checkItemHasPageReport(pagesBean)) {
            // This local shadows the isFinish field; checkIsFinish combines that field with the
            // state of the page's checked reports.
            boolean isFinish = checkIsFinish(pagesBean);
            boolean currentFinish = ((EvaluateToolListActivity) mContext).checkIsCurrentPageFinish(pagesBean.getPageId());
            // A report page reads "已完成" only when all its checked reports and the page itself are
            // finished; otherwise it reads "未完成" in the neutral colour.
            if (isFinish && currentFinish) {
                if (ConfigUtil.isBlueTheme()) {
                    holder.tvScore.setTextColor(Color.parseColor("#4299FF"));
                } else {
                    holder.tvScore.setTextColor(Color.parseColor("#FF7833"));
                }
                holder.tvScore.setText("已完成");
            } else {
                holder.tvScore.setTextColor(Color.parseColor("#454545"));
                holder.tvScore.setText("未完成");
            }
        } else {
            String score = ((EvaluateToolListActivity) mContext).getScore(pagesBean.getPageId());
            // In finished mode a score such as "85" shows as "85分"; the text is cleared when the
            // score is empty or the page hides it.
            if (isFinish) {
                if (EmptyUtils.isNotEmpty(score) && !pagesBean.isHiddenScore()) {
                    holder.tvScore.setText(score + "分");
                } else {
                    holder.tvScore.setText("");
                }
            } else {
                // While editing, a finished page shows its score, or "已完成" when the score is empty
                // or hidden, and an unfinished page shows "未完成". Outside editing the text is
                // cleared.
                if (editEnable) {
                    //编辑页面 根据pageresult 存在显示分值
                    boolean currentFinish = ((EvaluateToolListActivity) mContext).checkIsCurrentPageFinish(pagesBean.getPageId());
                    if (currentFinish) {
                        if (ConfigUtil.isBlueTheme()) {
                            holder.tvScore.setTextColor(Color.parseColor("#4299FF"));
                        } else {
                            holder.tvScore.setTextColor(Color.parseColor("#FF7833"));
                        }
                        if (EmptyUtils.isNotEmpty(score) && !pagesBean.isHiddenScore()) {
                            holder.tvScore.setText(score + "分");
                        } else {
                            holder.tvScore.setText("已完成");
                        }
                    } else {
                        holder.tvScore.setTextColor(Color.parseColor("#454545"));
                        holder.tvScore.setText("未完成");
                    }
                } else {
                    holder.tvScore.setText("");
                }

            }
        }

        // Read-only pages grey the title, hide the score and disable the row. The else branch
        // brings back the layout defaults for recycled holders.
        boolean readOnly = evaluateAssistManager.isItemReadOnly(pagesBean, extAnswer);
        if (readOnly) {
            holder.tvTitle.setTextColor(Color.parseColor("#999999"));
            holder.tvScore.setTextColor(Color.parseColor("#999999"));
            holder.tvScore.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setTextColor(holder.defaultTitleColors);
            holder.tvScore.setVisibility(View.VISIBLE);
        }
        holder.itemView.setEnabled(!readOnly);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no extAnswer, or for a page that needs no order control, the tap goes
                // straight to the listener. Otherwise checkOrderScaleFinish must pass, or a toast
                // naming this page is shown and the listener is not called.
                if (extAnswer == null || !evaluateToolListManager.scaleNeedControl(pagesBean)) {

                } else {
                    boolean orderScaleFinish = evaluateToolListManager.checkOrderScaleFinish(mContext, list, position, extAnswer);
                    if (!orderScaleFinish) {
                        ToastUtil.show("请完成" + list.get(position).getName());
                        return;
                    }
                }
                if (listener != null) {
                    listener.onClick(position, pagesBean.getPageId(), pagesBean.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every page uses the full row layout.
        return TYPE_ITEM;
    }

    public void setData(List<PageBean> list) {
        this.list = list;
    }

    public void setExtAnswer(JsonObject extAnswer) {
        this.extAnswer = extAnswer;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvIndex;
        private final TextView tvTitle;
        private final TextView tvScore;
        private final ColorStateList defaultTitleColors;
        private final ColorStateList defaultScoreColors;

        /**
         * Default colours are taken from the freshly inflated views so that binds can restore
         * them; they are null when the layout lacks those ids.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvScore = itemView.findViewById(R.id.tv_score);
            defaultTitleColors = tvTitle != null ? tvTitle.getTextColors() : null;
            defaultScoreColors = tvScore != null ? tvScore.getTextColors() : null;
        }
    }

    /**
     * Receives the position, page id and page name of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position, String parantId, String name);
    }

    /**
     * Returns true at once in finished mode. Otherwise every checked page report must be finished
     * according to the activity; unchecked reports are skipped, and an empty list counts as
     * finished. Example: R1 checked and finished, R2 unchecked, R3 checked and unfinished gives
     * false at R3.
     */
    private boolean checkIsFinish(PageBean pagesBean) {
        if (isFinish) {
            return true;
        }
        List<PageReportBean> pageReportBeans = pagesBean.getPageReport();
        for (int i = 0; i < pageReportBeans.size(); i++) {
            if (pageReportBeans.get(i).isIschecked()) {
                String parantId = pageReportBeans.get(i).getPageId();
                boolean currentPageFinish = ((EvaluateToolListActivity) mContext).checkIsCurrentPageFinish(parantId);
                if (!currentPageFinish) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String TAG = "com.norretia.lcsa.evaluatetool.adapter.EvaluateToolListAdapter";

    /**
     * A page counts as a report page when any question has type "comment" and a name containing
     * "报表". The first match ends the loop, and a page with no questions gives false.
     */
    private boolean checkItemHasPageReport(PageBean pagesBean) {
        List<QuestionBean> questions = pagesBean.getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            QuestionBean questionBean = questions.get(i);
            boolean equals = "comment".equals(questionBean.getType());
            boolean contains = equals && questionBean.getName().contains("报表");
            if (equals && contains) {
                return true;
            }
        }
        return false;
    }
}
