/*
 * Shows one page of an assessment scale in a single scrolling list, lets the user answer it and
 * saves the answers through the presenter. The scale is read from the shared EvaluateDataManager
 * instance, and the page is chosen by the pageId extra. A directory popup lists the sub-pages and
 * jumps to their divider rows. Saving builds a request map. On success a "SAVEPREVIEW" RxBus event
 * is posted and the activity closes. On failure the rejected questions are marked and their
 * sub-page indexes are kept in indexList. Later answer edits remove indexes from that list again.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.adapter.EvaluateToolAdapter;
import com.norretia.lcsa.evaluatetool.adapter.ImageUploadAdapter;
import com.norretia.lcsa.evaluatetool.adapter.QuestionSelectNewAdapter;
import com.norretia.lcsa.evaluatetool.base.BaseDialog;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolOption;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.mvp.BaseMvpActivity;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ScaleUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;
import com.norretia.lcsa.evaluatetool.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one list is ever shown here: totalList gets exactly one entry and currentPage stays 1, so
 * the adapter always receives the whole page.
 */
public class EvaluateToolPreviewActivity extends BaseMvpActivity<EvaluateToolPresenter> implements EvaluateToolContract.IEvaluateToolView {
    private String templateId;
    private String btnSaveText;
    private String taskCode;
    private boolean userSpTemplate;//是否使用数据库中的评估量表模板
    private boolean needBackSave;
    private String docId;//评估量表页面的docId
    private String pageId;//子页面的ID
    private String pageIndex;//当前子页面 在整个量表中的index
    private String publishId;
    private String extendAnswer;//上次评分状态的扩展答案
    private String answer;//上次评分状态的答案
    private String answerFinishFlag;//上次评分状态的做答情况 1 表示开始答题但未完成 2表示完成
    /**
     * Parsed forms of the previous answer strings. extendAnswerObj and answerObj stay null when
     * their extras are empty, while answerFinishFalgObj is always at least an empty object, so
     * save can add to it.
     */
    private JsonObject extendAnswerObj;
    private JsonObject answerObj;
    private JsonObject answerFinishFalgObj;
    private String docType;
    private String templateKey;
    private String scoreKey;
    private String title;
    private EvaluateToolOption option;
    private boolean isPageDivide;
    private EvaluateToolAdapter mAdapter;
    /**
     * Holds exactly one element, the question list of the current page, so its size (page count)
     * is always 1.
     */
    private List<List<QuestionBean>> totalList;
    private RecyclerView mRecyclerview;

    private List<QuestionBean> questionsBeans;
    private boolean editable;//判断当前量表是否可编辑
    private String requireText;
    private EvaluateToolBean evaluateToolBean;
    private String template;
    private ImageUploadAdapter.UploadImageListener uploadImageListener;
    private EvaluateToolAdapter.OnGetSignListener onGetSignListener;
    private PopupWindow popupWindow;

    //默认是当前页面为第一页
    private int currentPage = 1;
    private String tempPhoto;
    private boolean backSave;

    //为true时保存成功不弹出提示
    private boolean isBackSave = false;
    /**
     * Resolved in setData before the empty-questions check, so it is set even when the page has no
     * questions; the directory, save and answerChange all read it.
     */
    PageBean pageBean;

    //不符合交叉验证条件的所在的目录页数索引
    private ArrayList<Integer> indexList;
    private boolean showResultDialog;
    private boolean commitShowToast;
    private List<QuestionBean> questions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_tool_preview);
        initIntentData();

        getTitleBar().setRightImage(R.mipmap.et_icon_select_quesion);
        getTitleBar().getRightView().setVisibility(View.GONE);
        // The title bar's right icon opens the sub-page directory popup.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //目录弹出
                questionSelectNew();
            }
        });
        getTitleBar().getRightView().setVisibility(View.VISIBLE);
        initView();
        initData();
    }

    /**
     * Boolean extras that are missing fall back to their defaults: editable and commitShowToast
     * default to true, and the others to false.
     */
    private void initIntentData() {
        btnSaveText = getIntent().getStringExtra("btnSaveText");
        needBackSave = getIntent().getBooleanExtra("needBackSave", false);
        userSpTemplate = getIntent().getBooleanExtra("useSpTemplate", false);
        showResultDialog = getIntent().getBooleanExtra("showResultDialog", false);
        commitShowToast = getIntent().getBooleanExtra("commitShowToast", true);
        docType = getIntent().getStringExtra("docType");
        templateKey = getIntent().getStringExtra("templateKey");
        scoreKey = getIntent().getStringExtra("scoreKey");

        templateId = getIntent().getStringExtra("templateId");
        taskCode = getIntent().getStringExtra("taskCode");
        docId = getIntent().getStringExtra("docId");

        pageId = getIntent().getStringExtra("pageId");
        publishId = getIntent().getStringExtra("publishId");
        editable = getIntent().getBooleanExtra("editable", true);

        answerFinishFlag = getIntent().getStringExtra("answerFinishFlag");
        pageIndex = getIntent().getStringExtra("pageIndex");
        title = getIntent().getStringExtra("title");
        answer = getIntent().getStringExtra("answer");
        extendAnswer = getIntent().getStringExtra("extendAnswer");
        isPageDivide = getIntent().getBooleanExtra("isPageDivide", false);

        if (EmptyUtils.isNotEmpty(extendAnswer)) {
            extendAnswerObj = GsonUtil.jsonToObject(extendAnswer);
        }
        if (EmptyUtils.isNotEmpty(answer)) {
            answerObj = GsonUtil.jsonToObject(answer);
        }
        if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
            answerFinishFalgObj = GsonUtil.jsonToObject(answerFinishFlag);
        } else {
            answerFinishFalgObj = new JsonObject();
        }
        // A missing or empty title falls back to the default Chinese scale title.
        setTitle(EmptyUtils.isNotEmpty(title) ? title : "评估量表");
    }

    /**
     * Builds the directory content again on every call, so finished flags and the list of
     * reachable sub-pages are current; the PopupWindow object itself is reused.
     */
    private void questionSelectNew() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.et_pop_select_question_new, null);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.recyclerview);
        popView.findViewById(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Recomputes each sub-page's finished flag before listing. The loop variable shadows the
        // pageBean field, but the header's getSubPageList() is read from the field.
        for (PageBean pageBean : pageBean.getSubPageList()) {
            pageBean.setFinished(mPresenter.checkSubPageFinished(pageBean, false));
        }
        List<PageBean> temp = new ArrayList<>();
        // -1 lists every sub-page; otherwise the list runs up to and including that index. For
        // example, index 2 gives subList(0, 3), the first three sub-pages.
        int previewSubPageIndex = mPresenter.getPreviewSubPageIndex(pageBean);
        if (previewSubPageIndex == -1) {
            temp.addAll(pageBean.getSubPageList());
        } else {
            temp.addAll(pageBean.getSubPageList().subList(0, previewSubPageIndex + 1));
        }
        QuestionSelectNewAdapter adapter = new QuestionSelectNewAdapter(EvaluateToolPreviewActivity.this, temp, currentPage - 1);
        // Captured by the click listener below; this local hides the unused field of the same
        // name.
        List<QuestionBean> questions = mPresenter.getQuestions(pageId, evaluateToolBean);
        adapter.setOnItemClickListener(new QuestionSelectNewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A click is acted on only while the popup is showing, and it dismisses the popup
                // before scrolling.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // A sub-page is located by the name of its first question, matched against
                    // rows of type "hr" (divider rows). The loop does not break, so if several
                    // rows match, the last one wins. scrollToPositionWithOffset(i, 0) puts the row
                    // at the top of the list.
                    String questionName = pageBean.getSubPageList().get(position).getQuestions().get(0).getName();
                    for (int i = 0; i < questions.size(); i++) {
                        if (questionName.equals(questions.get(i).getName()) && "hr".equals(questions.get(i).getType())) {
                            //跳转到对应题目位置
                            mRecyclerview.scrollToPosition(i);
                            ((LinearLayoutManager) mRecyclerview.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        TextView tvTop = (TextView) popView.findViewById(R.id.tv_topic_preview);
        tvTop.setVisibility(View.GONE);
        // Created lazily once, full width and wrapping its content's height.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(popView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Gives the popup a background, which together with outside-touchable and focusable lets
        // taps outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the title bar's root view.
        popupWindow.showAsDropDown(getTitleBar().getRootView());
    }

    private void initView() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        SmoothScrollLayoutManager manager = new SmoothScrollLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager mlayoutManager = recyclerView.getLayoutManager();
                if (mlayoutManager instanceof LinearLayoutManager) {
                    //获取第一个可见的View的position
                    ((LinearLayoutManager) mlayoutManager).findFirstVisibleItemPosition();
                }
            }
        });

        // Built with the editable flag from the intent, so initIntentData must already have run.
        mAdapter = new EvaluateToolAdapter(this, false, editable, true);
        mAdapter.setOnClickListener(new EvaluateToolAdapter.OnItemClickListener() {
            @Override
            public void onClick(boolean isBack, int position) {
                // isBack and position are ignored: any click first asks the presenter whether the
                // current page is complete, and saves only then.
                if (mPresenter.checkIsCurrentPageFinish(pageId, evaluateToolBean, true)) {
                    save();
                }
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        // Adds 15dp of side padding to every row and 15dp of top padding only to the first row
        // (adapter position 0).
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = DensityUtil.dip2px(mContext, 15);
                outRect.right = DensityUtil.dip2px(mContext, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 15);
                }
            }
        });
    }

    /**
     * Reports progress per page in answerFinishFalgObj, keyed by pageIndex. A missing pageIndex
     * becomes "0".
     */
    private void save() {
        if (EmptyUtils.isEmpty(pageIndex)) {
            pageIndex = "0";
        }
        boolean isFinish = mPresenter.checkScaleFinishState(evaluateToolBean, extendAnswerObj, false);
        JsonObject answerJson = mPresenter.getAnswer(evaluateToolBean, docId);
        String weightLevel = mPresenter.getAdjustLevel(evaluateToolBean);
        JsonObject configObj = new JsonObject();
        configObj.addProperty("templateKey", templateKey);
        configObj.addProperty("docKey", docType);
        configObj.addProperty("scoreKey", scoreKey);
        HashMap<String, Object> map = new HashMap<>();
        map.put("templateId", templateId);
        // "2" (finished) is written only when the whole scale is complete and the page is not
        // divided; otherwise "1". For example, pageIndex "3" on a finished, undivided scale gives
        // {"3":"2"}. The flag is written before the request, so it stays in this object even if
        // the save fails.
        if (isFinish && !isPageDivide) {
            answerFinishFalgObj.addProperty(pageIndex, "2");
        } else {
            answerFinishFalgObj.addProperty(pageIndex, "1");
        }
        // A checkAnswer page always sends operateMode "2", whatever its completion state.
        // Otherwise "1" means finished and undivided, and "0" covers everything else.
        if (pageBean.isCheckAnswer()) {
            map.put("operateMode", "2");
        } else if (isFinish && !isPageDivide) {
            map.put("operateMode", "1");
        } else {
            map.put("operateMode", "0");
        }
        map.put("answer", answerJson);
        map.put("taskCode", taskCode);
        map.put("pageScore", getScore());
        map.put("answerFinishFlag", answerFinishFalgObj);
        map.put("templateConfig", configObj);
        map.put("weightLevel", weightLevel);
        // The result arrives in saveScaleSuccess or saveScaleFail.
        mPresenter.saveScale(map, "saveScaleAnswer");
    }

    private void initData() {
        setData();
    }

    /**
     * Trigger visibility is recomputed before the triggers and questions are read. An empty page
     * returns early and leaves the adapter unfilled, though pageBean and requireText are already
     * set.
     */
    private void setData() {
        evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
        pageBean = ScaleUtil.getPageById(pageId, evaluateToolBean);
        requireText = mPresenter.getRequireText(evaluateToolBean);
        mPresenter.updateTriggerVisible(evaluateToolBean);
        List<TriggerBean> triggers = mPresenter.getTriggers(evaluateToolBean);
        List<QuestionBean> questions = mPresenter.getQuestions(pageId, evaluateToolBean);
        // Same lookup as pageBean above, so page and pageBean refer to whatever getPageById
        // returns for the same id.
        PageBean page = ScaleUtil.getPageById(pageId, evaluateToolBean);
        if (questions.size() == 0) {
            return;
        }
        totalList = new ArrayList<>();
        totalList.add(questions);
        mAdapter.setPageCount(totalList.size());
        mAdapter.setData(totalList.get(currentPage - 1));
        mAdapter.setPage(page);
        mAdapter.setTriggers(triggers);
        mAdapter.setRequireText(requireText);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected EvaluateToolPresenter createPresenter() {
        return new EvaluateToolPresenter();
    }


    @Override
    public void uploadImageSuccess(String fileId, String base64WithHeader) {
    }

    @Override
    public void queryScaleTemplateSuccess(EvaluateToolBean evaluateToolBean) {
    }

    @Override
    public void queryScaleAnswerSuccess(Map map) {
    }

    /**
     * Runs after a successful save. The toast shows unless isBackSave is set.
     */
    @Override
    public void saveScaleSuccess(Map map) {
        if (!isBackSave) {
            ToastUtil.show("保存成功");
        }
        // The response can carry a docId, which replaces the one from the intent before it is sent
        // on.
        if (map.containsKey("docId")) {
            docId = (String) map.get("docId");
        }
        String type = evaluateToolBean.getType();
        Bundle bundle = new Bundle();
        bundle.putString("pageIndex", pageIndex);
        bundle.putString("score", getScore());
        // Uses checkIsFinish here, while save decided the flag with checkScaleFinishState; the
        // score is also recomputed through getScore.
        bundle.putBoolean("isFinish", mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false));
        bundle.putString("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
        bundle.putString("docId", docId);
        // An empty docType is sent as the literal "docId".
        bundle.putString("docType", EmptyUtils.isEmpty(docType) ? "docId" : docType);
        bundle.putString("scoreKey", scoreKey);
        bundle.putString("type", type);
        // Listeners for the "SAVEPREVIEW" tag receive the page's result bundle, and then the
        // activity closes.
        RxBus.get().post("SAVEPREVIEW", bundle);  //事件通知
        finish();
    }

    /**
     * A null or empty map is ignored. Otherwise every failure rebuilds indexList from scratch.
     */
    @Override
    public void saveScaleFail(LinkedTreeMap<String, Object> map) {
        if (EmptyUtils.isEmpty(map)) {
            return;
        }
        indexList = new ArrayList<>();
        if (map.containsKey("errorQuestionList")) {
            Object errorQuestionList = map.get("errorQuestionList");
            KLog.d(errorQuestionList);
            if (EmptyUtils.isNotEmpty(errorQuestionList)) {
                if (errorQuestionList instanceof List) {
                    ArrayList<String> result = (ArrayList<String>) errorQuestionList;
                    StringBuffer buffer = new StringBuffer();
                    if (result != null && result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {

                            // Ids are joined with ";", e.g. ["a1","b2"] becomes "a1;b2"; questions
                            // are matched below against the id list itself, whole ids only.
                            if (i == result.size() - 1) {
                                buffer.append(result.get(i));
                            } else {
                                buffer.append(result.get(i)).append(";");
                            }
                        }
                    }
                    String s = buffer.toString();
                    if (!TextUtils.isEmpty(s)) {
                        List<QuestionBean> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            QuestionBean beans = data.get(i);
                            // Each flagged question adds its sub-page index, so a sub-page with
                            // two rejected questions appears twice in indexList.
                            if (!TextUtils.isEmpty(beans.getQuestionId()) && result.contains(beans.getQuestionId())) {
                                beans.setAnswerIllegal(true);
                                int subPageIndex = beans.getSubPageIndex();
                                indexList.add(subPageIndex);
                            }
                        }
                        mAdapter.setIllegalSubPageIndex(indexList);

                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Any button of the message dialog (isSubmit is ignored) scrolls to the first "hr" row
        // whose sub-page index is in indexList. For example, with indexList [2], it scrolls to the
        // first divider with subPageIndex 2; nothing moves if there is no match.
        if (map.containsKey("message")) {
            Object o = map.get("message");
            KLog.d(o);
            if (EmptyUtils.isNotEmpty(o)) {
                BaseDialog dialog = new BaseDialog(mContext, o.toString());
                dialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isSubmit) {
                        List<QuestionBean> data = mAdapter.getData();
                        int relocationPosition = -1;
                        for (int i = 0; i < data.size(); i++) {
                            QuestionBean questionBean = data.get(i);
                            String type = questionBean.getType();
                            if (TextUtils.equals(type, "hr")) {
                                int subPageIndex = questionBean.getSubPageIndex();
                                boolean isIllegal = isIllegal(subPageIndex, indexList);
                                if (isIllegal) {
                                    relocationPosition = i;
                                    break;
                                }
                            }
                        }
                        if (relocationPosition >= 0) {
                            mRecyclerview.scrollToPosition(relocationPosition);
                        }
                    }
                });
                dialog.show();
                Button lcsap_dialog_cancel = (Button) dialog.findViewById(R.id.lcsap_dialog_cancel);
                lcsap_dialog_cancel.setTextColor(ContextCompat.getColor(mContext, R.color.color_777777));
            }
        }
    }

    @Override
    public void checkScaleAnswerSuccess(Map map) {
    }


    /**
     * Delegates to the presenter for the current page, so each call reflects the answers as they
     * are at that moment.
     */
    public String getScore() {
        return mPresenter.getScore(pageId, evaluateToolBean);
    }

    /**
     * Trigger answers are refreshed only for questions that carry a trigger list. After marking
     * the question modified, visibility is recomputed from the page's JSON content, and the page's
     * finished state is updated for questions with an auto-finish config.
     */
    public void answerChange(int adapterPosition, QuestionBean beans) {

        if (beans.getQuestionTriggerList() != null) {
            ScaleUtil.refreshAnswer(beans.getQuestionId(), pageBean, evaluateToolBean.getContent().getTriggers());
        }
        mPresenter.setEvaluateToolModify(pageId, evaluateToolBean, adapterPosition);
        JsonObject contentObject = mPresenter.getContent(evaluateToolBean);
        JsonObject jsonObject = GsonUtil.getJsonObject(contentObject, pageId);
        mPresenter.updateTriggerVisible(evaluateToolBean);
        mPresenter.changeRelationVisible(pageId, evaluateToolBean, jsonObject);
        if (beans != null) {
            if (EmptyUtils.isNotEmpty(beans.getAutoFinishConfig())) {
                ScaleUtil.updatePageFinishState(pageBean, jsonObject, beans);
            }
        }
        // Kept boxed as Integer so remove() calls remove(Object) and drops the value (for example,
        // 3) instead of the element at position 3. Only one occurrence is removed per call.
        Integer subPageIndex = beans.getSubPageIndex();
        if (indexList != null && indexList.size() > 0) {
            indexList.remove(subPageIndex);
        }
        mAdapter.setIllegalSubPageIndex(indexList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the question's sub-page from indexList in the same way as answerChange, but without
     * touching triggers or visibility.
     */
    public void textAnswerChange(QuestionBean beans) {
        Integer subPageIndex = beans.getSubPageIndex();
        Log.d("textAnswerChange", "subPageIndex: " + subPageIndex);
        if (indexList != null && indexList.size() > 0) {
            indexList.remove(subPageIndex);
            Log.d("textAnswerChange", "remove subPageIndex: " + subPageIndex);
        }
        mAdapter.setIllegalSubPageIndex(indexList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Delivered on the main thread. Scrolls to the first row whose questionId matches, and does
     * nothing if no row matches.
     */
    @Subscribe(tags = {
            @Tag("QuestionAnswerInvalid")
    }, thread = EventThread.MAIN_THREAD)
    public void onQuestionAnswerInvalid(String questionId) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (questionId.equals(mAdapter.getData().get(i).getQuestionId())) {
                mRecyclerview.scrollToPosition(i);
                break;
            }
        }
    }


    /**
     * Shows the page name in a toast, then scrolls to the first row whose name equals it.
     */
    @Subscribe(tags = {
            @Tag("SubPageAnswerInvalid")
    }, thread = EventThread.MAIN_THREAD)
    public void onSubPageAnswerInvalid(String pageName) {
        ToastUtil.show(String.format("【%s】未完整作答！\n可使用目录检查未作答题目！", pageName));
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (pageName.equals(mAdapter.getData().get(i).getName())) {
                mRecyclerview.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Returns true as soon as any entry equals subPageIndex, and false for an empty list. The
     * comparison unboxes each Integer, so values are compared rather than object identity.
     */
    private boolean isIllegal(int subPageIndex, List<Integer> indexList) {
        boolean result = false;
        if (EmptyUtils.isNotEmpty(indexList) && indexList.size() > 0) {
            for (int i = 0; i < indexList.size(); i++) {
                if (subPageIndex == indexList.get(i)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the first back press is handled; repeat events from a held key fall through. With at
     * most one back-stack entry the activity closes; otherwise the top entry is popped right away.
     * In both cases the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //关闭当前的Activity
            if (thisManager.getBackStackEntryCount() <= 1) {
                mContext.finish();
            } else {
                thisManager.popBackStackImmediate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
