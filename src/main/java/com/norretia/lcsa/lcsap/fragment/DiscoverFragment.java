/*
 * Hosts two tabbed pages in a ViewPager under a sliding tab strip, with a search button that opens
 * FindSearchActivity and passes the index of the page on screen. setFragments fills fragmentList
 * in the same order as the taskStatus titles, so tabs and pages match by index. The adapter serves
 * pages straight from that list, and the page-change listener keeps currentPage current for the
 * search button.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FindSearchActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    private MSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles; their order must match the order in which setFragments adds the pages.
     */
    private String[] taskStatus = {"精彩生活", "培训专区"};
    private ImageView iv_search;
    /**
     * Index of the selected page, 0 at start and updated by onPageSelected; it is sent to the
     * search screen.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(view);


        return view;
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);
        iv_search = view.findViewById(R.id.iv_search);
        setFragments();
        // Uses the child fragment manager so the pages belong to this fragment and not to the
        // hosting activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setViewPager(viewPager, taskStatus);
        viewPager.setCurrentItem(0);
        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        // apply the selected-tab style to the first tab right away
        try {
            // Calls the tab layout's non-public updateTabSelection(int) for tab 0 by reflection.
            // If the lookup or call fails, the exception is printed and the first tab keeps its
            // plain styling.
            Method updateTabSelection = tabLayout.getClass().getDeclaredMethod("updateTabSelection", Integer.TYPE);
            updateTabSelection.setAccessible(true);
            updateTabSelection.invoke(tabLayout, 0);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindSearchActivity.class);
                intent.putExtra("currentPage", currentPage);
                startActivity(intent);
            }
        });


    }

    private void setFragments() {
        // Clearing first stops a recreated view from adding the two pages again after the old
        // ones.
        fragmentList.clear();
        WonderfulLifeFragment wonderfulLifeFragment = new WonderfulLifeFragment();
        TrainZoneFragment trainZoneFragment=new TrainZoneFragment();

        fragmentList.add(wonderfulLifeFragment);
        fragmentList.add(trainZoneFragment);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reads pages from the list passed in, which is the same fragmentList instance, so the count
     * and the order follow that list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;


        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);

            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }


    }
}
