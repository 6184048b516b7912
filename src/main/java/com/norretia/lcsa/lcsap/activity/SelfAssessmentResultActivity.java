/*
 * Shows a self-assessment result as two lists built from the JSON string passed in the
 * "evaluateScale" extra. initView creates the titles, recycler views and adapters, and initData
 * then fills them, so initView must run first. initData walks question.formItem and hands each
 * complete item to fillItem. fillItem matches that item against the answer array and appends one
 * row per matching answer to list A or list B. A list that ends up empty has its title hidden.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.SelfScaleAdapter;
import com.norretia.lcsa.lcsap.bean.SelfScaleItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自评结果界面
 */
public class SelfAssessmentResultActivity extends BaseActivity {

    private TextView tv_title_a;
    private TextView tv_title_b;
    private RecyclerView recycler_view_a;
    private RecyclerView recycler_view_b;
    private SelfScaleAdapter adapterA;
    private SelfScaleAdapter adapterB;
    /**
     * Both lists only grow, through fillItem; nothing clears them, and initData runs once per
     * onCreate.
     */
    private List<SelfScaleItemBean> selfScaleListA = new ArrayList<>();
    private List<SelfScaleItemBean> selfScaleListB = new ArrayList<>();
    private String evaluateScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_assessment_result);

        // May be null when the extra is missing; initData then returns at once.
        evaluateScale = getIntent().getStringExtra("evaluateScale");
        initView();
        initData();
    }

    private void initView() {
        setTitle("自评结果");
        tv_title_a = findViewById(R.id.tv_title_a);
        tv_title_b = findViewById(R.id.tv_title_b);
        recycler_view_a = findViewById(R.id.recycler_view_a);
        recycler_view_a.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_a.setNestedScrollingEnabled(false);
        adapterA = new SelfScaleAdapter();
        recycler_view_a.setAdapter(adapterA);

        recycler_view_b = findViewById(R.id.recycler_view_b);
        recycler_view_b.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_b.setNestedScrollingEnabled(false);
        adapterB = new SelfScaleAdapter();
        recycler_view_b.setAdapter(adapterB);
    }

    private void initData() {
        // Every early return in this method happens before the visibility step, so both titles
        // stay visible over empty lists.
        if (TextUtils.isEmpty(evaluateScale)) return;

        JSONObject json = JSONObject.parseObject(evaluateScale);
        if (!json.containsKey("answer") || !json.containsKey("question")) return;

        JSONArray answer = json.getJSONArray("answer");
        if (answer == null || answer.size() == 0) return;

        JSONObject question = json.getJSONObject("question");
        if (!question.containsKey("formItem")) return;

        JSONArray formItem = question.getJSONArray("formItem");
        if (formItem == null || formItem.size() <= 0) return;

        // An item missing any one of key, questionsType, label or children is skipped without a
        // row.
        for (int i = 0; i < formItem.size(); i++) {
            JSONObject itemJson = formItem.getJSONObject(i);

            if (!itemJson.containsKey("key")) continue;               //题目的key
            if (!itemJson.containsKey("questionsType")) continue;     //评估类型
            if (!itemJson.containsKey("label")) continue;             //题目名称
            if (!itemJson.containsKey("children")) continue;          //可选的答案

            fillItem(itemJson, answer);
        }

        // The title is hidden only when its list is empty; the recycler view itself is left as is.
        if (selfScaleListA.size() > 0) {
            adapterA.setData(selfScaleListA);
            adapterA.notifyDataSetChanged();
        } else {
            tv_title_a.setVisibility(View.GONE);
        }

        if (selfScaleListB.size() > 0) {
            adapterB.setData(selfScaleListB);
            adapterB.notifyDataSetChanged();
        } else {
            tv_title_b.setVisibility(View.GONE);
        }

        LogUtil.d("list", "selfScaleListA.size() = " + selfScaleListA.size()
                + ";selfScaleListB.size() = " + selfScaleListB.size());
    }

    /**
     * Each answer whose id equals this item's key and whose value is non-empty makes one row, so
     * two answers with the same id give two rows. The row's text comes from the child option whose
     * label matches the value. If several children match, the last one wins because the loop does
     * not break. If none matches, setText is never called.
     */
    private void fillItem(JSONObject itemJson, JSONArray answer) {
        String key = itemJson.getString("key");
        String questionsType = itemJson.getString("questionsType");
        String label = itemJson.getString("label");

        JSONArray children = itemJson.getJSONArray("children");
        if (children == null || children.size() == 0) return;

        for (int i = 0; i < answer.size(); i++) {
            JSONObject answerJson = answer.getJSONObject(i);
            if (!answerJson.containsKey("id")) continue;              //答案对应题目的key
            if (!answerJson.containsKey("value")) continue;           //答案内容

            String id = answerJson.getString("id");
            String value = answerJson.getString("value");
            if (!TextUtils.equals(id, key)
                    || TextUtils.isEmpty(value)) continue;

            SelfScaleItemBean bean = new SelfScaleItemBean();
            bean.setLabel(label);

            for (int j = 0; j < children.size(); j++) {
                JSONObject childJson = children.getJSONObject(j);

                if (!childJson.containsKey("label")) continue;
                if (!childJson.containsKey("text")) continue;

                // The label is read as an int and compared in string form, so a child label "02"
                // becomes 2 and matches value "2", while value "02" matches no child.
                int childLabel = childJson.getIntValue("label");
                String text = childJson.getString("text");

                if (TextUtils.equals(value, String.valueOf(childLabel))) {
                    bean.setText(text);
                }
            }

            // Only the exact string "A" goes to list A; any other type, including null, goes to
            // list B.
            if ("A".equals(questionsType)) {
                selfScaleListA.add(bean);
            } else {
                selfScaleListB.add(bean);
            }

        }

    }

}
