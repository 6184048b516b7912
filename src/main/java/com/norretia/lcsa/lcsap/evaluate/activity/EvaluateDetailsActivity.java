/*
 * Shows one evaluation result: the total score, the time and a list of per-question scores. Data
 * comes either from a serializable bean in the Intent extra "data" or, when that is absent, from a
 * network query keyed by the "subtaskId" extra. The adapter is bound to the bean's own answers
 * list, and the query's success callback refills that list in place and notifies the adapter.
 * BaseActivity calls initView after the layout is set.
 */
package com.norretia.lcsa.lcsap.evaluate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.EvaluateDetailBean;
import com.norretia.lcsa.lcsap.bean.EvaluateTaskResp;
import com.norretia.lcsa.lcsap.evaluate.MyStatusView;
import com.norretia.lcsa.lcsap.evaluate.StatusLayout;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评估记录详情
 */

public class EvaluateDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private View rootView;
    private TextView tv_tb_num;
    private TextView tv_evaluate_time;
    private MyStatusView statusView;
    private StatusLayout statusLayout;

    /**
     * Supplies the header text and, through getAnswers, the list the adapter shows.
     */
    private EvaluateDetailBean detailBean;
    /**
     * Rows are bound to detailBean's answers list itself, so later changes to that list show after
     * a notify.
     */
    private BaseQuickAdapter<EvaluateDetailBean.Answer, BaseViewHolder> mAdapter;
    private String customerCd;
    private String statusCd;
    /**
     * Read from the Intent only when no bean was passed, and used only as the query key.
     */
    private String subtaskId;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // mTitleBarView is used without a null check, which relies on this screen keeping the base
        // title bar.
        mTitleBarView.getLeftView().setVisibility(View.VISIBLE);
        mTitleBarView.setTitle("评估量表");
        Intent intent = getIntent();
        detailBean= (EvaluateDetailBean) intent.getSerializableExtra("data");
        if(detailBean==null){
            // An empty answers list is set so the adapter gets a non-null list that the query can
            // fill later.
            detailBean=new EvaluateDetailBean();
            detailBean.setAnswers(new ArrayList<>());
            subtaskId = intent.getStringExtra("subtaskId");
            // The request is enqueued, so the views below are found and the adapter built before
            // any result is handled.
            queryEvaluateDetailData();
        }

        mRecyclerView=findViewById(R.id.recyclerView);
        rootView=findViewById(R.id.ll_total);
        tv_tb_num=findViewById(R.id.tv_tb_num);
        tv_evaluate_time=findViewById(R.id.tv_evaluate_time);
        // For a fetched bean these fields show the new bean's values until onSuccess replaces the
        // text.
        tv_tb_num.setText(detailBean.getTotalScore());
        tv_evaluate_time.setText(detailBean.getTime());
        mTitleBarView.getRightView().setVisibility(View.VISIBLE);
        Log.d(TAG,"detailBean.getAnswers() : " +(detailBean.getAnswers()==null?"null":"not null"));

        mAdapter=new BaseQuickAdapter<EvaluateDetailBean.Answer, BaseViewHolder>(R.layout.listitem_evaluate_title,detailBean.getAnswers()) {
            @Override
            protected void convert(BaseViewHolder helper, EvaluateDetailBean.Answer item) {
                // A row's title is written only when non-empty; the score is always written.
                if(!TextUtils.isEmpty(item.getTitle())){
                    helper.setText(R.id.tv_time,item.getTitle());
                }
                // The score gets the suffix 分, so a score of 5 shows as "5分".
                helper.setText(R.id.tv_score,item.getScore()+"分");
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 查询评估量表详情
     *
     */
    private void queryEvaluateDetailData() {
        Map params = new HashMap<>();
        // The subtaskId is the only request parameter, turned into a request body with the
        // "queryTaskDetailsP" label.
        params.put("subtaskId", subtaskId);
        RetrofitManager.getInstance().createService(ApiService.class).evaluationDetail(HttpUtils.getRequestBody(params, "queryTaskDetailsP"))
                .enqueue(new BaseCallback<BaseResponse<EvaluateTaskResp>>() {
                    @Override
                    public void onSuccess(BaseResponse<EvaluateTaskResp> response) {
                        EvaluateTaskResp.DataBean data = response.getData().getData();
                        // The time shown is the task's actEndTime, set even when there are no user
                        // answers.
                        tv_evaluate_time.setText(data.getActEndTime());
                        List<EvaluateTaskResp.DataBean.EvaluatePaperDetailBean.UserAnswersBean> userAnswers = data.getEvaluatePaperDetail().getUserAnswers();
                        // Only the first user answer set is read; if there are none, the score and
                        // list stay unchanged.
                        if (userAnswers != null && userAnswers.size() > 0) {
                            tv_tb_num.setText(userAnswers.get(0).getTotalScore());
                            List<EvaluateTaskResp.DataBean.EvaluatePaperDetailBean.UserAnswersBean.AnswerBean> answer = userAnswers.get(0).getAnswer();
                            List<EvaluateDetailBean.Answer> list = new ArrayList<>();
                            if (answer != null && answer.size() > 0) {
                                for (EvaluateTaskResp.DataBean.EvaluatePaperDetailBean.UserAnswersBean.AnswerBean answerBean : answer) {
                                    EvaluateDetailBean.Answer answer1 = new EvaluateDetailBean.Answer();
                                    answer1.setTitle(answerBean.getTitle());
                                    // Each answer is copied into the display type, with its score
                                    // turned into a string.
                                    answer1.setScore(answerBean.getScore()+"");
                                    list.add(answer1);
                                }
                            }
                            // Clearing and refilling keeps the list instance the adapter holds;
                            // assigning a new list would leave the adapter showing the old one.
                            detailBean.getAnswers().clear();
                            detailBean.getAnswers().addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        // A failed request only shows the error text; the screen keeps its empty
                        // list.
                        ToastUtil.show(err);
                    }
                });
    }


    @Override
    protected int getContentViewLayoutID() {
        // Non-zero, so BaseActivity sets this layout and calls initView.
        return R.layout.activity_evaluate_details;
    }

}
