package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.fragment.BrandingFragment;

/**
 * 品牌推介: the org's marketing information (BrandingFragment) as a screen of its own, opened from
 * the workbench tile "品牌推介" and from Mine's push-info row.
 */
public class BrandingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branding);
        setTitle("品牌推介");

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_branding, new BrandingFragment());
            transaction.commit();
        }
    }
}
