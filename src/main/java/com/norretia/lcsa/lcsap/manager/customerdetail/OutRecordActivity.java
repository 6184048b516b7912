/*
 * Shows a list of outing records that the caller passes as a JSON string. startActivity puts the
 * string into the outRecordList extra, and onCreate parses it with fastjson into OutRecordBean
 * objects. initView then hands the parsed list to an OutRecordAdapter in a vertical RecyclerView.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutRecordBean;

import java.util.List;

public class OutRecordActivity extends BaseActivity {

    private List<OutRecordBean> list;

    /**
     * Callers serialize the records themselves. OutFragment does this with JSON.toJSONString on
     * its loaded list.
     */
    public static void startActivity(Context context, String json) {
        Intent i = new Intent(context, OutRecordActivity.class);
        i.putExtra("outRecordList", json);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_record);
        Intent intent = getIntent();
        String outRecordList = intent.getStringExtra("outRecordList");

        // The extra key must match the one used in startActivity. The parsed list is given to the
        // adapter once, in initView.
        list = JSON.parseArray(outRecordList, OutRecordBean.class);
        setTitle("外出记录");

        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        OutRecordAdapter adapter = new OutRecordAdapter(mContext);
        // Data is set before the adapter is attached, so no change notification is needed for the
        // first layout.
        adapter.setData(list);
        recyclerView.setAdapter(adapter);

    }
}
