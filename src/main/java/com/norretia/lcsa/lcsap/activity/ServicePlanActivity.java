/*
 * A full-screen host without a title bar that places ServicePlanFragment into its container and
 * sets a dark-font status bar through ImmersionBar. The back image finishes it. It also finishes
 * when the success page posts "finishServicePlanActivity". The ImmersionBar state is destroyed in
 * onDestroy.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.fragment.ServicePlanFragment;

/**
 * 服务方案界面
 */
public class ServicePlanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_service_plan);
        ImmersionBar.with(this).init();
        // The second call resets the bar set up by the first and applies dark status-bar text.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).init();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, new ServicePlanFragment());
        transaction.commit();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up for this activity in onCreate.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected boolean getFitsSystemWindow() {
        return false;
    }

    /**
     * Posted by both close controls on ServicePlanSuccessActivity, so the plan screen closes with
     * the success page.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("finishServicePlanActivity")})
    public void onServicePlanFinished(String s) {
        finish();
    }
}
