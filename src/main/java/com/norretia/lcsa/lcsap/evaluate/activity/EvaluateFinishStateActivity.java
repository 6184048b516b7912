/*
 * Shows which items of an evaluation subtask are finished and which are not, in two scrolling
 * two-column grids. initView reads the current page, all pages, the subtask id and a modify flag
 * from the launching Intent, builds both grids, then queries the subtask's details. On success the
 * answers are sorted into finished and unfinished titles, or every page name is listed as
 * unfinished when there are no answers. Tapping an unfinished item, or a finished one when modify
 * is true, returns its title as "clickedItem" with RESULT_OK and closes the screen. On failure the
 * status layout shows its network view, whose reload calls initData again.
 */
package com.norretia.lcsa.lcsap.evaluate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.EvaluateTaskResp;
import com.norretia.lcsa.lcsap.evaluate.MyStatusView;
import com.norretia.lcsa.lcsap.evaluate.SpaceItemDectoration;
import com.norretia.lcsa.lcsap.evaluate.StatusLayout;
import com.norretia.lcsa.lcsap.evaluate.adapter.EvaluateStateFinishAdapter;
import com.norretia.lcsa.lcsap.evaluate.adapter.EvaluateStateUnfinishAdapter;
import com.norretia.lcsa.lcsap.evaluate.bean.ScalePaperBean;
import com.norretia.lcsa.lcsap.evaluate.bean.AbstractBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 全部项目的完成状态页面
 */
public class EvaluateFinishStateActivity extends BaseActivity {
    private View rel_unfinish;
    /**
     * Titles for the unfinished grid; the same list object is handed to the adapter, so a tapped
     * position indexes straight into it.
     */
    private List<String> unfinishlList = new ArrayList<>();
    private List<String> finishList = new ArrayList<>();
    private EvaluateStateUnfinishAdapter evaluateStateUnfinishAdapter;
    private MyStatusView statusView;
    private StatusLayout statusLayout;
    private View ll_root;
    private EvaluateStateFinishAdapter evaluateStateFinishAdapter;
    private String evaluateId;
    private String answerId;
    private String subtaskId;
    private List<AbstractBean> abstractBeans;
    /**
     * Its name is matched against the titles in both lists to choose which entry to highlight.
     */
    private ScalePaperBean.PagesBean currentItem;
    private List<ScalePaperBean.PagesBean> allItems;
    /**
     * When true, finished items are highlighted and can be tapped as well.
     */
    private boolean modify;

    @Override
    protected void beforeInit() {
        super.beforeInit();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        unfinishlList.clear();
        finishList.clear();
        Intent intent = getIntent();
        // "allItem" must be a serializable list of pages; it is only read when the response has no
        // answers.
        currentItem = (ScalePaperBean.PagesBean) intent.getSerializableExtra("currentItem");
        allItems = (List<ScalePaperBean.PagesBean>) intent.getSerializableExtra("allItem");
        subtaskId = intent.getStringExtra("subtaskId");
        modify = intent.getBooleanExtra("modify", false);
        // The response callback uses statusLayout and both adapters, so these must exist by the
        // time it runs.
        initData();
        initViews();
        statusView = MyStatusView.getInstance(this, new MyStatusView.OnReloadLister() {
            @Override
            public void onReload() {
                initData();
            }
        });
        statusLayout = new StatusLayout.Builder().setContentView(ll_root).setStatusView(statusView).build();
    }


    private void initData() {
        showProgressDialog();
        // subtaskId is the only parameter; HttpUtils wraps it under the name queryTaskDetailsP.
        HashMap map = new HashMap<>();
        map.put("subtaskId", subtaskId);

        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "queryTaskDetailsP");

        service.post(requestBody);
        service.evaluationDetail(requestBody).enqueue(new BaseCallback<BaseResponse<EvaluateTaskResp>>() {
            @Override
            public void onSuccess(BaseResponse<EvaluateTaskResp> response) {
                closeProgressDialog();
                statusLayout.showContent();
                EvaluateTaskResp data = response.getData();
                // After the loop, answer holds the answers of the last non-null user-answer entry;
                // for entries [A, null, B] it is B's list, and earlier entries are ignored.
                List<EvaluateTaskResp.DataBean.EvaluatePaperDetailBean.UserAnswersBean.AnswerBean> answer = null;
                List<EvaluateTaskResp.DataBean.EvaluatePaperDetailBean.UserAnswersBean> userAnswersBeans = data.getData().getEvaluatePaperDetail().getUserAnswers();
                if (userAnswersBeans != null && userAnswersBeans.size() > 0) {
                    for (int i = 0; i < userAnswersBeans.size(); i++) {
                        if (userAnswersBeans.get(i) != null) {
                            answer = userAnswersBeans.get(i).getAnswer();
                        }
                    }
                }
                if (answer != null && answer.size() != 0) {

                    // Re-serialising and parsing converts the answer beans into AbstractBean by
                    // matching JSON field names.
                    String s = JSON.toJSONString(answer);
                    abstractBeans = JSON.parseArray(s, AbstractBean.class);
                    finishStata(abstractBeans);
                } else {
                    allUnfinish();
                }
                KLog.d(JSON.toJSON(data));
            }

            @Override
            public void onFailure(String error) {
                statusLayout.showNetWork();
                closeProgressDialog();
                ToastUtil.show(error);
            }
        });

    }

    /**
     * 状态分析
     */
    private void finishStata(List<AbstractBean> result) {
        // Items whose number has "17" before the first dash are held back and folded into one
        // "主观评价" entry instead of being listed by their own titles.
        List<AbstractBean> questionResult17 = new ArrayList<>();
        // For number "17-4" the part before the first dash is "17", so it is grouped; "3-1" gives
        // "3" and is listed by its title.
        questionResult17.clear();
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getNumber().split("-")[0].equals("17")) {
                questionResult17.add(result.get(i));
            } else {
                if (result.get(i).getStatus().equals("0")) {//未完成
                    unfinishlList.add(result.get(i).getTitle());
                } else {//完成
                    finishList.add(result.get(i).getTitle());
                }
            }
        }
        // The group entry is always appended after the other titles; with no "17" items the check
        // sees an empty list and returns true, so it lands in the finished list.
        if (is17QuestionFinish(questionResult17)) {
            finishList.add("主观评价");
        } else {
            unfinishlList.add("主观评价");
        }
        // Positions are looked up only after both lists are filled; -1 means the current page is
        // not in that list.
        int currenPosition = getCurrentPosition();
        if (modify) {
            int currenPosition2 = getFinishCurrenPosition();
            evaluateStateFinishAdapter.setCurrenPosition(currenPosition2);
        }
        evaluateStateUnfinishAdapter.setCurrenPosition(currenPosition);
        // With no finished titles the finished adapter is not touched, so it keeps whatever data
        // it had.
        if (finishList != null && finishList.size() > 0) {
            evaluateStateFinishAdapter.setData(finishList);
            evaluateStateFinishAdapter.notifyDataSetChanged();
        }
        if (unfinishlList != null && unfinishlList.size() > 0) {
            rel_unfinish.setVisibility(View.VISIBLE);
            evaluateStateUnfinishAdapter.setData(unfinishlList);
            evaluateStateUnfinishAdapter.notifyDataSetChanged();
        } else {
            rel_unfinish.setVisibility(View.GONE);
        }

    }

    /**
     * Whether every question-17 item numbered above 3 is finished
     */
    private boolean is17QuestionFinish(List<AbstractBean> lists) {
        for (int j = 0; j < lists.size(); j++) {
            String number = lists.get(j).getNumber(); //题目编号
            // For "17-5" the part after the dash is 5, which is above 3 and so checked; "17-2" is
            // skipped whatever its status. A number with no dash or a non-numeric part throws
            // instead.
            String num = number.split("-")[1];
            int nu = Integer.parseInt(num);
            if (nu > 3) {
                if (lists.get(j).getStatus().equals("0")) {

                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Uses page names rather than answer titles, and leaves the finished grid as it is.
     */
    private void allUnfinish() {
        rel_unfinish.setVisibility(View.VISIBLE);
        for (int i = 0; i < allItems.size(); i++) {
            unfinishlList.add(allItems.get(i).getName());
        }
        int currenPosition = getCurrentPosition();
        evaluateStateUnfinishAdapter.setData(unfinishlList);
        evaluateStateUnfinishAdapter.setCurrenPosition(currenPosition);
        evaluateStateUnfinishAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        ll_root = findViewById(R.id.ll_container);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy_unfinish);
        rel_unfinish = findViewById(R.id.rel_unfinish);
        // A 9dp gap, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDectoration(DensityUtil.dip2px(this, 9.0f)));
        recyclerView.setLayoutManager(getGridLayoutManager());
        evaluateStateUnfinishAdapter = new EvaluateStateUnfinishAdapter();
        evaluateStateUnfinishAdapter.setOnItemClickLitener(new EvaluateStateUnfinishAdapter.OnTemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                // The tapped title goes back to the caller, which uses it to pick the item to
                // open.
                intent.putExtra("clickedItem", unfinishlList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(evaluateStateUnfinishAdapter);
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.rcy_finish);

        recyclerView2.setLayoutManager(getGridLayoutManager());


        recyclerView2.addItemDecoration(new SpaceItemDectoration(DensityUtil.dip2px(this, 9.0f)));
        evaluateStateFinishAdapter = new EvaluateStateFinishAdapter();
        recyclerView2.setAdapter(evaluateStateFinishAdapter);
        evaluateStateFinishAdapter.setOnItemClickLitener(new EvaluateStateUnfinishAdapter.OnTemClickListener() {
            @Override
            public void onClick(int position) {
                // Without modify, taps on finished items do nothing.
                if (modify) {
                    Intent intent = new Intent();
                    intent.putExtra("clickedItem", finishList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


    }

    private GridLayoutManager getGridLayoutManager() {
        // Two columns, laid out top to bottom.
        return new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
    }

    private void initTitleBar() {
        getTitleBar().setRightImage(R.mipmap.evaluate_state_ic_close);
        getTitleBar().setTitle("全部项目");
        getTitleBar().getRightView().setVisibility(View.VISIBLE);
        getTitleBar().showBottomLine(true);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_evaluate_finish_state;
    }

    /**
     * Returns the first index whose title equals the current page name, or -1, which matches no
     * adapter position and so highlights nothing.
     */
    public int getCurrentPosition() {
        for (int i = 0; i < unfinishlList.size(); i++) {
            if (currentItem.getName().equals(unfinishlList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getFinishCurrenPosition() {
        for (int i = 0; i < finishList.size(); i++) {
            if (currentItem.getName().equals(finishList.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
