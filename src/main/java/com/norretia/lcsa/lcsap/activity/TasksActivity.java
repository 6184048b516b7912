/*
 * Shows the user's tasks as three swipeable tabs titled 待执行, 执行中 and 已完成, and opens on the middle
 * one. A FragmentStatePagerAdapter builds each page lazily as a TaskListFragment with status code
 * "1", "2" or "3", taken from the page position, and caches it in an array owned by the activity.
 * A "close" message on the "TasksActivity" bus tag finishes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.fragment.TaskListFragment;

public class TasksActivity extends BaseActivity implements TaskListFragment.FragmentLoadingListener {

    private static final String TAG = "TasksActivity";
    /**
     * Allocated by the adapter's constructor, one slot per title, and filled lazily in getItem.
     */
    private TaskListFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks);
        setTitle("我的任务");
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),
                new String[]{"待执行", "执行中", "已完成"});
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 selects the middle tab (执行中) on launch.
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void fragmentLoading(String text, LoadingTypeEnum loading) {

    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        SectionsPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            fragments = new TaskListFragment[titles.length];
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Log.d(TAG, "getItem: positon" + position);
            // Cached pages are reused. Position 0 maps to status "1", so tab order must match the
            // status codes the fragments expect.
            if (fragments[position] == null) {
                fragments[position] = TaskListFragment.newInstance("" + (position + 1), "");
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Subscribe(tags = {@Tag("TasksActivity")},
            thread = EventThread.MAIN_THREAD)
    public void close(String value) {
        // Any payload other than "close" is ignored.
        if(value.equals("close")){
            finish();
        }
    }
}
