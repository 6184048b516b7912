/*
 * Hosts three task lists in a ViewPager under a sliding tab bar, with one ScreenListFragment for
 * each status code "0", "1" and "2". The tabs read to execute, executing and completed. Selecting
 * a page posts that page's status code on the RxBus "statusCd" tag. The last selected position is
 * kept in a field, so a rebuilt view reopens the same tab.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

public class PrimaryScreenTaskFragment extends BaseFragment {

    private String[] taskStatus = {"待执行", "正在执行", "已完成"};

    /**
     * Runs parallel to taskStatus: index i is the code for tab i, used both to build page i and in
     * the page-change post.
     */
    private String[] taskStatusCode = {"0", "1", "2"};
    private ViewPager viewPager;

    private int currentPosition = 0;
    private boolean search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_primary_screen_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MSlidingTabLayout slidingTabLayout = view.findViewById(R.id.tabLayout);
          Bundle bundle = getArguments();
          if (bundle != null){
              search = bundle.getBoolean("search");
          }
        viewPager = view.findViewById(R.id.viewpager);

        MFragmentPagerAdapter mfb = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mfb);
        //设置缓存数
        viewPager.setOffscreenPageLimit(taskStatus.length);
        slidingTabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        slidingTabLayout.setViewPager(viewPager, taskStatus);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                RxBus.get().post("statusCd",taskStatusCode[i]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reads the pager directly: position 0 gives "0", 1 gives "1" and any other position gives
     * "2". This works only after onViewCreated has set viewPager.
     */
    public String getCurrestState() {
        if (viewPager.getCurrentItem() == 0) {
            return "0";
        }
        if (viewPager.getCurrentItem() == 1) {
            return "1";
        }
        return "2";
    }


    private class MFragmentPagerAdapter extends FragmentPagerAdapter {

        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The pager calls this the first time page i is needed, and FragmentPagerAdapter keeps
            // the fragments it has created, so each status has one list instance.
            return ScreenListFragment.newInstance(taskStatusCode[i]);
        }

        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }

}
