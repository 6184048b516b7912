/*
 * Shows a finished quality check task: a customer header with name, sex, age, avatar and address,
 * a list of answered items, and a dial score. Loading takes two requests through
 * QualityDetailPresenter, first the task detail by id and docId, then the question set by the
 * detail's version. Once the questions, pageId and detail are all held, the presenter merges them
 * and returns rows for QualityDetailAdapter. The score starts at 100 and drops by the page score
 * of each type-3 row. Failures either show a toast or show a blocking dialog that closes the
 * screen.
 */
package com.norretia.lcsa.lcsap.mvp.qualitydetail;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.bean.QualityDetailBean;
import com.norretia.lcsa.lcsap.bean.QualityQuestionsEntity;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.widget.DialScoreView;

import java.util.List;

/**
 * 任务详情
 */
public class QualityDetailActivity extends BaseMvpActivity<QualityDetailPresenter> implements QualityDetailContract.IQualityDetailView {
    /**
     * Keys passed to showDialog to pick the dialog's text, icon and button behavior.
     */
    private static final String DIALOG_SUCCESS = "dialog_success";
    private static final String DIALOG_FAIL = "dialog_fail";
    private static final String DIALOG_EXIST = "dialog_exist";
    private TextView tv_name;//受访人姓名
    private TextView tvSexAge;//性别和年龄
    private ImageView ivHeader;//头像
    private TextView tv_address;//受访人地址
    private RecyclerView recycler_view;//具体服务列表
    private DialScoreView dial_score_view;//表盘
    private TextView tv_score_type;//评分状态（不及格、基本掌握、良好）
    private TextView tv_score;//评分分数
    /**
     * mobile is filled from the detail response, and the call button does nothing while it is
     * empty.
     */
    private String mobile, id, docId;
    private QualityDetailAdapter qualityDetailAdapter;
    private QCTaskItemBean qCTaskItemBean;
    private QualityDetailBean qualityDetailBean;
    private List<QualityQuestionsEntity> totalList;
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_detail);
        // The task item comes from the intent extra "taskItem". If it is missing, initData sends
        // no request and the screen stays empty.
        qCTaskItemBean = (QCTaskItemBean) getIntent().getSerializableExtra("taskItem");
        initView();
        initListener();
        initData();
    }

    /**
     * 绑定控件
     */
    private void initView() {
        setTitle("任务详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tvSexAge = (TextView) findViewById(R.id.tv_sex_age);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        tv_address = (TextView) findViewById(R.id.tv_address);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        dial_score_view = (DialScoreView) findViewById(R.id.dial_score_view);
        tv_score_type = (TextView) findViewById(R.id.tv_score_type);
        tv_score = (TextView) findViewById(R.id.tv_score);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        qualityDetailAdapter = new QualityDetailAdapter(mContext);
        recycler_view.setAdapter(qualityDetailAdapter);

    }

    private void initListener() {
        findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mobile)) {
                    PhoneUtil.callWithDialog(QualityDetailActivity.this, mobile, null);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (null != qCTaskItemBean) {
            id = qCTaskItemBean.getId();
            docId = qCTaskItemBean.getDocId();
            // The detail request needs both the task id and docId.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(docId)) {
                mPresenter.queryQualityDetail(id, docId);
            }
        }
    }

    @Override
    protected QualityDetailPresenter createPresenter() {
        return new QualityDetailPresenter();
    }

    @Override
    public void queryQualityDetailSuccess(QualityDetailBean qualityDetailBean) {
        this.qualityDetailBean = qualityDetailBean;
        // The questions are requested only when the detail has a version; without one, the row
        // list is never loaded.
        if (qualityDetailBean != null && !TextUtils.isEmpty(qualityDetailBean.getVersion())) {
            mPresenter.queryQualityQuestions(qualityDetailBean.getVersion());
        }
        mobile = qualityDetailBean != null ? qualityDetailBean.getMobile() : null;
        setData();
        // Called here and in queryQualityQuestionsSuccess, so the merge runs on whichever response
        // arrives second. The earlier call finds a piece missing and returns.
        queryDetailAndQuestions();
    }

    private void setData() {
        if (qualityDetailBean != null) {
            String customerName = qualityDetailBean.getCustomerName();
            String sex = qualityDetailBean.getCustomerSexName();
            List<String> customerAddressList = qualityDetailBean.getDeptNames();
            int age = qualityDetailBean.getAge();
            if (!TextUtils.isEmpty(customerName)) {
                //姓名最多显示五个汉字+...
                if (customerName.length() > 5) {
                    customerName = customerName.substring(0, 5) + "…";
                    tv_name.setText(customerName);
                } else {
                    tv_name.setText(customerName);
                }
            }
            // Only the age is written as text; sex is shown by the icon, color and background
            // below.
            tvSexAge.setText(String.valueOf(age));
            //默认头像
            if ("女".equals(sex)) {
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
            //加载成功则显示头像，否则保留默认头像
            ImageUtil.loadBitmap(mContext, qualityDetailBean.getCustomerCd(), null, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    ivHeader.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String msg) {
                }
            });
            if (customerAddressList != null && customerAddressList.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                // Department names are joined with no separator.
                for (int i = 0; i < customerAddressList.size(); i++) {
                    String s = customerAddressList.get(i);
                    stringBuffer.append(s);
                }
                tv_address.setText(stringBuffer.toString());
            }
        }
    }

    @Override
    public void queryQualityQuestionsSuccess(List<QualityQuestionsEntity> entities, String pageId) {
        this.totalList = entities;
        this.pageId = pageId;
        queryDetailAndQuestions();
    }

    private void queryDetailAndQuestions() {
        // The merge request needs a non-empty question list, the detail and a pageId; if any is
        // missing it is not sent.
        if (totalList != null && totalList.size() > 0 && qualityDetailBean != null && !TextUtils.isEmpty(pageId)) {
            mPresenter.detailAndQuestionsQuerySuccess(totalList, qualityDetailBean, pageId);
        }
    }

    @Override
    public void detailAndQuestionsQuerySuccess(List<ExaminationEntity> list) {
        qualityDetailAdapter.setData(list);
        qualityDetailAdapter.notifyDataSetChanged();

        if (list != null && list.size() > 0) {
            // Example: type-3 rows with page scores 5 and 10 leave 85, which shows "85", sets the
            // dial to 0.85 and grades as 良好.
            int score = 100;
            for (int i = 0; i < list.size(); i++) {
                ExaminationEntity examinationEntity = list.get(i);
                if (examinationEntity.getType() == 3) {
                    score -= examinationEntity.getPageScore();
                }
            }
            // The dial takes the score as a fraction of 100. Deductions over 100 make the score,
            // and so the fraction, negative.
            dial_score_view.cgangePer(score * 1.0f / 100f);
            tv_score.setText(String.valueOf(score));
            // Grading: above 80 is 良好, below 60 is 不及格, and 60 to 80 inclusive is 基本掌握.
            if (score > 80) {
                tv_score_type.setText("良好");
            } else if (score < 60 || score > 80) {
                tv_score_type.setText("不及格");
            } else {
                tv_score_type.setText("基本掌握");
            }
        }
    }

    @Override
    public void interfaceOnFailure(String msg) {
        // A null or empty message is ignored.
        if (!TextUtils.isEmpty(msg)) {
            // Messages mentioning 网络 or 异常 only show a toast. Any other message shows the fail
            // dialog and posts "refreshTask" on RxBus right away, before the user dismisses it.
            if (msg.contains("网络") || msg.contains("异常")) {
                ToastUtil.show(msg);
            } else {
                showDialog(DIALOG_FAIL, null, msg);
                RxBus.get().post("refreshTask", "");
            }
        }
    }

    /**
     * 弹提示框
     */
    private void showDialog(String successOrFailure, final String title, final String content) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.view_alert_nurse, null, false);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        Button bt_main = (Button) view.findViewById(R.id.bt_main);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow();
        // Back and outside touches cannot close the dialog, so its button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        switch (successOrFailure) {
            case DIALOG_SUCCESS:
                tv_time.setText("任务已提交");
                tv_content.setVisibility(View.GONE);
                iv_icon.setImageResource(R.mipmap.ic_success);
                bt_main.setText("我知道了");
                // The success button posts "refreshTask" on RxBus before finishing, so listeners
                // refresh the task list.
                bt_main.setOnClickListener(view2 -> {
                    //刷新任务列表
                    dialog.dismiss();
                    RxBus.get().post("refreshTask", "");
                    finish();
                });
                break;
            case DIALOG_FAIL:
                // A null title or content falls back to a default failure heading and a network
                // hint.
                tv_time.setText(title == null ? "操作失败" : title);
                tv_content.setText(content == null ? "请检查您的网络或稍后重试" : content);
                bt_main.setTextColor(Color.parseColor("#FF7833"));
                iv_icon.setImageResource(R.mipmap.ic_fail);
                bt_main.setText("返回首页");
                bt_main.setOnClickListener(view2 -> {
                    dialog.dismiss();
                    finish();
                });
                break;
            case DIALOG_EXIST:
                tv_time.setText("当前参保人已存在执行中的护理任务");
                tv_content.setText("点击确认进入该任务");
                iv_icon.setImageResource(0);
                bt_main.setText("确定");
                bt_main.setTextColor(Color.parseColor("#FF4343"));
                // The exist dialog only dismisses itself; it does not finish the activity.
                bt_main.setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                break;
            default:
                break;
        }
        dialog.show();
    }
}
