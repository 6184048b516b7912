/*
 * Shows residents in two tabbed pages, each a ResidentListFragment filtered by a status code: page
 * 0 uses "99" and page 1 uses "02". The search bar opens OutPersonSearchActivity with the status
 * code of the current page. On page 1 a care-area label opens a popup of care areas supplied by
 * MainActivity's orgDataManager. Picking an area saves its code, sends a switch request, and on a
 * "Y" result posts "refreshOrgnizationsAndCarearea" on RxBus. showTimeDialog here and
 * ResidentListFragment both subscribe to that tag, to update the label and reload.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.adapter.PopwindowSelectAdapter;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.outmanager.OutPersonSearchActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

public class ResidentFragment extends BaseFragment {

    /**
     * These titles label the tabs, and their count sets the number of pages in MFragmentAdapter,
     * so index 0 must stay the not-yet-resident status that maps to STATE_UNLIVE.
     */
    private String[] taskStatus = new String[]{"未入住", "在住"};
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Read once in onViewCreated; changeCareArea and showTimeDialog depend on it already being
     * set.
     */
    SharedPreferences mSPUserInfo;
    private TextView tvChangeArea;
    private TextView tvSearch;
    private TextView tvDesc;
    /**
     * Built on the first label click and reused afterwards; selectAdapter is created together with
     * it, so dealData can only work after that first build.
     */
    PopupWindow popupWindow;
    PopwindowSelectAdapter selectAdapter;
    /**
     * Status codes sent to the server: page 0 maps to "99" and any other page to "02", both for
     * the search extra and for the list pages.
     */
    private final String STATE_UNLIVE = "99";//未入住
    private final String STATE_LIVE = "02";//已入住

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resident, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
        RelativeLayout rel_search = view.findViewById(R.id.rel_search);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);
        tvChangeArea = view.findViewById(R.id.tv_change_area);
        tvSearch = view.findViewById(R.id.et_search);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvSearch.setText("搜索客户姓名");
        // Falls back to an empty label when no care-area name has been saved yet.
        tvChangeArea.setText(mSPUserInfo.getString("careareaname",""));
        // The child fragment manager is used because the pages are nested inside this fragment.
        MFragmentAdapter adapter = new MFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, taskStatus);

        rel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OutPersonSearchActivity.class);
                intent.putExtra("from","residentfragment");
                // The current page picks the filter, e.g. item 0 sends "99" and item 1 sends "02".
                intent.putExtra("statusCd",viewPager.getCurrentItem() == 0?STATE_UNLIVE:STATE_LIVE);
                startActivity(intent);
            }
        });
        tvChangeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first click builds the window; later clicks reuse it and just reload
                // its list through dealData.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow();
                    View popupview = View.inflate(getActivity(), R.layout.popupwindows_multiselect, null);
                    popupview.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_slow));
                    RecyclerView recyclerView = popupview.findViewById(R.id.recyclerView_popwindow);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Starts with no list; dealData's callback fills it.
                    selectAdapter = new PopwindowSelectAdapter(getActivity(), null);
                    recyclerView.setAdapter(selectAdapter);
                    // A fixed 120dp width converted to pixels, with height fitted to content.
                    popupWindow.setWidth(DensityUtil.dip2px(getActivity(), 120));
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // An empty background is set along with focusable and outside-touchable so
                    // that touching outside the popup closes it.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable();
                    popupWindow.setBackgroundDrawable(bitmapDrawable);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setContentView(popupview);
                    popupWindow.update();
                }
                // Runs on every click, so the area list is fetched again and the popup shown each
                // time.
                dealData();
            }
        });
        // The area label is hidden on page 0 at start; onPageSelected reapplies the same rule.
        tvChangeArea.setVisibility(viewPager.getCurrentItem() == 0?View.GONE:View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tvChangeArea.setVisibility(viewPager.getCurrentItem() == 0?View.GONE:View.VISIBLE);
                // Page 0 searches by customer name and shows tvDesc; page 1 searches by resident
                // name or room number and hides tvDesc.
                tvSearch.setText(i == 0?"搜索客户姓名":"搜索住户姓名或房间号码");
                tvDesc.setVisibility(i == 0?View.VISIBLE:View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Reads the org code and the saved area name from user prefs, then asks MainActivity's
     * orgDataManager for that org's care areas. Areas whose name equals the saved name are flagged
     * as selected, and the list is handed to selectAdapter along with the click handler. Finally
     * the popup is shown below tvChangeArea with dp offsets and the given gravity value.
     */
    private void dealData() {
        SharedPreferences mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
        String orgnizationsName = mSPUserInfo.getString("userOrgName", "");
        String areasName = mSPUserInfo.getString("careareaname", "");
        String orgCode = mSPUserInfo.getString("orgcd", "");
        // Requires the host to be MainActivity; requireNonNull throws if the fragment is detached.
        MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
        activity.orgDataManager.getCareAreaList(orgCode, new OrgDataManager.CareAreaCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans) {
                for (int i = 0; i < careAreasBeans.size(); i++) {
                    if (careAreasBeans.get(i).getName().equals(areasName)) {
                        careAreasBeans.get(i).setClickArea(true);
                    }
                }
                selectAdapter.setList(careAreasBeans);
                selectAdapter.notifyDataSetChanged();
                selectAdapter.setOnItemClickListener(new PopwindowSelectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean, int position) {
                        // Every flag is cleared before the tapped one is set, so exactly one area
                        // is marked.
                        for (int i = 0; i < careAreasBeans.size(); i++) {
                            careAreasBeans.get(i).setClickArea(false);
                        }
                        careAreasBeans.get(position).setClickArea(true);
                        // The area code is stored before the server call and stays stored whatever
                        // that call returns.
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode", careAreasBeans.get(position).getCode()).apply();
                        changeCareArea(careAreasBeans.get(position));
                        popupWindow.dismiss();
                    }
                });
            }
        });
        popupWindow.showAsDropDown(tvChangeArea, DensityUtil.dip2px(4), DensityUtil.dip2px(5), 5);
    }
    /**
     * Posts orgCd and deptCd from user prefs plus the chosen area code as a
     * "switchCareAreaConfirmP" request; only a success reply updates the UI.
     */
    private void changeCareArea(ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean) {
        Map<String, Object> params = new HashMap<>();
        String orgCd = mSPUserInfo.getString("orgcd", "");
        String deptCd = mSPUserInfo.getString("deptCd", "");
        params.put("orgCd", orgCd);
        params.put("deptCd", deptCd);
        params.put("careAreaCd", careAreasBean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, "switchCareAreaConfirmP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map messageBean) {
                // A reply without "isSuccess" is ignored; any value other than "Y"
                // (case-insensitive) also changes nothing.
                if (!messageBean.containsKey("isSuccess")) {
                    return;
                }
                if ("Y".equalsIgnoreCase((String) messageBean.get("isSuccess"))) {
                    selectAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("orgnizationsName", mSPUserInfo.getString("userOrgName", ""));
                    mBundle.putString("areasName", careAreasBean.getName());
                    // The bundle carries the org name and new area name to every subscriber of
                    // this tag, including showTimeDialog below.
                    RxBus.get().post("refreshOrgnizationsAndCarearea", mBundle);
                    tvChangeArea.setText(careAreasBean.getName());
                }

            }

            @Override
            public void onFailure(String message) {
                // A request failure only shows its message as a toast; the label keeps the old
                // area.
                ToastUtil.show(message);
            }
        });
    }
    /**
     * Receives the switch event on the main thread, shows the new area name and saves it as
     * "careareaname". The next dealData then marks that area as selected.
     */
    @Subscribe(tags = {@Tag("refreshOrgnizationsAndCarearea")}, thread = EventThread.MAIN_THREAD)
    public void showTimeDialog(Bundle mBundle) {
        String orgnizationsName = mBundle.getString("orgnizationsName");
        String careareaname = mBundle.getString("areasName");
        tvChangeArea.setText(careareaname);
        mSPUserInfo.edit().putString("careareaname", careareaname).apply();
    }
    /**
     * Builds one list page per title: position 0 gets "99" and position 1 gets "02".
     * FragmentPagerAdapter only calls getItem when the page is not already held by the fragment
     * manager.
     */
    class MFragmentAdapter extends FragmentPagerAdapter {

        public MFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ResidentListFragment.newInstance(position == 0?STATE_UNLIVE:STATE_LIVE);
        }

        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }
}
