/*
 * Shows the shift handover records for one organization, care area and date, and lets the user
 * change the care area and the date. At startup it reads the organization code and the care area
 * code and name from saved user info, attaches this view to the presenter and to OrgDataManager,
 * then builds the views and listeners and sends the first request. Each change of care area or
 * date goes through initData. initData turns the current filters into shiftDate and careAreaCd and
 * asks the presenter for records. The result comes back through getHandoverRecordListSuccess or
 * getHandoverRecordListFail, which fill the adapter and switch the LoadingLayout between its
 * states. The detail and report screens receive the same filters.
 */
package com.norretia.lcsa.lcsap.handover.handoverrecord;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.handover.handoverdetail.HandoverDetailActivity;
import com.norretia.lcsa.lcsap.handover.handoverreport.HandoverReportListActivity;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

    public class HandoverRecordListActivity extends BaseMvpActivity<HandoverRecordPresenter> implements HandoverRecordContract.IHandoverRecordView {

        private LoadingLayout mLoadingLayout;

        private RecyclerView mRecyclerView;

        private HandoverRecordListAdapter recordAdapter;

        private TextView tv_select_care_area,tv_select_date;

        private OrgDataManager orgDataManager;

        /**
         * orgCd is fixed from user info at startup. careAreaCd and careAreaName start from user
         * info and are replaced when a care area is confirmed in the popup. shiftDate is assigned
         * only in initData.
         */
        private String orgCd;
        private String careAreaCd;
        private String shiftDate;
        private String careAreaName;
        /**
         * The care area last confirmed in the popup. While it is null, initData keeps the
         * careAreaCd read from user info.
         */
        private ChangeMechanismBean.OrgnizationsBean.CareAreasBean currentCareArea;
        /**
         * Kept between calls so that a second tap on the care area field while the popup is
         * showing closes it instead of opening another.
         */
        private PopupWindow careAreaPop;
        /**
         * The anchor view that the care area popup drops down under.
         */
        private RelativeLayout rl_select;
        /**
         *交班记录列表
         */
        private List<HandoverRecordItemBean> recordList;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_handover_record_list);
            // Saved user info supplies the starting filters. An empty default for any of them
            // makes initData skip the request until a value is available.
            orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd","");
            careAreaName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname","");
            careAreaCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("cardAreaCode","");
            orgDataManager = new OrgDataManager();
            // Both managers must be attached before initData runs, because initData calls
            // mPresenter at once and the care area field uses orgDataManager.
            orgDataManager.attchView(this);
            mPresenter.attachView(this);
            // Order matters: initListener needs the views and adapter created in initView, and
            // initData reads the date field text that initView sets.
            initView();
            initListener();
            initData();
        }

        private void initView() {
            setTitle("交班记录");
            rl_select = findViewById(R.id.rl_select);
            tv_select_care_area = findViewById(R.id.tv_select_care_area);
            tv_select_date = findViewById(R.id.tv_select_date);
            mLoadingLayout = findViewById(R.id.loading_layout);
            // The error, empty and content states set up here are chosen later by the request
            // callbacks.
            mLoadingLayout.setError(R.layout.layout_error);
            mLoadingLayout.setEmptyImage(R.mipmap.icon_managerlist_empty);
            mLoadingLayout.setEmptyText("暂无交班记录");
            mRecyclerView = findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recordAdapter = new HandoverRecordListAdapter(mContext);
            mRecyclerView.setAdapter(recordAdapter);
            tv_select_care_area.setText(careAreaName);
            // The date field starts with TimeUtil.getDate(), and initData sends its text as
            // shiftDate.
            tv_select_date.setText(TimeUtil.getDate());
            TitleBar titleBar = findViewById(R.id.layout_base_title_bar);
            titleBar.setRightImage(R.mipmap.icon_handover_report);
            titleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
                @Override
                public void onTitleBarClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_left) {
                        finish();
                    }else if (id == R.id.ll_right_layout){
                        Intent intent = new Intent(mContext, HandoverReportListActivity.class);
                        intent.putExtra("orgCd",orgCd);
                        intent.putExtra("careAreaCd",careAreaCd);
                        intent.putExtra("careAreaName",careAreaName);
                        intent.putExtra("shiftDate",shiftDate);
                        startActivity(intent);
                    }
                }

                @Override
                public void onTitleBarMenuClick(int menuItemId) {

                }
            });
        }

        private void initListener() {
            tv_select_care_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCareArea();
                }
            });
            tv_select_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker gets TimeUtil.getDate() for both of its date arguments. If that
                    // result is empty, the picker does not open.
                    String date = TimeUtil.getDate();
                    if (!TextUtils.isEmpty(date)){
                        PickerUtilNew.getTime(mContext,date,date,new PickerUtilNew.CallBack() {
                            @Override
                            public void onSuccess(Map map) {
                                Object year = map.get("year");
                                Object month = map.get("month");
                                Object day = map.get("day");
                                StringBuffer dateTmp = new StringBuffer();
                                // The picked parts are joined with hyphens as year-month-day,
                                // using each map value's string form. Values Y, M and D give
                                // "Y-M-D".
                                dateTmp.append(year).append("-").append(month).append("-").append(day);
                                tv_select_date.setText(dateTmp.toString());
                                // Reloads at once so the list matches the newly picked date.
                                initData();
                            }
                        });
                    }
                }
            });
            recordAdapter.setonItemClickListener(new HandoverRecordListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The guard covers a tap before any result has arrived or after an empty one.
                    // position indexes recordList, the same list that was handed to the adapter.
                    if (recordList != null && recordList.size() > 0){
                        Intent intent = new Intent(mContext, HandoverDetailActivity.class);
                        intent.putExtra("orgCd",orgCd);
                        intent.putExtra("careAreaCd",careAreaCd);
                        intent.putExtra("careAreaName",careAreaName);
                        intent.putExtra("shiftDate",shiftDate);
                        // The bean is cast to Serializable so the Intent can carry it. If the
                        // runtime object is not Serializable, the cast throws ClassCastException.
                        intent.putExtra("recordItemBean",(Serializable) recordList.get(position));
                        startActivity(intent);
                    }
                }
            });
        }


        /**
         * Resolves the filters, then requests. shiftDate starts as TimeUtil.getDate() and is
         * replaced by the trimmed date field text when that text is non-empty, so the field
         * normally wins.
         */
        private void initData() {
            shiftDate = TimeUtil.getDate();
            String date = tv_select_date.getText().toString().trim();
            if (!TextUtils.isEmpty(date)){
                shiftDate = date;
            }

            // A confirmed care area that has a code takes priority over the code read from user
            // info.
            if (currentCareArea != null && !TextUtils.isEmpty(currentCareArea.getCode())){
                careAreaCd = currentCareArea.getCode();
            }

            // If any of the three values is empty, no request is made and the loading layout keeps
            // its current state. The three trailing empty strings omit shift type and client, and
            // leave shift state to the model's default.
            if (!TextUtils.isEmpty(orgCd) && !TextUtils.isEmpty(careAreaCd) && !TextUtils.isEmpty(shiftDate)){
                mLoadingLayout.showLoading();
                LogUtil.d("list","initData");
                mPresenter.getHandoverRecordList(orgCd,careAreaCd,shiftDate,"","","");
            }
        }

        private void getCareArea() {
            // The organization code is read again from user info here rather than taken from
            // orgCd.
            String orgCode = InfoUtils.getSPUserInfo(mContext).getString("orgcd","");
            orgDataManager.getCareAreaList(orgCode, new OrgDataManager.CareAreaCallBack() {
                @Override
                public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreas) {
                    // The popup is built only after the care area list arrives through this
                    // callback.
                    showCareAreaPop(careAreas);
                }
            });
        }


        /**
         * 展示区域popwindow
         * @param careAreas
         */
        private void showCareAreaPop(final List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreas){
            // Acts as a toggle: if the popup is already showing, this call only closes it.
            if (careAreaPop != null && careAreaPop.isShowing()){
                careAreaPop.dismiss();
                return;
            }
            // Pre-marks every area whose name equals the text in the care area field, so the
            // current choice is highlighted. Flags on the other entries are left as they came in
            // the list.
            for (int i = 0; i < careAreas.size(); i++) {
                if (careAreas.get(i).getName().equals(tv_select_care_area.getText().toString())){
                    careAreas.get(i).setClickArea(true);
                }
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hand_over_care_area, null,false);
            // A full-width, content-height popup. The final true makes it focusable.
            careAreaPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
            careAreaPop.setBackgroundDrawable(new BitmapDrawable());
            // Each cell shows the area name. The isClickArea flag picks the highlighted text color
            // and background or the plain ones.
            final BaseQuickAdapter mRiskAdapter = new BaseQuickAdapter<ChangeMechanismBean.OrgnizationsBean.CareAreasBean, BaseViewHolder>(R.layout.layout_handover_carearea_item, careAreas) {
                @Override
                protected void convert(BaseViewHolder helper, ChangeMechanismBean.OrgnizationsBean.CareAreasBean item) {
                    helper.setText(R.id.tv_care_area, item.getName());
                    if (item.isClickArea()) {
                        helper.setTextColor(R.id.tv_care_area, Color.parseColor("#FF7833"));
                        helper.setBackgroundRes(R.id.rel_care_area, R.drawable.bg_color_ecfffb_radius_2);
                    } else {
                        helper.setTextColor(R.id.tv_care_area, Color.parseColor("#666666"));
                        helper.setBackgroundRes(R.id.rel_care_area, R.drawable.bg_color_f5f5f5_radius_2);
                    }
                }
            };

            mRiskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single selection: a tap sets the flag on the tapped item, clears it on all
                    // others and redraws the grid. Nothing is applied until confirm is pressed.
                    int size = careAreas.size();
                    for (int i = 0; i < size; i++) {
                        if (position == i) {
                            careAreas.get(i).setClickArea(true);
                        } else {
                            careAreas.get(i).setClickArea(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            RecyclerView rv_content = view.findViewById(R.id.recyclerview);
            Button btn_confirm = view.findViewById(R.id.btn_confirm);
            TextView tv_reset = view.findViewById(R.id.tv_reset);
            View v_outside = view.findViewById(R.id.v_outside);
            // Three-column vertical grid of care areas.
            rv_content.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
            rv_content.setAdapter(mRiskAdapter);

            // Tapping the area outside the list closes the popup without applying a choice.
            v_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    careAreaPop.dismiss();
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each flagged area is applied in list order, and each one calls initData.
                    // After a tap in the grid only one area is flagged, so one request is sent. If
                    // no area is flagged, the popup just closes and the filters stay as they were.
                    for (int i = 0; i < careAreas.size(); i++) {
                        ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean = careAreas.get(i);
                        if (careAreasBean.isClickArea()) {
                            currentCareArea = careAreasBean;
                            careAreaCd = currentCareArea.getCode();
                            careAreaName = careAreasBean.getName();
                            tv_select_care_area.setText(careAreasBean.getName());
                            initData();
                        }
                    }
                    careAreaPop.dismiss();
                }
            });
            // Clears every flag without closing the popup or sending a request. Confirming after a
            // reset keeps the previous care area.
            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int size = careAreas.size();
                    for (int i = 0; i < size; i++) {
                        careAreas.get(i).setClickArea(false);
                    }
                    mRiskAdapter.notifyDataSetChanged();
                }
            });
            careAreaPop.showAsDropDown(rl_select);
        }

        @Override
        protected HandoverRecordPresenter createPresenter() {
            return new HandoverRecordPresenter();
        }

        @Override
        public void getHandoverRecordListSuccess(List<HandoverRecordItemBean> recordItemBeans) {
            LogUtil.d("list","getHandoverRecordListSuccess");
            // recordList is replaced even when the result is null or empty, so item taps always
            // index the latest result.
            recordList = recordItemBeans;
            // A non-empty list shows the content and refills the adapter. setData does not refresh
            // the view, which is why notifyDataSetChanged follows. A null or empty list shows the
            // empty state.
            if (recordItemBeans != null && recordItemBeans.size() > 0){
                mLoadingLayout.showContent();
                recordAdapter.setData(recordItemBeans);
                recordAdapter.notifyDataSetChanged();
            }else {
                mLoadingLayout.showEmpty();
            }
        }

        @Override
        public void getHandoverRecordListFail(String error) {
            // The error message is not displayed; only the error layout is shown.
            mLoadingLayout.showError();
        }

        @Override
        public void getChangeShiftConfigSuccess(ConfigDataBean configDataBean) {

        }
    }
