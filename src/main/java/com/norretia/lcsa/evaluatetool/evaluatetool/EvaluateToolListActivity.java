/*
 * Shows the pages of one evaluation scale as a list, opens each page in EvaluateToolActivity, and
 * saves the combined answers. The template and answers are shared through EvaluateDataManager, and
 * most settings are copied once into fields by initIntentData. initIntentData must run before
 * initView, because the adapter and the commit button read isFinish and editable; initData must
 * run after it, because it fills mAdapter. A save takes one of three routes: an RxBus post when
 * userOuterInterface is set, the registered EvaluateTool listener, or the presenter's saveScale
 * request. Results go back to the caller through setResult, carrying pageIndex, score, finish
 * flags and docId.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.adapter.EvaluateToolListAdapter;
import com.norretia.lcsa.evaluatetool.bean.EvaluateResultBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolOption;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.mvp.BaseMvpActivity;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 量表平均分页
 */
public class EvaluateToolListActivity extends BaseMvpActivity<EvaluateToolPresenter> implements EvaluateToolContract.IEvaluateToolView,
        EvaluateTool.IEvaluateTooCallbackListener {

    private static String TAG = EvaluateToolListActivity.class.getCanonicalName();

    /**
     * Request code for the single-page screen; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_EVALUATE_TOOL = 0X2001;

    private EvaluateToolListAdapter mAdapter;

    /**
     * Scale template read from EvaluateDataManager; it is read again from there after a page
     * screen returns or a SAVEPREVIEW event arrives, so the list shows the manager's current copy.
     */
    private EvaluateToolBean evaluateToolBean;
    private boolean hasModifyAnswer;
    private boolean isFinish = false;
    /**
     * JSON object keyed by page index strings; save writes "2" for a complete scale, and the back
     * key reports finished only when the value under pageIndex is "2". It starts as the parsed
     * answerFinishFlag extra, or as an empty object.
     */
    private JsonObject answerFinishFalgObj;
    /**
     * Answers to show: taken from EvaluateDataManager at start, replaced by the "answer" entry of
     * a queryScaleAnswer result.
     */
    private JsonObject answerObj;

    /**
     * Built from the extendAnswer JSON string when present, otherwise from the manager's ref data;
     * shared with the adapter and every presenter completeness check.
     */
    private JsonObject extendAnswerObj;// 扩展答案

    private EvaluateToolOption option;
    private boolean editable;
    private boolean needBackSave;
    private boolean commitShowToast;
    private boolean showResultDialog;
    private String toastContent;
    /**
     * When true, the commit button posts the template on RxBus instead of saving here;
     * onSaveInstanceState keeps it across recreation.
     */
    private boolean userOuterInterface;
    private boolean useSpTemplate;
    private String docType;
    private String templateKey;
    private String scoreKey;
    private String extendAnswer;

    private String docId;
    private String taskCode;
    private String templateId;

    private String title;
    private String pageId;
    private String publishId;
    private String answerFinishFlag;
    /**
     * Key into answerFinishFalgObj and echoed in every result intent; save turns an empty value
     * into "0".
     */
    private String pageIndex;
    private boolean isEvaluate;
    private String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_tool_list);

        initIntentData();

        // After recreation the saved flag overrides the value initIntentData just read from the
        // intent or option.
        if (savedInstanceState != null) {
            userOuterInterface = savedInstanceState.getBoolean("userOuterInterface");
        }

        initView();

        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated screen uses the same save route as before.
        outState.putBoolean("userOuterInterface", userOuterInterface);
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        Button btnCommit = findViewById(R.id.btn_commit);

        // Button background follows the theme reported by ConfigUtil.
        if (ConfigUtil.isBlueTheme()) {
            btnCommit.setBackgroundResource(R.drawable.et_shape_btn_enable_blue);
        } else {
            btnCommit.setBackgroundResource(R.drawable.et_btn_enable_orange);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets isFinish and editable as plain booleans at construction, so the values
        // read in initIntentData are the ones it keeps.
        mAdapter = new EvaluateToolListAdapter(mContext, isFinish, editable);
        mAdapter.setExtAnswer(extendAnswerObj);
        recyclerView.setAdapter(mAdapter);
        // Opening a page forwards this screen's settings plus the clicked page's id and title,
        // marks isPageDivide true, and serializes the finish flags and extend answers to JSON
        // strings; the result comes back through onActivityResult.
        mAdapter.setOnItemClickListener(new EvaluateToolListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String pageId, String title) {
                Intent intent = new Intent(mContext, EvaluateToolActivity.class);
                intent.putExtra("editable", editable);
                intent.putExtra("docType", docType);
                intent.putExtra("needBackSave", needBackSave);
                intent.putExtra("userOuterInterface", userOuterInterface);
                intent.putExtra("templateKey", templateKey);
                intent.putExtra("showResultDialog", showResultDialog);
                intent.putExtra("commitShowToast", commitShowToast);
                intent.putExtra("scoreKey", scoreKey);
                intent.putExtra("isPageDivide", true);
                intent.putExtra("templateId", templateId);
                intent.putExtra("taskCode", taskCode);
                intent.putExtra("docId", docId);
                intent.putExtra("pageId", pageId);
                intent.putExtra("publishId", "");
                intent.putExtra("pageIndex", pageIndex);
                intent.putExtra("answerFinishFlag", GsonUtil.objectToJson(answerFinishFalgObj));
                intent.putExtra("isFinish", isFinish);
                intent.putExtra("title", title);
                intent.putExtra("extendAnswer", GsonUtil.objectToJson(extendAnswerObj));

                startActivityForResult(intent, REQUEST_EVALUATE_TOOL);
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outer route: the presenter check with true as the last argument must pass, then
                // a map with type "2" and the template is posted on "evaluateToolSave"; this
                // screen listens for "saveListEvaluateSuccess" to finish.
                if (userOuterInterface) {// 外部保存
                    boolean isAllFinish = mPresenter.checkScaleFinishState(evaluateToolBean, extendAnswerObj, true);
                    if (!isAllFinish) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "2");
                    map.put("template", evaluateToolBean);

                    RxBus.get().post("evaluateToolSave", map);
                } else {
                    save();
                }
            }
        });

        // 隐藏保存按钮
        btnCommit.setVisibility((isFinish || !editable) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns early when finished or when the completeness check fails. With a registered
     * EvaluateTool listener it hands over a result bean marked finished, holding answer, adjust
     * level and total score, and passes this as callback so onEvaluateSaveFinished closes the
     * screen. Otherwise it sends a request map to presenter.saveScale under "saveScaleAnswer", and
     * saveScaleSuccess then returns the result.
     */
    private void save() {
        if (isFinish) {
            return;
        }

        boolean isAllFinish = mPresenter.checkScaleFinishState(evaluateToolBean, extendAnswerObj, true);
        String level = mPresenter.getAdjustLevel(evaluateToolBean);
        if (!isAllFinish) {
            return;
        }

        JsonObject answer = mPresenter.getAnswer(evaluateToolBean, docId, extendAnswerObj);
        String score = mPresenter.getTotalScore(evaluateToolBean);

        EvaluateTool.IEvaluateToolListener listener = EvaluateTool.getInstance().getListener();
        if (listener != null) {
            EvaluateResultBean bean = new EvaluateResultBean();
            bean.setScaleAnswer(answer);
            bean.setAdjustLevel(level);
            bean.setFinished(true);
            bean.setScore(score);
            listener.onEvaluateSave(mContext, true, bean, this);
        } else {
            // Gives the finish-flag key and the result extra a value; an empty index becomes "0".
            if (EmptyUtils.isEmpty(pageIndex)) {
                pageIndex = "0";
            }

            // Tells the save request which keys to use; docType is sent under the name docKey.
            JsonObject templateConfig = new JsonObject();
            templateConfig.addProperty("templateKey", templateKey);
            templateConfig.addProperty("docKey", docType);
            templateConfig.addProperty("scoreKey", scoreKey);


            HashMap<String, Object> map = new HashMap<>();
            map.put("templateId", templateId);
            // A complete scale is sent with operateMode "1" and records "2" under pageIndex, so
            // with pageIndex "0" the flags become {"0":"2"}; that object travels in the request
            // and back to the caller.
            if (isAllFinish) {
                map.put("operateMode", "1");
                answerFinishFalgObj.addProperty(pageIndex, "2");
            } else {
                map.put("operateMode", "0");
                answerFinishFalgObj.addProperty(pageIndex, "1");
            }
            map.put("answer", answer);
            map.put("taskCode", taskCode);
            map.put("weightLevel", level);
            map.put("pageScore", score);
            map.put("answerFinishFlag", answerFinishFalgObj);
            map.put("templateConfig", templateConfig);

            // The isEvaluate key is added only when true, so it is absent for ordinary saves.
            if(isEvaluate){
                map.put("isEvaluate", isEvaluate);
            }

            mPresenter.saveScale(map, "saveScaleAnswer");
        }
    }

    /**
     * Returns without filling the adapter when there is no template or content. Answers from the
     * manager are applied and the pages shown at once; with no answers but a docId, the answers
     * are queried and queryScaleAnswerSuccess fills the list; otherwise the bare pages are shown.
     */
    private void initData() {
        evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
        if (evaluateToolBean == null) {
            return;
        }

        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }

        if (answerObj != null) {// 回显
            // Answers are applied unless an option says the template already holds them.
            if (option == null || !option.isTemplateHasAnswer()) {
                mPresenter.setAnswer(answerObj, extendAnswerObj, isFinish);
            }

            List<PageBean> data = contentBean.getPages();
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        } else {
            if (EmptyUtils.isNotEmpty(docId)) {// 按照docId 请求答案
                HashMap<String, Object> map = new HashMap<>();
                map.put("docId", docId);
                mPresenter.queryScaleAnswer(map, "getScaleBydocId");
            } else {
                List<PageBean> data = contentBean.getPages();
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An EvaluateToolOption extra takes precedence over the separate extras. Without it, defaults
     * are editable true and commitShowToast true, other flags false. The option branch never sets
     * answer or isEvaluate, so they keep null and false.
     */
    private void initIntentData() {
        option = (EvaluateToolOption) getIntent().getSerializableExtra("evaluatetooloption");
        if (option == null) {
            editable = getIntent().getBooleanExtra("editable", true);
            needBackSave = getIntent().getBooleanExtra("needBackSave", false);
            commitShowToast = getIntent().getBooleanExtra("commitShowToast", true);
            toastContent = getIntent().getStringExtra("toastContent");
            showResultDialog = getIntent().getBooleanExtra("showResultDialog", false);
            useSpTemplate = getIntent().getBooleanExtra("useSpTemplate", false);
            userOuterInterface = getIntent().getBooleanExtra("userOuterInterface", false);
            docType = getIntent().getStringExtra("docType");
            templateKey = getIntent().getStringExtra("templateKey");
            scoreKey = getIntent().getStringExtra("scoreKey");
            templateId = getIntent().getStringExtra("templateId");
            taskCode = getIntent().getStringExtra("taskCode");
            docId = getIntent().getStringExtra("docId");
            pageId = getIntent().getStringExtra("pageId");
            publishId = getIntent().getStringExtra("publishId");
            isFinish = getIntent().getBooleanExtra("isFinish", false);
            answerFinishFlag = getIntent().getStringExtra("answerFinishFlag");
            pageIndex = getIntent().getStringExtra("pageIndex");
            title = getIntent().getStringExtra("title");
            answer = getIntent().getStringExtra("answer");
            isEvaluate = getIntent().getBooleanExtra("isEvaluate", false);
            extendAnswer = getIntent().getStringExtra("extendAnswer");

        } else {
            editable = option.isEditable();
            needBackSave = option.isNeedBackSave();
            commitShowToast = option.isCommitShowToast();
            toastContent = option.getToastContent();
            showResultDialog = option.isShowResultDialog();
            useSpTemplate = option.isUseSpTmeplate();
            userOuterInterface = option.isUserOuterInterface();
            docType = option.getDocType();
            templateKey = option.getTemplateKey();
            scoreKey = option.getScoreKey();
            templateId = option.getTemplateId();
            taskCode = option.getTaskCode();
            docId = option.getDocId();
            pageId = option.getPageId();
            publishId = option.getPublishId();
            isFinish = option.isFinish();
            answerFinishFlag = option.getAnswerFinishFlag();
            pageIndex = option.getPageIndex();
            title = option.getTitle();
            extendAnswer = option.getExtendAnswer();
        }

        // A non-empty extendAnswer string wins; otherwise the manager's ref data is used.
        if (EmptyUtils.isNotEmpty(extendAnswer)) {
            extendAnswerObj = GsonUtil.jsonToObject(extendAnswer);
        } else {
            extendAnswerObj = EvaluateDataManager.getInstance().getRefData();
        }

        // Read from the manager whichever source supplied the settings; a null value leads
        // initData to query by docId.
        answerObj = EvaluateDataManager.getInstance().getScaleAnswer();
        if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
            answerFinishFalgObj = GsonUtil.jsonToObject(answerFinishFlag);
        } else {
            answerFinishFalgObj = new JsonObject();
        }

        // Falls back to a fixed Chinese title when no title was given.
        setTitle(EmptyUtils.isEmpty(title) ? "综合评估" : title);
    }

    @Override
    protected EvaluateToolPresenter createPresenter() {
        return new EvaluateToolPresenter();
    }

    @Override
    public void queryScaleTemplateSuccess(EvaluateToolBean et) {

    }

    @Override
    public void queryScaleAnswerSuccess(Map s) {
        // The "answer" entry is turned into a JsonObject by a JSON round trip and stored even when
        // the template is missing.
        answerObj = GsonUtil.jsonToObject(GsonUtil.objectToJson(s.get("answer")));
        if (evaluateToolBean == null) {
            return;
        }

        // Answers are applied to the template before the pages reach the adapter, so the rows are
        // bound after the answers are set.
        mPresenter.setAnswer(answerObj, extendAnswerObj, isFinish);

        EvaluateToolBean.ContentBean contentBean = evaluateToolBean.getContent();
        if (contentBean == null) {
            return;
        }

        List<PageBean> data = contentBean.getPages();
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uploadImageSuccess(String position, String s) {

    }

    @Override
    public void checkScaleAnswerSuccess(Map s) {

    }

    /**
     * Success callback for the presenter save. It takes docId from the response when present, and
     * recomputes completion with false as the last argument. It returns score, flags and docType,
     * using the literal "docId" when docType is empty; summaryAnswer is added only for a finished
     * scale.
     */
    @Override
    public void saveScaleSuccess(Map map) {
        ToastUtil.show("保存成功");

        String type = "docId";
        if (map.containsKey("docId")) {
            docId = (String) map.get("docId");
        }

        // This local shadows the field, so the field isFinish stays as initIntentData set it.
        boolean isFinish = mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false);
        Intent intent = new Intent();
        intent.putExtra("userOuterInterface", userOuterInterface);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("score", mPresenter.getTotalScore(evaluateToolBean));
        intent.putExtra("isFinish", isFinish);
        intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
        intent.putExtra("docId", docId);
        intent.putExtra("docType", !EmptyUtils.isEmpty(this.docType) ? this.docType : type);
        intent.putExtra("scoreKey", scoreKey);
        intent.putExtra("type", evaluateToolBean.getType());
        if (isFinish) {
            intent.putExtra("summaryAnswer", GsonUtil.objectToJson(mPresenter.getSummaryAnswer(evaluateToolBean, extendAnswerObj)));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void saveScaleFail(LinkedTreeMap<String, Object> map) {
        // An empty or null map is ignored; a message is logged, and shown as a toast only when
        // non-empty.
        if (EmptyUtils.isEmpty(map)) {
            return;
        }

        if (map.containsKey("message")) {
            Object msg = map.get("message");
            KLog.d(msg);
            if (EmptyUtils.isNotEmpty(msg))
                ToastUtil.show(msg.toString());
        }
    }

    /**
     * 获取当前页分数
     */
    public String getScore(String pageId) {
        // Score of one page, worked out by the presenter from the current template.
        return mPresenter.getScore(pageId, evaluateToolBean);

    }

    @Override
    protected void onResume() {
        // Redraws every row each time the screen returns to the foreground.
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this screen's request code with RESULT_OK and a non-null intent. docId is
        // always replaced, but the flag object only when a non-empty string came back. The
        // template is then read again from the manager and its pages rebound.
        if (requestCode == REQUEST_EVALUATE_TOOL && resultCode == RESULT_OK) {
            if (data != null) {
                docId = data.getStringExtra("docId");
                String answerFinishFalg = data.getStringExtra("answerFinishFalg");
                if (EmptyUtils.isNotEmpty(answerFinishFalg)) {
                    answerFinishFalgObj = GsonUtil.jsonToObject(answerFinishFalg);
                }
                evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
                List<PageBean> data1 = evaluateToolBean.getContent().getPages();
                mAdapter.setData(data1);
                mAdapter.notifyDataSetChanged();
                hasModifyAnswer = true;
                Log.e(TAG, "onActivityResult: 11111");
            }
        }
    }

    /**
     * Same refresh as a page result, driven by an RxBus "SAVEPREVIEW" Bundle delivered on the main
     * thread.
     */
    @Subscribe(tags = {@Tag("SAVEPREVIEW")}, thread = EventThread.MAIN_THREAD)
    public void formPreview(Bundle bundle) {
        if (bundle != null) {
            docId = bundle.getString("docId");
            String answerFinishFalg = bundle.getString("answerFinishFalg");
            if (EmptyUtils.isNotEmpty(answerFinishFalg)) {
                answerFinishFalgObj = GsonUtil.jsonToObject(answerFinishFalg);
            }
            evaluateToolBean = EvaluateDataManager.getInstance().getEvaluateToolBean();
            List<PageBean> data = evaluateToolBean.getContent().getPages();
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            hasModifyAnswer = true;
        }
    }

    /**
     * Any "tokenFail" event closes the screen without setting a result.
     */
    @Subscribe(tags = {@Tag("tokenFail")}, thread = EventThread.MAIN_THREAD)
    public void tokenFail(String tokenFail) {
        finish();
    }

    public boolean checkIsCurrentPageFinish(String pageId) {
        // Passes false as the last argument, as the other status helpers below do, unlike the
        // commit paths which pass true.
        return mPresenter.checkIsCurrentPageFinish(pageId, evaluateToolBean, false);
    }

    public boolean checkIsFinish() {
        return mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false);
    }

    //检查内容是否为空
    public boolean checkHasPageAnswer(String PageId) {
        // True when the presenter finds any answer on the given page of the current template.
        return mPresenter.checkPageHasAnswer(PageId, evaluateToolBean);
    }

    /**
     * While unfinished, the back key returns a result and consumes the event. isFinish is added
     * only when a flag exists under pageIndex: {"0":"2"} with pageIndex "0" gives true, {"0":"1"}
     * gives false, {} adds nothing. A finished scale gets default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFinish) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                Intent intent = new Intent();
                intent.putExtra("pageIndex", pageIndex);
                intent.putExtra("score", mPresenter.getTotalScore(evaluateToolBean));
                if (answerFinishFalgObj != null && EmptyUtils.isNotEmpty(GsonUtil.getString(answerFinishFalgObj, pageIndex))) {
                    intent.putExtra("isFinish", "2".equals(GsonUtil.getString(answerFinishFalgObj, pageIndex)));
                }
                if (answerFinishFalgObj != null) {
                    intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
                }
                intent.putExtra("docId", docId);
                intent.putExtra("docType", !EmptyUtils.isEmpty(this.docType) ? this.docType : "docId");
                intent.putExtra("scoreKey", scoreKey);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reply to the outer save, a JSON string whose docId, when present, replaces the field. With
     * showResultDialog the result is set only when the dialog's confirm is tapped; otherwise an
     * optional toast is shown and the result set at once. Both paths include the template
     * serialized as JSON.
     */
    @Subscribe(tags = {@Tag("saveListEvaluateSuccess")}, thread = EventThread.MAIN_THREAD)
    public void saveEvaluateSuccessByOutInterface(String result) {
        JsonObject resultObj = GsonUtil.jsonToObject(result);

        String type = "docId";
        if (resultObj.has("docId")) {
            docId = GsonUtil.getString(resultObj, type);
        }

        if (showResultDialog) {
            Dialog dialog = new Dialog(mContext);
            View view = View.inflate(mContext, R.layout.et_layout_dialog_save_success, null);
            dialog.setContentView(view);

            TextView tvScore = view.findViewById(R.id.tv_score);
            TextView tvResult = view.findViewById(R.id.tv_result);
            TextView tvConfirm = view.findViewById(R.id.tv_confirm);
            String score = mPresenter.getTotalScore(evaluateToolBean);
            // The evaluation result text shows only for a single-page scale: 1 page shows it, 3
            // pages hide it.
            int pageSize = evaluateToolBean.getContent().getPages().size();
            if (pageSize > 1) {
                tvResult.setVisibility(View.GONE);
            } else {
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setText(mPresenter.getEvaluateResult(evaluateToolBean));
            }

            // The score line is filled only when the presenter returns a non-empty total.
            if (EmptyUtils.isNotEmpty(score)) {
                tvScore.setText("评估分数：" + score + "分");
            }

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("score", mPresenter.getTotalScore(evaluateToolBean));
                    intent.putExtra("isFinish", mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false));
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
            // Uses the caller's toastContent when given, else the default success text.
            if (commitShowToast) {
                ToastUtil.show(EmptyUtils.isNotEmpty(toastContent) ? toastContent : "保存成功");
            }

            Intent intent = new Intent();
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("score", mPresenter.getTotalScore(evaluateToolBean));
            intent.putExtra("isFinish", mPresenter.checkIsFinish(evaluateToolBean, extendAnswerObj, false));
            intent.putExtra("answerFinishFalg", GsonUtil.objectToJson(answerFinishFalgObj));
            intent.putExtra("docId", docId);
            intent.putExtra("docType", !EmptyUtils.isEmpty(docType) ? docType : "docId");
            intent.putExtra("scoreKey", scoreKey);
            intent.putExtra("template", GsonUtil.objectToJson(evaluateToolBean, EvaluateToolBean.class));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called back after onEvaluateSave; the screen closes without setting a result, whatever
     * success says.
     */
    @Override
    public void onEvaluateSaveFinished(boolean isOuterInterface, boolean success) {
        finish();
    }
}
