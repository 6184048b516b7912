/*
 * Shows a static page titled "提交成功" whose finish button posts an empty-string event on the
 * finishServicePlanActivity tag through RxBus and then closes this screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

/**
 * Description：品牌宣导提交成功页
 */
public class BrandingSubmitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branding_submit);
        setTitle("提交成功");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        TextView tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before finish(), so any subscriber to that tag receives it
                // as this page closes.
                RxBus.get().post("finishServicePlanActivity", "");
                finish();
            }
        });
    }
}
