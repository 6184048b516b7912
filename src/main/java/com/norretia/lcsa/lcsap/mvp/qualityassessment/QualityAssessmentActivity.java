/*
 * Runs one quality-check task. It reads the task item from the intent, loads the task detail, and
 * then loads the questions for the detail's version. The combined page list arrives through
 * detailAndQuestionsQuerySuccess(List) and is shown one category page at a time in the adapter.
 * The total score and the current page's deduction are kept in two TextViews, and the adapter
 * reports changes to them through callbacks. Both back navigation and submit first call
 * mPresenter.getContent. The handlerType field then decides whether the returned JSON is saved or
 * submitted. A signature row starts SignatureActivity, and the result is written back into that
 * row's item.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;
import com.norretia.lcsa.lcsap.mvp.qualitydetail.QualityDetailActivity;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * description :质量评估
 */
public class QualityAssessmentActivity extends BaseMvpActivity<QualityAssessmentPresenter> implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, QualityAssessmentContract.IQualityAssessmentView, ActivityCallback {
    private NestedScrollView nested_scroll_view;
    private TextView tv_name;
    private TextView tvSexAge;
    private ImageView ivHeader;
    private TextView tv_address;
    private ImageView iv_call;
    private TextView tv_score;
    private TextView tv_grade;
    private TextView tv_deduction;
    private RelativeLayout rl_quality_score;
    private RelativeLayout rl_quality_score_top;
    /**
     * Makes the sticky-bar threshold "top" be computed once, on the first scroll event, after the
     * title bar has its height.
     */
    private boolean isNeedMeasure = true;
    /**
     * Window y at the bottom of the status bar plus title bar. The pinned score bar appears once
     * the score block reaches it.
     */
    private int top;
    private TextView tv_check_classification;
    private View view_bottom_datum;
    private LinearLayout ll_content;
    private RecyclerView recycler_view;
    private Button btn_pre;
    private Button btn_next;
    /**
     * Zero-based index into totalList of the page being shown.
     */
    private int currentPage = 0;
    private TextView tv_score_top;
    /**
     * Request code that onActivityResult matches to recognise a returning signature.
     */
    private static final int REQUEST_SIGNATURE = 0x1002;
    /**
     * Keys chosen by showDialog(String, String, String); each selects its own text, icon and
     * button action.
     */
    private static final String DIALOG_SUCCESS = "dialog_success";
    private static final String DIALOG_FAIL = "dialog_fail";
    private static final String DIALOG_EXIST = "dialog_exist";
    private QualityDetailBean qualityDetailBean;
    List<QualityQuestionsEntity> questionList;
    private String pageId;
    /**
     * Set to "saveQuestions" or "submitQuestions" just before mPresenter.getContent. The
     * getContent callback reads it to decide what to do with the JSON.
     */
    private String handlerType;
    /**
     * Stays 0 until the runnable posted in getTitleBarHeight has run after layout.
     */
    private int mTitleBarHeight;
    /**
     * Y of the anchor view relative to its parent, filled after layout. requestButtonLayout
     * compares against it.
     */
    private float view_bottom_datumY;
    /**
     * One entry per page, set by detailAndQuestionsQuerySuccess. While it is null or empty, back
     * simply finishes and the next button does nothing.
     */
    List<QualityQuestionsEntity> totalList;
    /**
     * Items whose value must be non-empty before the submit dialog is offered.
     */
    private List<ExaminationEntity> requiredList;
    private String mobile;
    private String id;
    private String docId;
    private String publishId;
    private QCTaskItemBean qCTaskItemBean;
    private QualityQuestionsAdapter qualityQuestionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The task item must be read before initData, and views must be bound before listeners are
        // attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_assessment);
        qCTaskItemBean = (QCTaskItemBean) getIntent().getSerializableExtra("taskItem");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setTitle("任务执行");

        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        nested_scroll_view.setOnScrollChangeListener(this);
        tv_name = findViewById(R.id.tv_name);
        tvSexAge = findViewById(R.id.tv_sex_age);
        ivHeader = findViewById(R.id.iv_header);
        tv_address = findViewById(R.id.tv_address);
        iv_call = findViewById(R.id.iv_call);
        tv_score = findViewById(R.id.tv_score);
        tv_grade = findViewById(R.id.tv_grade);
        tv_deduction = findViewById(R.id.tv_deduction);
        rl_quality_score = findViewById(R.id.rl_quality_score);
        rl_quality_score_top = findViewById(R.id.rl_quality_score_top);
        tv_check_classification = findViewById(R.id.tv_check_classification);
        view_bottom_datum = findViewById(R.id.view_bottom_datum);
        ll_content = findViewById(R.id.ll_content);
        recycler_view = findViewById(R.id.recycler_view);
        btn_pre = findViewById(R.id.btn_pre);
        btn_next = findViewById(R.id.btn_next);
        tv_score_top = findViewById(R.id.tv_score_top);
        // Nested scrolling is off so the list scrolls as part of the outer NestedScrollView rather
        // than on its own.
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        qualityQuestionsAdapter = new QualityQuestionsAdapter(mContext);
        recycler_view.setAdapter(qualityQuestionsAdapter);
        // Both helpers post runnables, so the measurements are taken only after the first layout
        // pass.
        getBottomDatumLocation();
        getTitleBarHeight();
    }

    private void getTitleBarHeight() {
        mTitleBarView.post(new Runnable() {
            @Override
            public void run() {
                // Read inside post so the title bar has been measured; a read before layout would
                // give 0.
                int measuredHeight = mTitleBarView.getMeasuredHeight();
                mTitleBarHeight = measuredHeight;
            }
        });
    }

    private void getBottomDatumLocation() {
        view_bottom_datum.post(new Runnable() {
            @Override
            public void run() {
                // 获取锚点view相对于父容器的位置
                float y = view_bottom_datum.getY();
                view_bottom_datumY = y;

            }
        });

    }

    private void initListener() {
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_call.setOnClickListener(this);
    }


    /**
     * 标题栏左侧图标点击
     */
    @Override
    protected void onTitleBackPressed() {
        // Save only when pages were loaded and a pageId is known. The save path finishes later
        // inside getContent; otherwise the activity finishes now.
        if (totalList != null && totalList.size() > 0 && !TextUtils.isEmpty(pageId)) {
            //保存
            handlerType = "saveQuestions";
            mPresenter.getContent(totalList, pageId);
        } else {
            finish();
        }
    }

    /**
     * Handles only the first back event of a press, so held-key repeats are passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下了返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 保存事件
            int backStackEntryCount = thisManager.getBackStackEntryCount();
            // With at most one back-stack entry, back behaves like the title back icon; otherwise
            // the top entry is popped. Either way the event is consumed.
            if (backStackEntryCount <= 1) {
                if (totalList != null && totalList.size() > 0 && !TextUtils.isEmpty(pageId)) {
                    //保存
                    handlerType = "saveQuestions";
                    mPresenter.getContent(totalList, pageId);
                } else {
                    finish();
                }
            } else {
                thisManager.popBackStackImmediate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初次进入页面的数据加载
     */
    private void initData() {
        // Without a task item, or with an empty id or docId, nothing is requested and the page
        // stays empty.
        if (qCTaskItemBean != null) {
            id = qCTaskItemBean.getId();
            docId = qCTaskItemBean.getDocId();
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(docId)) {
                mPresenter.queryQualityAssessmentDetail(id, docId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local id hides the task id field inside this method.
        int id = v.getId();
        if (id == R.id.btn_pre) {
            // On page 0 the previous button is hidden by switchButton, so this guard only matters
            // if it is clicked anyway.
            if (currentPage > 0) {
                currentPage--;
                switchPages();
            }
        } else if (id == R.id.btn_next) {
            if (totalList != null && totalList.size() > 0) {
                if (currentPage < totalList.size() - 1) {
                    currentPage++;
                    switchPages();
                } else if (currentPage == totalList.size() - 1) {
                    if (requiredList != null && requiredList.size() > 0) {
                        for (int i = 0; i < requiredList.size(); i++) {
                            if (TextUtils.isEmpty(requiredList.get(i).getValue())) {
                                ToastUtil.show("请完成必填项");
                                return;
                            }

                        }
                    }
                    showDialog();

                }

            }

        } else if (id == R.id.iv_call) {
            if (!TextUtils.isEmpty(mobile)) {
                PhoneUtil.callWithDialog(QualityAssessmentActivity.this, mobile, null);
            }

        }
    }

    private void showDialog() {

        // The submit only starts when the user confirms with OK; cancel leaves the page unchanged.
        BaseDialog baseDialog = new BaseDialog(this, "提交质量检查表", "确认提交后结果将不能更改", "确定", "取消");
        baseDialog.setShowTitle(true);
        baseDialog.setListener((isOk) -> {
            if (isOk) {
                //提交
                handlerType = "submitQuestions";
                // If pages or pageId are missing, confirming sends nothing.
                if (totalList != null && totalList.size() > 0 && !TextUtils.isEmpty(pageId)) {
                    //提交
                    mPresenter.getContent(totalList, pageId);
                }
            }
        });
        baseDialog.show();
    }


    @Override
    protected QualityAssessmentPresenter createPresenter() {
        return new QualityAssessmentPresenter();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Compares the score block's window position, not the scroll offset, so the result does
        // not depend on how far content sits above it.
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        rl_quality_score.getLocationInWindow(location);
        int y = location[1];
        if (isNeedMeasure) {
            top = getStatusBarHeight() + mTitleBarView.getHeight();
            isNeedMeasure = false;
        }
        // For example, with a 24px status bar and a 48px title bar, top is 72. The pinned copy
        // shows once the block's window y is 72 or less.
        if (y <= top) {
            rl_quality_score_top.setVisibility(View.VISIBLE);
        } else {
            rl_quality_score_top.setVisibility(View.GONE);
        }
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform dimension by name and falls back to 0 when the resource is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public void queryQualityAssessmentDetailSuccess(QualityDetailBean qualityDetailBean) {
        this.qualityDetailBean = qualityDetailBean;
        if (qualityDetailBean != null) {
            // publishId is needed later for both saving and submitting.
            publishId = qualityDetailBean.getPublishId();
            //赋值
            setData();
            // The questions are requested only after the detail arrives, so the questions callback
            // normally finds qualityDetailBean set.
            mPresenter.queryQualityAssessmentQuestions(qualityDetailBean.getVersion());
        }
    }

    /**
     * 赋值操作
     */
    private void setData() {
        String customerName = qualityDetailBean.getCustomerName();
        String customerSexName = qualityDetailBean.getCustomerSexName();
        List<String> deptNames = qualityDetailBean.getDeptNames();
        int age = qualityDetailBean.getAge();
        if (!TextUtils.isEmpty(customerName)) {
            // Names longer than five characters are cut to five plus an ellipsis, so "ABCDEFG" is
            // shown as "ABCDE…".
            if (customerName.length() > 5) {
                String name = customerName.substring(0, 5) + "…";
                tv_name.setText(name);
            } else {
                tv_name.setText(customerName);
            }
        }
        // Only the age is shown as text; sex is shown by the icon, colour and background.
        tvSexAge.setText(String.valueOf(age));
        // Any value other than "女", including null, gets the male styling.
        if ("女".equals(customerSexName)) {
            ivHeader.setImageResource(R.mipmap.icon_default_female);
            tvSexAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_woman, 0, 0, 0);
            tvSexAge.setTextColor(Color.parseColor("#FC638F"));
            tvSexAge.setBackgroundResource(R.drawable.shape_female);
        } else {
            ivHeader.setImageResource(R.mipmap.icon_default_male);
            tvSexAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_man, 0, 0, 0);
            tvSexAge.setTextColor(Color.parseColor("#00C5EF"));
            tvSexAge.setBackgroundResource(R.drawable.shape_male);
        }
        //获取头像
        ImageUtil.loadBitmap(mContext, qualityDetailBean.getCustomerCd(), null, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ivHeader.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String message) {

            }
        });
        // Department names are joined with no separator, so ["A", "B"] is shown as "AB".
        if (deptNames != null && deptNames.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < deptNames.size(); i++) {
                buffer.append(deptNames.get(i));
            }
            tv_address.setText(buffer.toString());
        }

    }

    @Override
    public void queryQualityAssessmentQuestionsSuccess(List<QualityQuestionsEntity> questionList, List<ExaminationEntity> requiredList, String pageId, String version) {
        // Stores the version in the user SharedPreferences under "quality_task_version".
        SharedPreferences userInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        userInfo.edit().putString("quality_task_version", version).apply();

        this.questionList = questionList;
        this.requiredList = requiredList;
        this.pageId = pageId;
        // The final assembly runs only when the detail is present, because the presenter needs it
        // together with the questions.
        if (qualityDetailBean != null) {
            mobile = qualityDetailBean.getMobile();
            //统一赋值
            detailAndQuestionsQuerySuccess();
        }
    }

    @Override
    public void detailAndQuestionsQuerySuccess(List<QualityQuestionsEntity> totalList) {
        // showScore runs before switchPages. currentPage is not reset here, so the page index in
        // use before this call is kept.
        this.totalList = totalList;
        //展示分数
        showScore();
        //根据分页数展示内容
        switchPages();
    }

    @Override
    public void getContent(JSONObject jsonObject) {
        // For both actions, the request is sent only when the JSON and all three ids are present.
        if ("submitQuestions".equals(handlerType)) {
            if (jsonObject != null && !TextUtils.isEmpty(publishId) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(docId)) {
                mPresenter.submitQualityQuestions(jsonObject, publishId, id, docId);
            }

        } else if ("saveQuestions".equals(handlerType)) {
            if (jsonObject != null && !TextUtils.isEmpty(publishId) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(docId)) {
                mPresenter.saveQualityQuestions(jsonObject, publishId, id, docId);
            }
            // The activity finishes right after the save request is issued, whether or not a
            // request was sent.
            finish();
        }
    }

    @Override
    public void submitQualityQuestionsSuccess() {
        ToastUtil.show("提交成功");
        // Opens the detail screen for the same task item, then closes this one.
        Intent intent = new Intent(this, QualityDetailActivity.class);
        // 将taskItem参数传入详情页面
        intent.putExtra("taskItem", qCTaskItemBean);
        startActivity(intent);
        finish();
        //提交成功刷新列表
        RxBus.get().post("refreshTask", "");

    }

    /**
     * 初始化页面数据
     */

    private void detailAndQuestionsQuerySuccess() {
        // Hands the questions, the detail and pageId to the presenter, which is expected to answer
        // through detailAndQuestionsQuerySuccess(List).
        mPresenter.detailAndQuestionsQuerySuccess(questionList, qualityDetailBean, pageId);
    }

    /**
     * 展示分数
     */
    private void showScore() {
        // The in-page score and the pinned copy always show the same value.
        tv_score.setText(String.valueOf(getTotalScore()) + "分");
        tv_score_top.setText(String.valueOf(getTotalScore()) + "分");
    }

    private void switchPages() {
        // Requires totalList to be non-null and currentPage to be within its range.
        QualityQuestionsEntity qualityQuestionsEntity = totalList.get(currentPage);
        if (qualityQuestionsEntity != null) {
            String title = qualityQuestionsEntity.getTitle();
            tv_check_classification.setText(title);
            List<ExaminationEntity> examinations = qualityQuestionsEntity.getExaminations();
            if (examinations != null && examinations.size() > 0) {
                // The adapter is given the page's item list itself, so edits made in the rows
                // change the entries inside totalList.
                qualityQuestionsAdapter.setData(examinations);
                qualityQuestionsAdapter.notifyDataSetChanged();
                showCurrentPageScore(examinations);
            }

        }
        // The button styling must run before requestButtonLayout, which reuses the same
        // LayoutParams objects and keeps their width and margins.
        switchButton();
        requestButtonLayout();
    }

    /**
     * 显示当前页面的扣分
     */
    private void showCurrentPageScore(List<ExaminationEntity> examinations) {
        // Subtracts the score of each checked item. For example, checked items scored 2 and 3 give
        // "-5分". An empty score adds nothing.
        int i = 0;
        for (int i1 = 0; i1 < examinations.size(); i1++) {
            ExaminationEntity examinationEntity = examinations.get(i1);
            if (examinationEntity != null) {
                if (examinationEntity.isChecked() && !TextUtils.isEmpty(examinationEntity.getScore())) {
                    int score = Integer.valueOf(examinationEntity.getScore());
                    i -= score;
                }

            }
        }
        tv_deduction.setText(String.valueOf(i) + "分");
    }

    private void switchButton() {
        // On page 0 only the next button shows, full width with 40dp side margins. Other pages
        // show both buttons, with next at 145dp on the end side.
        if (currentPage == 0) {
            btn_pre.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btn_next.getLayoutParams();
            layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The opposite rule is removed before the new one is added, because RelativeLayout
            // would otherwise apply both.
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.rightMargin = DensityUtil.dip2px(this, 40);
            layoutParams2.leftMargin = DensityUtil.dip2px(this, 40);
            btn_next.setLayoutParams(layoutParams2);
        } else {
            btn_pre.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btn_next.getLayoutParams();
            layoutParams2.width = DensityUtil.dip2px(145);
            layoutParams2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams2.rightMargin = DensityUtil.dip2px(this, 15);
            layoutParams2.leftMargin = DensityUtil.dip2px(this, 0);
            btn_next.setLayoutParams(layoutParams2);

        }
        // A single-page list is both first and last, so its only button is the full-width "提交".
        if (currentPage == totalList.size() - 1) {
            btn_next.setText("提交");
        } else {
            // The label counts from one: index 1 of 4 pages gives "下一页（2/4）".
            String format = MessageFormat.format("下一页（{0}/{1}）", currentPage + 1, totalList.size());
            btn_next.setText(format);
        }
    }

    /**
     * 实时获取底部LinearLayout的位置
     * <p> 动态的设置按钮的位置
     */
    private void requestButtonLayout() {
        // Two 30dp values, converted to pixels: the gap below the content and the gap above the
        // bottom edge.
        int i = DensityUtil.dip2px(mContext, 30);
        int i1 = DensityUtil.dip2px(mContext, 30);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_pre.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btn_next.getLayoutParams();
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                // 获取锚点view相对于父容器的位置
                float y = view_bottom_datumY;
                int measuredHeight = ll_content.getHeight();

                // Estimates where the content ends on screen: status bar, title bar, content
                // height and 104dp of extra room. Content 400px tall with a 24px bar and a 48px
                // title gives 576px at density 1.
                int i2 = getStatusBarHeight() + mTitleBarHeight + measuredHeight + DensityUtil.dip2px(QualityAssessmentActivity.this, 80 + 24);
                // If the estimate passes the anchor, the buttons follow directly below the
                // content; otherwise they are pinned to the bottom of the parent.
                if (i2 > y) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.topMargin = i;
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_content);
                    layoutParams2.topMargin = i;
                    layoutParams2.addRule(RelativeLayout.BELOW, R.id.ll_content);
                } else {
                    layoutParams.removeRule(RelativeLayout.BELOW);
                    layoutParams2.removeRule(RelativeLayout.BELOW);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = i1;
                    layoutParams.topMargin = i;
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.bottomMargin = i1;
                    layoutParams2.topMargin = i;
                }
                // Setting the params again makes the changed rules take effect in the next layout.
                btn_pre.setLayoutParams(layoutParams);
                btn_next.setLayoutParams(layoutParams2);
            }
        });
    }

    /**
     * Starts from 100 and adds the score of every checked item on all pages. For example, checked
     * items scored -2 and -3 give 95. An empty score counts nothing; a non-numeric one makes
     * Integer.valueOf throw NumberFormatException.
     */
    private int getTotalScore() {
        int i = 100;
        if (totalList != null && totalList.size() > 0) {
            for (int i1 = 0; i1 < totalList.size(); i1++) {
                QualityQuestionsEntity qualityQuestionsEntity = totalList.get(i1);
                if (qualityQuestionsEntity != null) {
                    List<ExaminationEntity> examinations = qualityQuestionsEntity.getExaminations();
                    if (examinations != null && examinations.size() > 0) {
                        for (int i2 = 0; i2 < examinations.size(); i2++) {
                            ExaminationEntity examinationEntity = examinations.get(i2);
                            if (examinationEntity != null) {
                                if (examinationEntity.isChecked() && !TextUtils.isEmpty(examinationEntity.getScore())) {
                                    int score = Integer.valueOf(examinationEntity.getScore());
                                    i += score;
                                }

                            }

                        }
                    }

                }
            }
        }
        return i;
    }

    /**
     * 总分发生变化
     */
    @Override
    public void totalScoreChange(int scoreChange) {
        // Works from the displayed text, not from getTotalScore. It strips "分", parses the rest
        // and adds the change, so "95分" with -3 becomes "92分". Empty text leaves both views as
        // they are.
        String currentScore = tv_score.getText().toString().trim();
        if (!TextUtils.isEmpty(currentScore)) {
            if (currentScore.contains("分")) {
                currentScore = currentScore.replace("分", "");
            }
            int score = Integer.valueOf(currentScore);
            score += scoreChange;
            tv_score.setText(String.valueOf(score) + "分");
            tv_score_top.setText(String.valueOf(score) + "分");
        }

    }

    private QualityQuestionsAdapter.ViewHolder holder;

    /**
     * Remembers which row asked for the signature, so onActivityResult knows which view and item
     * to update.
     */
    public void startSignature(QualityQuestionsAdapter.ViewHolder viewHolder, int position) {
        this.holder = viewHolder;
        this.signaturePostion = position;
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, REQUEST_SIGNATURE);
    }

    /**
     * 当前页面展示的分数变化
     */
    @Override
    public void currentPageScoreChange(int scoreChange) {
        // Also parses the shown text, but subtracts the change: "-5分" with a change of 2 becomes
        // "-7分".
        String currentScore = tv_deduction.getText().toString().trim();
        if (!TextUtils.isEmpty(currentScore)) {
            if (currentScore.contains("分")) {
                currentScore = currentScore.replace("分", "");
            }
            int score = Integer.valueOf(currentScore);
            score -= scoreChange;
            tv_deduction.setText(String.valueOf(score) + "分");
        }
    }

    private void showDialog(String dialogType, String title, String content) {
        // Builds a non-cancellable dialog from a custom layout; only its button can close it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_alert_nurse, null, false);
        TextView tvTime = view.findViewById(R.id.tv_time);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        Button btnMain = view.findViewById(R.id.bt_main);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        switch (dialogType) {
            case DIALOG_FAIL:
                // A null title or content falls back to the generic failure text.
                tvTime.setText(title != null ? title : "操作失败");
                tvContent.setText(content != null ? content : "请检查您的网络或稍后重试");
                btnMain.setTextColor(Color.parseColor("#FF7833"));
                ivIcon.setImageResource(R.mipmap.ic_fail);
                btnMain.setText("返回首页");
                // In the failure dialog the button closes both the dialog and this activity.
                btnMain.setOnClickListener(v -> {
                    dialog.dismiss();
                    finish();
                });
                break;
            case DIALOG_SUCCESS:
                tvTime.setText("任务已提交");
                tvContent.setVisibility(View.GONE);
                ivIcon.setImageResource(R.mipmap.ic_success);
                btnMain.setText("我知道了");
                // In the success dialog the button requests a list refresh and closes the
                // activity.
                btnMain.setOnClickListener(v -> {
                    dialog.dismiss();
                    RxBus.get().post("refreshTask", "");
                    finish();
                });
                break;
            case DIALOG_EXIST:
                tvTime.setText("当前参保人已存在执行中的护理任务");
                tvContent.setText("点击确认进入该任务");
                ivIcon.setImageResource(0);
                btnMain.setText("确定");
                btnMain.setTextColor(Color.parseColor("#FF4343"));
                // In the existing-task dialog the button only dismisses the dialog.
                btnMain.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                break;
        }

        dialog.show();
    }

    private int signaturePostion;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result that carries data. A cancelled signature leaves the row
        // unchanged.
        if (requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK && data != null) {
            String signaturePath = data.getStringExtra("signaturePath");
            File file = new File(signaturePath);
            // The file is encoded once; the same string is decoded into the preview bitmap and
            // stored as the value.
            String imgBase64 = CommonUtil.file2Base64(file);
            holder.ivSign.setVisibility(View.VISIBLE);
            holder.tvSign.setVisibility(View.GONE);
            byte[] decodeBytes = Base64.decode(imgBase64);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
            holder.ivSign.setImageBitmap(bitmap);
            String fileType = BitmapUtils.getFileType(file.getAbsolutePath());
            // data:image/png;base64,
            String prefix = "data:" + fileType + ";base64,";
            // The item is taken from the adapter's current list, which is the page list inside
            // totalList. The signature is therefore kept for save, submit and the required-item
            // check.
            List<ExaminationEntity> examinationList = qualityQuestionsAdapter.getData();
            examinationList.get(signaturePostion).setValue(prefix + imgBase64);

        }

    }

    /**
     * 接口异常统一回调
     */
    @Override
    public void interfaceOnFailure(String msg) {
        // An empty message is ignored. Messages containing "网络" or "异常" only get a toast; any
        // other message opens the failure dialog and requests a task-list refresh.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("网络") || msg.contains("异常")) {
                //网络异常
                com.norretia.lcsa.lcsap.util.ToastUtil.show(msg);
            } else {
                showDialog(DIALOG_FAIL, null, msg);
                //提交失败刷新列表
                RxBus.get().post("refreshTask", "");
            }
        }
    }
}
