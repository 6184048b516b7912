/*
 * Shows a handover summary for one care area and shift and submits the confirmation. onCreate
 * reads the operator codes from stored user info. It reads the area, date, shift, outgoing person
 * and a JSON list of handover records from the launching Intent, then builds the views, fills them
 * and wires the clicks, in that order. Tapping the successor field fetches the successor list,
 * caches it in selectList and opens SelectSuccessorDialog; its callback stores the chosen beans in
 * selectSuccessors and shows their names. Confirm sends the record codes with parallel successor
 * code and name arrays, and on success returns RESULT_OK and closes.
 */
package com.norretia.lcsa.lcsap.handover.handoverconfirm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.SelectSuccessorBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HandOverConfirmActivity extends BaseActivity {

    private TextView tvCareArea;
    private TextView tvHandOverDate;
    private TextView tvShift;
    private TextView tvHandOverTime;
    private TextView tvHandOverPerson;
    private TextView tvSelectSuccessor;
    private Button btnConfirm;
    private RecyclerView mRecyclerView;
    private String careArea;
    private UserInfo userInfo;
    private String careAreaCode;
    /**
     * Null when the content extra is absent or empty; the adapter then shows no rows and commit
     * sends a null recordCdList.
     */
    private List<HandoverRecordItemBean> contents;
    private String handOverDate;
    private String shift;
    private String shifter;
    private String contentList;
    /**
     * Kept after the first non-empty server reply and reused by later taps, so every dialog gets
     * the same bean objects, with their selected flags.
     */
    private List<SelectSuccessorBean> selectList;
    private String orgCd;
    /**
     * Beans the dialog last confirmed; commit builds both successor arrays from this list.
     */
    private List<SelectSuccessorBean> selectSuccessors;
    private String userCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_over_confirm);
        setTitle("交接班确认");

        // Both codes fall back to an empty string when not stored; orgCd scopes the successor
        // query and userCd is sent as shiftChangerCd.
        orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        userCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", "");

        careArea = getIntent().getStringExtra("careArea");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        careAreaCode = getIntent().getStringExtra("careAreaCode");
        handOverDate = getIntent().getStringExtra("handOverDate");
        shift = getIntent().getStringExtra("shift");
        shifter = getIntent().getStringExtra("shifter");
        contentList = getIntent().getStringExtra("content");
        if (EmptyUtils.isNotEmpty(contentList)) {
            contents = JSON.parseArray(contentList, HandoverRecordItemBean.class);
        }

        // initView has to follow the parse because it hands contents to the adapter by reference,
        // and setData needs the views that initView finds.
        initView();
        setData();
        initListener();
    }

    private void initView() {
        tvCareArea = findViewById(R.id.tv_care_area);
        tvHandOverDate = findViewById(R.id.tv_handover_date);
        tvShift = findViewById(R.id.tv_shift);
        tvHandOverTime = findViewById(R.id.tv_handover_time);
        tvHandOverPerson = findViewById(R.id.tv_handover_person);
        mRecyclerView = findViewById(R.id.recyclerview);
        tvSelectSuccessor = findViewById(R.id.tv_select_successor);
        btnConfirm = findViewById(R.id.btn_confirm);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        HandOverContentAdapter adapter = new HandOverContentAdapter();
        adapter.setData(contents);
        mRecyclerView.setAdapter(adapter);
    }

    private void setData() {
        tvCareArea.setText(careArea);
        tvHandOverDate.setText(handOverDate);
        tvShift.setText(shift);
        // The handover time shown is the device clock when the screen was created, not when
        // confirm is pressed.
        tvHandOverTime.setText(TimeUtil.getTime3(new Date().getTime()));
        tvHandOverPerson.setText(shifter);
    }

    private void initListener() {
        tvSelectSuccessor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the cached list, so the server is only queried until a non-empty list has
                // arrived.
                if (EmptyUtils.isNotEmpty(selectList)) {
                    showSelectSuccessorDialog(selectList);
                } else {
                    querySuccessors();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text is the only selection check: getSuccessorText sets null when
                // the dialog confirmed nothing, which leaves the field empty and blocks the
                // submit.
                if (EmptyUtils.isEmpty(tvSelectSuccessor.getText().toString())) {
                    ToastUtil.show("请选择交班人");
                    return;
                }

                commit();
            }
        });
    }

    private void querySuccessors() {
        HashMap params = new HashMap<>();
        params.put("orgCd", orgCd);
        params.put("nursAreaCode", careAreaCode);

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getSuccessors(HttpUtils.getRequestBody(params, "selectShiftUserListP"))
                .enqueue(new CommonCallback<List<SelectSuccessorBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<SelectSuccessorBean>>>> call, List<SelectSuccessorBean> data) {
                        // An empty reply leaves selectList as it was, so on a first call the
                        // dialog opens with null and shows no rows.
                        if (EmptyUtils.isNotEmpty(data)) {
                            selectList = data;
                        }
                        showSelectSuccessorDialog(selectList);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void showSelectSuccessorDialog(List<SelectSuccessorBean> list) {
        SelectSuccessorDialog dialog = new SelectSuccessorDialog(mContext, list);
        dialog.setOnSuccessorSelectListener(new SelectSuccessorDialog.OnSuccessorSelectListener() {
            @Override
            public void onSuccess(List<SelectSuccessorBean> list) {
                selectSuccessors = list;
                tvSelectSuccessor.setText(getSuccessorText(selectSuccessors));
            }
        });
        dialog.show();
    }

    /**
     * Joins names with "/" in list order, e.g. [A, B, C] gives "A/B/C"; returns null for a null or
     * empty list so the field clears.
     */
    private String getSuccessorText(List<SelectSuccessorBean> list) {
        if (EmptyUtils.isEmpty(list)) {
            return null;
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (EmptyUtils.isNotEmpty(texts.toString())) {
                texts.append("/");
            }
            texts.append(list.get(i).getSuccessorName());
        }
        return texts.toString();
    }

    private void commit() {
        HashMap params = new HashMap<>();
        params.put("recordCdList", getRecordCdList());
        params.put("shiftChangerCd", userCd);
        // shiftChangerName is left out of the request when no UserInfo came with the Intent.
        if (userInfo != null) {
            params.put("shiftChangerName", userInfo.getName());
        }
        // successorCd and successorName are built from the same list in the same order, so index i
        // of each array describes one person.
        params.put("successorCd", getSuccessorCds());
        params.put("successorName", getSuccessorNames());

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getMap(HttpUtils.getRequestBody(params, "confirmChangeShiftP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        // RESULT_OK tells the launching screen that the handover went through; a
                        // failure only shows the server message and keeps the screen open.
                        ToastUtil.show("交接成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private JSONArray getSuccessorCds() {
        if (EmptyUtils.isEmpty(selectSuccessors)) {
            return null;
        }
        JSONArray cds = new JSONArray();
        for (int i = 0; i < selectSuccessors.size(); i++) {
            cds.add(selectSuccessors.get(i).getSuccessorCd());
        }

        return cds;
    }

    private JSONArray getSuccessorNames() {
        if (EmptyUtils.isEmpty(selectSuccessors)) {
            return null;
        }
        JSONArray names = new JSONArray();
        for (int i = 0; i < selectSuccessors.size(); i++) {
            names.add(selectSuccessors.get(i).getSuccessorName());
        }

        return names;
    }

    /**
     * One recordCd per displayed record, in display order; null when there were no records.
     */
    private JSONArray getRecordCdList() {
        if (EmptyUtils.isEmpty(contents)) {
            return null;
        }

        JSONArray recordCds = new JSONArray();
        for (int i = 0; i < contents.size(); i++) {
            recordCds.add(contents.get(i).getRecordCd());
        }
        return recordCds;
    }
}
