/*
 * Hosts three swipeable customer-list pages, one per residence status code ("01", "02", "03"),
 * with a tab strip bound to the pager. The pager's current position drives both which list is
 * shown and which status code the search screen is opened with, so each index must map to the same
 * code everywhere. The header also shows the stored care-area name, re-reads it when the
 * "refreshOrgnizationsAndCarearea" bus event arrives, and lets the user switch care area through
 * MainActivity's OrgDataManager. An add button and its tip banner open customer creation unless
 * ModuleManager hides that module.
 */
package com.norretia.lcsa.lcsap.manager.customermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.mvp.BaseMvpFragment;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.OrgDynamicBean;
import com.norretia.lcsa.lcsap.manager.addcustomer.AddCustomerActivity;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListFragment;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListSearchActivity;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgAndCareAreaSwitchManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;

import java.util.Objects;

/**
 * 客户列表
 */

public class ManagerFragment extends BaseMvpFragment<ManagerPresenter> implements ManagerContract.IManagerView {

    private static final String TAG = ManagerFragment.class.getName();
    /**
     * Status codes sent to list and search screens; index 0 maps to "01", 1 to "02", and any other
     * index to "03".
     */
    private final String STATE_UNLIVE = "01";// 未入住
    private final String STATE_LIVE = "02";// 已入住
    private final String STATE_OUT = "03";// 外出中
    private ViewPager viewPager;
    private MSlidingTabLayout tabLayout;
    /**
     * Tab titles; their order must match the position-to-code mapping in getItem and in the search
     * click, and their length sets the offscreen page limit.
     */
    private String[] status = {"未入住", "已入住", "外出中"};
    /**
     * Selected page index, updated by the page listener; it also sets the first page shown when
     * the view is rebuilt while this instance lives.
     */
    private int currentTab = 0;
    private RelativeLayout rl_search;
    private TextView tvChangeCareArea;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager, container, false);
    }

    private ImageView tvSearch;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);
        tvSearch = view.findViewById(R.id.iv_search);
        rl_search = view.findViewById(R.id.rl_search);
        tvChangeCareArea = view.findViewById(R.id.tv_change_carearea);
        // The selected tab title size is given as 18dp converted to pixels.
        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        // With a limit of 3 on 3 pages, every list page stays alive, so switching tabs does not
        // rebuild its fragment.
        viewPager.setOffscreenPageLimit(status.length);
        // The child fragment manager ties the nested list fragments to this fragment's lifecycle
        // rather than the activity's.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
        tabLayout.setViewPager(viewPager, status);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentTab = position;
                LogUtil.d(TAG, "onPageSelected() currentTab = " + currentTab);

                if (currentTab != 0) {
                    if (currentTab == 1) {

                    } else if (currentTab == 2) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LogUtil.d(TAG, "onViewCreated() currentTab = " + currentTab);
        ImageView ivCloseAdd = view.findViewById(R.id.iv_close_add);
        RelativeLayout relAddTip = view.findViewById(R.id.rel_add_tip);

        ivCloseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relAddTip.setVisibility(View.GONE);
            }
        });
        ImageView ivAdd = view.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddCustomerActivity.class));
            }
        });
        // One module flag hides both the add icon and its tip, so they never show independently.
        boolean moduleNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_ADDCUST);
        ivAdd.setVisibility(moduleNeedHide ? View.GONE : View.VISIBLE);
        relAddTip.setVisibility(moduleNeedHide ? View.GONE : View.VISIBLE);

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ManagerListSearchActivity.class);
                // Reads the pager directly rather than currentTab; for example, item 2 sends "03".
                int currentItem = viewPager.getCurrentItem();
                intent.putExtra("statusCd", currentItem == 0 ? STATE_UNLIVE : currentItem == 1 ? STATE_LIVE : STATE_OUT);
                startActivity(intent);
            }
        });

        // With no stored name the default is an empty string, leaving the label blank.
        String care_area_name = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname", "");
        tvChangeCareArea.setText(care_area_name);
        tvChangeCareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgAndCareAreaSwitchManager orgAndCareAreaSwitchManager = new OrgAndCareAreaSwitchManager();
                // Assumes the host is MainActivity; requireNonNull throws if the fragment is
                // detached. The click does nothing while the activity's OrgDataManager is still
                // null.
                OrgDataManager orgDataManager = ((MainActivity) Objects.requireNonNull(getActivity())).orgDataManager;
                if (orgDataManager == null) {
                    return;
                }
                orgAndCareAreaSwitchManager.changeCareArea(orgDataManager, getActivity());
            }
        });
    }

    @Override
    protected ManagerPresenter createPresenter() {
        return new ManagerPresenter();
    }

    /**
     * tab
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment does not exist yet; position
         * 1 yields a list for "02".
         */
        @Override
        public Fragment getItem(int position) {
            return ManagerListFragment.newInstance(position == 0 ? STATE_UNLIVE : position == 1 ? STATE_LIVE : STATE_OUT);
        }

        @Override
        public int getCount() {
            // Fixed at 3, which must equal status.length to keep titles and pages aligned.
            return 3;
        }
    }


    @Override
    public void showToast(String info) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.d(TAG, "onHiddenChanged() currentTab = " + currentTab);
        }
    }


    /**
     * Delivered on the main thread, so the TextView can be updated directly; the Bundle payload is
     * ignored and the name is re-read from stored user info.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = @Tag("refreshOrgnizationsAndCarearea")
    )
    public void careAreaChange(Bundle bundle) {
        String care_area_name = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname", "");
        tvChangeCareArea.setText(care_area_name);
    }

    @Override
    public void onQueryCustomerCountSuccess(OrgDynamicBean orgDynamicBean) {

    }
}
