/*
 * Hosts two tabs, ongoing and completed patrol tasks, each a PatrolTaskListFragment built from the
 * matching code, inside a ViewPager tied to a sliding tab strip. The title and code arrays are
 * index-aligned: page 0 is "2" and page 1 is "3". Selecting a page records its position and posts
 * the page's code on RxBus under "statusCd"; getCurrestState works out the same code from the
 * pager.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

//巡检任务
public class PartrolTaskFragment extends BaseFragment {

    /**
     * Titles and codes must keep the same length and order, since getCount counts titles while
     * getItem and onPageSelected index codes by the same position.
     */
    private String[] taskStatus = {"正在执行", "已完成"};
    private String[] taskStatusCode = {"2", "3"};
    private ViewPager viewPager;
    private int currentPosition = 0;
    private boolean search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_partrol_task, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        MSlidingTabLayout mSlidingTabLayout = rootView.findViewById(R.id.tabLayout);
        Bundle arguments = getArguments();
        if (arguments != null) {
            search = arguments.getBoolean("search");
        }
        viewPager = rootView.findViewById(R.id.viewpager);
        MFragmentPagerAdapter mFragmentPagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mFragmentPagerAdapter);
        // A limit equal to the tab count keeps both list pages alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(taskStatus.length);
        mSlidingTabLayout.setSelectTextSize(DensityUtil.dip2px(16));
        mSlidingTabLayout.setViewPager(viewPager, taskStatus);
        // The field outlives view recreation within the same fragment instance, so the last
        // selected tab comes back when the view is rebuilt.
        viewPager.setCurrentItem(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The listener is added after setCurrentItem, so restoring the initial page posts
                // nothing; only later page changes announce a code.
                RxBus.get().post("statusCd", taskStatusCode[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hard-codes the mapping instead of reading taskStatusCode: page 0 gives "2" and any other
     * page "3". Valid only after onViewCreated has set viewPager.
     */
    public String getCurrestState() {
        return viewPager.getCurrentItem() == 0 ? "2" : "3";
    }

    private class MFragmentPagerAdapter extends FragmentPagerAdapter {

        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child FragmentManager has no fragment
            // yet for the position; after that it reuses the existing one.
            return PatrolTaskListFragment.newInstance(taskStatusCode[position]);
        }

        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }
}
