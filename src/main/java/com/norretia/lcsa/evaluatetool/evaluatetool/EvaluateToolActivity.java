/*
 * Displays one page of an assessment scale as a vertical list of questions, records the user's
 * answers and saves them through one of three routes: a listener registered on EvaluateTool, an
 * RxBus "evaluateToolSave" event handled elsewhere, or the presenter's saveScale request.
 * initIntentData reads the settings first. initData then uses the template cached in
 * EvaluateDataManager, or fetches the answer by docId or the template by id, and every path ends
 * in setData, which fills the adapter. When the page has paging enabled, currentPage (counted from
 * 1) picks the sub-page shown, and the item click callback, the page-select popup and the check
 * callback move it. Camera, gallery and signature results are compressed and uploaded, and the
 * upload result goes to whichever of two one-shot listeners is set. The caller gets pageIndex,
 * score, finish flags and docId through setResult before the activity finishes.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.adapter.EvaluateToolAdapter;
import com.norretia.lcsa.evaluatetool.adapter.ImageUploadAdapter;
import com.norretia.lcsa.evaluatetool.adapter.QuestionSelectAdapter;
import com.norretia.lcsa.evaluatetool.adapter.QuestionSelectNewAdapter;
import com.norretia.lcsa.evaluatetool.bean.EvaluateResultBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolOption;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.dialog.PicSelectDialog;
import com.norretia.lcsa.evaluatetool.mvp.BaseMvpActivity;
import com.norretia.lcsa.evaluatetool.permission.PermissionManager;
import com.norretia.lcsa.evaluatetool.util.BitmapUtils;
import com.norretia.lcsa.evaluatetool.util.CommonUtil;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.FileUtil;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ScaleUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;
import com.norretia.lcsa.evaluatetool.widget.SmoothScrollLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评估量表
 */
public class EvaluateToolActivity extends BaseMvpActivity<EvaluateToolPresenter> implements EvaluateToolContract.IEvaluateToolView, EvaluateTool.IEvaluateTooCallbackListener {
    /**
     * Request codes must stay distinct, because onActivityResult tells the camera, gallery and
     * signature results apart only by these values.
     */
    private static final int CAMERA_PIC = 10000;
    private static final int REQUEST_EVALUATE_TOOL_PREVIEW = 8193;
    private static final int REQUEST_GALLERY = 10001;
    private static final int REQUST_SIGN = 10002;
    private RecyclerView mRecyclerview;
    private EvaluateToolAdapter mAdapter;
    private EvaluateToolBean evaluateToolBean;
    /**
     * Maps a pageIndex to "1" (saved, not finished) or "2" (saved, finished). save() writes to it,
     * the save request sends it, and it goes back to the caller under the result key
     * "answerFinishFalg".
     */
    private JsonObject answerFinishFalgObj;
    /**
     * Answers already given. They come from EvaluateDataManager at startup or from
     * queryScaleAnswerSuccess, and setData uses them both to fill in the questions and to check
     * whether the page is auto-finished.
     */
    private JsonObject answerObj;
    /**
     * Extra answer data, parsed from the extendAnswer string or taken from the manager's ref data.
     * It is passed to the finish-state checks and forwarded to the preview as JSON.
     */
    private JsonObject extendAnswerObj;
    private String pageId;
    private String templateId;
    private String publishId;
    private String extendAnswer;
    private String docId;
    private String taskCode;
    private String docType;
    private String templateKey;
    private String scoreKey;
    /**
     * Key under which this page's finish state is stored in answerFinishFalgObj; save() sets it to
     * "0" when empty.
     */
    private String pageIndex;
    private String answerFinishFlag;
    /**
     * Index in the full question list of the sub-page of the question last jumped to from
     * questionSelect; the popup uses it to highlight the entry.
     */
    private int currentPosition;
    private String requireText;
    private boolean commitShowToast;
    private boolean needBackSave; //退出是否需要保存
    /**
     * True only while a back-key save through the outer interface is pending;
     * saveEvaluateSuccessByOutInterface then skips the toast and the result dialog.
     */
    private boolean backSave;
    private boolean userOuterInterface;
    private boolean checkFinishBeforeCommit;//提交前校验是否填写完整
    private boolean showResultDialog;
    private boolean isFinish;
    private ImageView iv_empty;
    private RelativeLayout rl_empty;
    private String answer;
    private boolean editable;
    /**
     * Path of the camera output file. It is kept in the saved instance state so that it survives
     * the activity being recreated while the camera app is open.
     */
    private String tempPhoto;
    /**
     * The current sub-page's full question list, and the filtered list that questionSelect shows;
     * the two are needed to map a position in one list to a position in the other.
     */
    private List<QuestionBean> questions;
    private List<QuestionBean> questionsBeans;
    private PopupWindow popupWindow;
    /**
     * One-shot receivers for the next upload result; uploadImageSuccess clears each one after
     * calling it.
     */
    private ImageUploadAdapter.UploadImageListener uploadImageListener;
    private EvaluateToolAdapter.OnGetSignListener onGetSignListener;
    private String title;
    private String template;//传入的模板json
    private EvaluateToolOption option;
    /**
     * When true, setData does not apply stored answers, and save() always sends operateMode "0"
     * with flag "1".
     */
    private boolean isPageDivide;//是否按页分割
    /**
     * Counts from 1; every sub-page lookup uses get(currentPage - 1).
     */
    private int currentPage = 1;
    /**
     * The page whose id is pageId, resolved in setData. Click handlers and refreshQuestionNumber
     * dereference it, so they assume setData has succeeded.
     */
    PageBean pageBean;
    private boolean isDoubleClick = true;
    /**
     * When true, saveScaleSuccess returns a result and closes the activity; saves made while
     * moving between sub-pages set it to false so the screen stays open.
     */
    private boolean isFinishSave = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tempPhoto is restored before anything else so that a pending camera result can still
        // find its file.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
        }
        setContentView(R.layout.et_activity_evaluate_tool);
        // Must run before initView, because the adapter constructor reads isFinish and editable.
        initIntentData();
        getTitleBar().setRightImage(R.mipmap.et_icon_select_quesion);
        // The button stays hidden until refreshQuestionNumber decides from the question count
        // whether to show it.
        getTitleBar().getRightView().setVisibility(View.GONE);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paged page opens the sub-page picker; otherwise the picker lists the questions
                // of the single sub-page.
                if(pageBean.isPagingEnable()){
                    questionSelectNew();
                }else{
                    questionSelect();
                }

            }
        });
        initView();
        initData();
    }


    /**
     * Chooses where the data comes from. With a cached template, stored answers (or no docId) mean
     * the list is built at once, and a docId fetches the answer first. With no template, a docId
     * fetches the answer, whose callback then fetches the template, and otherwise the template is
     * fetched by templateId and publishId.
     */
    private void initData() {
        evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
        if (evaluateToolBean != null) {
            if (answerObj != null) {
                setData();
            } else if(EmptyUtils.isNotEmpty(docId)){
                getScaleAnswer(templateId, docId);
            } else {
                setData();
            }
        } else {
            if(EmptyUtils.isNotEmpty(docId)){
                getScaleAnswer(templateId, docId);
            }else{
                getScaleTemplate(templateId, publishId);
            }
        }
    }

    /**
     * 表数据初始化
     */
    private void setData() {
        // The presenter reads the required-field text, triggers and questions from the template;
        // they are handed to the adapter below.
        requireText = mPresenter.getRequireText(evaluateToolBean);
        List<TriggerBean> triggers = mPresenter.getTriggers(evaluateToolBean);
        List<QuestionBean> questions = mPresenter.getQuestions(pageId, evaluateToolBean);
        pageBean = ScaleUtil.getPageById(pageId, evaluateToolBean);
        // Stops before touching the adapter when pageId matches no page, leaving the list empty.
        if(EmptyUtils.isEmpty(pageBean)){
            ToastUtil.show("量表解析错误");
            return;
        }
        // Stored answers are written into the template only when the page is not page-divided and
        // the option does not say the template already holds answers.
        if(!isPageDivide&&(option==null||!option.isTemplateHasAnswer())) {
            mPresenter.setAnswer(answerObj, extendAnswerObj, isFinish);//设置答案
        }
        if(pageBean.isPagingEnable()){
            mAdapter.setPageCount(pageBean.getSubPageList().size());
        }
        // An unfinished paged page shows only the current sub-page's questions; a finished or
        // unpaged page shows the whole question list from the presenter.
        if(!isFinish&&pageBean.isPagingEnable()){
            mAdapter.setData(pageBean.getSubPageList().get(currentPage-1).getQuestions());
        }else{
            mAdapter.setData(questions);
        }
        // When the stored answers already satisfy the page's auto-finish rule, the adapter's next
        // action becomes "preview".
        if (ScaleUtil.checkPageAutoFinished(pageBean, answerObj)) {
            mAdapter.setToPreview(true);
        } else {
            mAdapter.setToPreview(false);
        }
        mAdapter.setPage(pageBean);
        mAdapter.setFinish(isFinish);
        mAdapter.setTriggers(triggers);
        mAdapter.setRequireText(requireText);
        mAdapter.notifyDataSetChanged();
        refreshQuestionNumber();
        // The empty placeholder, coloured by theme, replaces the list only for a finished page
        // that has no answer.
        if(!mPresenter.checkPageHasAnswer(pageId, evaluateToolBean)){
            if(isFinish){
                mRecyclerview.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
                if (ConfigUtil.isBlueTheme()) {
                    iv_empty.setBackgroundResource(R.mipmap.icon_empty_blue);
                } else {
                    iv_empty.setBackgroundResource(R.mipmap.icon_empty_orange);
                }
            }
        }
    }

    /**
     * 获取量表数据
     */
    private void getScaleTemplate(String templateId, String publishId) {
        // The reply arrives in queryScaleTemplateSuccess.
        HashMap<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("publishId", publishId);
        mPresenter.queryScaleTemplate(params, "getScaleTemplateBytemplateId");
    }

    /**
     * 获取量表答案
     */
    private void getScaleAnswer(String templateId, String docId) {
        // Only docId is sent; the reply arrives in queryScaleAnswerSuccess, which also supplies
        // the publishId used for a later template fetch.
        HashMap<String, Object> params = new HashMap<>();
        params.put("docId", docId);
        mPresenter.queryScaleAnswer(params, "getScaleBydocId");
    }

    private void initIntentData() {
        // When an EvaluateToolOption extra is present, it supplies every setting and the plain
        // extras below are ignored; isPageDivide is the only setting always read from the extras.
        EvaluateToolOption eao = (EvaluateToolOption) getIntent().getSerializableExtra("evaluatetooloption");
        this.option=eao;
        if(eao==null) {
            checkFinishBeforeCommit = getIntent().getBooleanExtra("checkFinishBeforeCommit", false);
            needBackSave = getIntent().getBooleanExtra("needBackSave", false);
            userOuterInterface = getIntent().getBooleanExtra("userOuterInterface", false);
            showResultDialog = getIntent().getBooleanExtra("showResultDialog", false);
            // When absent, commitShowToast and editable default to true and the other flags
            // default to false.
            commitShowToast = getIntent().getBooleanExtra("commitShowToast", true);
            docType = getIntent().getStringExtra("docType");
            templateKey = getIntent().getStringExtra("templateKey");
            scoreKey = getIntent().getStringExtra("scoreKey");
            templateId = getIntent().getStringExtra("templateId");
            taskCode = getIntent().getStringExtra("taskCode");
            docId = getIntent().getStringExtra("docId");
            pageId = getIntent().getStringExtra("pageId");
            publishId = getIntent().getStringExtra("publishId");
            isFinish = getIntent().getBooleanExtra("isFinish", false);
            editable = getIntent().getBooleanExtra("editable", true);
            answerFinishFlag = getIntent().getStringExtra("answerFinishFlag");
            pageIndex = getIntent().getStringExtra("pageIndex");
            title = getIntent().getStringExtra("title");
            template = getIntent().getStringExtra("template");
            extendAnswer = getIntent().getStringExtra("extendAnswer");
        }else {
            checkFinishBeforeCommit = eao.isCheckFinishBeforeCommit();
            editable = eao.isEditable();
            needBackSave = eao.isNeedBackSave();
            commitShowToast = eao.isCommitShowToast();
            showResultDialog = eao.isShowResultDialog();
            userOuterInterface = eao.isUserOuterInterface();

            docType = eao.getDocType();
            templateKey = eao.getTemplateKey();
            scoreKey = eao.getScoreKey();
            templateId = eao.getTemplateId();
            taskCode = eao.getTaskCode();
            docId = eao.getDocId();
            pageId = eao.getPageId();
            publishId = eao.getPublishId();
            isFinish = eao.isFinish();
            answerFinishFlag = eao.getAnswerFinishFlag();
            pageIndex = eao.getPageIndex();
            title = eao.getTitle();
            template = eao.getTemplate();
            extendAnswer = eao.getExtendAnswer();
        }
        isPageDivide = getIntent().getBooleanExtra("isPageDivide", false);
        // A non-empty extendAnswer string takes precedence over the data manager's ref data.
        if (EmptyUtils.isNotEmpty(extendAnswer)) {
            extendAnswerObj = GsonUtil.jsonToObject(extendAnswer);
        } else {
            extendAnswerObj = EvaluateDataManager.getInstance().getRefData();
        }
        // Answers always come from the data manager here; queryScaleAnswerSuccess may replace them
        // later.
        answerObj = EvaluateDataManager.getInstance().getScaleAnswer();//设置答案
        if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
            answerFinishFalgObj = GsonUtil.jsonToObject(answerFinishFlag);
        } else {
            answerFinishFalgObj = new JsonObject();
        }
        // Falls back to the default scale title when no title is given.
        setTitle(EmptyUtils.isNotEmpty(title) ? title : "评估量表");
    }

    private void initView() {
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
            }
        });
        // isFinish and editable are already set by initIntentData at this point.
        mAdapter = new EvaluateToolAdapter(this, isFinish, editable, false);
        mAdapter.setOnClickListener(new EvaluateToolAdapter.OnItemClickListener() {
            @Override
            public void onClick(boolean IsPrev,int position) {
                if(pageBean.isPagingEnable()){
                    if(IsPrev){
                        // On the first sub-page, "previous" does nothing. Otherwise the previous
                        // sub-page is loaded and the list returns to the top.
                        if(currentPage>1) {
                            currentPage--;
                            mAdapter.setCurrentPage(currentPage);
                            mAdapter.setData(pageBean.getSubPageList().get(currentPage - 1).getQuestions());
                            mAdapter.notifyDataSetChanged();
                            refreshQuestionNumber();
                            mRecyclerview.scrollToPosition(0);
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
                            // scrollToPositionWithOffset(0, 0) aligns the first item with the top
                            // edge; scrollToPosition alone only brings it into view.
                            linearLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                        return;
                    }
                    // Once the page is auto-finished, the button goes to the preview, but only
                    // after the whole page passes the completeness check.
                    if(mAdapter.isToPreview()){
                        if(mPresenter.checkIsCurrentPageFinish(pageId,evaluateToolBean,true)) {
                            enterPreview();
                        }
                        return;
                    }
                    // On the last sub-page, the action saves the page. A local save then opens the
                    // preview once the sub-page is complete.
                    if(currentPage==pageBean.getSubPageList().size()){
                        if (checkFinishBeforeCommit) {//true表示需要保存之前校验
                            if(!mPresenter.checkIsCurrentPageFinish(pageId,evaluateToolBean,true)) {
                                return;
                            }
                        }
                        backSave = false;
                        if (userOuterInterface) {
                            Map<String, Object> rxMap = new HashMap<>();
                            rxMap.put("type", "1");//1按钮直接保存
                            rxMap.put("template", evaluateToolBean);
                            RxBus.get().post("evaluateToolSave", rxMap);
                        } else {
                            if( mPresenter.checkSubPageFinished(pageBean.getSubPageList().get(currentPage-1),true)) {
                                isFinishSave = false;
                                save();
                                enterPreview();
                            }
                        }
                    }else{//保存当前页面内的答案后进入下一页
                        isFinishSave = false;
                        if( mPresenter.checkSubPageFinished(pageBean.getSubPageList().get(currentPage-1),true)) {
                            save();
                            if(currentPage>pageBean.getSubPageList().size()){
                                return;
                            }
                            currentPage++;
                            mAdapter.setCurrentPage(currentPage);
                            mAdapter.setData(pageBean.getSubPageList().get(currentPage-1).getQuestions());
                            mAdapter.notifyDataSetChanged();
                            refreshQuestionNumber();
                            mRecyclerview.scrollToPosition(0);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    }
                    return;
                }

                // Unpaged page: optional completeness check, then either the outer save event or a
                // local save that closes the activity when saveScaleSuccess arrives.
                if (checkFinishBeforeCommit) {//true表示需要保存之前校验
                    if(!mPresenter.checkIsCurrentPageFinish(pageId,evaluateToolBean,true)) {
                        return;
                    }
                }
                backSave = false;
                if (userOuterInterface) {
                    Map<String, Object> rxMap = new HashMap<>();
                    rxMap.put("type", "1");//1按钮直接保存
                    rxMap.put("template", evaluateToolBean);
                    RxBus.get().post("evaluateToolSave", rxMap);
                } else {
                    isFinishSave = true;
                    save();
                }
            }
        });
        mRecyclerview.setAdapter(mAdapter);

        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 15dp side margins, and only the first item gets a 15dp top
                // margin, so the list does not double its spacing between items.
                outRect.left = DensityUtil.dip2px(mContext, 15);
                outRect.right = DensityUtil.dip2px(mContext,15);
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition == 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 15);
                }
            }
        });
    }

    /**
     * 校验量表的答案
     */
    private void checkScaleAnswer() {
        // Sends only the answers of the current sub-page, with operateMode "0"; the reply arrives
        // in checkScaleAnswerSuccess, which then advances or saves.
        List<QuestionBean> questionList=pageBean.getSubPageList().get(currentPage - 1).getQuestions();
        JsonObject pageObj=mPresenter.getCurrentPageAnswer(evaluateToolBean,pageId,questionList);
        HashMap<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("operateMode", "0");
        params.put("answer", pageObj);
        params.put("taskCode", taskCode);
        mPresenter.checkScaleAnswer(params, "checkScaleAnswer");
    }

    /**
     * 保存评估量表答案
     */
    private void save() {
        // A finished scale is read-only, so nothing is saved.
        if(isFinish){
            return;
        }
        if (EmptyUtils.isEmpty(pageIndex)) {
            pageIndex = "0";
        }
        // Whether the whole scale is finished, checked without prompting the user; this decides
        // the operateMode and flag below.
        boolean scaleFlag = mPresenter.checkScaleFinishState(evaluateToolBean, extendAnswerObj,false);
        JsonObject answerObj = mPresenter.getAnswer(evaluateToolBean, docId);
        String adjustLevel = mPresenter.getAdjustLevel(evaluateToolBean);
        String score = mPresenter.getTotalScore(evaluateToolBean);
        // A registered listener takes over saving completely: it gets the result bean, and no
        // server request is made. Its second argument is true when the template has at most one
        // page.
        EvaluateTool.IEvaluateToolListener listener = EvaluateTool.getInstance().getListener();
        if (listener != null) {
            EvaluateResultBean erb = new EvaluateResultBean();
            erb.setScaleAnswer(answerObj);
            erb.setAdjustLevel(adjustLevel);
            erb.setFinished(scaleFlag);
            erb.setScore(score);
            if(evaluateToolBean.getContent().getPages().size()>1) {
                listener.onEvaluateSave(mContext, false, erb, this);
            }else{
                listener.onEvaluateSave(mContext, true, erb, this);
            }
            return;
        }
        JsonObject templateConfig = new JsonObject();
        templateConfig.addProperty("templateKey", templateKey);
        templateConfig.addProperty("docKey", docType);
        templateConfig.addProperty("scoreKey", scoreKey);
        HashMap<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        // Example: pageIndex "0" with the scale finished and not page-divided gives operateMode
        // "1" and {"0":"2"}; otherwise operateMode "0" and {"0":"1"}.
        if (scaleFlag&&!isPageDivide) {
            params.put("operateMode", "1");
            answerFinishFalgObj.addProperty(pageIndex, "2");//完成保存
        } else {
            params.put("operateMode", "0");
            answerFinishFalgObj.addProperty(pageIndex, "1");//保存未完成
        }
        params.put("answer", answerObj);
        params.put("taskCode", taskCode);
        // pageScore is the score of the current pageId, while the listener path above uses the
        // total score.
        params.put("pageScore", getScore());
        params.put("answerFinishFlag", answerFinishFalgObj);
        params.put("templateConfig", templateConfig);
        params.put("weightLevel", adjustLevel);
        mPresenter.saveScale(params, "saveScaleAnswer");
    }

    /**
     * 问题选择弹框，仅单页量表需要
     */
    private void questionSelect() {
        // Closes a popup that is already showing before it is rebuilt with fresh content.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.et_pop_select_question, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DensityUtil.dip2px(mContext, 10);
                outRect.bottom = DensityUtil.dip2px(mContext, 10);
                outRect.left = DensityUtil.dip2px(mContext, 10);
                outRect.right = DensityUtil.dip2px(mContext, 10);
            }
        });
        // Five question numbers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false));
        questions = pageBean.getSubPageList().get(currentPage - 1).getQuestions();
        questionsBeans = new ArrayList<>();
        int selectIndex = -1;
        if (questions != null) {
            // Keeps questions that are visible or shown by a trigger, excluding "hr" items, and
            // maps currentPosition into the filtered list. Example: [A visible, B hr, C hidden, D
            // visible] with currentPosition 3 gives [A, D] and selectIndex 1.
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getVisible()||questions.get(i).isTriggerVisible()) {
                    if(!"hr".equals(questions.get(i).getType())){
                        if (i == currentPosition) {
                            selectIndex = questionsBeans.size();
                        }
                        questionsBeans.add(questions.get(i));
                    }
                }
            }
        }
        QuestionSelectAdapter adapter = new QuestionSelectAdapter(questionsBeans, selectIndex);
        adapter.setOnItemClickListener(new QuestionSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String name) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Maps the filtered position back to the full-list index by questionId,
                    // because the main list shows the full list, hidden items included.
                    for (int i = 0; i < questions.size(); i++) {
                        if (questionsBeans.get(position).getQuestionId().equals(questions.get(i).getQuestionId())) {
                            position = i;
                            break;
                        }
                    }
                    mRecyclerview.scrollToPosition(position);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    currentPosition = position;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // One PopupWindow is reused across calls, and only its content view is replaced.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(getTitleBar().getRootView());
    }
    private void questionSelectNew() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.et_pop_select_question_new, null);
        TextView tv_yd = view.findViewById(R.id.tv_yd);
        TextView tv_dq = view.findViewById(R.id.tv_dq);
        if(ConfigUtil.isBlueTheme()){
            tv_yd.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_have_answer_blue, 0, 0, 0);
            tv_dq.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_selected_answer_blue, 0, 0, 0);
        }else{
            tv_yd.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_have_answer, 0, 0, 0);
            tv_dq.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_selected_answer, 0, 0, 0);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Three sub-page entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        // Recomputes each sub-page's finished flag without prompts, so the picker can mark the
        // sub-pages that are answered.
        for(PageBean pb:pageBean.getSubPageList()){
            pb.setFinished(mPresenter.checkSubPageFinished(pb,false));
        }
        QuestionSelectNewAdapter adapter = new QuestionSelectNewAdapter( this,
                pageBean.getSubPageList(), currentPage-1);
        adapter.setOnItemClickListener(new QuestionSelectNewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Adapter positions count from 0 and currentPage counts from 1, so picking
                    // entry 2 shows sub-page 3. The answers are then saved without closing the
                    // activity.
                    currentPage=position+1;
                    mAdapter.setCurrentPage(currentPage);
                    mAdapter.setData(pageBean.getSubPageList().get(position).getQuestions());
                    mAdapter.notifyDataSetChanged();
                    isFinishSave = false;
                    save();//保存当前答案
                }
            }
        });
        recyclerView.setAdapter(adapter);
        TextView tv_topic_preview=view.findViewById(R.id.tv_topic_preview);
        // The preview button is enabled only when the whole page passes the completeness check,
        // which is run without prompts.
        if(mPresenter.checkIsCurrentPageFinish(pageId,evaluateToolBean,false)){
            tv_topic_preview.setEnabled(true);
            if (ConfigUtil.isBlueTheme()) {
                tv_topic_preview.setBackgroundResource(R.drawable.et_shape_btn_enable_blue);
            }else{
                tv_topic_preview.setBackgroundResource(R.drawable.et_btn_enable_orange);
            }
        }else{
            tv_topic_preview.setEnabled(false);
            tv_topic_preview.setBackgroundResource(R.drawable.et_btn_unenable);
        }
        tv_topic_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                enterPreview();
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(getTitleBar().getRootView());
    }

    /**
     * Passes the same settings to the preview screen, with isPageDivide forced to true, an empty
     * publishId and the finish flags and extra answers as JSON. This activity finishes right after
     * starting it, so the preview takes its place.
     */
    public void enterPreview() {
        Intent intent = new Intent(mContext, EvaluateToolPreviewActivity.class);
        intent.putExtra("editable", editable);
        intent.putExtra("docType", docType);
        intent.putExtra("needBackSave", needBackSave);
        intent.putExtra("userOuterInterface", userOuterInterface);
        intent.putExtra("templateKey", templateKey);
        intent.putExtra("showResultDialog", showResultDialog);
        intent.putExtra("commitShowToast", commitShowToast);
        intent.putExtra("scoreKey", scoreKey);
        intent.putExtra("isPageDivide",true);
        intent.putExtra("templateId", templateId);
        intent.putExtra("taskCode", taskCode);
        intent.putExtra("docId", docId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("publishId", "");
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("answerFinishFlag", GsonUtil.objectToJson(answerFinishFalgObj));
        intent.putExtra("title", title);
        intent.putExtra("extendAnswer", GsonUtil.objectToJson(extendAnswerObj));
        startActivityForResult(intent, REQUEST_EVALUATE_TOOL_PREVIEW);
        finish();
    }

    @Override
    protected EvaluateToolPresenter createPresenter() {
        return new EvaluateToolPresenter();
    }

    @Override
    public void queryScaleTemplateSuccess(EvaluateToolBean evaluateToolBean) {
        // Stores the fetched template in the shared manager and reads the manager's copy back, so
        // this activity and the manager work on the same object.
        EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);
        this.evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
        setData();
    }

    @Override
    public void queryScaleAnswerSuccess(Map response) {
        // This local publishId comes from the reply and is used only to fetch the template when
        // none is cached.
        String publishId = (String) response.get("publishId");
        Object object = response.get("answer");
        // Converting to JSON and back turns the reply's generic map into a JsonObject.
        String answerJSON = GsonUtil.objectToJson(object);
        answerObj = GsonUtil.jsonToObject(answerJSON);
        if (evaluateToolBean != null) {
            setData();
        } else {
            getScaleTemplate(templateId, publishId);
        }
    }

    @Override
    public void saveScaleSuccess(Map response) {
        // Keeps the docId the server returns, so that later saves and the result refer to the same
        // document.
        if (response.containsKey("docId")) {
            docId = (String) response.get("docId");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("docId", docId);
        params.put("answerFinishFlag", answerFinishFalgObj);
        // Every successful save is announced on the bus, whether or not the activity closes.
        RxBus.get().post("evaluateToolSaveSuccess", params);
        if(isFinishSave) {
            Intent intent = new Intent();
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("score", getScore());
            intent.putExtra("isFinish", mPresenter.checkIsCurrentPageFinish(pageId, evaluateToolBean, false));
            intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
            intent.putExtra("docId", docId);
            // The result falls back to "docId" as the docType when none was given.
            intent.putExtra("docType", !EmptyUtils.isEmpty(docType) ? docType : "docId");
            intent.putExtra("scoreKey", scoreKey);
            intent.putExtra("type", evaluateToolBean.getType());
            ToastUtil.show("保存成功");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void saveScaleFail(LinkedTreeMap<String, Object> response) {
    }

    @Override
    public void checkScaleAnswerSuccess(Map response) {
        // On the last sub-page the scale is saved, and isFinishSave keeps whatever value it was
        // last given. On earlier sub-pages the next sub-page is shown.
        if(currentPage==pageBean.getSubPageList().size()){
            if (checkFinishBeforeCommit) {//true表示需要保存之前校验
                if(!mPresenter.checkIsCurrentPageFinish(pageId,evaluateToolBean,true)) {
                    return;
                }
            }
            backSave = false;
            if (userOuterInterface) {
                Map<String, Object> rxMap = new HashMap<>();
                rxMap.put("type", "1");//1按钮直接保存
                rxMap.put("template", evaluateToolBean);
                RxBus.get().post("evaluateToolSave", rxMap);
            } else {
                save();
            }
        }else if(currentPage<=pageBean.getSubPageList().size()){
            currentPage++;
            mAdapter.setCurrentPage(currentPage);
            mAdapter.setData(pageBean.getSubPageList().get(currentPage - 1).getQuestions());
            mAdapter.notifyDataSetChanged();
            refreshQuestionNumber();
        }
        isDoubleClick = true;
    }

    @Override
    public void uploadImageSuccess(String fileId, String base64WithHeader) {
        // At most one of these listeners is set, because startSign and uploadImage each clear the
        // other; the one that is set is cleared after it is called.
        if (uploadImageListener != null) {
            uploadImageListener.onSuccess(fileId, base64WithHeader);
            uploadImageListener = null;
        }
        if (onGetSignListener != null) {
            onGetSignListener.onGetSign(fileId);
            onGetSignListener = null;
        }
    }

    public JsonObject getContent() {
        return mPresenter.getContent(evaluateToolBean);
    }

    public String getResult() {
        return mPresenter.getResult(evaluateToolBean, pageId);
    }

    public String getResult(String pageId) {
        return mPresenter.getResult(evaluateToolBean, pageId);
    }

    /**
     * Name kept as declared; it reports whether the given page's score should be hidden.
     */
    public boolean needHiddenSocre(String pageId) {
        return mPresenter.needHiddenScore(evaluateToolBean, pageId);
    }

    public String getScore() {
        return mPresenter.getScore(pageId,evaluateToolBean);
    }

    public String getScore(String pageId) {
        return mPresenter.getScore(pageId,evaluateToolBean);
    }

    /**
     * 根据当前页可见题目数量刷新标题栏右侧按钮
     */
    public void refreshQuestionNumber() {
        // Finished pages keep the picker button hidden.
        if(isFinish){
            return;
        }
        if(pageBean.getSubPageList()==null||pageBean.getSubPageList().size()==0){
            return;
        }
        // Counts visible or trigger-shown questions in the current sub-page, including "hr" items,
        // which the question popup leaves out.
        int count = 0;
        List<QuestionBean> questions = pageBean.getSubPageList().get(currentPage - 1).getQuestions();
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                QuestionBean questionBean = questions.get(i);
                if ((questionBean.getVisible()||questionBean.isTriggerVisible())) {
                    count++;
                }
            }
        }
        // With several sub-pages the button always shows. With one, it shows only at 15 or more
        // counted questions: 14 keeps it hidden, and 15 shows it.
        if(pageBean.getSubPageList().size()>1){

            getTitleBar().getRightView().setVisibility(View.VISIBLE);

        }else {
            getTitleBar().getRightView().setVisibility(count < 15 ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("checkoutQuestion")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void checkoutQuestion(String questionId) {
        // The payload is "questionId_message". The part before the first underscore locates the
        // question, and the part after it is shown as a toast. Example: "q12_msg" scrolls to q12
        // and shows "msg"; an unknown id scrolls to position 0.
        if (EmptyUtils.isEmpty(questionId)) {
            return;
        }
        String[] splitTemp = questionId.split("_");
        int position = 0;
        List<QuestionBean> list = pageBean.getSubPageList().get(currentPage - 1).getQuestions();
        for (int i = 0; i < list.size(); i++) {
            if (splitTemp[0].equals(list.get(i).getQuestionId())) {
                position = i;
                break;
            }
        }
        ToastUtil.show(splitTemp[1]);
        mRecyclerview.scrollToPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
        isDoubleClick = true;
    }

    @Subscribe(
            tags = {
                    @Tag("tokenFail")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void tokenFail(String type) {
        // A failed token closes the screen without returning a result.
        finish();
    }

    @Subscribe(
            tags = {
                    @Tag("saveEvaluateSuccess")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void saveEvaluateSuccessByOutInterface(String json) {
        // Handles the reply to an outer-interface save. The JSON may carry docId and isFinish; a
        // missing isFinish counts as false.
        JsonObject result = GsonUtil.jsonToObject(json);
        if (result.has("docId")) {
            this.docId = GsonUtil.getString(result, "docId");
        }
        Map response = GsonUtil.jsonToObject(json, Map.class);
        boolean isFinish = false;
        if (response.containsKey("isFinish")) {
            isFinish = (boolean) response.get("isFinish");
        }
        // The result dialog is used only when it is requested, the scale is finished and the
        // template has exactly one page; a back-key save then returns without a dialog or a
        // result.
        if (showResultDialog && isFinish && evaluateToolBean.getContent().getPages().size() == 1) {
            if (backSave) {
                return;
            }
            final Dialog dialog = new Dialog(mContext);
            View inflate = View.inflate(mContext, R.layout.et_layout_dialog_save_success, null);
            dialog.setContentView(inflate);
            TextView tv_score = inflate.findViewById(R.id.tv_score);
            TextView tv_result = inflate.findViewById(R.id.tv_result);
            TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
            String scorenum = mPresenter.getTotalScore(evaluateToolBean);
            if(evaluateToolBean.getContent().getPages().size()>1) {
                tv_result.setVisibility(View.GONE);
            }else{
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText(mPresenter.getEvaluateResult(evaluateToolBean));
            }
            if (EmptyUtils.isNotEmpty(scorenum)) {
                tv_score.setText("评估分数：" + scorenum + "分");
            }
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming returns the total score and the whole template as JSON, and then
                    // closes.
                    Intent intent = new Intent();
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("score", mPresenter.getTotalScore(evaluateToolBean));
                    intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
                    intent.putExtra("docId", docId);
                    intent.putExtra("docType", !EmptyUtils.isEmpty(docType) ? docType : "docId");
                    intent.putExtra("scoreKey", scoreKey);
                    intent.putExtra("template", GsonUtil.objectToJson(evaluateToolBean, EvaluateToolBean.class));
                    setResult(RESULT_OK, intent);
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Otherwise the result is returned at once. The toast is skipped for back-key saves or
            // when commitShowToast is false.
            if (commitShowToast && !backSave) {//backSave表示返回键触发的保存
                ToastUtil.show("保存成功");
            }
            Intent intent = new Intent();
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("score", getScore());
            intent.putExtra("isFinish", mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false));
            intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
            intent.putExtra("docId", docId);
            intent.putExtra("docType", !EmptyUtils.isEmpty(docType) ? docType : "docId");
            intent.putExtra("scoreKey", scoreKey);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void startSign(String title, EvaluateToolAdapter.OnGetSignListener listener) {
        // The listener is kept until uploadImageSuccess delivers the uploaded file id.
        this.onGetSignListener = listener;
        // A picture menu cancelled before kept its listener, so the signature's upload also
        // reached it and showed as a picture; the signature alone takes this upload.
        this.uploadImageListener = null;
        // SignatureActivity returns the signature file path under "signaturePath", and
        // onActivityResult handles it through REQUST_SIGN.
        Intent intent = new Intent(mContext, SignatureActivity.class);
        intent.putExtra("signType", title);
        startActivityForResult(intent, REQUST_SIGN);
    }

    public void uploadImage(ImageUploadAdapter.UploadImageListener listener) {
        // Clearing the signature listener means that the next upload result goes only to the
        // picture listener.
        this.uploadImageListener = listener;
        this.onGetSignListener = null;
        showSelect();
    }

    public void showSelect() {
        // Camera needs the CAMERA permission, and the gallery needs READ_EXTERNAL_STORAGE; each
        // action starts only after the permission is granted.
        PicSelectDialog dialog = new PicSelectDialog(mContext);
        dialog.setOnClickListener(new PicSelectDialog.OnClickListener() {
            @Override
            public void onClick(boolean camera) {
                dialog.dismiss();
                if (camera) {
                    PermissionManager.with(mContext)
                            .requestPermission(Manifest.permission.CAMERA, CommonUtil.getAppName(mContext) + getString(R.string.permission_attachment_camera),
                                    new PermissionManager.PermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            // A fixed file name in the external cache directory,
                                            // so each new photo overwrites the previous one.
                                            tempPhoto = getExternalCacheDir() + File.separator + "cache_photo.jpg";
                                            CommonUtil.cameraMethod(mContext, CAMERA_PIC, tempPhoto);
                                        }
                                    });
                } else {
                    PermissionManager.with(mContext)
                            .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CommonUtil.getAppName(mContext) + getString(R.string.permission_attachment_storage),
                                    new PermissionManager.PermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            Intent choosePicturesFromPhoneIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(choosePicturesFromPhoneIntent, REQUEST_GALLERY);
                                        }
                                    });
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the camera path after the activity is recreated.
        outState.putString("tempPhoto", tempPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is read from tempPhoto, compressed into the external "photo" directory and
        // uploaded; the upload result then reaches uploadImageSuccess.
        if (requestCode == CAMERA_PIC) {
            if (resultCode == RESULT_OK) {
                //上传图片
                File outFile = getExternalFilesDir("photo");
                File fc = new File(tempPhoto);
                CommonUtil.compressImageWithHeader(mContext, fc, outFile, new CommonUtil.OnImageCompressListener() {
                    @Override
                    public void onSuccess(String base64WithHeader, String base64, final File mFile) {
                        BitmapUtils.getFileType2(mFile.getAbsolutePath());
                        mPresenter.uploadImage(base64WithHeader, base64, mFile);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                // Resolves the picked content Uri to a file path through the DATA column; the
                // cursor is closed in finally even if reading fails.
                Uri imageUri = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(imageUri, filePathColumns, null, null, null);
                String filePath = null;
                if (c != null) {
                    try {
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        // An empty cursor or a missing column leaves filePath null.
                        if (c.moveToFirst() && columnIndex != -1) {
                            filePath = c.getString(columnIndex);
                        }
                    } finally {
                        c.close();
                    }
                }
                this.tempPhoto = filePath;
                String fileType = BitmapUtils.getFileType(filePath);
                // Only jpg, png and bmp files are uploaded; any other type is ignored without a
                // message.
                if (fileType.contains("jpg") || fileType.contains("png") || fileType.contains("bmp")) {
                    //上传图片
                    File fc = new File(filePath);
                    File outFile = getExternalFilesDir("photo");
                    long filesize = 0;
                    try {
                        filesize = FileUtil.getFileSize(fc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The limit is 10 × 1024 × 1024 = 10485760 bytes. A size that cannot be read
                    // stays 0 and passes the check.
                    if (filesize > 1024 * 1024 * 10) {
                        ToastUtil.show("选择的图片大于10MB");
                        return;
                    } else {
                        CommonUtil.compressImageWithHeader(mContext, fc, outFile, new CommonUtil.OnImageCompressListener() {
                            @Override
                            public void onSuccess(String base64WithHeader, String base64, final File mFile) {
                                BitmapUtils.getFileType2(mFile.getAbsolutePath());
                                mPresenter.uploadImage(base64WithHeader, base64, mFile);
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }
                }
            }
        } else if (requestCode == REQUST_SIGN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The signature image follows the same compress-and-upload path, and a
                    // compression error is ignored without a message.
                    String signaturePath = data.getStringExtra("signaturePath");
                    //上传图片
                    File fc = new File(signaturePath);
                    File outFile = getExternalFilesDir("photo");
                    CommonUtil.compressImageWithHeader(mContext, fc, outFile, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String base64WithHeader, String base64, final File mFile) {
                            BitmapUtils.getFileType2(mFile.getAbsolutePath());
                            mPresenter.uploadImage(base64WithHeader, base64, mFile);
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // Read-only or finished scales exit without saving.
            if(!editable||isFinish){
                return super.onKeyDown(keyCode, event);//直接退出
            }
            // With needBackSave, the outer route is marked as a back-key save, and the local route
            // saves with isFinishSave left unchanged. In both cases the key then falls through to
            // super, so the default back handling runs without waiting for the save reply.
            if (needBackSave) {
                if (userOuterInterface) {
                    backSave = true;
                    Map<String, Object> rxMap = new HashMap<>();
                    rxMap.put("type", "1");//1按钮直接保存
                    rxMap.put("backSave", true);
                    rxMap.put("template", evaluateToolBean);
                    RxBus.get().post("evaluateToolSave", rxMap);
                } else {
                    save();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void answerChange(int position, QuestionBean item) {
        // Answers linked by triggers are refreshed only for questions that have a trigger list.
        if(item.getQuestionTriggerList()!=null) {
            ScaleUtil.refreshAnswer(item.getQuestionId(), pageBean,evaluateToolBean.getContent().getTriggers());
        }
        mPresenter.setEvaluateToolModify(pageId, evaluateToolBean, position);
        JsonObject pageAnswer = mPresenter.getContent(evaluateToolBean);
        // Resolves pageId from the template when none was given, before it is used to read this
        // page's answers.
        if(EmptyUtils.isEmpty(pageId)){
            pageId=mPresenter.getPageId(evaluateToolBean);
        }
        JsonObject page = GsonUtil.getJsonObject(pageAnswer, pageId);
        // Trigger visibility is updated before relation visibility, which is computed from the
        // page's current answers.
        mPresenter.updateTriggerVisible(evaluateToolBean);
        mPresenter.changeRelationVisible(pageId, evaluateToolBean, page);
        if (item != null) {//更新评估完成对应的状态
            // Only questions with an auto-finish config can change the page's finish state. When
            // the page completes, the answers are written into the template and the next button
            // switches to preview.
            if(EmptyUtils.isNotEmpty(item.getAutoFinishConfig())){
                if(ScaleUtil.updatePageFinishState(pageBean, page, item)){
                    mPresenter.setTemplateAnswer(evaluateToolBean, false);
                    mAdapter.setToPreview(true);
                }else{
                    mAdapter.setToPreview(false);
                }
            }
        }
        // The whole list is redrawn, because a visibility change can affect any item.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvaluateSaveFinished(boolean isFinish, boolean result) {
        // Called after the listener route in save() completes. This isFinish parameter shadows the
        // field, and a result is set only when it is false; the activity finishes in both cases.
        if (!isFinish) {
            Intent intent = new Intent();
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("score", getScore());
            intent.putExtra("isFinish", mPresenter.checkIsCurrentPageFinish(pageId, evaluateToolBean, false));
            intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
            intent.putExtra("docId", docId);
            intent.putExtra("docType", !EmptyUtils.isEmpty(docType) ? docType : "docId");
            intent.putExtra("scoreKey", scoreKey);
            intent.putExtra("type", evaluateToolBean.getType());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Subscribe(
            tags = {
                    @Tag("QuestionAnswerInvalid")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onQuestionAnswerInvalid(String questionId) {
        // Scrolls to the displayed question whose id matches; the list stays where it is when no
        // question matches.
        boolean find = false;
        int index = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (questionId.equals(mAdapter.getData().get(i).getQuestionId())) {
                index = i;
                find = true;
                break;
            }
        }
        if (find) {
            mRecyclerview.scrollToPosition(index);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("SubPageAnswerInvalid")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onSubPageAnswerInvalid(String questionId) {
        // This payload is a sub-page question name, not an id. It is shown in the toast and
        // matched against getName.
        boolean find = false;
        int index = 0;
        ToastUtil.show(String.format("【%s】未完整作答！",questionId));
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (questionId.equals(mAdapter.getData().get(i).getName())) {
                index = i;
                find = true;
                break;
            }
        }
        if (find) {
            mRecyclerview.scrollToPosition(index);
        }
    }
}
