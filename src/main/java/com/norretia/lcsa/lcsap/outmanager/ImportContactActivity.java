/*
 * Lists the family contacts carried in the customer detail bean passed as the "data" extra, one
 * row each with name, phone and relationship. Tapping a row's phone icon starts a call through a
 * confirmation dialog. Tapping the row itself hands that contact's name and phone back to the
 * calling screen as the activity result and closes this screen.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从家属联系人导入
 */
public class ImportContactActivity extends BaseActivity {
    private List<String> list = new ArrayList<>();
    /**
     * Stays null when the intent has no "data" extra; both the adapter and the row click handler
     * read entries from this same list by position.
     */
    private List<CustomerDetailBean.RelationBean> relatePersonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contact_activity);

        CustomerDetailBean customerDetailBean = (CustomerDetailBean) getIntent().getSerializableExtra("data");
        if (customerDetailBean != null) {
            relatePersonList = customerDetailBean.getRelatePersonList();
        }
        setTitle("外出联系人");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is built directly on relatePersonList, so row positions match list indexes.
        BaseQuickAdapter<CustomerDetailBean.RelationBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<CustomerDetailBean.RelationBean, BaseViewHolder>(R.layout.rcy_item_contact, relatePersonList) {
            @Override
            protected void convert(BaseViewHolder helper, CustomerDetailBean.RelationBean item) {
                helper.setText(R.id.tv_name, item.getRelatePersonName());
                helper.setText(R.id.tv_tel, item.getRelatePersonMobile());
                helper.setText(R.id.tv_relation, item.getRelationshipName());

                View ivPhone = helper.getView(R.id.iv_phone);
                ivPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number dialled is the one bound to this row, captured from the row's
                        // item rather than read back from the TextView.
                        PhoneUtil.callWithDialog(ImportContactActivity.this, item.getRelatePersonMobile(), null);
                    }
                });
            }
        };

        recyclerView.setAdapter(baseQuickAdapter);
        // A null or zero-size list gets a placeholder view reading "暂无数据" (no data) in place of
        // rows.
        if (relatePersonList == null || relatePersonList.size() == 0) {
            View empty = View.inflate(this, R.layout.layout_empty_new, null);
            TextView tv = empty.findViewById(R.id.tv_text);
            tv.setText("暂无数据");
            baseQuickAdapter.setEmptyView(empty);
        }

        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes relatePersonList because that list backs the adapter.
                intent.putExtra("name", relatePersonList.get(position).getRelatePersonName());
                intent.putExtra("tel", relatePersonList.get(position).getRelatePersonMobile());
                // The caller reads the extras "name" and "tel" from this RESULT_OK intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }


}
