/*
 * Shows the page reports of one PageBean as tappable rows with name, annotation, score and result,
 * and gives unchecked reports an empty placeholder. Score, result, the hidden-score flag and the
 * answer content all come from the hosting EvaluateToolActivity, so the adapter works only inside
 * that activity. A tap opens PageReportActivity with the report, its score and result, its title
 * and the current answers as JSON.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.PageReportBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.PageReportActivity;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.text.MessageFormat;
import java.util.List;

public class EvaluateToolItemAdapter extends RecyclerView.Adapter<EvaluateToolItemAdapter.MyViewHolder> {
    private final boolean editable;
    private PageBean pages;
    private List<PageReportBean> pageReport;
    /**
     * TYPE_HIDE rows get a bare View so unchecked reports show nothing.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_HIDE = 2;
    private Context mContext;

    public EvaluateToolItemAdapter(Context context, boolean editable) {
        this.mContext = context;
        this.editable = editable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.evaluate_tool_item_layout, parent, false);
                break;
            default:
                view = new View(parent.getContext());
                break;

        }
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Hidden rows return before the holder is used, because their text fields are null for a
        // bare View.
        if (getItemViewType(position) == TYPE_HIDE) {
            return;
        }

        final PageReportBean pageReportBean = pageReport.get(position);
        holder.tv_name.setText(pageReportBean.getName());
        holder.tv_annotation.setText(pageReportBean.getNode().getInputVal());
        // The cast requires mContext to be an EvaluateToolActivity; any other context throws
        // ClassCastException.
        String score = ((EvaluateToolActivity) mContext).getScore(pageReportBean.getPageId());
        final String finalResult = ((EvaluateToolActivity) mContext).getResult(pageReportBean.getPageId());
        if (((EvaluateToolActivity) mContext).needHiddenSocre(pageReportBean.getPageId())) {
            holder.tv_score.setVisibility(View.GONE);
        } else {
            // An empty score clears the text and leaves the view's visibility as it was. A score
            // of "85" shows as "85分".
            if (EmptyUtils.isNotEmpty(score)) {
                holder.tv_score.setVisibility(View.VISIBLE);
                holder.tv_score.setText(MessageFormat.format("{0}分", score));
            } else {
                holder.tv_score.setText("");
            }
        }
        holder.tv_content.setText(finalResult);
        // Score and result are captured when the row is bound, while the answer JSON is read fresh
        // on each tap.
        final String finalScore = score;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JsonObject content = ((EvaluateToolActivity) mContext).getContent();
                Intent intent = new Intent(mContext, PageReportActivity.class);
                intent.putExtra("data", pageReportBean);
                intent.putExtra("score", finalScore);
                intent.putExtra("result", finalResult);
                intent.putExtra("answer", GsonUtil.objectToJson(content));
                intent.putExtra("title", pageReportBean.getName());
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has been called. After that the count is the size of the report
        // list, hidden rows included.
        return pages == null ? 0 : pageReport.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whether a row is shown comes from the report's checked flag.
        if (pageReport.get(position).isIschecked()) {
            return TYPE_ITEM;
        } else {
            return TYPE_HIDE;
        }
    }

    /**
     * The report list is read only here, so setData must be called again if the page's report list
     * is replaced.
     */
    public void setData(PageBean list) {
        this.pages = list;
        this.pageReport = pages.getPageReport();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_annotation;
        private final TextView tv_score;
        private final TextView tv_content;

        /**
         * These lookups return null when the view is the bare placeholder.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_annotation = itemView.findViewById(R.id.tv_annotation);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
