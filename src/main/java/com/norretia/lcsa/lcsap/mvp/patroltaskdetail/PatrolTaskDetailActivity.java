/*
 * Shows one patrol task, gates it behind a face-recognition step, then walks the user through a
 * paged questionnaire that is either submitted or saved when leaving. onCreate reads the task from
 * the intent and asks the presenter for its detail. The detail callback stores the bean and any
 * saved answers, then either loads the questions at once (status "3") or asks for the recognition
 * status. A status other than "1" shows an identification fragment and a start button whose click
 * loads the questions. When the questions arrive, the saved answers for their pageId are applied
 * and a page is shown. The signature round trip shares the holder and position fields between
 * startSignature and onActivityResult.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.socks.library.KLog;
import com.norretia.androidbase.common.SoftKeyBoardListener;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.CustomerPatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskItemBean;
import com.norretia.lcsa.lcsap.nurse.FragmentCallback;
import com.norretia.lcsa.lcsap.resident.ResidentDetailActivity;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 巡查任务详情
 */
public class PatrolTaskDetailActivity extends BaseMvpActivity<PatrolTaskDetailPresenter> implements FragmentCallback, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, View.OnClickListener, PatrolTaskDetailContract.IPatrolTaskDetailView {
    /**
     * Marks handed to showDialog; each one picks the title, text, icon and button action of the
     * alert.
     */
    private static final String DIALOG_SUCCESS = "dialog_success" ;         //执行返回弹窗的标志
    private static final String DIALOG_FAIL = "dialog_fail";               //执行失败的弹窗标志
    private static final String DIALOG_EXIST = "dialog_exist";
    private RecyclerView mRecyclerview;
    private FrameLayout flContainer;
    private Button btnStartPatrol;
    private Button btnPre;
    private Button btnNext;
    /**
     * Read from the intent in onCreate; its id, docId and customerCd feed the detail query, the
     * commit and the back-key save.
     */
    private PatrolTaskItemBean taskItemBean;
    /**
     * Null until the detail query succeeds; the title-bar click, the start button and the back-key
     * save all read it.
     */
    private PatrolTaskDetailBean patrolTaskDetailBean;
    /**
     * One entry per page, each holding that page's questions; null until the questions load.
     */
    private List<CustomerPatrolQuestionBean> questionList;
    /**
     * Index into questionList, so it counts pages rather than single questions.
     */
    private int currentQuestion = 0;
    private String statusCd;

    private PatrolQuestionnaireAdapter patrolQuestionnaireAdapter;
    private View guideView;
    /**
     * Y of the guide view, read once after layout; it stays 0 until the posted runnable runs, and
     * it is the threshold for placing the buttons.
     */
    private float guideViewY;
    private String executorPhotoId;
    private String publishId;
    private String pageId;
    /**
     * Answer JSON that the presenter hands back through getContent; commit and save send whatever
     * it holds when they run.
     */
    private JSONObject content;
    /**
     * Answers already stored with the task, keyed by pageId; applied when the questions arrive.
     */
    private JSONObject questionAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_task_detail);
        // Must be present, since its id is read below without a check.
        taskItemBean = (PatrolTaskItemBean) getIntent().getSerializableExtra("taskItem");
        statusCd = getIntent().getStringExtra("statusCd");
        executorPhotoId = getIntent().getStringExtra("executorPhotoId");
        getTitleBar().setRightText("患者资料");
        getTitleBar().setRightMargine(DensityUtil.dip2px(-5));
        getTitleBar().setRightTextColor(Color.parseColor("#555555"));
        // Opens the resident detail with the customer, encounter, building, room, bed and service
        // fields copied from the loaded detail; clicks before the detail arrives do nothing.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(patrolTaskDetailBean==null)
                    return;
                Intent intent = new Intent(mContext, ResidentDetailActivity.class);
                OutPersonItemBean outPersonItemBean = new OutPersonItemBean();
                outPersonItemBean.setCustomerCd(patrolTaskDetailBean.getCustomerCd());
                outPersonItemBean.setId(patrolTaskDetailBean.getEncounterId());
                outPersonItemBean.setBuildingNo(patrolTaskDetailBean.getBuildingNo());
                outPersonItemBean.setRoomNo(patrolTaskDetailBean.getRoomNo());
                outPersonItemBean.setBedNo(patrolTaskDetailBean.getBedNo());
                outPersonItemBean.setServiceCd(patrolTaskDetailBean.getServiceCd());
                intent.putExtra("item", outPersonItemBean);
                startActivity(intent);
            }
        });
        initView();
        // Starts the chain; every later step is driven by presenter callbacks on this view.
        mPresenter.queryPatrolTaskDetail(taskItemBean.getId(), taskItemBean.getDocId(), taskItemBean.getEncounterId(), statusCd);
    }


    private void initView() {
        if("3".equals(statusCd))
            setTitle("任务详情");
        else
            setTitle("任务执行");
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);

        flContainer = findViewById(R.id.fl_container);

        btnStartPatrol = findViewById(R.id.btn_start_patrol);
        btnPre = findViewById(R.id.btn_pre);
        btnNext = findViewById(R.id.btn_next);
        guideView = findViewById(R.id.v_guide);
        // Posts a read of the guide view's position, which is only known after the first layout
        // pass.
        caculateGuideViewLocation();
        btnPre.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnStartPatrol.setOnClickListener(this);
        // Registers keyBoardShow and keyBoardHide, which hide and show the page buttons.
        SoftKeyBoardListener.setListener(this, this);
        patrolQuestionnaireAdapter = new PatrolQuestionnaireAdapter(this);
        mRecyclerview.setAdapter(patrolQuestionnaireAdapter);

        // All three buttons start hidden; a presenter callback decides which ones to show.
        btnStartPatrol.setVisibility(View.GONE);
        btnPre.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始巡查
            case R.id.btn_start_patrol:
                // Reached only after the button is made visible in getFaceRecognitionStatus, which
                // follows a successful detail load, so the detail bean is set here.
                flContainer.setVisibility(View.GONE);
                mPresenter.queryPatrolTtaskQuestions(patrolTaskDetailBean.getVersion());
                break;
            //上一页
            case R.id.btn_pre:
                if (currentQuestion > 0) {
                    currentQuestion--;
                    switchQuestion();
                }
                break;
            //下一页
            case R.id.btn_next:
                if (questionList == null)
                    return;
                // With 3 pages, a click at index 0 or 1 moves forward one page; at index 2 (the
                // last page) it goes to the submit branch.
                if (currentQuestion < questionList.size() - 1) {
                    currentQuestion++;
                    switchQuestion();
                } else {
                    // Checks the required items over every page, not just the current one.
                    if (!mPresenter.checkFinishState(questionList)) {
                        ToastUtil.show("请完成必填项");
                        return;
                    }
                    BaseDialog baseDialog = new BaseDialog(mContext, "提交巡查记录表", "确认提交后结果将不能更改", "确定", "取消");
                    baseDialog.setShowTitle(true);
                    baseDialog.show();
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean yesOrNo) {
                            if (yesOrNo) {
                                // content is read right after this call; it holds whatever the
                                // getContent callback last stored, and it is null if that callback
                                // has not run.
                                mPresenter.getContent(questionList, pageId);
                                mPresenter.commitPatrolTask(content, publishId, taskItemBean.getId(), taskItemBean.getDocId(), taskItemBean.getCustomerCd());
                            }
                            baseDialog.dismiss();
                        }
                    });

                }
                break;
        }

    }

    /**
     * 获取任务详情成功
     */
    @Override
    public void queryPatrolTaskDetailSuccess(PatrolTaskDetailBean patrolTaskDetailBean) {
        this.patrolTaskDetailBean = patrolTaskDetailBean;
        // The adapter starts in header mode with no page title and shows the task detail as its
        // top data.
        if (patrolQuestionnaireAdapter != null) {
            patrolQuestionnaireAdapter.showTitle(false);
            patrolQuestionnaireAdapter.setTopData(patrolTaskDetailBean);
        }
        if (patrolTaskDetailBean.getContent() != null) {
            try {
                // fastjson converts the content to a JSONObject; if that fails, the trace is
                // printed and questionAnswer keeps its previous value.
                questionAnswer = (JSONObject) JSON.toJSON(patrolTaskDetailBean.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Status "3" skips face recognition and loads the questions straight away.
        if("3".equals(statusCd)){
            mPresenter.queryPatrolTtaskQuestions(patrolTaskDetailBean.getVersion());
        }else{
            mPresenter.faceRecognitionStatusP(patrolTaskDetailBean.getId(), patrolTaskDetailBean.getCustomerCd(), patrolTaskDetailBean.getServiceCd(), null);
        }
    }

    @Override
    public void queryPatrolTaskDetailFail(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Messages that contain either substring get only a toast. Any other message opens the
            // fail dialog, whose button finishes the activity, and also posts a refresh event for
            // the task list.
            if (!msg.contains("网络")  && !msg.contains("异常")) {
                showDialog(DIALOG_FAIL, null, msg);
                RxBus.get().post("refreshPatrolTask", "");
            } else {
                ToastUtil.show(msg);
            }
        }
    }

    @Override
    public void getFaceRecognitionStatus(String status) {
        // Any value other than "1", null included, shows the identification step.
        if(!"1".equals(status)){
            flContainer.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace rather than add, so a repeated callback swaps the fragment instead of
            // stacking a second one.
            fragmentTransaction.replace(R.id.fl_container, PatrolIdentificationFragment.getInstance(statusCd,status, taskItemBean.getId(), taskItemBean.getCustomerCd(), executorPhotoId));
            fragmentTransaction.commit();
            btnStartPatrol.setVisibility(View.VISIBLE);
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            // Places the start button only after the fragment container has been laid out.
            setBtnStartPatrolLocation();
        }else{
            flContainer.setVisibility(View.GONE);
            btnStartPatrol.setVisibility(View.GONE);
            mPresenter.queryPatrolTtaskQuestions(patrolTaskDetailBean.getVersion());
        }
    }

    @Override
    public void patrolTaskCommitSuccess() {
        RxBus.get().post("refreshPatrolTask", "");
        // Switching to status "3" makes the switchQuestion call below redraw every page as one
        // list and hide all buttons.
        statusCd = "3";
        setTitle("任务详情");
        switchQuestion();
    }

    /**
     * 获取图文列表成功
     */
    @Override
    public void queryPatrolTaskQeustionsSuccess(List<CustomerPatrolQuestionBean> list, String pageId, String publishId, String version) {
        btnStartPatrol.setVisibility(View.GONE);
        questionList = list;
        this.publishId = publishId;
        // Saved answers are applied before the page is drawn. Any exception is printed and the
        // page is shown anyway.
        if (questionAnswer != null) {
            try {
                mPresenter.setQuestionAnswer(questionList, questionAnswer.getJSONObject(pageId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kept for the getContent calls made on submit and on back.
        this.pageId = pageId;
        if (patrolQuestionnaireAdapter != null)
            patrolQuestionnaireAdapter.showTitle(true);
        // Draws page currentQuestion, which is still 0 on the first load.
        switchQuestion();
    }


    @Override
    public void getContent(JSONObject content) {
        this.content = content;
        // Logs the answer JSON.
        KLog.json(content.toString());
    }

    public void switchQuestion() {
        // Status "3" flattens all pages into one list with an empty title and hides every button.
        // Null pages and pages without questions are skipped. questionList must already be loaded
        // in both branches; an empty one shows no page.
        if("3".equals(statusCd)){
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnStartPatrol.setVisibility(View.GONE);
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeanList = new ArrayList<>();
            for(int i = 0;i<questionList.size();i++){
                if(questionList.get(i)!=null&&questionList.get(i).getQuestionsBeans()!=null){
                    questionsBeanList.addAll(questionList.get(i).getQuestionsBeans());
                }
            }
            patrolQuestionnaireAdapter.setData(questionsBeanList, "");
            patrolQuestionnaireAdapter.setStatus(statusCd);
            patrolQuestionnaireAdapter.notifyDataSetChanged();

        }else if(!questionList.isEmpty()){
            // Shows only the current page's questions under that page's title.
            patrolQuestionnaireAdapter.setData(questionList.get(currentQuestion).getQuestionsBeans(), questionList.get(currentQuestion).getTitle());
            patrolQuestionnaireAdapter.notifyDataSetChanged();
            switchButtonState();
            // Runs after the data change, because its posted runnable measures the list height for
            // the new page.
            resetButtonLocation();
        }

    }

    @Override
    public void keyBoardShow(int height) {
        // On the last page of the questionnaire (container gone, questions loaded) the page
        // buttons are hidden while the keyboard is open; keyBoardHide shows them again under the
        // same condition.
        if (flContainer.getVisibility() == View.GONE && questionList != null && currentQuestion == (questionList.size() - 1)) {
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        if (flContainer.getVisibility() == View.GONE && questionList != null && currentQuestion == (questionList.size() - 1)) {
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    private void caculateGuideViewLocation() {
        guideView.post(new Runnable() {
            @Override
            public void run() {
                // getY is relative to the parent, in pixels.
                guideViewY = guideView.getY();
            }
        });
    }

    private void setBtnStartPatrolLocation() {
        final int topMargine = DensityUtil.dip2px(mContext, 30);
        final int bottomMargine = DensityUtil.dip2px(mContext, 30);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnStartPatrol.getLayoutParams();
        flContainer.post(new Runnable() {
            @Override
            public void run() {
                // The list height plus the container height plus the top margin decides the
                // position. Example: 400 + 600 + 90 px (30dp at density 3) = 1090, which is above
                // a guide Y of 1000, so the button moves below the container. Otherwise its params
                // are left as they are.
                float recyclerViewHeight = mRecyclerview.getHeight() + flContainer.getHeight() + topMargine;
                if (recyclerViewHeight > guideViewY) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.fl_container);
                    layoutParams.topMargin = topMargine;
                    btnStartPatrol.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void resetButtonLocation() {
        final int topMargine = DensityUtil.dip2px(mContext, 30);
        final int bottomMargine = DensityUtil.dip2px(mContext, 30);
        RelativeLayout.LayoutParams layoutParamsPre = (RelativeLayout.LayoutParams) btnPre.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsNext = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
        // Posted so the heights are read after the list has laid out the new page's rows.
        mRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 900 px list plus 90 px margin = 990. With a guide Y of 1000 that is
                // not greater, so the buttons float at the bottom; with 1000 px rows they sit
                // below the list.
                float recyclerViewHeight = mRecyclerview.getHeight() + topMargine;
                if (recyclerViewHeight > guideViewY) {
                    //较长，放在列表下方
                    layoutParamsPre.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsNext.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    layoutParamsPre.addRule(RelativeLayout.BELOW, R.id.recyclerview);
                    layoutParamsPre.topMargin = topMargine;

                    layoutParamsNext.addRule(RelativeLayout.BELOW, R.id.recyclerview);
                    layoutParamsNext.topMargin = topMargine;

                } else {
                    //较短，底部直接浮动
                    layoutParamsPre.removeRule(RelativeLayout.BELOW);
                    layoutParamsNext.removeRule(RelativeLayout.BELOW);

                    layoutParamsPre.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsPre.bottomMargin = bottomMargine;

                    layoutParamsNext.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsNext.bottomMargin = bottomMargine;
                }
                // Reassigning the params is what makes the view pick up the changed rules.
                btnPre.setLayoutParams(layoutParamsPre);
                btnNext.setLayoutParams(layoutParamsNext);
            }
        });

    }



    @Override
    public void setButtonEnable(boolean enable) {
        btnStartPatrol.setEnabled(enable);
    }

    /**
     * 切换上一步，下一步按钮状态
     */
    private void switchButtonState() {
        // Page 0 has no previous page, so Next spans the width with 40dp side margins. Later pages
        // show Prev and narrow Next to 145dp at the end edge.
        btnNext.setVisibility(View.VISIBLE);
        if (currentQuestion == 0) {
            btnPre.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParamsNext = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            layoutParamsNext.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParamsNext.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParamsNext.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsNext.rightMargin = DensityUtil.dip2px(this, 40);
            layoutParamsNext.leftMargin = DensityUtil.dip2px(this, 40);
            btnNext.setLayoutParams(layoutParamsNext);

        } else {
            btnPre.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParamsNext = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            layoutParamsNext.width = DensityUtil.dip2px(145);
            layoutParamsNext.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsNext.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParamsNext.rightMargin = DensityUtil.dip2px(this, 15);
            layoutParamsNext.leftMargin = DensityUtil.dip2px(this, 0);
            btnNext.setLayoutParams(layoutParamsNext);
        }
        // The last page labels Next as submit; other pages show a 1-based counter, e.g. index 1 of
        // 3 pages gives "下一页（2/3）".
        if (currentQuestion == questionList.size() - 1) {
            btnNext.setText("提交");
        } else {
            btnNext.setText(MessageFormat.format("下一页（{0}/{1}）", currentQuestion + 1, questionList.size()));
        }
    }

    private void showDialog(String mark, String text1, String text2) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_alert_nurse, null, false);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        Button bt_main = (Button) view.findViewById(R.id.bt_main);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow();
        // Neither back nor an outside touch closes the dialog; only its button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);


        switch (mark) {
            //执行返回
            case DIALOG_SUCCESS:
                // The success dialog's button posts refreshTask and closes the activity.
                tv_time.setText("任务已提交");
                tv_content.setVisibility(View.GONE);
                iv_icon.setImageResource(R.mipmap.ic_success);
                bt_main.setText("我知道了");
                bt_main.setOnClickListener(v -> {
                    dialog.dismiss();
                    RxBus.get().post("refreshTask", "");
                    finish();
                });
                break;
            case DIALOG_FAIL:
                // A null text falls back to the default title or message.
                tv_time.setText(text1 == null ? "操作失败" : text1);
                tv_content.setText(text2 == null ? "请检查您的网络或稍后重试" : text2);
                bt_main.setTextColor(Color.parseColor("#FF7833"));
                iv_icon.setImageResource(R.mipmap.ic_fail);
                bt_main.setText("返回首页");
                bt_main.setOnClickListener(v -> {
                    dialog.dismiss();
                    PatrolTaskDetailActivity.this.finish();
                });
                break;
            case DIALOG_EXIST:
                // This dialog's button only closes the dialog and leaves the activity open.
                tv_time.setText("当前参保人已存在执行中的护理任务");
                tv_content.setText("点击确认进入该任务");
                iv_icon.setImageResource(0);
                bt_main.setText("确定");
                bt_main.setTextColor(Color.parseColor("#FF4343"));
                bt_main.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                break;
        }
        dialog.show();
    }



    @Override
    protected PatrolTaskDetailPresenter createPresenter() {
        return new PatrolTaskDetailPresenter();
    }

    /**
     *  如果已完成，则不需要重新保存答案，直接关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside status "3", the back key builds the answer JSON on a background thread and saves
        // it only when content is non-null.
        if(!"3".equals(statusCd)&&keyCode == KeyEvent.KEYCODE_BACK){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.getContent(questionList, pageId);
                    if(content != null)
                        mPresenter.savePatrolAnswer(content, publishId, patrolTaskDetailBean.getId(), patrolTaskDetailBean.getDocId() , taskItemBean.getCustomerCd());
                }
            }).start();
        }
        // super is called either way, so the back action goes ahead without waiting for the save.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void savePatrolAnswerSuccess() {

    }

    /**
     * Row waiting for a signature, kept between startSignature and onActivityResult.
     */
    private PatrolQuestionnaireAdapter.MyViewHolder holder;
    private int signaturePostion;
    public void startSignature(PatrolQuestionnaireAdapter.MyViewHolder holder, int position){

        this.holder = holder;
        this.signaturePostion = position;
        Intent intent = new Intent(this, SignatureActivity.class);
        // The request code lets onActivityResult tell this result apart from others.
        startActivityForResult(intent, REQUEST_SIGNATURE);
    }
    private static final int REQUEST_SIGNATURE = 4097;

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful signature result that carries data is handled.
    if(requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK && data != null){
        String signaturePath = data.getStringExtra("signaturePath");
        File file = new File(signaturePath);
        // The file is encoded to base64 once; the same string is decoded for the preview and
        // stored as the answer.
        String base64Result = CommonUtil.file2Base64(file);
        holder.ivSign.setVisibility(View.VISIBLE);
        holder.tvSign.setVisibility(View.GONE);
        byte[] byteBitmap = Base64.decode(base64Result);
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
        holder.ivSign.setImageBitmap(bitmap);
        // The position is treated as one past the data index, so position 3 reads
        // getData().get(2). set(0) below replaces the first image entry, so the list must already
        // hold at least one element.
        List<String> list = patrolQuestionnaireAdapter.getData().get(signaturePostion - 1).getImgSrc();
        String fileType = BitmapUtils.getFileType(file.getAbsolutePath());
        // Builds a data-URI prefix such as "data:<type>;base64," from the detected file type.
        String data64 = "data:"+fileType+";base64,";
        list.set(0, data64+base64Result);
    }
}

}
