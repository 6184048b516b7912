/*
 * Hosts three nurse task lists as ViewPager tabs. Each tab is a TaskListFragment built from the
 * status code at the same index and the orgCode read from the arguments. Selecting a page stores
 * its position and posts its code on RxBus under statusCd. For code "1" only, it also records a
 * page-show analytics event. The page shown first triggers neither. getCurrestState gives callers
 * the visible page's code.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.norretia.lib_analytics.AnalyticsTool;

public class NurseTaskFragment extends BaseFragment {

    private ViewPager viewPager;
    private String[] taskStatus = {"待执行", "正在执行", "已完成"};
    private String[] taskStatusCode = {"1", "2", "3"};
    private int currentPosition = 0;
    private String orgCode;
    private boolean search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nurse_task, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MSlidingTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            search = bundle.getBoolean("search");
            // orgCode stays null when no arguments were supplied, and that null is then passed to
            // every TaskListFragment.
            orgCode = bundle.getString("orgCode");
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        MFragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so all three lists stay alive while the user swipes
        // between them.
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

                // Compares by code rather than by position, so the event still follows the "1" tab
                // if the tabs are reordered.
                if(TextUtils.equals("1",taskStatusCode[position])){
                    AnalyticsTool.trackPageShow("护理任务-待执行");
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public String getCurrestState(){
        // Returns "1", "2" or "3" for page 0, page 1 and any other page, the same values as
        // taskStatusCode. viewPager must already be set by onViewCreated.
        if(viewPager.getCurrentItem()==0){
        return "1";
        }else if(viewPager.getCurrentItem()==1){
            return "2";
        }else{
            return "3";
        }
    }

    private class MFragmentPagerAdapter extends FragmentPagerAdapter {
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The pager calls getItem only for a page it has no fragment for yet, so orgCode must
            // be read before the view is built.
            return TaskListFragment.newInstance(taskStatusCode[i],orgCode);
        }
        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }

}
