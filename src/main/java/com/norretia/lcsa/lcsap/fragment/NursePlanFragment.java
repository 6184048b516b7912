/*
 * Hosts the two nurse plan lists as ViewPager tabs. Each tab is a MakePlanListFragment given the
 * status code at the same index of taskStatusCode, and taskStatus supplies the titles. Each page
 * change records the position and posts that page's code on RxBus under statusCd, and no post is
 * made for the page shown first. getCurrestState reports the visible page's code to callers.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

public class NursePlanFragment extends BaseFragment {

    private ViewPager viewPager;
    private String[] taskStatus = {"未开始", "已完成"};
    private String[] taskStatusCode = {"0", "1"};
    private int currentPosition = 0;
    private boolean search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nurse_plan2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MSlidingTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // search stays false when the arguments lack the key or when there are no arguments at
            // all.
            search = bundle.getBoolean("search");
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        MFragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so both lists stay in memory while the user swipes.
        viewPager.setOffscreenPageLimit(taskStatus.length);
        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        tabLayout.setViewPager(viewPager, taskStatus);
        viewPager.setCurrentItem(currentPosition);




        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                currentPosition = position;
                RxBus.get().post("statusCd", taskStatusCode[position]);

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps page 0 to "0" and any other page to "1", matching taskStatusCode, so adding a tab means
     * updating this too. Call only after onViewCreated, since viewPager is null before.
     */
    public String getCurrestState(){
        if(viewPager.getCurrentItem()==0){
        return "0";
        }else{
            return "1";
        }
    }

    private class MFragmentPagerAdapter extends FragmentPagerAdapter {
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 builds the "0" list and index 1 the "1" list. That code decides what
            // MakePlanListFragment queries and which screen a tapped row opens.
            return MakePlanListFragment.newInstance(taskStatusCode[i]);
        }
        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }

}
