/*
 * Edits the shift content of one hand-over record passed in as "bean" and saves it. The record is
 * wrapped in a one-item list that backs the adapter, and both typing in the row and a voice dialog
 * result write straight into that record. The confirm button checks that every record has content.
 * submitEditInfo then sends the list as a JSON array to addChangeShiftRecordP and, on a reported
 * success, returns the edited record as "bean" with RESULT_OK.
 */
package com.norretia.lcsa.lcsap.handover.changhandover;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.dialog.VoiceDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ChangeHandOverActivity extends BaseActivity {

    private HandoverRecordItemBean bean;
    /**
     * Nurse name from the intent, shown on every row; it is not part of the submitted record.
     */
    private String                 nurseName;
    private BaseQuickAdapter       mAdapter;
    /**
     * Records being edited, shared by the adapter, the voice callback, the confirm check and the
     * submit. initView builds it with only the incoming bean, so position 0 is that bean.
     */
    private List<HandoverRecordItemBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_hand_over);
        setTitle("编辑");
        Intent intent = getIntent();
        bean = (HandoverRecordItemBean) intent.getSerializableExtra("bean");
        nurseName = intent.getStringExtra("nurseName");
        initView();

    }

    private void initView() {
        list = new ArrayList<>();
        list.add(bean);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets a 20 dp top gap, any later row 8 dp, and each row 8 dp below.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 20);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        mAdapter = new BaseQuickAdapter<HandoverRecordItemBean, BaseViewHolder>(R.layout.item_add_transfer,list) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, HandoverRecordItemBean item) {
                // Registers the voice icon so its taps reach the child click listener set below.
                helper.addOnClickListener(R.id.img_voice);
                helper.getView(R.id.tv_add_delete_custom).setVisibility(View.GONE);
                helper.setText(R.id.tv_add_transfer,item.getClientName());
                // Content is set before this bind's watcher is added, so filling the field does
                // not write back into the item.
                helper.setText(R.id.rt_body_detail,item.getShiftContent());
                helper.setText(R.id.tv_add_nurse,nurseName);
                helper.setText(R.id.tv_add_shift,item.getShiftShowName());
                EditText editText = helper.getView(R.id.rt_body_detail);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is copied into the record at once, so the list holds what is
                        // on screen when confirm runs.
                        item.setShiftContent(s.toString());
                    }
                });
            }
        };
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_voice){
                    VoiceDialog voiceDialog = new VoiceDialog(mContext);
                    voiceDialog.setOnVoiceListener(new VoiceDialog.OnVoiceListener() {
                        @Override
                        public void onSuccess(String str) {
                            // Finds the text field through the icon's parent, so the row layout
                            // must keep img_voice and rt_body_detail under one RelativeLayout.
                            EditText editText = ((RelativeLayout)view.getParent()).findViewById(R.id.rt_body_detail);
                            editText.setText(str);
                            // The recognized text replaces the current content rather than
                            // appending to it.
                            list.get(position).setShiftContent(str);
                        }
                    });
                    voiceDialog.show();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);


        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first record with empty content and shows a prompt; nothing is sent
                // unless all records have content.
                for (HandoverRecordItemBean bean : list){
                    if (EmptyUtils.isEmpty(bean.getShiftContent())){
                        ToastUtil.show("请输入交班内容");
                        return;
                    }
                }
                submitEditInfo();
            }
        });

    }

    private void submitEditInfo() {

        showProgressDialog();
        Map<String,Object> map = new HashMap<>();
        // The round trip through a JSON string turns the records into a JSON array of plain
        // objects, stored in the request map under recordList.
        map.put("recordList",JSON.parseArray(JSON.toJSONString(list)));
        Log.i("recordList","recordList==="+ JSON.parseArray(JSON.toJSONString(list)));
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map,"addChangeShiftRecordP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                closeProgressDialog();
                Log.i("submitEditInfo","map == "+result.toString());
                // Only a true isSuccess closes the screen. When it is missing or false, the
                // progress dialog closes and the screen stays open with no message.
                if (result.containsKey("isSuccess") && (boolean)result.get("isSuccess")){
                    Intent intent = getIntent();
                    // Returns the first record, the one passed in, now carrying the edited
                    // content.
                    intent.putExtra("bean",list.get(0));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
                closeProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
