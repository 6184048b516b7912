/*
 * Read-only report of one answered page. It takes the page definition, the page's answers as a
 * JSON string, and title, score and result texts from the intent extras. The presenter applies the
 * parsed answers to the page's questions, and the same question list then feeds a RecyclerView
 * adapter set to its finished state. Score and result are kept only for the getters.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.adapter.PageReportAdapter;
import com.norretia.lcsa.evaluatetool.bean.PageReportBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.mvp.BaseMvpActivity;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.List;

public class PageReportActivity extends BaseMvpActivity<EvaluateToolPresenter> {
    private String title;
    private String score;
    private String result;
    private PageReportBean data;
    private List<QuestionBean> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_report);
        title = getIntent().getStringExtra("title");
        score = getIntent().getStringExtra("score");
        result = getIntent().getStringExtra("result");
        // This extra must be present, because its questions and page id are used right below
        // without a null check.
        data = (PageReportBean) getIntent().getSerializableExtra("data");
        String json = getIntent().getStringExtra("answer");
        questions = data.getQuestions();
        JsonObject answers = GsonUtil.jsonToObject(json);
        // Runs before initView, so the question list given to the adapter has already been
        // processed with the answers.
        mPresenter.setPageReportAnswer(questions, data.getPageId(), answers, true);
        setTitle(title);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets 15 dp side margins, and only the first item (adapter position 0)
                // also gets a 15 dp top gap.
                outRect.left = DensityUtil.dip2px(mContext, 15);
                outRect.right = DensityUtil.dip2px(mContext, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 15);
                }
            }
        });
        PageReportAdapter pageReportAdapter = new PageReportAdapter(mContext, false);
        // Marks the adapter as showing a finished page before its data is set.
        pageReportAdapter.setFinish(true);
        pageReportAdapter.setData(questions);
        recyclerView.setAdapter(pageReportAdapter);
    }

    /**
     * Result text from the "result" extra, or null if that extra was not passed.
     */
    public String getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }

    @Override
    protected EvaluateToolPresenter createPresenter() {
        return new EvaluateToolPresenter();
    }
}
