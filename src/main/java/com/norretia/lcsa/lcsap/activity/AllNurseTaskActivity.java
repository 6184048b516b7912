/*
 * Shows three task lists in swipeable tabs, one AllTaskListFragment for each status code 1, 2 and
 * 3, with the tab titles in the same order. A page listener keeps currentPosition in step with the
 * visible tab. The title bar's right button uses that position to open the search screen for the
 * matching status, along with the organization code from the stored user info. The inner adapter
 * makes the pager show the exact fragment instances held in its list, even after the activity has
 * been recreated.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.fragment.AllTaskListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 护理任务
 * 全部任务
 */

public class AllNurseTaskActivity extends BaseActivity {

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Titles line up by index with fragmentList, so the tab at index i shows status code i+1.
     */
    private String[] taskStatus=new String[]{"待执行","正在执行","已完成"};
    private MSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragmentList=new ArrayList<>();
    /**
     * Zero-based index of the selected page; the search intent adds one to it, so the third tab,
     * at index 2, sends statusCd 3.
     */
    private int currentPosition =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_nurse_task);
        initView();
        initData();
    }

    private void initView() {
        setTitle("全部任务");
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewpager);
        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        mTitleBarView.setRightImage(R.mipmap.icon_find_search);
        mTitleBarView.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBarClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_left) {
                    finish();
                } else if (id == R.id.tv_right || id == R.id.ll_right_layout) {
                    Intent intent1=new Intent(mContext,AllNurseTaskSearchActivity.class);
                    intent1.putExtra("statusCd", String.valueOf(currentPosition +1));
                    // Reads orgcd from the saved user info and falls back to an empty string when
                    // it is absent.
                    intent1.putExtra("orgCode", InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd",""));
                    startActivity(intent1);
                }
            }

            @Override
            public void onTitleBarMenuClick(int pos) {

            }
        });
        setFragmentList();


    }

    private void setFragmentList() {
        fragmentList.add(AllTaskListFragment.newInstance("1"));
        fragmentList.add(AllTaskListFragment.newInstance("2"));
        fragmentList.add(AllTaskListFragment.newInstance("3"));
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myFragmentPagerAdapter);
        // Starts on the first tab, matching currentPosition's initial 0; onPageSelected keeps the
        // two in step after that.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition =position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bound after the adapter is set, so the tabs are built from a pager that already has its
        // three pages, and the three titles match the three fragments.
        tabLayout.setViewPager(viewPager, taskStatus);
    }

    private void initData() {

    }


    /**
     * State-saving adapter over a list of fragments; because getItemPosition always returns
     * POSITION_NONE, every notifyDataSetChanged makes the pager drop all of its pages and
     * instantiate them again.
     */
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> list;
        private FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public BaseFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }


        /**
         * Swaps in a new list: it removes every old fragment in one transaction, and
         * executePendingTransactions runs that transaction at once, so the old fragments are gone
         * before the new list and the refresh take effect; commitAllowingStateLoss lets this run
         * even after state has been saved.
         */
        public void setFragmentList(List<BaseFragment> fragmentList) {
            if (list != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : list) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            list = fragmentList;
            notifyDataSetChanged();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the superclass may return a fragment restored from saved state
            // instead of the list's instance; its tag is kept so that the replacement takes over
            // the same tag.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();

            // Replace a stale restored fragment with the one currently held in the list
            if (fragment != getItem(position)) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = getItem(position);
                // The list's instance is added into the pager container under the old tag and then
                // attached, so the page shows the fragment the list holds.
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commitAllowingStateLoss();
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE unconditionally means no page is kept across a refresh, so
            // the pages always match the current list.
            return POSITION_NONE;
        }
    }

}
