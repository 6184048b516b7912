/*
 * Shows a screening questionnaire taken from the first form in the questionJson extra, together
 * with a fixed info form parsed from an inline JSON definition. When the answerJson extra parses
 * to an object, its values preselect matching options and prefill info fields before the adapters
 * are refreshed. getAnswers (through collectAnswers) rebuilds the answer object and the completion
 * flags. saveAnswer then posts them with the recomputed score under "saveFirstEvaluateP", and on
 * success returns them to the caller. With statusCd "1", both the save button and the back key run
 * this collect-then-save path, or ask first when answers are incomplete.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ScreenInfoAdapter;
import com.norretia.lcsa.lcsap.adapter.ScreenTableAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;
import com.norretia.lcsa.lcsap.bean.ScreenInfoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 初筛表详情
 */
public class ScreenTableDetailActivity extends BaseActivity {

    /**
     * statusCd "1" is the editable state: it shows the save button and makes the back key save; it
     * is also passed to both adapters. questionJson is expected to be a JSON array of forms, of
     * which only the first is used. refData is a JSON object merged into every answer set.
     */
    private String statusCd, questionJson, refData;
    private RecyclerView rv_screen, rv_screen_info;
    private ScreenTableAdapter adapter;
    private ScreenInfoAdapter infoAdapter;
    private Button btn_save;
    /**
     * Questions of the first form; stays null when questionJson yields no form items, and then
     * getAnswers adds no question entries and leaves isTaleFinish false.
     */
    private List<ScreenDetailBean.QuestionJsonBean.FormItemBean> itemBeans;
    private int score = 0;
    /**
     * Both are reset to false at the start of each getAnswers call, so they describe only the
     * latest collection.
     */
    private boolean isInfoFinish, isTaleFinish;
    private ScreenInfoBean screenInfoBean;
    private ScreenDetailBean detailBean;
    /**
     * answerJson holds earlier answers and may be null; the answers may sit directly in it or
     * under its own "answerJson" key. answers is the last collected set, null until collectAnswers
     * runs.
     */
    private JSONObject answerJson, answers;
    /**
     * evaluateCategory is taken from the evaluateType info field and only changes when that field
     * is non-empty. answerFinishFlag is "2" when the table and the info form are both complete,
     * "1" otherwise, and null before the first collection.
     */
    private String evaluateCategory, answerFinishFlag;
    /**
     * Set inside getAnswers each time the answers are recomputed.
     */
    private boolean isTotalFinish = false;
    /** Set when the back key saves: that save closes the screen even when it fails. */
    private boolean leaving;

    /**
     * Extras are read before initView because initView needs statusCd, and initView runs before
     * initData because initData fills the adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_table_detail);
        statusCd = getIntent().getStringExtra("statusCd");
        questionJson = getIntent().getStringExtra("questionJson");
        // A null result is treated everywhere below as there being no earlier answers.
        answerJson = JSONObject.parseObject(getIntent().getStringExtra("answerJson"));
        detailBean = getIntent().getParcelableExtra("detailBean");
        refData = getIntent().getStringExtra("refData");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        rv_screen = findViewById(R.id.rv_screen);
        rv_screen_info = findViewById(R.id.rv_screen_info);
        btn_save = findViewById(R.id.btn_save);
        setTitle("初筛表详情");
        if ("1".equals(statusCd)) {
            btn_save.setVisibility(View.VISIBLE);
        } else {
            btn_save.setVisibility(View.GONE);
        }
        rv_screen.setLayoutManager(new LinearLayoutManager(mContext));
        rv_screen.setHasFixedSize(true);
        rv_screen.setNestedScrollingEnabled(false);
        // The adapter receives statusCd here and again through setFlag whenever data is set.
        adapter = new ScreenTableAdapter(ScreenTableDetailActivity.this, statusCd);
        rv_screen.setAdapter(adapter);

        rv_screen_info.setLayoutManager(new LinearLayoutManager(mContext));
        rv_screen_info.setHasFixedSize(true);
        rv_screen_info.setNestedScrollingEnabled(false);
        infoAdapter = new ScreenInfoAdapter(ScreenTableDetailActivity.this, statusCd);
        rv_screen_info.setAdapter(infoAdapter);
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectAnswers must run first: it recomputes answers and the completion flags that
                // the check below reads.
                collectAnswers();
                if (isTotalFinish) {
                    saveAnswer();
                } else {
                    showSaveDialog();
                }
            }
        });
    }

    private void collectAnswers() {
        answers = getAnswers();
    }

    private void initData() {
        // The check for "[" keeps non-array text away from the array parser; an empty array or a
        // non-object first element leaves itemBeans null.
        if (EmptyUtils.isNotEmpty(questionJson) && questionJson.contains("[")) {
            JSONArray array = JSONArray.parseArray(questionJson);
            if (array != null && array.size() > 0) {
                if (array.get(0) != null && array.get(0) instanceof JSONObject) {
                    // The first form is turned back into text and re-parsed as a typed bean.
                    ScreenDetailBean.QuestionJsonBean questionJsonBean = JSONObject.parseObject(array.get(0).toString(),//取第一个
                            ScreenDetailBean.QuestionJsonBean.class);
                    List<ScreenDetailBean.QuestionJsonBean.FormItemBean> FormItem = questionJsonBean.getFormItem();
                    if (FormItem != null && FormItem.size() > 0) {
                        itemBeans = FormItem;
                        // With earlier answers the options are marked before display; without them
                        // the adapter gets the plain items and a null answer object.
                        if (answerJson != null) {
                            fillTableAnswer();
                        } else {
                            adapter.setData(itemBeans, answerJson);
                            adapter.setFlag(statusCd);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        // The info form is always loaded, even when the question table could not be built.
        getInfoList();
    }

    /**
     * Looks up each question ID in the answer object and marks every option whose value equals the
     * stored text. For example, a stored "2" selects the option with value "2", and options with
     * other values keep their current state. Questions with an empty ID, a missing key or an empty
     * stored value are left as they are.
     */
    private void fillTableAnswer() {
        for (int i = 0; i < itemBeans.size(); i++) {
            ScreenDetailBean.QuestionJsonBean.FormItemBean bean = itemBeans.get(i);
            String key = bean.getQuestionID();
            if (!TextUtils.isEmpty(key)) {
                JSONObject object;
                if (answerJson.containsKey("answerJson")) {
                    // When the nested key exists, its value is cast to a JSON object and used in
                    // place of the outer one.
                    object = (JSONObject) answerJson.get("answerJson");
                } else {
                    object = answerJson;
                }
                if (object != null) {
                    if (object.containsKey(key)) {
                        String data = object.getString(key);
                        if (!TextUtils.isEmpty(data)) {
                            List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> childen = bean.getChildren();
                            if (childen != null && childen.size() > 0) {
                                for (int j = 0; j < childen.size(); j++) {
                                    ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean childrenBean = childen.get(j);
                                    if (TextUtils.equals(data, childrenBean.getValue())) {
                                        childrenBean.setSelected(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        adapter.setData(itemBeans, answerJson);
        adapter.setFlag(statusCd);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies each non-empty stored value into the info item with the same key, using the same
     * nested-or-outer lookup as fillTableAnswer. Empty stored values leave the item as defined.
     * The adapter is refreshed only when the form has items.
     */
    private void fillInfoAnswer() {
        List<ScreenInfoBean.ListBean> listBeans = screenInfoBean.getList();
        if (listBeans != null && listBeans.size() > 0) {
            for (int i = 0; i < listBeans.size(); i++) {
                ScreenInfoBean.ListBean bean = listBeans.get(i);
                JSONObject object;
                if (answerJson.containsKey("answerJson")) {
                    object = (JSONObject) answerJson.get("answerJson");
                } else {
                    object = answerJson;
                }

                if (object != null) {
                    String key = bean.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        if (object.containsKey(key)) {
                            String data = object.getString(key);
                            if (!TextUtils.isEmpty(data)) {
                                bean.setValue(data);
                            }
                        }
                    }
                }
            }
            infoAdapter.setData(screenInfoBean, answerJson);
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new object on each call. Every selected option adds its value under its question ID
     * and increments size. The table counts as finished when size equals the number of questions;
     * for example, 3 questions with one selection each give size 3. Every non-empty info value is
     * added under its key, and the info form is finished only when all of its items are non-empty,
     * including the read-only score.
     */
    private JSONObject getAnswers() {
        JSONObject object = new JSONObject();
        isTaleFinish = false;
        isInfoFinish = false;
        int size = 0;
        if (itemBeans != null && itemBeans.size() > 0) {
            for (int i = 0; i < itemBeans.size(); i++) {
                ScreenDetailBean.QuestionJsonBean.FormItemBean bean = itemBeans.get(i);
                if (bean != null) {
                    List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> childender = bean.getChildren();
                    if (childender != null && childender.size() > 0) {
                        for (int j = 0; j < childender.size(); j++) {
                            ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean childrenBean = childender.get(j);
                            if (childrenBean != null && childrenBean.isSelected()) {
                                size++;
                                object.put(bean.getQuestionID(), childrenBean.getValue());
                            }
                        }
                    }
                }
            }
            // size counts selected options rather than questions, so this matches the question
            // count when each question has exactly one selection.
            if (itemBeans.size() == size) {
                isTaleFinish = true;
            }
        }
        if (screenInfoBean != null) {
            int infosize = 0;
            List<ScreenInfoBean.ListBean> listBeans = screenInfoBean.getList();
            if (listBeans != null && listBeans.size() > 0) {
                for (int i = 0; i < listBeans.size(); i++) {
                    ScreenInfoBean.ListBean bean = listBeans.get(i);
                    if (!TextUtils.isEmpty(bean.getValue())) {
                        infosize++;
                        object.put(bean.getKey(), bean.getValue());
                        if (TextUtils.equals(bean.getKey(), "evaluateType")) {
                            evaluateCategory = bean.getValue();
                        }
                    }
                }
                if (listBeans.size() == infosize) {
                    isInfoFinish = true;
                }
            }
        }
        // These flags decide whether saving happens directly or behind a confirmation dialog, and
        // which finish flag is sent.
        if (isTaleFinish && isInfoFinish) {
            isTotalFinish = true;
            answerFinishFlag = "2";
        } else {
            isTotalFinish = false;
            answerFinishFlag = "1";
        }
        // Merged last, so refData keys replace answer entries with the same key.
        if (!TextUtils.isEmpty(refData)) {
            JSONObject refObject = JSONObject.parseObject(refData);
            object.putAll(refObject);
        }
        return object;
    }

    /**
     * Builds the info form: a read-only score item first, then two required inputs keyed YS_AAC003
     * and YS_AAC147, then a required radio keyed evaluateType with codes "2" and "1".
     */
    private void getInfoList() {
        //初筛信息表单定义
        String json = "{\n" +
                "  \"title\": \"初筛信息\",\n" +
                "  \"list\": [\n" +
                "    {\n" +
                "      \"readonly\": true,\n" +
                "      \"text\": \"评估得分:\",\n" +
                "      \"type\": \"text\",\n" +
                "      \"key\": \"score\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"readonly\": false,\n" +
                "      \"isRequire\": true,\n" +
                "      \"text\": \"初筛人员姓名\",\n" +
                "      \"type\": \"input\",\n" +
                "      \"key\": \"YS_AAC003\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"readonly\": false,\n" +
                "      \"isRequire\": true,\n" +
                "      \"text\": \"证件号\",\n" +
                "      \"type\": \"input\",\n" +
                "      \"key\": \"YS_AAC147\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"readonly\": false,\n" +
                "      \"text\": \"评估类别\",\n" +
                "      \"isRequire\": true,\n" +
                "      \"type\": \"radio\",\n" +
                "      \"list\": [\n" +
                "        {\n" +
                "          \"code\": \"2\",\n" +
                "          \"name\": \"机构评估\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"code\": \"1\",\n" +
                "          \"name\": \"上门评估\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"key\": \"evaluateType\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        // Earlier answers are copied into the form only when both the parsed form and answerJson
        // exist.
        screenInfoBean = JSONObject.parseObject(json, ScreenInfoBean.class);
        if (screenInfoBean != null && answerJson != null) {
            fillInfoAnswer();
        } else {
            infoAdapter.setData(screenInfoBean, answerJson);
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the total from the selected options and writes it as text into the first info
     * item, which is the score item in the inline definition, so getAnswers then counts it as
     * filled.
     */
    public void setScore() {
        score = getListScore();
        List<ScreenInfoBean.ListBean> list = infoAdapter.getData().getList();
        ScreenInfoBean.ListBean bean = list.get(0);
        bean.setValue("" + score);
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Sums the scores of all selected options across every question; questions with no selection
     * add 0.
     */
    private int getListScore() {
        int score = 0;
        if (itemBeans != null && itemBeans.size() > 0) {
            for (int i = 0; i < itemBeans.size(); i++) {
                ScreenDetailBean.QuestionJsonBean.FormItemBean bean = itemBeans.get(i);
                if (bean != null) {
                    List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> childender = bean.getChildren();
                    if (childender != null && childender.size() > 0) {
                        for (int j = 0; j < childender.size(); j++) {
                            ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean childrenBean = childender.get(j);
                            if (childrenBean != null && childrenBean.isSelected()) {
                                // A selected option's score is numeric, optionally ending in 分.
                                // For example "3分" and "3" both add 3; an empty score adds nothing.
                                String tempScore = childrenBean.getScore();
                                if (!TextUtils.isEmpty(tempScore) && tempScore.contains("分")) {
                                    tempScore = tempScore.replace("分", "");
                                    score = score + Integer.valueOf(tempScore);
                                } else if (!TextUtils.isEmpty(tempScore)) {
                                    score = score + Integer.valueOf(tempScore);
                                }
                            }
                        }
                    }
                }
            }
        }
        return score;
    }

    /**
     * Shown when save is pressed with an incomplete table or info form. Choosing save sends the
     * answers with finish flag "1"; cancel only closes the dialog.
     */
    private void showSaveDialog() {
        BaseDialog dialog = new BaseDialog(mContext, "您还有未完成的题目，是否保存？", "保存", "取消");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean yes) {
                if (yes) {
                    //保存
                    saveAnswer();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reached from the back key when answers are incomplete. Choosing save collects and saves
     * without setting leaving, so a failed save keeps the screen open; cancel finishes without
     * saving.
     */
    private void showBackDialog() {
        BaseDialog dialog = new BaseDialog(mContext, "是否保存已修改的内容？", "保存", "取消");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean yes) {
                if (yes) {
                    //保存
                    collectAnswers();
                    saveAnswer();
                } else {//否，返回
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing without detailBean. Otherwise it sends the person's card number and name, the
     * first evaluation ID, the category when known, the collected answers, the finish flag and the
     * score. These go as the request body built for "saveFirstEvaluateP".
     */
    private void saveAnswer() {
        if (detailBean == null) {
            return;
        }
        String firstEvaluateId = detailBean.getFirstEvaluateId();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("insuredPersonCard", detailBean.getIdCard());
        objectMap.put("insuredPersonName", detailBean.getInsuredPersonName());
        objectMap.put("firstEvaluateId", firstEvaluateId);
        if (!TextUtils.isEmpty(evaluateCategory)) {
            objectMap.put("evaluateCategory", evaluateCategory);
        }
        // When collectAnswers has not run, answers is null and answerJson is left out of the request.
        if (answers != null) {
            objectMap.put("answerJson", answers);
        }
        objectMap.put("answerFinishFlag", answerFinishFlag);//问卷作答完成标志 1:未完成 2:已完成
        // The score is recomputed from the current selections, so the request and the result
        // intent carry the live total, whatever the score field shows.
        score = getListScore();
        objectMap.put("score", score);
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(objectMap, "saveFirstEvaluateP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map beans) {
                        // The caller receives the completion state, the finish flag, the score as
                        // text, the category, and the answers as a JSON string when they were
                        // collected.
                        Intent intent = new Intent();
                        intent.putExtra("isFinish", isTotalFinish);
                        intent.putExtra("answerFinishFlag", answerFinishFlag);
                        intent.putExtra("score", String.valueOf(score));
                        intent.putExtra("evaluateCategory", evaluateCategory);
                        if (answers != null) {
                            String result = JSONObject.toJSONString(answers);
                            intent.putExtra("answer", result);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the activity stays open with its edits, so saving can be
                        // retried, unless the back key started the save.
                        ToastUtil.show(msg);
                        if (leaving) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the editable state saves or asks on back, and it consumes the key; the save
            // result or the dialog choice then finishes the activity.
            if ("1".equals(statusCd)) {
                collectAnswers();
                if (isTotalFinish) {
                    // Set before the request so that onFailure also finishes the activity.
                    leaving = true;
                    saveAnswer();
                } else {
                    showBackDialog();
                }
                return true;
            }
        }
        // Other keys, and back in any state other than "1", keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
