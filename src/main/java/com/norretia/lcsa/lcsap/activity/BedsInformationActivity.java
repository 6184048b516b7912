/*
 * Shows the rooms and beds of the user's care area, filtered by building, by unit and floor (the
 * "location" tab) and by bed state. On start it reads the area code from shared preferences. It
 * then chains three requests: buildings, then the floors of one building, then a page of beds.
 * Each tab opens one rebuilt popup. Taps there change only the pending select* fields and the
 * beans' select flags. 确定 copies them into the confirmed sure* fields and reloads the beds. Each
 * time the popup is rebuilt, the pending state is rolled back to the confirmed state, and
 * setTabName relabels the tabs from that state.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.BedItemAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.bean.StateBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 描述：床位信息
 */
public class BedsInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row that holds the three filter tabs; the popup is dropped down directly below it.
     */
    private LinearLayout ll_tab;
    /**
     * Tab containers, labels and arrow icons. A label in color_ff7833 marks an open or applied
     * filter, and color_777777 marks the idle look. The "pressed" icon marks an open popup and
     * "pressed2" an applied filter.
     */
    private RelativeLayout rl_build,rl_location,rl_state;
    private TextView tv_build_no,tv_location,tv_state;
    private ImageView iv_build,iv_location,iv_state;
    private RecyclerView rv_room_info;
    /**
     * One row per room; each row builds its own two-column grid of beds.
     */
    private BaseQuickAdapter<BedInfoBean.RoomListBean, BaseViewHolder>  roomAdapter;
    /**
     * User-info preferences; getBuildData reads cardAreaCode from here, so this must be set before
     * the first load.
     */
    private SharedPreferences mSPUserInfo;
    /**
     * Switches the page between content, the empty view and the network-error view with its retry
     * button.
     */
    private LoadingLayout loadingLayout;
    /**
     * Its finishRefresh and finishLoadMore calls are chosen in getBedInfoData from the
     * LoadingTypeEnum passed in.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * The only filter popup; showbuildWindow dismisses it and creates a new one on every tab
     * click.
     */
    private PopupWindow buildWindow;
    /**
     * Recreated with each popup, but kept in fields so the reset methods can notify them after a
     * reset.
     */
    private BaseQuickAdapter<BuildBean, BaseViewHolder> buildAdapter;
    private BaseQuickAdapter<BuildBean.UnitLstBean, BaseViewHolder> unitAdapter;
    private BaseQuickAdapter<FloorListBean, BaseViewHolder> floorAdapter;
    private BaseQuickAdapter<StateBean, BaseViewHolder> stateAdapter;

    /**
     * Marks which tab's popup is open; opening one tab clears the other two flags, so a second tap
     * on the same tab closes it instead.
     */
    private boolean isSelectBuild;//是否选择了楼栋
    private boolean isSelectFloor;//是否选择了位置
    private boolean isSelectState;//是否选择了状态
    /**
     * This field is never reassigned, so it is always 0. It only seeds the first load.
     */
    private int currentPosition = 0;//当前楼栋下标
    /**
     * Pending choices made inside the popup; -1 means nothing picked. The building starts at 0, so
     * the first building is preselected.
     */
    private int selectBuildPosition = 0;//选中楼栋下标
    private int selectUnitPosition = -1;//选中的单元下标
    private int selectFloorPosition = -1;//选中的楼层下标
    private int selectStatePosition = -1;//选中的状态下标

    /**
     * Confirmed choices, set by 确定 and by the reset methods; the popup restores the pending fields
     * from these when rebuilt.
     */
    private int sureBuildPosition = 0;//确定楼栋下标
    private int sureUnitPosition = -1;//确定的单元下标
    private int sureFloordPosition = -1;//确定的楼层下标
    private int sureStatePosition = -1;//确定的状态下标
    /**
     * Null until the first building response, and the tab clicks do nothing while it is empty.
     * Each bean's select flag drives the highlight in the building grid.
     */
    private List<BuildBean> buildBeanList;//楼栋数据
    /**
     * Floors of the building last passed to getFloorInfo; replaced on every successful floor
     * response.
     */
    private List<FloorListBean> floorBeanList;//楼层信息
    /**
     * floorNo values toggled in the floor grid, in tap order; sent as floorList in the bed query.
     */
    private List<String> floorlist = new ArrayList<>();//选中的楼层编号
    /**
     * Holds the floorNo values that 确定 last applied.
     */
    private List<String> sureFloorlist = new ArrayList<>();//确定的楼层编号
    /**
     * Either empty, which means every state, or a single state code; sent as statusList.
     */
    private List<String> stateList = new ArrayList<>();//状态集合
    /**
     * Fixed four options filled in initView; index 0 is the "all" entry that sends no code.
     */
    private List<StateBean> stateBeanList = new ArrayList<>();//状态数据

    /**
     * Rooms gathered across pages; cleared on a RELOAD and handed to roomAdapter after each
     * non-empty response.
     */
    private List<BedInfoBean.RoomListBean> roomListBeanList = new ArrayList<>();
    /**
     * Page index sent with each bed query; 确定 puts it back to 1 before reloading.
     */
    private int pageNum = 1;

    /**
     * Views and adapters are set up before the first request because every network callback writes
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beds_information);
        mSPUserInfo = InfoUtils.getSPUserInfo(this);

        setTitle("床位信息");
        initView();
        initListener();
        // Starts the building → floor → bed chain for the first building.
        getBuildData(currentPosition);
    }

    @Override
    protected void onDestroy() {
        // Closes an open filter popup so its window does not outlive the activity.
        if (buildWindow != null && buildWindow.isShowing()) {
            buildWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        ll_tab = findViewById(R.id.ll_tab);
        rl_build = findViewById(R.id.rl_build);
        rl_location = findViewById(R.id.rl_location);
        rl_state = findViewById(R.id.rl_state);
        tv_build_no = findViewById(R.id.tv_build_no);
        tv_location = findViewById(R.id.tv_location);
        tv_state = findViewById(R.id.tv_state);
        iv_build = findViewById(R.id.iv_build);
        iv_location = findViewById(R.id.iv_location);
        iv_state = findViewById(R.id.iv_state);
        rv_room_info = findViewById(R.id.rv_room_info);
        // Rooms stack vertically, with a 5dp gap added under each row by the decoration below.
        rv_room_info.setLayoutManager(new LinearLayoutManager(this));
        rv_room_info.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtil.dip2px(5.0F);
            }
        });
        // Created with no data; rows arrive later through setNewData in getBedInfoData.
        roomAdapter = new BaseQuickAdapter<BedInfoBean.RoomListBean, BaseViewHolder>(R.layout.layout_bedinfo_item,null) {
            @Override
            protected void convert(BaseViewHolder helper, BedInfoBean.RoomListBean item) {
                // The room label is building#room when there is no unit and building_unit#room
                // otherwise; building 3, unit 2, room 101 gives "3_2#101".
                if(EmptyUtils.isEmpty(item.getUnitNo())){
                    helper.setText(R.id.tv_room_no,item.getBuildingNo()+"#"+item.getRoomNo());
                }else{
                    helper.setText(R.id.tv_room_no,item.getBuildingNo()+"_"+item.getUnitNo()+"#"+item.getRoomNo());
                }
                // Numbers the beds before they are bound: three beds get positions 0, 1 and 2,
                // while a lone bed gets 1. An empty list is left untouched.
                List<BedInfoBean.RoomListBean.BedListBean> list = item.getBedList();
                if(list.size()>1){
                    for(int j =0;j<list.size();j++){
                        list.get(j).setPosition(j);
                    }
                }else if(list.size()==1){
                    list.get(0).setPosition(1);
                }
                // The blank text in the else branch clears a label that a recycled row may still
                // show from a private room.
                if(item.isIsPrivateRoom()){
                    helper.setText(R.id.tv_room_type,"包房");
                }else{
                    helper.setText(R.id.tv_room_type,"");
                }
                // A new two-column bed grid and adapter are built for the room on every bind.
                BedItemAdapter bedItemAdapter = new BedItemAdapter(BedsInformationActivity.this,list);
                RecyclerView recyclerView = helper.getView(R.id.rv_bedinfo);
                recyclerView.setLayoutManager(new GridLayoutManager(BedsInformationActivity.this,2));
                recyclerView.setAdapter(bedItemAdapter);
            }
        };
        rv_room_info.setAdapter(roomAdapter);
        // Labels are 全部 (all), 在住 (in residence), 空闲 (free) and 外出 (out). The order matters,
        // because the click handler and the confirm logic treat index 0 as "no state filter".
        StateBean stateBean1 = new StateBean("全部","",false);
        StateBean stateBean2 = new StateBean("在住","1",false);
        StateBean stateBean3 = new StateBean("空闲","0",false);
        StateBean stateBean4 = new StateBean("外出","3",false);
        stateBeanList.add(stateBean1);
        stateBeanList.add(stateBean2);
        stateBeanList.add(stateBean3);
        stateBeanList.add(stateBean4);
        // Configures the empty view with a bed icon and a no-matching-rooms message, plus the
        // error view whose btn_reload triggers the retry listener.
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.icon_bed_empty);
        loadingLayout.setEmptyText("无符合条件的房间或床位信息!");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        // Retry reruns the whole chain with the confirmed building.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBuildData(sureBuildPosition);
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    /**
     * All three tabs route to onClick, which picks the popup mode from the view id.
     */
    private void initListener() {
        rl_build.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_state.setOnClickListener(this);
    }

    /**
     * 获取楼栋
     * @param currentPosition 用于查询楼层的楼栋下标
     */
    private void getBuildData(int currentPosition) {
        // With no stored area code, nothing is requested and the page keeps whatever view it had.
        String cardAreaCode = mSPUserInfo.getString("cardAreaCode","");
        if(EmptyUtils.isNotEmpty(cardAreaCode)){
            Map<String,Object> map = new HashMap<>();
            // The stored cardAreaCode is sent under the key careAreaCd.
            map.put("careAreaCd",cardAreaCode);
            // HttpUtils builds the body from the map plus the name queryBuildingAndUnitP;
            // getFloorInfo and getBedInfoData follow the same pattern with their own names.
            RequestBody requestBody = HttpUtils.getRequestBody(map,"queryBuildingAndUnitP");
            RetrofitManager.getInstance().create(ApiService.class).getBuilding(requestBody).enqueue(new CommonCallback<List<BuildBean>>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<List<BuildBean>>>> call, List<BuildBean> t) {
                    if(t!=null&&t.size()>0){
                        // The list is replaced with fresh beans, so flags set on the old beans are
                        // dropped. The building at selectBuildPosition is marked again, but floors
                        // are fetched for the currentPosition argument. That argument is 0 from
                        // onCreate, and sureBuildPosition after retry and 确定.
                        buildBeanList = t;
                        // Shows the building tab as applied, with the "pressed2" icon and the name
                        // of the building at selectBuildPosition as its label.
                        tv_build_no.setTextColor(getResources().getColor(R.color.color_ff7833));
                        iv_build.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                        tv_build_no.setText(buildBeanList.get(selectBuildPosition).getBuildingName());
                        buildBeanList.get(selectBuildPosition).setSelect(true);
                        //获取楼层信息
                        getFloorInfo(buildBeanList.get(currentPosition).getBuildingNo(),currentPosition);
                    }else{
                        // An empty or null building list shows the empty view, and no floors or
                        // beds are fetched.
                        loadingLayout.showEmpty();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Every failure shows a toast. Only a message containing "网络" (network)
                    // switches to the error view with its retry button; any other failure keeps
                    // the current view.
                    ToastUtil.show(error);
                    if(error.contains("网络")){
                        loadingLayout.showError();
                    }
                }
            });
        }
    }

    /**
     * 获取楼层
     * @param buildingNo 楼栋编号
     * @param currentPosition 楼栋下标
     */
    private void getFloorInfo(String buildingNo, int currentPosition) {
        // Fetches the floors of one building, then reloads the first bed page for it.
        Map<String,Object> map = new HashMap<>();
        map.put("buildingNo",buildingNo);
        RequestBody requestBody = HttpUtils.getRequestBody(map,"queryFloorListP");
        RetrofitManager.getInstance().create(ApiService.class).getFloorInfo(requestBody).enqueue(new CommonCallback<List<FloorListBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<FloorListBean>>>> call, List<FloorListBean> t) {
                // A null floor response stops the chain; the bed list is not requested.
                if(t!=null){
                    floorBeanList = t;
                    // Loads beds with no unit and no floor filter, only the current state filter.
                    // The building is looked up again by index, which matches buildingNo for both
                    // callers, getBuildData and resetBuild.
                    getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(currentPosition).getBuildingNo(),"",null,stateList);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
                if(errorMsg.contains("网络")){
                    loadingLayout.showError();
                }
            }
        });
    }
    /**
     * 根据楼栋号获取床位信息
     * @param buildingNo 楼栋编号
     * @param unitNo 单元编号
     * @param floorList 楼层集合
     * @param status 床位状态
     */
    private void getBedInfoData(LoadingTypeEnum loadingTypeEnum, String buildingNo, String unitNo, List<String> floorList,List<String> status) {
        // The progress dialog opened here is closed in both callbacks.
        showProgressDialog();
        Map<String,Object> map = new HashMap<>();
        // Requests 20 rooms per page at pageNum.
        map.put("pageIndex",pageNum);
        map.put("pageSize",20);
        map.put("buildingNo",buildingNo);
        map.put("unitNo",unitNo);
        // Each list is turned into JSON text and parsed back, so the map holds JSON arrays rather
        // than Java lists when the body is serialized.
        map.put("floorList",JSON.parseArray(JSON.toJSONString(floorList)));
        map.put("statusList",JSON.parseArray(JSON.toJSONString(status)));
        RequestBody requestBody = HttpUtils.getRequestBody(map,"queryBedListP");
        RetrofitManager.getInstance().create(ApiService.class).getBedInfo(requestBody).enqueue(new CommonCallback<List<BedInfoBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BedInfoBean>>>> call, List<BedInfoBean> t) {
                closeProgressDialog();
                // On a RELOAD, rooms from earlier pages are dropped before the response is looked
                // at.
                if(loadingTypeEnum== LoadingTypeEnum.RELOAD){
                    roomListBeanList.clear();
                }
                if(t!=null&&t.size()>0){
                    // Rooms of every returned entry are flattened into one list; two entries with
                    // 3 and 2 rooms give 5.
                    List<BedInfoBean.RoomListBean> roomList = new ArrayList<>();
                    for(int i =0;i<t.size();i++){
                        roomList.addAll(t.get(i).getRoomList());
                    }
                    // For a load-more page, zero rooms tells the refresh layout there is no more
                    // data; otherwise it just ends the load.
                    if(loadingTypeEnum== LoadingTypeEnum.LOAD_MORE){
                        if(roomList.size()==0){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                    }
                    if(loadingTypeEnum== LoadingTypeEnum.RELOAD){
                        refreshLayout.finishRefresh();
                    }
                    if (roomList.size() > 0) {
                        roomListBeanList.addAll(roomList);
                    }
                    // Content or empty is decided from the rooms in this response alone.
                    if(roomList.size()>0){
                        loadingLayout.showContent();
                    }else{
                        loadingLayout.showEmpty();
                    }
                    // The adapter is given the accumulated list, earlier pages included.
                    roomAdapter.setNewData(roomListBeanList);
                }else{
                    // A null or empty response on any path other than load-more shows the empty
                    // view.
                    if(loadingTypeEnum== LoadingTypeEnum.LOAD_MORE){
                        refreshLayout.finishRefresh();
                    }else {
                        loadingLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The dialog closes before the toast. As with the other requests, only a network
                // message shows the error view.
                closeProgressDialog();
                ToastUtil.show(errorMsg);
                if(errorMsg.contains("网络")){
                    loadingLayout.showError();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab is ignored until the building list has loaded, because the popup indexes into
        // it; modes are 1 for building, 2 for location and 3 for state.
        switch (view.getId()){
            case R.id.rl_build:
                if(EmptyUtils.isEmpty(buildBeanList)){
                    return;
                }
                showbuildWindow(1);
                break;
            case R.id.rl_location:
                if(EmptyUtils.isEmpty(buildBeanList)){
                    return;
                }
                showbuildWindow(2);
                break;
            case R.id.rl_state:
                if(EmptyUtils.isEmpty(buildBeanList)){
                    return;
                }
                showbuildWindow(3);
                break;
        }
    }

    /**
     * 选择弹窗
     * @param position 1:楼栋选择，2：位置选择，3：床位状态选择
     */
    private void showbuildWindow(int position){
        // A fresh popup is inflated on every call, and any open one is dismissed first, so at most
        // one is on screen.
        View popup = LayoutInflater.from(this).inflate(R.layout.layout_build_select_dialog, null);
        if (buildWindow != null && buildWindow.isShowing()) {
            buildWindow.dismiss();
        }
        buildWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, anchored under the tab row; it is shown before the toggle check below, which
        // may close it again at once.
        buildWindow.showAsDropDown(ll_tab);
        View view = popup.findViewById(R.id.view);
        LinearLayout ll_build = popup.findViewById(R.id.ll_build);
        RecyclerView rv_build = popup.findViewById(R.id.rv_build);
        // Each section is a four-column grid.
        rv_build.setLayoutManager(new GridLayoutManager(BedsInformationActivity.this, 4));
        LinearLayout ll_unit = popup.findViewById(R.id.ll_unit);
        RecyclerView rv_unit = popup.findViewById(R.id.rv_unit);
        rv_unit.setLayoutManager(new GridLayoutManager(BedsInformationActivity.this, 4));
        LinearLayout ll_floor = popup.findViewById(R.id.ll_floor);
        RecyclerView rv_floor = popup.findViewById(R.id.rv_floor);
        rv_floor.setLayoutManager(new GridLayoutManager(BedsInformationActivity.this, 4));
        LinearLayout ll_state = popup.findViewById(R.id.ll_state);
        RecyclerView rv_state = popup.findViewById(R.id.rv_state);
        rv_state.setLayoutManager(new GridLayoutManager(BedsInformationActivity.this, 4));
        LinearLayout ll_reset = popup.findViewById(R.id.ll_reset);
        TextView tv_sure = popup.findViewById(R.id.tv_sure);

        // The mode chooses the visible sections: building only, unit and floor together, or state
        // only.
        switch (position){
            case 1:
                ll_build.setVisibility(View.VISIBLE);
                rv_build.setVisibility(View.VISIBLE);
                ll_unit.setVisibility(View.GONE);
                rv_unit.setVisibility(View.GONE);
                ll_floor.setVisibility(View.GONE);
                rv_floor.setVisibility(View.GONE);
                ll_state.setVisibility(View.GONE);
                rv_state.setVisibility(View.GONE);
                // Opening: this tab gets the open look. The other tabs go back to the idle look
                // only if they have no confirmed value, so applied filters stay highlighted.
                if(!isSelectBuild){
                    tv_build_no.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_build.setBackgroundResource(R.mipmap.icon_sarrow_pressed);
                    //位置
                    if(sureUnitPosition<0&&sureFloordPosition<0){
                        tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }
                    //状态
                    if(sureStatePosition<0){
                        tv_state.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }
                    isSelectBuild = true;
                    isSelectFloor = false;
                    isSelectState = false;
                }else{
                    // Second tap on the open tab: the popup just shown is closed and the tab
                    // returns to its idle look.
                    isSelectBuild = false;
                    buildWindow.dismiss();
                    tv_build_no.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_build.setBackgroundResource(R.mipmap.icon_sarrow_default);
                }
                break;
            case 2:
                ll_build.setVisibility(View.GONE);
                rv_build.setVisibility(View.GONE);
                ll_unit.setVisibility(View.VISIBLE);
                rv_unit.setVisibility(View.VISIBLE);
                ll_floor.setVisibility(View.VISIBLE);
                rv_floor.setVisibility(View.VISIBLE);
                ll_state.setVisibility(View.GONE);
                rv_state.setVisibility(View.GONE);
                if(!isSelectFloor){
                    //楼栋
                    if(sureBuildPosition<0){
                        tv_build_no.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_build.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed);
                    //状态
                    if(sureStatePosition<0){
                        tv_state.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }
                    isSelectFloor = true;
                    isSelectBuild = false;
                    isSelectState = false;
                }else{
                    isSelectFloor = false;
                    buildWindow.dismiss();
                    tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                }
                break;
            case 3:
                ll_build.setVisibility(View.GONE);
                rv_build.setVisibility(View.GONE);
                ll_unit.setVisibility(View.GONE);
                rv_unit.setVisibility(View.GONE);
                ll_floor.setVisibility(View.GONE);
                rv_floor.setVisibility(View.GONE);
                ll_state.setVisibility(View.VISIBLE);
                rv_state.setVisibility(View.VISIBLE);
                // Same toggle as the other modes: open with the state tab highlighted, or close if
                // the state popup was already open.
                if(!isSelectState){
                    if(sureBuildPosition<0){
                        tv_build_no.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_build.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }
                    if(sureUnitPosition<0&&sureFloordPosition<0){
                        tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    }

                    tv_state.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_state.setBackgroundResource(R.mipmap.icon_sarrow_pressed);
                    isSelectState = true;
                    isSelectBuild = false;
                    isSelectFloor = false;
                }else{
                    isSelectState = false;
                    buildWindow.dismiss();
                    tv_state.setTextColor(getResources().getColor(R.color.color_666666));
                    iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
                }
                break;
        }

        if(buildBeanList!=null){
            // Building grid; each cell's highlight follows the bean's select flag.
            buildAdapter = new BaseQuickAdapter<BuildBean, BaseViewHolder>(R.layout.layout_bed_select_item,null) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, BuildBean item) {
                    baseViewHolder.setText(R.id.tv_build_name,item.getBuildingName());
                    if(item.isSelect()){
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_ff7833));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_ecfffb_radius_2);
                    }else{
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_666666));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_f5f5f5_radius_2);
                    }
                }
            };
            // A tap only moves the pending building and its highlight. Nothing is fetched until
            // 确定.
            buildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    selectBuildPosition = i;//选中楼栋下标更新
                    for(int j=0;j<buildBeanList.size();j++){
                        if(i == j){
                            buildBeanList.get(j).setSelect(true);
                        }else{
                            buildBeanList.get(j).setSelect(false);
                        }
                    }
                    baseQuickAdapter.notifyDataSetChanged();
                }
            });
            rv_build.setAdapter(buildAdapter);
            buildAdapter.setNewData(buildBeanList);

            unitAdapter = new BaseQuickAdapter<BuildBean.UnitLstBean, BaseViewHolder>(R.layout.layout_bed_select_item,null) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, BuildBean.UnitLstBean item) {
                    baseViewHolder.setText(R.id.tv_build_name,item.getUnitName());
                    if(item.isSelect()){
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_ff7833));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_ecfffb_radius_2);
                    }else{
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_777777));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_f5f5f5_radius_2);
                    }
                }
            };
            // Single choice among the units of the building at selectBuildPosition; it sets the
            // pending unit index.
            unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    selectUnitPosition = i;//选中单元下标位置
                    for(int j=0;j<buildBeanList.get(selectBuildPosition).getUnitLst().size();j++){
                        if(i == j){
                            buildBeanList.get(selectBuildPosition).getUnitLst().get(j).setSelect(true);
                        }else{
                            buildBeanList.get(selectBuildPosition).getUnitLst().get(j).setSelect(false);
                        }
                    }
                    baseQuickAdapter.notifyDataSetChanged();
                }
            });
            rv_unit.setAdapter(unitAdapter);
            //设置单元数据
            if(selectBuildPosition>=0){
                if(buildBeanList.get(sureBuildPosition).getUnitLst()!=null&&buildBeanList.get(sureBuildPosition).getUnitLst().size()>0){
                    unitAdapter.setNewData(buildBeanList.get(sureBuildPosition).getUnitLst());
                }else{
                    ll_unit.setVisibility(View.GONE);
                    rv_unit.setVisibility(View.GONE);
                }
            }else{
                if(buildBeanList.get(currentPosition).getUnitLst()!=null&&buildBeanList.get(currentPosition).getUnitLst().size()>0){
                    unitAdapter.setNewData(buildBeanList.get(currentPosition).getUnitLst());
                }else{
                    ll_unit.setVisibility(View.GONE);
                    rv_unit.setVisibility(View.GONE);
                }
            }

            floorAdapter = new BaseQuickAdapter<FloorListBean, BaseViewHolder>(R.layout.layout_bed_select_item,null) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, FloorListBean item) {
                    baseViewHolder.setText(R.id.tv_build_name,item.getFloorName());
                    if(item.isSelect()){
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_ff7833));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_ecfffb_radius_2);
                    }else{
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_777777));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_f5f5f5_radius_2);
                    }
                }
            };
            // Toggles one floor. Deselecting removes the first matching floorNo from floorlist,
            // and selecting appends it, so several floors can be chosen.
            floorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    if(floorBeanList.get(i).isSelect()){
                        floorBeanList.get(i).setSelect(false);
                        for(int j =0;j<floorlist.size();j++){
                            if(floorBeanList.get(i).getFloorNo().equals(floorlist.get(j))){
                                floorlist.remove(j);
                                break;
                            }
                        }
                    }else{
                        floorBeanList.get(i).setSelect(true);
                        floorlist.add(floorBeanList.get(i).getFloorNo());
                    }
                    baseQuickAdapter.notifyDataSetChanged();
                    // selectFloorPosition becomes the highest selected index; with floors 1 and 4
                    // chosen it is 4. With exactly one chosen it is that floor, which setTabName
                    // relies on. If none are selected it keeps its previous value.
                    for(int j=0;j<floorBeanList.size();j++){
                        if(floorBeanList.get(j).isSelect()){
                            selectFloorPosition = j;
                        }
                    }
                }
            });
            rv_floor.setAdapter(floorAdapter);
            // The floor grid is filled only when floors exist; unlike the unit section, it is not
            // hidden when empty.
            if(floorBeanList!=null&&floorBeanList.size()>0){
                floorAdapter.setNewData(floorBeanList);
                floorAdapter.notifyDataSetChanged();
            }
            // Backed directly by stateBeanList, so select flags changed on those beans show on the
            // next notify.
            stateAdapter = new BaseQuickAdapter<StateBean, BaseViewHolder>(R.layout.layout_bed_select_item,stateBeanList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, StateBean item) {
                    baseViewHolder.setText(R.id.tv_build_name,item.getStateName());
                    if(item.isSelect()){
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_ff7833));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_ecfffb_radius_2);
                    }else{
                        baseViewHolder.setTextColor(R.id.tv_build_name,getResources().getColor(R.color.color_777777));
                        baseViewHolder.setBackgroundRes(R.id.rl_build,R.drawable.bg_color_f5f5f5_radius_2);
                    }
                }
            };
            stateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                // Single choice: 全部 (index 0) leaves stateList empty, any other option puts its
                // code. Tapping 空闲 gives ["0"].
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    stateList.clear();
                    selectStatePosition = i;
                    if(i!=0){//全部
                        stateList.add(stateBeanList.get(i).getStateCde());
                    }
                    for(int j =0;j<stateBeanList.size();j++){
                        if(i == j){
                            stateBeanList.get(j).setSelect(true);
                        }else{
                            stateBeanList.get(j).setSelect(false);
                        }
                    }
                    baseQuickAdapter.notifyDataSetChanged();
                }
            });
            rv_state.setAdapter(stateAdapter);

            //楼栋信息
            if(selectBuildPosition!=sureBuildPosition){
                if(sureBuildPosition>=0){
                    buildBeanList.get(sureBuildPosition).setSelect(true);
                    buildBeanList.get(selectBuildPosition).setSelect(false);
                    buildAdapter.notifyDataSetChanged();
                }else{
                    buildBeanList.get(selectBuildPosition).setSelect(false);
                    buildAdapter.notifyDataSetChanged();
                }
                selectBuildPosition = sureBuildPosition;

            }
            //单元信息
            if(selectUnitPosition!=sureUnitPosition){
                if(sureUnitPosition>=0){
                    buildBeanList.get(selectBuildPosition).getUnitLst().get(sureUnitPosition).setSelect(true);
                    buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).setSelect(false);
                    unitAdapter.notifyDataSetChanged();
                }else{
                    buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).setSelect(false);
                    unitAdapter.notifyDataSetChanged();
                }
                selectUnitPosition = sureUnitPosition;
            }
            //楼层信息
            if(selectFloorPosition!=sureFloordPosition){
                if(sureFloordPosition>=0){
                    floorBeanList.get(sureFloordPosition).setSelect(true);
                    floorBeanList.get(selectFloorPosition).setSelect(false);
                    floorAdapter.notifyDataSetChanged();
                }else{
                    floorBeanList.get(selectFloorPosition).setSelect(false);
                    floorAdapter.notifyDataSetChanged();
                }
            }
            // Example: confirmed ["2","3"] and pending ["2"] make floorlist ["2","3"] again and
            // flag exactly the floors with those numbers.
            if(!floorlist.equals(sureFloorlist)){
                floorlist.clear();
                floorlist.addAll(sureFloorlist);
                for(int j=0;j<floorBeanList.size();j++){
                    floorBeanList.get(j).setSelect(floorlist.contains(floorBeanList.get(j).getFloorNo()));
                }
                floorAdapter.notifyDataSetChanged();
            }
            selectFloorPosition = sureFloordPosition;
            //状态信息
            if(selectStatePosition!=sureStatePosition){
                if(sureStatePosition>=0){
                    stateBeanList.get(sureStatePosition).setSelect(true);
                    stateBeanList.get(selectStatePosition).setSelect(false);
                    stateAdapter.notifyDataSetChanged();
                }else{
                    stateBeanList.get(selectStatePosition).setSelect(false);
                    stateAdapter.notifyDataSetChanged();
                }
                selectStatePosition = sureStatePosition;
                stateList.clear();
                if(sureStatePosition>0){
                    stateList.add(stateBeanList.get(sureStatePosition).getStateCde());
                }
            }

            // Tapping this view closes the popup without applying anything and puts all three tabs
            // in their idle look, including applied ones.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildWindow.dismiss();
                    isSelectBuild = false;
                    isSelectFloor = false;
                    isSelectState = false;
                    tv_build_no.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_build.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    tv_state.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
                }
            });
            //重置
            ll_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position==1){
                        resetBuild();
                        resetFloor();
                    }else if(position == 2){
                        resetFloor();
                    }else if(position == 3){
                        resetState();
                    }
                }
            });
            //确定
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each confirm starts again from the first page.
                    pageNum = 1;
                    if(position==1){
                        isSelectBuild = false;
                        // Mode 1 confirms the building and clears the location. getBuildData then
                        // refetches buildings and floors and reloads beds at the end of that
                        // chain, while the direct call below reloads at once with the just-cleared
                        // floor list.
                        sureBuildPosition = selectBuildPosition;
                        //将位置全部重置
                        tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                        resetFloor();
                        getBuildData(sureBuildPosition);
                        getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),"",floorlist,stateList);
                    }else if(position == 2){
                        // Mode 2 copies the pending unit, floor index and floor numbers into the
                        // confirmed fields. It sends the unit number only when the building has
                        // units and one is picked, and "" otherwise.
                        sureUnitPosition = selectUnitPosition;
                        sureFloordPosition = selectFloorPosition;
                        sureFloorlist.clear();
                        sureFloorlist.addAll(floorlist);
                        isSelectFloor = false;
                        if(buildBeanList.get(selectBuildPosition).getUnitLst()!=null&&buildBeanList.get(selectBuildPosition).getUnitLst().size()>0){
                            if(selectUnitPosition>=0){
                                getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).getUnitNo(),floorlist,stateList);
                            }else{
                                getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),"",floorlist,stateList);
                            }
                        }else{
                            getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),"",floorlist,stateList);
                        }
                    }else if(position == 3){
                        // Mode 3 confirms the state and queries with the current unit and floors.
                        // After the rollback above, these equal the confirmed ones.
                        isSelectState = false;
                        sureStatePosition = selectStatePosition;
                        tv_state.setTextColor(getResources().getColor(R.color.color_777777));
                        iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
                        if(buildBeanList.get(selectBuildPosition).getUnitLst()!=null&&buildBeanList.get(selectBuildPosition).getUnitLst().size()>0){
                            if(selectUnitPosition>=0){
                                getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).getUnitNo(),floorlist,stateList);
                            }else{
                                getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),"",floorlist,stateList);
                            }
                        }else{
                            getBedInfoData(LoadingTypeEnum.RELOAD,buildBeanList.get(selectBuildPosition).getBuildingNo(),"",floorlist,stateList);
                        }
                    }
                    buildWindow.dismiss();
                    // Runs after the fields are confirmed, so the tab labels show the applied
                    // filters.
                    setTabName();

                }
            });
        }
    }

    /**
     * 设置房间tab的标题
     */
    private void setTabName(){
        // Labels are built from the select* fields, which match the confirmed ones once 确定 has
        // run.
        if(selectBuildPosition>=0){
            tv_build_no.setTextColor(getResources().getColor(R.color.color_ff7833));
            iv_build.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
            tv_build_no.setText(buildBeanList.get(selectBuildPosition).getBuildingName());
        }
        if(selectBuildPosition>=0){
            // With a unit, the location label is unit name plus floor name for one floor (unit A,
            // floor F gives "AF"), unit plus "(多选)" for several, or the unit alone for none.
            if(selectUnitPosition>=0){
                if(floorlist.size()==1){
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                    tv_location.setText(buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).getUnitName()+floorBeanList.get(selectFloorPosition).getFloorName());
                }else if(floorlist.size()>1){
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                    tv_location.setText(buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).getUnitName()+"(多选)");
                }else{
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                    tv_location.setText(buildBeanList.get(selectBuildPosition).getUnitLst().get(selectUnitPosition).getUnitName());
                }
            }else{
                // Without a unit: the floor name, "楼层(多选)", or the idle "位置" label when no floor
                // is chosen.
                if(floorlist.size()==1){
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                    tv_location.setText(floorBeanList.get(selectFloorPosition).getFloorName());
                }else if(floorlist.size()>1){
                    tv_location.setTextColor(getResources().getColor(R.color.color_ff7833));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
                    tv_location.setText("楼层(多选)");
                }else{
                    tv_location.setTextColor(getResources().getColor(R.color.color_777777));
                    iv_location.setBackgroundResource(R.mipmap.icon_sarrow_default);
                    tv_location.setText("位置");
                }
            }
        }

        // Any chosen state, 全部 included, is shown by name; -1 restores the idle "状态" label.
        if(selectStatePosition>=0){
            tv_state.setTextColor(getResources().getColor(R.color.color_ff7833));
            iv_state.setBackgroundResource(R.mipmap.icon_sarrow_pressed2);
            tv_state.setText(stateBeanList.get(selectStatePosition).getStateName());
        }else{
            tv_state.setTextColor(getResources().getColor(R.color.color_777777));
            iv_state.setBackgroundResource(R.mipmap.icon_sarrow_default);
            tv_state.setText("状态");
        }
    }

    /**
     * 重置楼栋
     */
    private void resetBuild(){
        // Both pending and confirmed building go back to the first building.
        selectBuildPosition = 0;
        sureBuildPosition = 0;

        for(int i =0;i<buildBeanList.size();i++){
            if(selectBuildPosition == i){
                buildBeanList.get(i).setSelect(true);
                // Fetching the first building's floors also reloads its bed list through
                // getFloorInfo. The floor grid is notified before that response arrives.
                getFloorInfo(buildBeanList.get(i).getBuildingNo(),i);
                floorAdapter.notifyDataSetChanged();
            }else{
                buildBeanList.get(i).setSelect(false);
            }
        }
        buildAdapter.notifyDataSetChanged();
        // Shows the generic "楼栋" label rather than the first building's name until setTabName or
        // getBuildData sets it.
        tv_build_no.setText("楼栋");
    }

    /**
     * 重置位置标题
     */
    private void resetFloor(){
        // Clears pending and confirmed units and floors alike, so the rollback in showbuildWindow
        // keeps them cleared.
        floorlist.clear();
        sureFloorlist.clear();
        selectUnitPosition = -1;
        sureUnitPosition = -1;
        // Only the units of the building at selectBuildPosition lose their highlight.
        if(buildBeanList.get(selectBuildPosition).getUnitLst()!=null&&buildBeanList.get(selectBuildPosition).getUnitLst().size()>0){
            for(int i=0;i<buildBeanList.get(selectBuildPosition).getUnitLst().size();i++){
                buildBeanList.get(selectBuildPosition).getUnitLst().get(i).setSelect(false);
            }
            unitAdapter.notifyDataSetChanged();
        }

        selectFloorPosition = -1;
        sureFloordPosition = -1;
        for(int j=0;j<floorBeanList.size();j++){
            floorBeanList.get(j).setSelect(false);
        }
        floorAdapter.notifyDataSetChanged();
        // Only the text is reset here; the tab's color and icon are left as they are.
        tv_location.setText("位置");

    }

    /**
     * 重置状态
     */
    private void resetState(){
        // An empty stateList means the next bed query has no state filter.
        stateList.clear();
        selectStatePosition = -1;
        sureStatePosition = -1;
        for(int i =0;i<stateBeanList.size();i++){
            stateBeanList.get(i).setSelect(false);
        }
        stateAdapter.notifyDataSetChanged();
        tv_state.setText("状态");
    }
}
