/*
 * Shows a resident's profile as two swipeable tabs, basic info and related contacts. Both tabs are
 * built from the same ResidentDetailBean taken from the intent extra "data". A
 * FragmentPagerAdapter creates each page by its position, SlidingTabLayout titles the pages, and a
 * reflective call then marks tab 0 as selected.
 */
package com.norretia.lcsa.lcsap.resident;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;

import java.lang.reflect.Method;

public class ResidentDataActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_data);

        // May be null when the extra is absent; both fragments check for a null bean before using
        // it.
        ResidentDetailBean data = (ResidentDetailBean) getIntent().getSerializableExtra("data");
        setTitle("个人资料");
        SlidingTabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is basic info and any other position gives contacts; getCount of 2
                // limits positions to 0 and 1.
                if (position == 0) {
                    return ResidentBasicInfoFragment.getInstance(data);
                }
                return EmengecyContactFragment.getInstance(data);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // The titles must stay in the same order as the pages in getItem.
        tabLayout.setViewPager(viewpager, new String[]{"基本信息", "住户关系人"});
        try {
            //通过反射调用updateTabSelection，强制选中0号tab

            Class clazz = tabLayout.getClass();
            // getDeclaredMethod searches only the exact runtime class. If the method is not found
            // there, the exception is caught and printed, and the tab highlight stays as
            // setViewPager left it.
            Method updateTabSelectionMethod = clazz.getDeclaredMethod("updateTabSelection", int.class);
            updateTabSelectionMethod.setAccessible(true);
            updateTabSelectionMethod.invoke(tabLayout, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
