/*
 * Shows a fixed "coming soon" page by giving the LoadingLayout's error state its own layout,
 * image, text and button label, showing it at once, and making its retry button close the
 * activity.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

import ezy.ui.layout.LoadingLayout;

public class MoreServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_service);
        setTitle("更多服务");
        LoadingLayout loadingLayout = (LoadingLayout) findViewById(R.id.loadinglayout);
        loadingLayout.setError(R.layout.layout_error);
        loadingLayout.setErrorImage(R.mipmap.icon_coming_soon);
        loadingLayout.setErrorText("敬请期待");
        loadingLayout.setRetryText("返回");
        loadingLayout.showError();
        // Nothing is ever loaded here, so the retry button serves as a way back rather than a
        // reload.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
