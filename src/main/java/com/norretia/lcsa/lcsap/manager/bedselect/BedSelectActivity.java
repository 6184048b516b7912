/*
 * Lets the user pick a free bed by narrowing down a building, unit and floors, then returns the
 * choice to the caller as a result Intent. Loading is a chain: first buildings for the stored care
 * area, then floors of the chosen building, then one page of beds. Each step starts from the
 * previous step's success callback on the view interface the presenter calls. Bed pages are
 * flattened into a room list shown in a two-column grid. The picked room and bed are tracked in
 * currentSelectRoomPosition and currentSelectBedPosition, which refreshData keeps in step with the
 * adapter. The save button asks the presenter for the selected bed and finishes with RESULT_OK.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import static com.norretia.lcsa.lcsap.base.LoadingTypeEnum.LOAD_MORE;
import static com.norretia.lcsa.lcsap.base.LoadingTypeEnum.RELOAD;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BedSelectActivity extends BaseMvpActivity<BedSelectPresenter> implements BedSelectContract.IBedSelectView {

    private LinearLayout llTop;
    private TextView tvBuilding;
    private TextView tvLocation;
    private TextView tvChummage;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingLayout loadingLayout;
    private Button btnSave;

    /**
     * Loaded buildings, null until the first building query succeeds. The refresh and load-more
     * listeners check this to decide whether to restart from buildings or only reload beds.
     */
    private List<BuildBean> buildings;
    private BuildBean.UnitLstBean currentUnit;

    private List<FloorListBean> floors;

    /**
     * Floors chosen in the location popup; null or empty means no floor filter, and getBedData
     * then sends an empty string.
     */
    private JSONArray currentSelectFloors;

    private List<BedInfoBean> beds;

    private boolean allowRoom;
    private BuildBean currentBuildingBean;
    /**
     * Index into buildings, not a building number; it starts from the buildingNo intent extra and
     * defaults to 0.
     */
    private int currentBuildingPosition = 0;
    private int currentFloorNo = 0;
    /**
     * 1-based page sent with each bed query; load more advances it and refresh resets it to 1.
     */
    private int currentPageIndex = 1;
    private int defaultPageSize = 20;
    /**
     * Decides whether the next bed page replaces the list (RELOAD) or is appended to it
     * (LOAD_MORE), and which refresh indicator gets finished.
     */
    private LoadingTypeEnum loadingTypeEnum = LoadingTypeEnum.RELOAD;

    private PopupWindow buildingPop;
    private PopupWindow locationPop;

    private RoomItemAdapter roomItemAdapter;

    /**
     * Adapter position of the room holding the picked bed, or -1 when there is none. Together with
     * currentSelectBedPosition it lets refreshData deselect the previous bed.
     */
    private int currentSelectRoomPosition = -1;
    private int currentSelectBedPosition;
    /**
     * Room and bed passed in by the caller; after every bed load they are used to preselect the
     * matching bed.
     */
    private String roomNo;
    private String bedNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_select);
        roomNo = getIntent().getStringExtra("roomNo");
        bedNo = getIntent().getStringExtra("bedNo");
        // This extra is used as a list index into buildings when the building query returns.
        currentBuildingPosition = getIntent().getIntExtra("buildingNo", 0);

        setTitle("床位选择");
        initView();
        initListener();
        // initView must run first, because getBuildingData calls loadingLayout, which initView
        // creates.
        getBuildingData();

    }

    private void initView() {
        tvBuilding = findViewById(R.id.tv_building);
        tvLocation = findViewById(R.id.tv_location);
        tvChummage = findViewById(R.id.tv_chummage);
        mRecyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        llTop = findViewById(R.id.ll_top);
        btnSave = findViewById(R.id.btn_save);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.getLayoutManager().setAutoMeasureEnabled(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Margins depend on the adapter position. The first two cells form the top row and
                // get 20dp above, later rows get 8dp. Even positions sit in the left column with
                // 20dp outside and 10dp inside, and odd positions mirror that. For position 3 this
                // gives top 8dp, left 10dp, right 20dp and bottom 8dp.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition == 0 || childAdapterPosition == 1) {
                    outRect.top = DensityUtil.dip2px(20);
                } else {
                    outRect.top = DensityUtil.dip2px(8);
                }
                if (childAdapterPosition % 2 == 0) {
                    outRect.left = DensityUtil.dip2px(20);
                    outRect.right = DensityUtil.dip2px(10);
                } else {
                    outRect.left = DensityUtil.dip2px(10);
                    outRect.right = DensityUtil.dip2px(20);
                }
                outRect.bottom = DensityUtil.dip2px(8);
            }
        });
        roomItemAdapter = new RoomItemAdapter(mContext);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectBed returns null when no bed in the shown rooms is selected; otherwise
                // it holds floor, room and bed numbers and codes as strings.
                HashMap<String, Object> selectBed = mPresenter.getSelectBed(roomItemAdapter.getData());
                if (selectBed == null) {
                    ToastUtil.show("请选择床位");
                    return;
                }
                String floorNo = (String) selectBed.get("floorNo");
                String floorCd = (String) selectBed.get("floorCd");
                String roomNo = (String) selectBed.get("roomNo");
                String roomCd = (String) selectBed.get("roomCd");
                String bedNo = (String) selectBed.get("bedNo");
                String bedCd = (String) selectBed.get("bedCd");
                Intent intent = new Intent();
                // Besides the bed fields, the result carries the building from currentBuildingBean
                // and the state of the shared-room toggle.
                intent.putExtra("buildingNo", currentBuildingBean.getBuildingNo());
                intent.putExtra("buildingCd", currentBuildingBean.getBuildingCode());
                intent.putExtra("floorNo", floorNo);
                intent.putExtra("floorCd", floorCd);
                intent.putExtra("roomNo", roomNo);
                intent.putExtra("roomCd", roomCd);
                intent.putExtra("bedNo", bedNo);
                intent.putExtra("bedCd", bedCd);
                intent.putExtra("chummageFlag", allowRoom);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // View type TYPE_BOTTOM fills both columns of the grid. All other types take one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = roomItemAdapter.getItemViewType(position);
                if (itemViewType == RoomItemAdapter.TYPE_BOTTOM) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setAdapter(roomItemAdapter);
        initLoadingLayout();

        initSmartRefreshLayout();

    }

    private void initSmartRefreshLayout() {
        // Pull to refresh and load more are both switched off here; the listeners below still
        // reset or advance the page whenever they fire.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPageIndex = 1;
                loadingTypeEnum = RELOAD;
                // Without buildings there is nothing to query beds for, so the chain restarts at
                // the building query.
                if (buildings == null) {
                    getBuildingData();
                } else {
                    getBedData();
                }
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingTypeEnum = LOAD_MORE;
                currentPageIndex = currentPageIndex + 1;
                if (buildings == null) {
                    getBuildingData();
                } else {
                    getBedData();
                }
            }
        });
    }

    private void initLoadingLayout() {
        // LoadingLayout wraps the refresh layout, so the loading, empty and error states replace
        // the bed grid.
        loadingLayout = LoadingLayout.wrap(smartRefreshLayout);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.icon_beds_empty);
        loadingLayout.setEmptyText("无符合条件的房间或床位信息!");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the whole chain, not just the bed query.
                getBuildingData();
            }
        });
    }

    private void initListener() {
        tvBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two popups are mutually exclusive, and a second tap on the building label
                // only closes its open popup.
                if (locationPop != null && locationPop.isShowing()) {
                    locationPop.dismiss();
                }
                if (buildingPop != null && buildingPop.isShowing()) {
                    buildingPop.dismiss();
                    return;
                }
                if (EmptyUtils.isEmpty(buildings)) return;
                buildingPop = SelectPopManager.showBuildingPop(mContext, buildings, new SelectPopManager.OnBuildingSelectListener() {
                    @Override
                    public void onBuildingSelect(BuildBean buildBean, int buildingPosition) {
                        // Picking the building that is already shown does nothing.
                        if (currentBuildingPosition != buildingPosition) {
                            // Reset the floor and unit filters of the previous building.
                            // clearSelectUnitData must run before currentBuildingPosition is
                            // reassigned, because it reads the old building through that index.
                            currentSelectFloors = null;
                            mPresenter.clearSelectFloorData(floors);
                            currentUnit = null;
                            mPresenter.clearSelectUnitData(buildings.get(currentBuildingPosition).getUnitLst());
                            currentBuildingPosition = buildingPosition;
                            if (buildings != null && buildings.size() > currentBuildingPosition) {
                                currentBuildingBean = buildings.get(currentBuildingPosition);
                                tvBuilding.setText(currentBuildingBean.getBuildingName());
                                // A successful floor query calls getBedData, so switching
                                // buildings also reloads the beds.
                                mPresenter.queryFloorData(currentBuildingBean.getBuildingNo(), "queryFloorListP");
                            }
                        }
                    }
                });
                buildingPop.showAsDropDown(llTop);
                tvBuilding.setTextColor(Color.parseColor("#FF7833"));
                tvBuilding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed, 0);
                buildingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On close the label stays orange while a building is chosen, otherwise it
                        // returns to grey.
                        if (currentBuildingBean != null) {
                            tvBuilding.setTextColor(Color.parseColor("#FF7833"));
                            tvBuilding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed2, 0);
                        } else {
                            tvBuilding.setTextColor(Color.parseColor("#666666"));
                            tvBuilding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_default, 0);
                        }
                    }
                });


            }
        });
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buildingPop != null && buildingPop.isShowing()) {
                    buildingPop.dismiss();
                }
                if (locationPop != null && locationPop.isShowing()) {
                    locationPop.dismiss();
                    return;
                }
                if (EmptyUtils.isEmpty(buildings)) return;
                // The location popup needs both the buildings and the floor list of the current
                // building.
                if (EmptyUtils.isEmpty(floors)) return;
                BuildBean buildBean = buildings.get(currentBuildingPosition);
                List<BuildBean.UnitLstBean> unitLst = buildBean.getUnitLst();
                locationPop = SelectPopManager.showLocationPop(mContext, unitLst, floors, new SelectPopManager.OnLocationSelectListener() {
                    @Override
                    public void onLocationSelect(BuildBean.UnitLstBean currentUnit, JSONArray currentSelectFloors) {
                        BedSelectActivity.this.currentUnit = currentUnit;
                        BedSelectActivity.this.currentSelectFloors = currentSelectFloors;
                        // A new unit or floor choice reloads beds with the current page index and
                        // loading type.
                        getBedData();
                    }


                });
                locationPop.showAsDropDown(llTop);
                tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed, 0);
                tvLocation.setTextColor(Color.parseColor("#FF7833"));
                locationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The label follows the floor filter. With no floor it shows the default
                        // text in grey, with one floor it shows that floor plus the 层 suffix (a
                        // floor of 3 gives 3层), and with several it shows the multi-select text.
                        if (currentSelectFloors == null || currentSelectFloors.size() == 0) {
                            tvLocation.setTextColor(Color.parseColor("#666666"));
                            tvLocation.setText("位置");
                            tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_default, 0);
                        } else {
                            if (currentSelectFloors.size() == 1) {
                                tvLocation.setTextColor(Color.parseColor("#FF7833"));
                                tvLocation.setText(currentSelectFloors.get(0) + "层");
                                tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed2, 0);
                            } else {
                                tvLocation.setTextColor(Color.parseColor("#FF7833"));
                                tvLocation.setText("楼层（多选）");
                                tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed2, 0);
                            }
                        }
                    }
                });

            }
        });
        tvChummage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared-room toggle is ignored until a building is chosen; each tap flips
                // allowRoom and re-queries beds with the new value.
                if (currentBuildingBean == null) {
                    return;
                }
                allowRoom = !allowRoom;
                tvChummage.setCompoundDrawablesWithIntrinsicBounds(0, 0, allowRoom ? R.mipmap.icon_checkbox_checked : R.mipmap.icon_checkbox_unchecked, 0);
                getBedData();
            }
        });
    }

    private void getBuildingData() {
        // With no stored care area code, no query is sent.
        loadingLayout.showLoading();
        String cardAreaCode = InfoUtils.getSPUserInfo(mContext).getString("cardAreaCode", "");
        if (EmptyUtils.isEmpty(cardAreaCode)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("careAreaCd", cardAreaCode);
        mPresenter.queryBuildingData(map, "queryBuildingAndUnitP");
    }

    private void getBedData() {
        // The status filter holds the single value "0".
        JSONArray statusList = new JSONArray();
        statusList.add("0");
        loadingLayout.showLoading();
        HashMap<String, Object> map = new HashMap<>();
        // Missing filters are sent as empty strings. The floor list is sent as a fresh JSONArray
        // built by a JSON round trip of the selection.
        map.put("buildingNo", currentBuildingBean != null ? currentBuildingBean.getBuildingNo() : "");
        map.put("unitNo", currentUnit != null ? currentUnit.getUnitNo() : "");
        map.put("floorList", currentSelectFloors != null ? JSON.parseArray(JSON.toJSONString(currentSelectFloors)) : "");
        map.put("statusList", statusList);
        map.put("pageIndex", currentPageIndex);
        map.put("pageSize", defaultPageSize);

        map.put("allowRoom", allowRoom);
        mPresenter.queryBedData(map, "queryBedListP");
    }

    @Override
    protected BedSelectPresenter createPresenter() {
        return new BedSelectPresenter();
    }

    @Override
    public void onQueryBuildingDataSuccess(List<BuildBean> buildingDatas) {
        // The list is kept even when empty. An empty list, or an index past its end, shows the
        // empty state and stops the chain.
        buildings = buildingDatas;
        if (buildingDatas == null || buildingDatas.size() == 0 || buildingDatas.size() <= currentBuildingPosition) {
            loadingLayout.showEmpty();
            return;
        }
        // Only the first successful load picks the building at currentBuildingPosition and marks
        // it selected. Later loads, such as after a retry, keep the building already chosen.
        if (currentBuildingBean == null) {
            currentBuildingBean = buildingDatas.get(currentBuildingPosition);
            buildings.get(currentBuildingPosition).setSelect(true);
            tvBuilding.setText(currentBuildingBean.getBuildingName());
            tvBuilding.setTextColor(Color.parseColor("#FF7833"));
            tvBuilding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sarrow_pressed2, 0);
        }
        if (currentBuildingBean == null) {
            return;
        }
        tvBuilding.setText(currentBuildingBean.getBuildingName());
        mPresenter.queryFloorData(currentBuildingBean.getBuildingNo(), "queryFloorListP");
    }

    @Override
    public void onQueryFloorDataSuccess(List<FloorListBean> floorListBeans) {
        // Floors are stored for the location popup, and the bed query starts right away.
        floors = floorListBeans;
        getBedData();
    }

    @Override
    public void onQueryBedDataSuccess(List<BedInfoBean> bedInfoBeans) {
        // An empty first page shows the empty state; otherwise a reload replaces beds and load
        // more appends to them.
        if (bedInfoBeans.size() == 0 && loadingTypeEnum == RELOAD) {
            loadingLayout.showEmpty();
            beds = bedInfoBeans;
        } else {
            if (loadingTypeEnum == RELOAD) {
                beds = bedInfoBeans;
            } else {
                this.beds.addAll(bedInfoBeans);
            }
            loadingLayout.showContent();
        }
        finishSmarRefreshLayout();
        // Rooms of all loaded bed entries are flattened in order, skipping null room lists.
        // Entries with rooms [r1, r2], none, and [r3] give [r1, r2, r3].
        List<BedInfoBean.RoomListBean> rooms = new ArrayList<>();
        if (beds != null) {
            for (int i = 0; i < beds.size(); i++) {
                BedInfoBean bedInfoBean = beds.get(i);
                List<BedInfoBean.RoomListBean> roomList = bedInfoBean.getRoomList();
                if (roomList == null) continue;
                rooms.addAll(roomList);
            }
        }

        // The index returned for the incoming roomNo and bedNo becomes the current room, so the
        // next pick in refreshData can clear it.
        int selectRoomPosition = mPresenter.setSelectBed(rooms, roomNo, bedNo);
        roomItemAdapter.setData(rooms);
        roomItemAdapter.notifyDataSetChanged();
        currentSelectRoomPosition = selectRoomPosition;
        // The bed index inside the preselected room is not known here.
        currentSelectBedPosition = -1;
    }


    @Override
    public void netWorkError() {
        // The error layout's retry button calls getBuildingData.
        loadingLayout.showError();
    }

    @Override
    public void onFail() {
        // A failed query ends the refresh indicator and shows the grid with whatever rooms it
        // already holds.
        finishSmarRefreshLayout();
        loadingLayout.showContent();
    }

    private void finishSmarRefreshLayout() {
        // Only the indicator that matches the current loading type is finished.
        if (loadingTypeEnum == RELOAD) {
            smartRefreshLayout.finishRefresh();
        }
        if (loadingTypeEnum == LOAD_MORE) {
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Called with the adapter position of a room and the index of the bed just picked in it. It
     * refreshes that room with the bed index as payload, deselects the previous pick and records
     * the new one.
     */
    public void refreshData(int groupPosition, int selectBedPosition) {
        long currentTimeMillis = System.currentTimeMillis();
        roomItemAdapter.notifyItemChanged(groupPosition, selectBedPosition);
        // With an unknown bed index, clear every other bed of the previously selected room
        if (currentSelectRoomPosition != -1 && currentSelectBedPosition == -1) {
            List<BedInfoBean.RoomListBean.BedListBean> bedList = roomItemAdapter.getData().get(currentSelectRoomPosition).getBedList();
            for (int i = 0; i < bedList.size(); i++) {
                if (currentSelectRoomPosition != groupPosition || i != selectBedPosition) {
                    bedList.get(i).setSelect(false);
                }
            }
            roomItemAdapter.notifyItemChanged(currentSelectRoomPosition);
        }
        // Deselect the previously selected bed when another one is picked
        if (currentSelectRoomPosition != -1 && currentSelectBedPosition != -1
                && (currentSelectRoomPosition != groupPosition || currentSelectBedPosition != selectBedPosition)) {
            BedInfoBean.RoomListBean roomListBean = roomItemAdapter.getData().get(currentSelectRoomPosition);
            BedInfoBean.RoomListBean.BedListBean bedListBean = roomListBean.getBedList().get(currentSelectBedPosition);
            bedListBean.setSelect(false);
            roomItemAdapter.notifyItemChanged(currentSelectRoomPosition, currentSelectBedPosition);
        }
        // Example: after a reload the state is (3, -1). Picking bed 1 of room 5 clears all beds of
        // room 3 and stores (5, 1). Picking bed 0 of room 5 next deselects bed 1 there and stores
        // (5, 0).
        currentSelectRoomPosition = groupPosition;
        currentSelectBedPosition = selectBedPosition;
        // Logs how long the update took, in milliseconds.
        KLog.d("duration:" + (System.currentTimeMillis() - currentTimeMillis));
    }
}
