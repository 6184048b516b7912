/*
 * Hosts two calendar task lists as ViewPager tabs. Each page is a CalendarListFragment built from
 * the entry of taskStatusCode at the same index, and taskStatus supplies the matching tab titles,
 * so both arrays must stay in the same length and order. The selected page's code is posted on
 * RxBus under statusCd once when the view is built and again on every page change.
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

public class NurseCalendarFragment extends BaseFragment {

    private ViewPager viewPager;
    private String[] taskStatus = {"待执行", "已执行"};
    private String[] taskStatusCode = {"1",  "3"};
    private int currentPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nurse_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MSlidingTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle bundle = getArguments();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        MFragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive off screen, so switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(taskStatus.length);
        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        tabLayout.setViewPager(viewPager, taskStatus);
        // Because currentPosition is a field, a view rebuilt on the same fragment instance reopens
        // the last selected tab.
        viewPager.setCurrentItem(currentPosition);

        RxBus.get().post("statusCd", taskStatusCode[currentPosition]);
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

    private class MFragmentPagerAdapter extends FragmentPagerAdapter {
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Index i follows the tab order, so page 0 lists code "1" and page 1 lists code "3".
            return CalendarListFragment.newInstance(taskStatusCode[i]);
        }
        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }

}
