/*
 * Shows the handover records and shift statistics for one organisation's care area and shift, and
 * lets the user pick records to confirm. Startup reads the organisation and care area from the
 * saved user info and requests the shift configuration. When that configuration arrives, the
 * current shift is chosen, and the statistics and the record list are requested with it. The
 * care-area popup changes the area and requests the configuration again. The shift popup changes
 * only the shift and reloads the statistics and list. Screens opened for a result reload the list
 * when they return RESULT_OK.
 */
package com.norretia.lcsa.lcsap.handover.handoverlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;
import com.norretia.lcsa.lcsap.handover.addtransfer.AddHandOverActivity;
import com.norretia.lcsa.lcsap.handover.handoverconfirm.HandOverConfirmActivity;
import com.norretia.lcsa.lcsap.handover.handoverrecord.HandoverRecordListActivity;
import com.norretia.lcsa.lcsap.mvp.userinfo.UserInfoPresenter;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the presenter's callbacks through HandOverContract.IShiftDutyView: shift configuration,
 * real-time and historic statistics, record list, and delete success. Each callback updates the
 * views directly.
 */
public class HandOverActivity extends BaseMvpActivity<HandOverPresenter> implements HandOverContract.IShiftDutyView {
    private ImageView ivBack;
    private ImageView ivAdd, ivRecord;
    private TextView tvDate, tvSelectCareArea, tvShift;
    private LinearLayout llSelect;

    /**
     * Public, unlike the other two request codes. onActivityResult treats it like them and reloads
     * the list on RESULT_OK.
     */
    public static final int REQUEST_EDIT = 259;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvTotalCount, tvNewCount,
            tvUnlive, tvDeadCount, tvOut, tvLive;

    private RelativeLayout relBottom;
    private TextView tvSelectAll;
    private Button btnConfirm;
    private static final int REQUEST_ADD_HANDOVER = 257;
    private static final int REQUEST_CONFIRM = 258;
    private LoadingTypeEnum loadingTypeEnum = LoadingTypeEnum.RELOAD;
    private HandOverItemAdapter handOverItemAdapter;
    /**
     * Configured shifts from the last configuration response, sorted in place by the presenter.
     * Null until that response arrives, and the shift label's click handler tests it to decide
     * whether to request it again.
     */
    private List<ShiftConfigBean> shiftConfigs;

    private PopupWindow careAreaPop;
    private PopupWindow shiftPop;
    private static final String SHIFT_TYPE_DAY = "1";
    private static final String SHIFT_TYPE_NIGHT = "2";

    /**
     * orgCd, careAreaCd and careAreaName start from the saved user info, with empty strings when a
     * key is absent; confirming a care area replaces the last two.
     */
    private String orgCd;
    private String careAreaCd;
    private String careAreaName;
    /**
     * The logged-in user's name, filled by queryUserInfo; null until that call succeeds, and
     * passed as is to the confirm screen.
     */
    private String shifter;
    private OrgDataManager orgDataManager;

    /**
     * Null until a care area is confirmed in the popup; getListData falls back to careAreaCd while
     * it is null.
     */
    private ChangeMechanismBean.OrgnizationsBean.CareAreasBean currentCareArea;
    //当前选择的班次
    private ShiftConfigBean currentSelectShift;
    private UserInfo userInfo;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Kept only to build the shift popup's items through getSelectShifts2.
     */
    private ConfigDataBean configBean;
    private long phoneTime;
    /**
     * Set to true when the historic statistics come back empty, and handed to the add-handover
     * screen.
     */
    private boolean noHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_handover_list);
        // Attached to this activity here and detached in onDestroy.
        orgDataManager = new OrgDataManager();
        orgDataManager.attchView(this);
        userInfoPresenter = new UserInfoPresenter(this);
        orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        careAreaName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname", "");
        careAreaCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("cardAreaCode", "");
        // initView must run first, because every following step dereferences the view fields it
        // assigns.
        initView();
        initListener();
        initLoadingLayout();
        initRefreshLayout();
        // Starts the request chain: the configuration response in getChangeShiftConfigSuccess then
        // triggers the statistics and list requests.
        initData();
        // Runs alongside the configuration request; until it returns, shifter and userInfo are
        // null, so confirming early passes nulls to the confirm screen.
        queryUserInfo();
    }

    private void initData() {
        tvDate.setText(TimeUtil.getDate());
        tvSelectCareArea.setText(careAreaName);
        getChangeShiftConfig();

    }

    /**
     * isFirst shows the full loading overlay; later reloads keep the current rows visible until
     * the response replaces them. The response arrives in getShiftRecoreSuccess or
     * getShiftRecordFail.
     */
    private void getListData(boolean isFirst) {
        if (isFirst) {
            loadingLayout.showLoading();
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("orgCd", orgCd);
        // After a care-area confirm, careAreaCd already holds the chosen area's code, so both
        // branches give the same value.
        param.put("nursAreaCode", currentCareArea != null ? currentCareArea.getCode() : careAreaCd);
        // Without a selected shift the request carries no date or shift type, only the
        // organisation, area and the fixed state "1".
        if (currentSelectShift != null) {
            param.put("shiftDate", mPresenter.getShiftDate(currentSelectShift).get("date"));
            param.put("shiftTypeCd", currentSelectShift.getShiftTypeCd());
        }
        param.put("shiftState", "1");
        mPresenter.getShiftRecord(param, "getChangeShiftRecordP");
    }


    private void getLiveData() {
        // The presenter decides whether the selected shift is the one running now. For the running
        // shift, real-time counts are requested as well as history; for any other shift only the
        // history is requested, and it fills every counter.
        if (mPresenter.isCurrenShiftAndSelectShiftEquals(shiftConfigs, currentSelectShift)) {
            getCurrentShiftData();
            getHistoryShiftData();
        } else {
            getHistoryShiftData();
        }

    }

    /**
     * Uses the "date", "startTime" and "endTime" entries of the presenter's map; the time window
     * is sent only when a shift is selected. The result fills five counters in
     * getRealTimeChangeShiftStatisticsSuccess, but not the opening total.
     */
    private void getCurrentShiftData() {
        Map<String, Object> dataParams = mPresenter.getShiftDate(currentSelectShift);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgCd", orgCd);
        params.put("nursAreaCode", careAreaCd);
        params.put("shiftDate", dataParams.get("date"));
        if (currentSelectShift != null) {
            params.put("changeShiftStartTime", dataParams.get("startTime"));
            params.put("changeShiftEndTime", dataParams.get("endTime"));
        }
        mPresenter.getRealTimeChangeShiftStatistics(params, "realTimeChangeShiftStatisticsP");
    }

    /**
     * Sends only the shift date, so the response lists every shift of that day;
     * getChangeShiftStatisticsSuccess picks the entry whose shift type matches.
     */
    private void getHistoryShiftData() {
        Map<String, Object> dataParams = mPresenter.getShiftDate(currentSelectShift);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgCd", orgCd);
        params.put("nursAreaCode", careAreaCd);
        params.put("shiftDate", dataParams.get("date"));
        mPresenter.getChangeShiftStatistics(params, "getChangeShiftStatisticsP");
    }

    /**
     * Its response goes to getChangeShiftConfigSuccess, which resets the selected shift to the
     * current one and reloads everything.
     */
    private void getChangeShiftConfig() {
        HashMap<String, Object> configParams = new HashMap<>();
        configParams.put("orgCd", orgCd);
        configParams.put("nursAreaCode", careAreaCd);
        mPresenter.getChangeShiftConfig(configParams, "getChangeShiftConfigP");
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHandover();
            }
        });
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HandoverRecordListActivity.class);
                startActivity(intent);
            }
        });
        tvSelectCareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCareArea();
            }
        });
        tvShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no configuration loaded, a tap requests it again instead of opening the
                // popup; the response reloads the screen but does not open the popup.
                if (EmptyUtils.isEmpty(shiftConfigs)) {
                    getChangeShiftConfig();
                } else {
                    showShifPop(mPresenter.getSelectShifts2(configBean));
                }
            }

        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter filters the adapter's rows down to those marked selected.
                List<HandoverRecordItemBean> records = mPresenter.getSelectItems(handOverItemAdapter.getData());
                if (EmptyUtils.isEmpty(records)) {
                    ToastUtil.show("请选择交班信息");
                    return;
                }
                Intent intent = new Intent(mContext, HandOverConfirmActivity.class);
                intent.putExtra("userInfo", userInfo);
                // The selected records travel as one JSON string; date and shift are sent as their
                // displayed label text.
                intent.putExtra("content", JSON.toJSONString(records));
                intent.putExtra("careArea", careAreaName);
                intent.putExtra("careAreaCode", careAreaCd);
                intent.putExtra("handOverDate", tvDate.getText().toString());
                intent.putExtra("shifter", shifter);
                intent.putExtra("shift", tvShift.getText().toString());
                // On RESULT_OK, onActivityResult reloads the list without the loading overlay.
                startActivityForResult(intent, REQUEST_CONFIRM);
            }
        });
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all view's selected state is the toggle. Every row gets its negation,
                // then the state flips: from false, all rows become selected and the state becomes
                // true. switchSelectState resynchronises it when rows change one by one.
                List<HandoverRecordItemBean> handoverRecordItemBeans = handOverItemAdapter.getData();
                for (int i = 0; i < handoverRecordItemBeans.size(); i++) {
                    handoverRecordItemBeans.get(i).setSelect(!tvSelectAll.isSelected());
                }
                tvSelectAll.setSelected(!tvSelectAll.isSelected());
                handOverItemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvSelectCareArea = (TextView) findViewById(R.id.tv_select_care_area);
        tvShift = (TextView) findViewById(R.id.tv_dayornight);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        tvTotalCount = (TextView) findViewById(R.id.tv_total);
        tvNewCount = (TextView) findViewById(R.id.tv_new);
        tvUnlive = (TextView) findViewById(R.id.tv_unlive);
        tvDeadCount = (TextView) findViewById(R.id.tv_dead);
        tvOut = (TextView) findViewById(R.id.tv_out);
        tvLive = (TextView) findViewById(R.id.tv_live);
        relBottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        handOverItemAdapter = new HandOverItemAdapter(mContext);
        recyclerView.setAdapter(handOverItemAdapter);

    }

    /**
     * The empty view's button opens the add screen, and the error view's retry button reloads with
     * the overlay. The final showContent leaves the list area plain until the first response
     * arrives.
     */
    private void initLoadingLayout() {
        loadingLayout.setEmpty(R.layout.layout_hand_over_empty);
        loadingLayout.setError(R.layout.layout_error);
        loadingLayout.setRetryButtonId(R.id.retry_button);
        loadingLayout.setEmptyImage(R.mipmap.icon_managerlist_empty);
        loadingLayout.setEmptyText("暂无交接班");
        loadingLayout.setEmptyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHandover();
            }
        });
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData(true);
            }
        });
        loadingLayout.showContent();
    }

    /**
     * Passes the shown shift label, the current area code and the noHistory flag from the last
     * statistics response.
     */
    private void enterHandover() {
        Intent intent = new Intent(mContext, AddHandOverActivity.class);
        intent.putExtra("shiftTypeName", tvShift.getText().toString());
        intent.putExtra("NursAreaCode", careAreaCd);
        intent.putExtra("name", "张三");
        intent.putExtra("noHistory", noHistory);
        startActivityForResult(intent, REQUEST_ADD_HANDOVER);
    }

    /**
     * Pull-to-refresh and load-more are both disabled, so these listeners only record the load
     * type if the gestures are turned on again.
     */
    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingTypeEnum = LoadingTypeEnum.RELOAD;
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingTypeEnum = LoadingTypeEnum.LOAD_MORE;
            }
        });
    }

    @Override
    protected HandOverPresenter createPresenter() {
        return new HandOverPresenter();
    }


    /**
     * 切换选择状态
     */
    public void switchSelectState() {
        List<HandoverRecordItemBean> recordItemBeans = handOverItemAdapter.getData();
        boolean selectState = mPresenter.isAllDataSelect(recordItemBeans);
        tvSelectAll.setSelected(selectState);
    }

    /**
     * Reads the organisation code from the saved user info again rather than using orgCd. The list
     * arrives asynchronously in the callback and goes straight to the popup.
     */
    private void getCareArea() {
        String userOrg = InfoUtils.getSPUserInfo(mContext).getString("orgcd", "");
        orgDataManager.getCareAreaList(userOrg, new OrgDataManager.CareAreaCallBack() {
            @Override
            public void onSuccess(final List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> list) {
                showCareAreaPop(list);
            }
        });
    }

    /**
     * Opening this popup closes the shift popup. Tapping while it is already open only closes it,
     * so the area label acts as a toggle.
     */
    private void showCareAreaPop(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreas) {
        if (shiftPop != null && shiftPop.isShowing()) {
            shiftPop.dismiss();
        }
        if (careAreaPop != null && careAreaPop.isShowing()) {
            careAreaPop.dismiss();
            return;
        }
        // Marks the area whose name equals the current label, so the popup opens with the active
        // area highlighted.
        for (int i = 0; i < careAreas.size(); i++) {
            if (careAreas.get(i).getName().equals(tvSelectCareArea.getText().toString())) {
                careAreas.get(i).setClickArea(true);
            }
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_hand_over_care_area, null, false);
        // Focusable, with a non-null background drawable, so touches outside and the back key can
        // close it.
        careAreaPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        careAreaPop.setBackgroundDrawable(new BitmapDrawable());
        final BaseQuickAdapter careAreaAdapter = new BaseQuickAdapter<ChangeMechanismBean.OrgnizationsBean.CareAreasBean,
                BaseViewHolder>(R.layout.layout_handover_carearea_item, careAreas) {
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
        // Keeps single selection: the tapped item is flagged, every other item is cleared, and the
        // grid redraws.
        careAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < careAreas.size(); i++) {
                    if (position == i) {
                        careAreas.get(i).setClickArea(true);
                    } else {
                        careAreas.get(i).setClickArea(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        View vOutSide = contentView.findViewById(R.id.v_outside);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(careAreaAdapter);
        vOutSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                careAreaPop.dismiss();
            }
        });

        // Adopts each flagged area and requests its shift configuration, whose response resets the
        // shift to the current one. If Reset left nothing flagged, the area stays unchanged and
        // the popup just closes.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < careAreas.size(); i++) {
                    ChangeMechanismBean.OrgnizationsBean.CareAreasBean selectCareArea = careAreas.get(i);
                    if (selectCareArea.isClickArea()) {
                        currentCareArea = selectCareArea;
                        careAreaCd = currentCareArea.getCode();
                        careAreaName = selectCareArea.getName();
                        tvSelectCareArea.setText(selectCareArea.getName());
                        getChangeShiftConfig();
                    }
                }
                careAreaPop.dismiss();
            }
        });
        // Clears every flag without closing, so a following Confirm keeps the current area.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < careAreas.size(); i++) {
                    careAreas.get(i).setClickArea(false);
                }
                careAreaAdapter.notifyDataSetChanged();
            }
        });
        careAreaPop.showAsDropDown(llSelect);
    }

    private void showShifPop(List<ShiftConfigBean> shifts) {
        // Mirrors the care-area popup: it closes the other popup, and a second tap on the shift
        // label only closes this one.
        if (careAreaPop != null && careAreaPop.isShowing()) {
            careAreaPop.dismiss();
        }
        if (shiftPop != null && shiftPop.isShowing()) {
            shiftPop.dismiss();
            return;
        }
        // Highlights every item whose shift type code equals the selected shift's, matching by
        // code rather than by object.
        if (currentSelectShift != null) {
            for (int i = 0; i < shifts.size(); i++) {
                ShiftConfigBean shift = shifts.get(i);
                shift.setSelect(shift.getShiftTypeCd().equals(currentSelectShift.getShiftTypeCd()));
            }
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_hand_over_shift, null, false);
        // Created without focus or a background, so closing relies on the v_bg view below, the
        // Confirm button or another tap on the label.
        shiftPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final BaseQuickAdapter shiftAdapter = new BaseQuickAdapter<ShiftConfigBean,
                BaseViewHolder>(R.layout.layout_handover_carearea_item, shifts) {
            @Override
            protected void convert(BaseViewHolder helper, ShiftConfigBean item) {
                helper.setText(R.id.tv_care_area, item.getShiftShowName());
                if (item.isSelect()) {
                    helper.setTextColor(R.id.tv_care_area, Color.parseColor("#FF7833"));
                    helper.setBackgroundRes(R.id.rel_care_area, R.drawable.bg_color_ecfffb_radius_2);
                } else {
                    helper.setTextColor(R.id.tv_care_area, Color.parseColor("#666666"));
                    helper.setBackgroundRes(R.id.rel_care_area, R.drawable.bg_color_f5f5f5_radius_2);
                }
            }
        };
        shiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < shifts.size(); i++) {
                    if (position == i) {
                        shifts.get(i).setSelect(true);
                    } else {
                        shifts.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        View vOutSide = contentView.findViewById(R.id.v_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shiftAdapter);
        vOutSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftPop.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If several items were flagged, the last one in list order wins.
                boolean haveSelectShift = false;
                for (int i = 0; i < shifts.size(); i++) {
                    ShiftConfigBean selectShift = shifts.get(i);
                    if (selectShift.isSelect()) {
                        currentSelectShift = selectShift;
                        haveSelectShift = true;
                    }
                }
                // After Reset nothing is flagged, so the shift running now is used. If none is
                // running, currentSelectShift becomes null, the label keeps its old text, and
                // nothing reloads.
                if (!haveSelectShift) {
                    //如果不选择班次，则以当前的班次为准进行统计
                    currentSelectShift = mPresenter.getCurrentShift(shiftConfigs);
                }
                if (currentSelectShift != null) {
                    tvShift.setText(currentSelectShift.getShiftShowName());
                    // Only the statistics and the list are reloaded; the configuration is not
                    // requested again for a shift change.
                    getLiveData();
                    getListData(false);
                }
                shiftPop.dismiss();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < shifts.size(); i++) {
                    shifts.get(i).setSelect(false);
                }
                shiftAdapter.notifyDataSetChanged();
            }
        });
        shiftPop.showAsDropDown(llSelect);
    }

    private void queryUserInfo() {
        // The callback's failure branch does nothing, so userInfo and shifter stay null after a
        // failed query.
        userInfoPresenter.queryUserInfo(new UserInfoPresenter.UserInfoCallBack() {
            @Override
            public void onSuccess(UserInfo mUserInfo) {
                userInfo = mUserInfo;
                shifter = userInfo.getName();
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the data manager and dismisses any open popup, so no window outlives the
        // activity.
        if (orgDataManager != null) {
            orgDataManager.detachView();
            orgDataManager = null;
        }
        if (shiftPop != null && shiftPop.isShowing()) {
            shiftPop.dismiss();
        }
        if (careAreaPop != null && careAreaPop.isShowing()) {
            careAreaPop.dismiss();
        }
    }

    @Override
    public void getChangeShiftConfigSuccess(ConfigDataBean configBean) {
        List<ShiftConfigBean> shifts = configBean.getConfigList();
        shiftConfigs = shifts;
        this.configBean = configBean;
        setShiftData(shifts);
        mPresenter.sortShift(shiftConfigs);
        getLiveData();
        getListData(true);
    }

    /**
     * 设置当前的选择班次类型
     */
    private void setShiftData(List<ShiftConfigBean> shifts) {
        // Records when the current shift was chosen; the choice itself comes from the presenter
        // comparing the configuration with the present time.
        phoneTime = System.currentTimeMillis();
        ShiftConfigBean currentShiftConfig = mPresenter.getCurrentShift(shifts);
        // Overwrites any shift the user picked earlier, with null when no configured shift
        // matches. The label changes only for a non-null shift, so it can keep old text while the
        // selection is null.
        currentSelectShift = currentShiftConfig;
        if (currentShiftConfig != null) {
            tvShift.setText(currentShiftConfig.getShiftShowName());
        }
    }


    @Override
    public void getRealTimeChangeShiftStatisticsSuccess(ShiftDataBean data) {
        //当前班次
        tvNewCount.setText(data.getCheckInNum());
        tvUnlive.setText(data.getRetreatNum());
        tvDeadCount.setText(data.getDeathNum());
        tvOut.setText(data.getGoOutNum());
        tvLive.setText(data.getCurrentTotalNum());
    }

    @Override
    public void getChangeShiftStatisticsSuccess(List<ShiftDataBean> data) {
        // A null or empty response counts as "no history" and shows placeholders. Any non-empty
        // response clears the flag, even when no entry matches the selected shift.
        if (EmptyUtils.isNotEmpty(data)) {
            noHistory = false;
            ShiftDataBean matchShift = null;
            //当前那个班次的查询结果
            for (int i = 0; i < data.size(); i++) {
                ShiftDataBean shift = data.get(i);
                // currentSelectShift is set by setShiftData before statistics are requested, but
                // stays null when no configured shift matches the current time.
                if (currentSelectShift != null && shift.getShiftTypeCd().equals(currentSelectShift.getShiftTypeCd())) {
                    matchShift = shift;
                    break;
                }
            }
            // With no entry for the selected shift, every counter keeps the value from the
            // previous response.
            if (matchShift == null) {
                //没有数据
                return;
            }
            //昨日的结存
            tvTotalCount.setText(matchShift.getOldTotalNum());

            // For a past shift the historic entry also supplies the five counters. For the current
            // shift they come from the real-time response, so they are not overwritten here.
            if (!mPresenter.isCurrenShiftAndSelectShiftEquals(shiftConfigs, currentSelectShift)) {
                tvNewCount.setText(matchShift.getCheckInNum());
                tvUnlive.setText(matchShift.getRetreatNum());
                tvDeadCount.setText(matchShift.getDeathNum());
                tvOut.setText(matchShift.getGoOutNum());
                tvLive.setText(matchShift.getCurrentTotalNum());
            }
        } else {
            //对应开始的情况
            noHistory = true;
            tvTotalCount.setText("--");
            tvNewCount.setText("--");
            tvUnlive.setText("--");
            tvDeadCount.setText("--");
            tvOut.setText("--");
            tvLive.setText("--");
        }
    }

    /**
     * 获取交接班记录成功
     */
    @Override
    public void getShiftRecoreSuccess(List<HandoverRecordItemBean> data) {
        // An empty or null list shows the empty view, whose button opens the add screen, and hides
        // the bottom bar, so select-all and confirm cannot act on nothing.
        if (EmptyUtils.isEmpty(data)) {
            loadingLayout.showEmpty();
            relBottom.setVisibility(View.GONE);
        } else {
            loadingLayout.showContent();
            relBottom.setVisibility(View.VISIBLE);
        }
        // The adapter is given the response even when it is empty, so rows from an earlier area or
        // shift disappear.
        handOverItemAdapter.setData(data);
        handOverItemAdapter.notifyDataSetChanged();
    }


    @Override
    public void getShiftRecordFail(String msg) {
        // Hides the bottom bar and shows the error view, whose retry button calls
        // getListData(true).
        relBottom.setVisibility(View.GONE);
        //判断为失败的时候，显示失败的界面
        loadingLayout.showError();
    }

    @Override
    public void deleteRecordSuccess() {
        //删除之后要进行刷新界面
        getListData(false);
    }

    /**
     * Returns the name of the area confirmed most recently, or the saved one before any
     * confirmation.
     */
    public String getCareAreaName() {
        return careAreaName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes do the same thing: on RESULT_OK the list reloads without the
        // overlay, and any other result leaves it untouched. The statistics counters are not
        // refreshed here.
        switch (requestCode) {
            case REQUEST_CONFIRM:
                if (resultCode == RESULT_OK) {
                    getListData(false);
                }
                break;
            case REQUEST_ADD_HANDOVER:
                if (resultCode == RESULT_OK) {
                    getListData(false);
                }
                break;
            case REQUEST_EDIT:
                if (resultCode == RESULT_OK) {
                    getListData(false);
                }
                break;
        }
    }
}
