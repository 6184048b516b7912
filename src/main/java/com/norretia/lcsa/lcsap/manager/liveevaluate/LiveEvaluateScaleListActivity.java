/*
 * Lists the evaluation scale templates returned by the server for one customer and lets the user
 * pick at most one. The start button then fetches any saved answer for that customer and template,
 * and loads the template from a SharedPreferences cache or from the network. It then opens the
 * evaluation tool, which is a page list for multi-page templates and a single screen otherwise.
 * Saves from the tool arrive at the evaluateToolSave subscriber, which submits them and re-posts
 * success or failure on other RxBus tags. The selection flags in list, currentId and templates are
 * shared across these calls, and currentId is set by the answer query before any submit sends it.
 */
package com.norretia.lcsa.lcsap.manager.liveevaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPresenter;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.LiveScaleListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 评估量表列表
 */

public class LiveEvaluateScaleListActivity extends BaseActivity {

    /**
     * Root view that initLoadingLayout wraps so the empty state can replace the list.
     */
    private RelativeLayout relRoot;
    private BaseQuickAdapter<LiveScaleListItemBean, BaseViewHolder> mAdapter;
    /**
     * Stays null until loadData gets a non-empty response, and the adapter draws from this same
     * instance. Selection lives in each bean's selected flag rather than in the adapter.
     */
    private List<LiveScaleListItemBean> list;
    private Button btnStartEvaluate;
    /**
     * Created after loadData is enqueued, and the response callback that uses it is delivered to
     * the main thread after onCreate has finished.
     */
    private LoadingLayout loadingLayout;
    /**
     * The customer fields are copied from the launch intent in onCreate and sent with every
     * submit. customerCd also keys the saved-answer query.
     */
    private String customerCd;
    private String customerName;
    private String customerBirthday;
    private String sexCd;
    private String customerSexName;
    /**
     * Restores resumed answers and computes completion, result, score and answer content for
     * submits; it is detached in onDestroy.
     */
    private EvaluateToolPresenter evaluateToolPresenter;
    // 记录已下载的量表模板
    private HashMap<String, String> templates = new HashMap<>();
    // 当前保存的评估量表id
    private String currentId;

    /**
     * The extras keys must match those read in onCreate. Note that sexCd and customerSexName come
     * before customerName in the parameter order, so callers must pass arguments positionally in
     * that order.
     */
    public static void startActivity(Context context, String customerCd,
            String sexCd, String customerSexName, String customerName, String customerBirthday) {
        Intent intent = new Intent(context, LiveEvaluateScaleListActivity.class);
        intent.putExtra("customerCd", customerCd);
        intent.putExtra("customerName", customerName);
        intent.putExtra("sexCd", sexCd);
        intent.putExtra("customerSexName", customerSexName);
        intent.putExtra("customerBirthday", customerBirthday);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluate);
        // A missing extra yields null here, and that null is later put into the submit parameters
        // as is.
        customerCd = getIntent().getStringExtra("customerCd");
        customerName = getIntent().getStringExtra("customerName");
        sexCd = getIntent().getStringExtra("sexCd");
        customerSexName = getIntent().getStringExtra("customerSexName");
        customerBirthday = getIntent().getStringExtra("customerBirthday");
        this.evaluateToolPresenter = new EvaluateToolPresenter();
        setTitle("评估量表");
        initView();
        loadData();
        initLoadingLayout();
        initListener();
    }

    /**
     * The empty view is shown only when the list request succeeds with an empty result, not on
     * failure.
     */
    private void initLoadingLayout() {
        loadingLayout = LoadingLayout.wrap(relRoot);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.icon_scale_empty);
        loadingLayout.setEmptyText("暂无评估量表");
    }

    private void initView() {
        relRoot = findViewById(R.id.rel_root);
        btnStartEvaluate = findViewById(R.id.btn_start_evaluate);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The list is still null at this point, and loadData supplies the data later through
        // setNewData.
        mAdapter = new BaseQuickAdapter<LiveScaleListItemBean, BaseViewHolder>(R.layout.scale_list_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, LiveScaleListItemBean item) {
                // The check mark mirrors the bean's flag, so it updates only after the adapter is
                // notified.
                helper.getView(R.id.iv_checked)
                        .setSelected(item.isSelected());
                helper.setText(R.id.tv_name, item.getTemplateName());
            }
        };
        // Keeps single selection by clearing every other item and then toggling the tapped one.
        // For example, with A selected, tapping B gives A=false and B=true, and tapping B again
        // leaves nothing selected.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < list.size(); i++) {
                    if (position != i) {
                        list.get(i)
                                .setSelected(false);
                    }
                }
                list.get(position)
                        .setSelected(!list.get(position)
                                .isSelected());
                // Rebinds all rows because up to two rows change per tap.
                mAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Sends a request with no parameters for the "queryPreEvaScaleListP" action.
     */
    private void loadData() {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getLiveScaleList(HttpUtils.getRequestBody(null, "queryPreEvaScaleListP"))
                .enqueue(new CommonCallback<List<LiveScaleListItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<LiveScaleListItemBean>>>> call,
                            List<LiveScaleListItemBean> response) {
                        // On an empty result list stays null, so getSelectItem returns null and
                        // the start button does nothing.
                        if (EmptyUtils.isEmpty(response)) {
                            loadingLayout.showEmpty();
                        } else {
                            list = response;
                            mAdapter.setNewData(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only a toast is shown, and the list and empty view are left
                        // unchanged.
                        ToastUtil.show(msg);
                    }
                });
    }

    private void initListener() {
        btnStartEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryAnswer();
            }
        });
    }


    private void queryAnswer() {
        // With nothing selected the method returns before showing the progress dialog or sending
        // any request.
        LiveScaleListItemBean selectItem = getSelectItem();
        HashMap<String, Object> params = new HashMap<>();
        if (selectItem == null) {
            return;
        }
        showProgressDialog();
        params.put("templateId", selectItem.getTemplateId());
        params.put("customerCd", customerCd);
        params.put("executorCd", "");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "getPreEvaluateAnswerPageP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // 答案可能包在answer中，也可能直接是返回数据本身
                        closeProgressDialog();
                        // When "answer" is absent the whole response map becomes the answer
                        // object. Any non-empty response therefore leads to the resume dialog
                        // below.
                        JSONObject finalAnswerObj;
                        if (response.containsKey("answer")) {
                            finalAnswerObj = JSON.parseObject(JSON.toJSONString(response.get("answer")));
                        } else {
                            finalAnswerObj = JSON.parseObject(JSON.toJSONString(response));
                        }
                        // If publishId is missing this is null, and the cache key in queryTemplate
                        // becomes "null" followed by the template id.
                        String publishedId = (String) response.get("publishId");
                        // Stored for the later submit's "id"; it is null when the response has no
                        // preEvaId.
                        currentId = (String) response.get("preEvaId");
                        // The callback runs synchronously on a cache hit, or later from the
                        // network response.
                        queryTemplate(publishedId, selectItem.getTemplateId(), new TemplateCallBack() {
                            @Override
                            public void onSuccess(String template) {
                                EvaluateToolBean evaluateToolBean = JSON.parseObject(template, EvaluateToolBean.class);
                                // the tool takes its template (and the answers set below, if any) from here
                                EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);
                                // Clears any answer left from an earlier run, so the tool starts
                                // blank unless the user chooses to continue.
                                EvaluateDataManager.getInstance().setScaleAnswer(null);
                                if (finalAnswerObj != null && !finalAnswerObj.isEmpty()) {
                                    final BaseDialog baseDialog = new BaseDialog(mContext, "提示", "该参保人有未完成的评估量表", "继续评估", "重新评估");
                                    baseDialog.setShowTitle(true);
                                    baseDialog.setShowClose(true);
                                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean state) {
                                            baseDialog.dismiss();
                                            // Only a true state restores the saved answers through
                                            // the presenter; the other choice opens the same
                                            // screen with no answer set.
                                            if (state) {
                                                // 继续评估
                                                evaluateToolPresenter.setAnswer(GsonUtil
                                                        .jsonToObject(JSON.toJSONString(finalAnswerObj)), null, false);
                                            }
                                            Intent intent = new Intent();
                                            // A template with more than one page opens the page
                                            // list, for example 3 pages gives
                                            // EvaluateToolListActivity. One page or zero pages
                                            // opens EvaluateToolActivity.
                                            if (evaluateToolBean.getContent().getPages().size() > 1) {
                                                intent.setClass(mContext, EvaluateToolListActivity.class);
                                            } else {
                                                intent.setClass(mContext, EvaluateToolActivity.class);
                                            }
                                            intent.putExtra("useSpTemplate", true);
                                            // The template is written under "evaluateToolTemplate"
                                            // together with the useSpTemplate flag. apply()
                                            // updates the in-memory preferences at once, so the
                                            // value is readable when the next screen starts.
                                            InfoUtils.getSPScaleInfo(mContext)
                                                    .edit()
                                                    .putString("evaluateToolTemplate",
                                                            JSON.toJSONString(evaluateToolBean))
                                                    .apply();
                                            // These extras match the no-answer branch below, so
                                            // keep both branches in step when changing either.
                                            intent.putExtra("userOuterInterface", true);
                                            intent.putExtra("showResultDialog", true);
                                            intent.putExtra("isPageDivide", true);
                                            intent.putExtra("checkFinishBeforeCommit", true);
                                            intent.putExtra("btnSaveText", "提交");
                                            intent.putExtra("needBackSave", true);
                                            startActivity(intent);
                                            // Closes the dialog that queryTemplate's network path
                                            // still has showing while its callback runs.
                                            closeProgressDialog();
                                        }
                                    });
                                    baseDialog.show();
                                } else {
                                    // With no saved answer the tool opens directly with the same
                                    // template storage and extras, and no dialog is shown.
                                    Intent intent = new Intent();
                                    if (evaluateToolBean.getContent()
                                            .getPages()
                                            .size() > 1) {
                                        intent.setClass(mContext, EvaluateToolListActivity.class);
                                    } else {
                                        intent.setClass(mContext, EvaluateToolActivity.class);
                                    }
                                    intent.putExtra("useSpTemplate", true);
                                    InfoUtils.getSPScaleInfo(mContext)
                                            .edit()
                                            .putString("evaluateToolTemplate", JSON.toJSONString(evaluateToolBean))
                                            .apply();
                                    intent.putExtra("userOuterInterface", true);
                                    intent.putExtra("showResultDialog", true);
                                    intent.putExtra("isPageDivide", true);
                                    intent.putExtra("checkFinishBeforeCommit", true);
                                    intent.putExtra("btnSaveText", "提交");
                                    intent.putExtra("needBackSave", true);
                                    startActivity(intent);
                                    closeProgressDialog();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(String msg) {
                        closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * publishId and templateId serve only as the cache key, while the request itself uses the
     * selected item's templateId and orgCd.
     */
    private void queryTemplate(String publishId, String templateId, final TemplateCallBack callBack) {
        showProgressDialog();
        LiveScaleListItemBean selectItem = getSelectItem();
        if (selectItem == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("templateId", selectItem.getTemplateId());
        params.put("orgCd", selectItem.getOrgCd());
        // The cache key is the plain concatenation of the two ids, for example "P1" and "T9" give
        // "P1T9".
        String cache = InfoUtils.getSPScaleInfo(mContext)
                .getString(publishId + templateId, "");
        // A cached template is used only when a callback is supplied; otherwise the network is
        // queried.
        if (EmptyUtils.isNotEmpty(cache) && callBack != null) {
            closeProgressDialog();
            callBack.onSuccess(cache);
            return;
        }
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "queryPreEvaScaleDetailP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // The callback is invoked only when the response contains "docJson" and it
                        // is not null.
                        if (response.get("docJson") != null) {
                            Object templateObj = response.get("docJson");
                            String template = "";
                            // docJson may arrive as a JSON string or as a parsed object, and both
                            // end up as JSON text.
                            if (templateObj instanceof String) {
                                template = templateObj.toString();
                            } else {
                                template = JSON.toJSONString(templateObj);
                            }
                            // Keyed by template id only, unlike the preferences cache, which also
                            // includes publishId.
                            templates.put(selectItem.getTemplateId(), template);
                            // Stored under the same key that the cache check reads, so the next
                            // request for this publishId and templateId skips the network.
                            InfoUtils.getSPScaleInfo(mContext)
                                    .edit()
                                    .putString(publishId + templateId, template)
                                    .apply();
                            if (callBack != null) {
                                callBack.onSuccess(template);
                            }
                        }
                        // Runs even when docJson is absent, in which case the dialog closes and no
                        // screen opens.
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Returns the first selected item, which the click handler keeps to at most one. It returns
     * null when the list was never loaded or nothing is selected.
     */
    private LiveScaleListItemBean getSelectItem() {
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            LiveScaleListItemBean item = list.get(i);
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    // 查询量表模板接口回调
    interface TemplateCallBack {

        /**
         * Receives the template JSON text from either the preferences cache or the docJson field.
         */
        void onSuccess(String template);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.evaluateToolPresenter != null) {
            this.evaluateToolPresenter.detachView();
        }
    }

    /**
     * Expects the params map to carry "type", an optional "backSave" Boolean and the "template"
     * EvaluateToolBean. It runs on the main thread.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("evaluateToolSave")}
    )
    public void evaluateToolSave(HashMap<String, Object> params) {
        String type = (String) params.get("type");
        // 是否后退保存
        boolean backSave = false;
        if (params.containsKey("backSave")) {
            backSave = (boolean) params.get("backSave");
        }
        final boolean finalBackSave = backSave;
        EvaluateToolBean content = (EvaluateToolBean) params.get("template");
        // Computed before the request so the response callback can report completion against the
        // content that was submitted.
        final boolean isFinish = this.evaluateToolPresenter.checkScaleFinishState(content, null, false);
        List<PageBean> pageBeanList = content.getContent()
                .getPages();
        LiveScaleListItemBean selectItem = getSelectItem();
        if (selectItem == null) {
            return;
        }
        // Keeps the latest edited content under the selected template id.
        templates.put(selectItem.getTemplateId(), JSON.toJSONString(content));
        HashMap<String, Object> evaConclusion = new HashMap<>();
        // The conclusion bundles the presenter's result value and total score computed from the
        // same content.
        evaConclusion.put("resultVal", evaluateToolPresenter.getResult(content, null));
        evaConclusion.put("score", evaluateToolPresenter.getTotalScore(content));
        HashMap<String, Object> submitParams = new HashMap<>();
        submitParams.put("templateId", selectItem.getTemplateId());
        submitParams.put("customerCd", customerCd);
        submitParams.put("answer", evaluateToolPresenter.getContent(content));
        submitParams.put("publishId", content.getPublishId());
        submitParams.put("customerBirthday", this.customerBirthday);
        submitParams.put("sexCd", this.sexCd);
        submitParams.put("customerSexName", this.customerSexName);
        submitParams.put("customerName", this.customerName);
        submitParams.put("paperName", selectItem.getTemplateName());
        submitParams.put("serviceCd", selectItem.getServiceCode());
        // A back save is always a draft ("N"). Otherwise a one-page template or type "2" submits
        // "Y", for example a 3-page template with type "1" stays "N".
        if (finalBackSave) {
            submitParams.put("submitFlag", "N");
        } else {
            if (pageBeanList.size() == 1 || "2".equals(type)) {
                submitParams.put("submitFlag", "Y");
            } else {
                submitParams.put("submitFlag", "N");
            }
        }
        submitParams.put("evaConclusion", evaConclusion);
        // Sends the record id from the answer query or the previous submit, so later saves target
        // the same record.
        submitParams.put("id", this.currentId);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(submitParams, "submitPreEvaluateAnswerP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // currentId is refreshed from preEvaId whenever the response carries it.
                        if (response.containsKey("preEvaId")) {
                            currentId = (String) response.get("preEvaId");
                        }
                        // 保存成功
                        if ("2".equals(type)) {
                            // isFinish is true only when the content was complete and this was not
                            // a back save.
                            response.put("isFinish", !isFinish || finalBackSave ? false : true);
                            // 列表评估
                            RxBus.get()
                                    .post("saveListEvaluateSuccess", JSON.toJSONString(response));
                            // Blanks the stored template for this id after a list-type save.
                            templates.put(selectItem.getTemplateId(), "");
                        } else {
                            response.put("isFinish", !isFinish || finalBackSave ? false : true);
                            RxBus.get()
                                    .post("saveEvaluateSuccess", JSON.toJSONString(response));
                        }
                        // Only a final submission closes this screen; draft saves keep it open so
                        // the tool can save again.
                        if ("Y".equals(submitParams.get("submitFlag"))) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failures are re-posted on the tag that matches the save type so the tool
                        // screen can react.
                        ToastUtil.show(msg);
                        if ("2".equals(type)) {
                            RxBus.get()
                                    .post("saveListEvaluateFail", msg);
                        } else {
                            RxBus.get()
                                    .post("saveEvaluateFail", msg);
                        }
                    }
                });
    }
}
