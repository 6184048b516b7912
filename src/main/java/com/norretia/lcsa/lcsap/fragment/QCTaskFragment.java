/*
 * Shows a two-tab pager of quality-check task lists, one page per status code, and announces each
 * tab change over RxBus. The tab titles in taskStatus and the codes in taskStatusCode are matched
 * by index. The adapter builds page i from taskStatusCode[i], the tab layout labels it
 * taskStatus[i], and onPageSelected posts taskStatusCode[i] under the "statusCd" tag. The selected
 * page is stored in currentPosition and can be read back as a status code through getCurrestState.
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

public class QCTaskFragment extends BaseFragment{
    private ViewPager viewPager;
    private String[] taskStatus = {"正在执行", "已完成"};
    /**
     * Matches taskStatus by index, so both arrays must keep the same length and order: one feeds
     * the adapter and the other the tab titles.
     */
    private String[] taskStatusCode = {"2", "3"};

    private int currentPosition = 0;
    private boolean search; // 是否提交搜索
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qctask, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MSlidingTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, search stays false.
            search = bundle.getBoolean("search");
        }
        viewPager = view.findViewById(R.id.viewpager);

        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // A limit equal to the page count (2) keeps the other page alive, so switching tabs does
        // not destroy and rebuild its list.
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
                // Example: selecting position 1 posts "3" on the "statusCd" tag, and position 0
                // posts "2".
                RxBus.get().post("statusCd", taskStatusCode[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public String getCurrestState() {
        // Hard-codes the same mapping as taskStatusCode, so item 0 gives "2" and any other item
        // gives "3". It needs onViewCreated to have run first, because viewPager is assigned
        // there.
        return viewPager.getCurrentItem() == 0 ? "2" : "3";
    }

    private class MFragmentPagerAdapter extends FragmentPagerAdapter {

        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return QCTaskListFragment.newInstance(taskStatusCode[position]);
        }

        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }


}
