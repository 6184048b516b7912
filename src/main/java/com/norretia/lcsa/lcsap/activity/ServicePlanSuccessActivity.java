/*
 * A success page with no title bar and two close controls, an image and a text. Each control posts
 * "finishServicePlanActivity" and "refreshOrgnizationsAndCarearea" on RxBus and then finishes. The
 * first event closes ServicePlanActivity and makes ServiceCenterActivity reload its project list.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

/**
 * 提交成功页面
 */
public class ServicePlanSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_service_plan_success);
        initView();
    }

    /**
     * Both close controls post the same two events and then finish. The refresh event carries ""
     * from both the image and the text.
     */
    private void initView() {
        ImageView img_finish = findViewById(R.id.img_finish);
        img_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both events are posted before finish, while this page is still open.
                RxBus.get().post("finishServicePlanActivity", "");
                RxBus.get().post("refreshOrgnizationsAndCarearea", "");//刷新机构和服务区域
                finish();
            }
        });

        TextView tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("finishServicePlanActivity", "");
                RxBus.get().post("refreshOrgnizationsAndCarearea", "");//刷新机构和服务区域
                finish();
            }
        });
    }
}
