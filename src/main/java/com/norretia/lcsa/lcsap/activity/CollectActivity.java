/*
 * Shows the favourites screen by setting its layout, the title "我的收藏" and the title bar, without
 * loading any data.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

public class CollectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setTitle("我的收藏");
        getTitleBar();


    }
}
