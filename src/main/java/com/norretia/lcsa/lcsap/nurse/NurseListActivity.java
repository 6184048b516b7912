/*
 * Shows the task's executors as rows of name and phone number; tapping a row starts a call through
 * PhoneUtil. The list arrives in the intent under "executorList" and is read in onCreate before
 * the views are set up.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NursePersonBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.util.ArrayList;

public class NurseListActivity extends BaseActivity {

    private ArrayList<NursePersonBean> executorList;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_list);
        // getParcelableArrayListExtra returns null when the extra is absent.
        executorList = getIntent().getParcelableArrayListExtra("executorList");
        initView();
    }

    private void initView() {
        setTitle("护理人");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        BaseQuickAdapter<NursePersonBean, BaseViewHolder> personAdapter =
                new BaseQuickAdapter<NursePersonBean, BaseViewHolder>(R.layout.item_nurse_person_list,executorList) {
            @Override
            protected void convert(BaseViewHolder helper, NursePersonBean item) {
                // Empty names or numbers are written as blank text, so the row never keeps text
                // its view already held.
                if (!TextUtils.isEmpty(item.getExecutorName()))
                    helper.setText(R.id.tv_nurse_name,item.getExecutorName());
                else
                    helper.setText(R.id.tv_nurse_name,"");
                if (!TextUtils.isEmpty(item.getMobile()))
                    helper.setText(R.id.tv_nurse_phone,item.getMobile());
                else
                    helper.setText(R.id.tv_nurse_phone,"");
                // A new listener is set on every bind, so a recycled row always dials the number
                // of the item it now shows. mContext is the adapter's context field.
                helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtil.callWithDialog(mContext,item.getMobile(),null);
                    }
                });
            }
        };
        recyclerView.setAdapter(personAdapter);
    }
}
