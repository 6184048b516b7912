/*
 * Shows the organization list layout and reads the OrganizationDataBean passed under the "data"
 * intent extra.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;

/**
 * 机构列表
 */
public class OranizationSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oranization_select);
        // The launching intent must carry a Serializable OrganizationDataBean under "data"; if it
        // is absent, the next line is called on null.
        OrganizationDataBean orgnizations = (OrganizationDataBean) getIntent().getSerializableExtra("data");
        orgnizations.getOrgnizations();

    }


}
