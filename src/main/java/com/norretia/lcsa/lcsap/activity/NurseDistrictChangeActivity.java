/*
 * Lets the user pick an organization and then one of its care areas, and submits that choice to
 * the server. The organization list comes from an in-memory cache string or, when that is empty,
 * from a network call whose result is cached and then parsed by the same dealData method. Both
 * RecyclerViews work on one shared list of organization beans. The indices orgnizationsPosition
 * and orgnizationsArea, together with the beans' click flags, carry the selection between the
 * organization list, the care-area list and changeCareArea. A confirmed switch stores the new
 * identifiers in user preferences, posts refresh events over RxBus and closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.NurseDistricChangeAdapter;
import com.norretia.lcsa.lcsap.adapter.NurseDistricChangeCareAreaAdapter;
import com.norretia.lcsa.lcsap.bean.CareAreaBean;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 切换机构和照护区
 */
public class NurseDistrictChangeActivity extends BaseActivity {
    /**
     * Parsed organizations, shared by both adapters. It stays null until dealData runs. The
     * selection handlers change the flags on these beans in place.
     */
    private List<ChangeMechanismBean.OrgnizationsBean> orgnizationsBeanList;
    private TextView tvMechanismArea;
    private View viewLineMechanism;
    private TextView tvOutherCareArea;
    private View viewLineOuther;
    private RecyclerView mRecyclerview;
    private RecyclerView recyclerview_outher;
    private NurseDistricChangeAdapter adapter;
    private NurseDistricChangeCareAreaAdapter careAreaAdapter;
    private BaseQuickAdapter<CareAreaBean.OrgnizationBean.CareAreasBean, BaseViewHolder> baseQuickAdapter;
    private Button btnChangeCareArea;
    private TextView currentCareAreaName;
    /**
     * Index into orgnizationsBeanList of the selected organization. It stays 0 when no
     * organization name matches the stored one.
     */
    private int orgnizationsPosition;
    /**
     * Index of the selected care area within the selected organization's care areas. It is reset
     * to 0 whenever a different organization is picked.
     */
    private int orgnizationsArea = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_nurse_district_change);
        initView();
        // Both paths end in dealData with the same JSON shape, because loadData caches the
        // serialized response under this same key.
        String cache = LurCacheManager.getStrContentFromMemory("mechanismAndTare");
        if (TextUtils.isEmpty(cache)) {
            loadData();
        } else {
            dealData(cache);
        }
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        currentCareAreaName = (TextView) findViewById(R.id.care_area_name);
        String careAreaname = InfoUtils.getSPUserInfo(this).getString("careareaname", "");
        // Shows the stored care area name after a prefix, or leaves the header empty when no name
        // has been saved.
        currentCareAreaName.setText(EmptyUtils.isNotEmpty(careAreaname) ? String.format("照护区：%s", careAreaname) : "");
        btnChangeCareArea = (Button) findViewById(R.id.btn_change_care_area);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerview_outher = (RecyclerView) findViewById(R.id.recyclerview_outher);
        recyclerview_outher.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        LinearLayout llMechanismArea = (LinearLayout) findViewById(R.id.ll_mechanism_area);
        tvMechanismArea = (TextView) findViewById(R.id.tv_mechanism_area);
        viewLineMechanism = (View) findViewById(R.id.view_line_mechanism);
        LinearLayout llOutherCareArea = (LinearLayout) findViewById(R.id.ll_outher_care_area);
        tvOutherCareArea = (TextView) findViewById(R.id.tv_outher_care_area);
        viewLineOuther = (View) findViewById(R.id.view_line_outher);
        // Switching tabs only changes which list is visible and which tab header is highlighted.
        // The current selection is kept.
        llMechanismArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerview.setVisibility(View.VISIBLE);
                recyclerview_outher.setVisibility(View.GONE);
                changeMechanismAreaColor();
            }
        });
        llOutherCareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerview.setVisibility(View.GONE);
                recyclerview_outher.setVisibility(View.VISIBLE);
                changeOutherAreaColor();
                // Guarded so that tapping this tab before data arrives only switches the view.
                // Otherwise it shows the care areas of the organization chosen so far.
                if (orgnizationsBeanList != null && !orgnizationsBeanList.isEmpty()) {
                    careAreaAdapter.setList(orgnizationsBeanList.get(orgnizationsPosition).getCareAreas());
                    careAreaAdapter.notifyDataSetChanged();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnChangeCareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCareArea();
            }
        });
        // Starts with no data. Its list is supplied each time an organization or the care-area tab
        // is selected.
        careAreaAdapter = new NurseDistricChangeCareAreaAdapter(null);
        recyclerview_outher.setAdapter(careAreaAdapter);
        careAreaAdapter.setOnItemClickListener(new NurseDistricChangeCareAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean bean, int pos) {
                // All flags in the current organization are cleared before the tapped one is set,
                // so exactly one area row is highlighted. The button is enabled here because
                // choosing a different organization disables it until an area is picked.
                orgnizationsArea = pos;
                List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreas = orgnizationsBeanList.get(orgnizationsPosition).getCareAreas();
                for (int i = 0; i < careAreas.size(); i++) {
                    careAreas.get(i).setClickArea(false);
                }
                careAreas.get(pos).setClickArea(true);
                careAreaAdapter.notifyDataSetChanged();
                btnChangeCareArea.setEnabled(true);
            }
        });
    }

    /**
     * Gives the organization tab the accent text color and its underline, and dims the other tab.
     * changeOutherAreaColor does the opposite.
     */
    private void changeMechanismAreaColor() {
        tvMechanismArea.setTextColor(Color.parseColor("#FFFF7833"));
        viewLineMechanism.setVisibility(View.VISIBLE);
        tvOutherCareArea.setTextColor(Color.parseColor("#FF454545"));
        viewLineOuther.setVisibility(View.GONE);
    }

    private void changeOutherAreaColor() {
        tvMechanismArea.setTextColor(Color.parseColor("#FF454545"));
        viewLineMechanism.setVisibility(View.GONE);
        tvOutherCareArea.setTextColor(Color.parseColor("#FFFF7833"));
        viewLineOuther.setVisibility(View.VISIBLE);
    }

    /**
     * 切换照护区
     */
    private void changeCareArea() {
        // Sends the selected organization's orgCd and deptCd with the code of the area at
        // orgnizationsArea. Both indices must point at valid entries when the button is pressed.
        HashMap map = new HashMap<>();
        map.put("orgCd", orgnizationsBeanList.get(orgnizationsPosition).getOrgCd());
        map.put("deptCd", orgnizationsBeanList.get(orgnizationsPosition).getDeptCd());
        map.put("careAreaCd", orgnizationsBeanList.get(orgnizationsPosition).getCareAreas().get(orgnizationsArea).getCode());
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(map, "switchCareAreaConfirmP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // Any value other than Y for isSuccess, in any letter case, leaves the
                        // screen open with no message. onFailure only covers errors that the
                        // callback reports.
                        if (response.containsKey("isSuccess") && "Y".equalsIgnoreCase((String) response.get("isSuccess"))) {
                            if (response.containsKey("careAreaCd")) {
                                String careAreaCd = (String) response.get("careAreaCd");
                                // The area name is saved only if the server echoes back the code
                                // that was sent. For example, sending code A and receiving A
                                // stores that area's name, while receiving any other code keeps
                                // the old name.
                                if (orgnizationsBeanList.get(orgnizationsPosition).getCareAreas().get(orgnizationsArea).getCode().equals(careAreaCd)) {
                                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("careareaname", orgnizationsBeanList.get(orgnizationsPosition).getCareAreas().get(orgnizationsArea).getName()).apply();
                                }
                            }
                            // Each identifier is written only when its key is present in the
                            // response, so absent keys keep their earlier preference values.
                            if (response.containsKey("orgCd")) {
                                String orgCd = (String) response.get("orgCd");
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", orgCd).apply();
                            }
                            if (response.containsKey("userCd")) {
                                String usercd = (String) response.get("userCd");
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("usercd", usercd).apply();
                            }
                            if (response.containsKey("deptCd")) {
                                String deptCd = (String) response.get("deptCd");
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("deptCd", deptCd).apply();
                            }
                            // Posts refresh signals for tasks, plans, and the organization and
                            // area header. The bundle carries the display names of the new
                            // selection.
                            RxBus.get().post("refreshTask", "");
                            RxBus.get().post("refreshPlan", "");
                            Bundle bundle = new Bundle();
                            bundle.putString("orgnizationsName", orgnizationsBeanList.get(orgnizationsPosition).getOrgName());
                            bundle.putString("areasName", orgnizationsBeanList.get(orgnizationsPosition).getCareAreas().get(orgnizationsArea).getName());
                            RxBus.get().post("refreshOrgnizationsAndCarearea", bundle);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void dealData(String cache) {
        // Gson parses the string. An empty or missing organization list returns before any adapter
        // is set, so the organization list stays blank.
        ChangeMechanismBean changeMechanismBean = new Gson().fromJson(cache, ChangeMechanismBean.class);
        orgnizationsBeanList = changeMechanismBean.getOrgnizations();
        if (orgnizationsBeanList == null || orgnizationsBeanList.isEmpty()) {
            return;
        }
        SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(this);
        String userorgname = spUserInfo.getString("userOrgName", "");
        String careareaname = spUserInfo.getString("careareaname", "");
        // Preselects by matching names, not codes, against the stored organization and care area
        // names. If several entries match, the last one wins. With no match, both indices keep
        // their current values.
        for (int i = 0; i < orgnizationsBeanList.size(); i++) {
            if (orgnizationsBeanList.get(i).getOrgName().equals(userorgname)) {
                orgnizationsBeanList.get(i).setClickOrgnizations(true);
                orgnizationsPosition = i;
                for (int j = 0; j < orgnizationsBeanList.get(i).getCareAreas().size(); j++) {
                    if (orgnizationsBeanList.get(i).getCareAreas().get(j).getName().equals(careareaname)) {
                        orgnizationsBeanList.get(i).getCareAreas().get(j).setClickArea(true);
                        orgnizationsArea = j;
                    }
                }
            }
        }
        adapter = new NurseDistricChangeAdapter(orgnizationsBeanList);
        mRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new NurseDistricChangeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChangeMechanismBean.OrgnizationsBean orgnizationsBean, int pos) {
                // Picking a different organization clears its area flags, resets the area index
                // and disables the switch button, so a care area must be chosen again. Tapping the
                // current organization keeps its area selection.
                if (orgnizationsPosition != pos) {
                    btnChangeCareArea.setEnabled(false);
                    for (int j = 0; j < orgnizationsBeanList.get(pos).getCareAreas().size(); j++) {
                        orgnizationsBeanList.get(pos).getCareAreas().get(j).setClickArea(false);
                    }
                    orgnizationsArea = 0;
                }
                orgnizationsPosition = pos;
                // Leaves exactly one organization flagged as clicked, then jumps to the care-area
                // tab showing that organization's areas.
                for (int i = 0; i < orgnizationsBeanList.size(); i++) {
                    orgnizationsBeanList.get(i).setClickOrgnizations(false);
                }
                orgnizationsBeanList.get(pos).setClickOrgnizations(true);
                adapter.notifyDataSetChanged();
                changeOutherAreaColor();
                recyclerview_outher.setVisibility(View.VISIBLE);
                mRecyclerview.setVisibility(View.GONE);
                List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> areasBeanList = orgnizationsBeanList.get(pos).getCareAreas();
                careAreaAdapter.setList(areasBeanList);
                careAreaAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        // The request has no parameters of its own. HttpUtils gets the empty map together with the
        // operation name getAllOrgP.
        HashMap map = new HashMap<>(1);
        RetrofitManager.getInstance().create(ApiService.class)
                .queryMechanismAreas(HttpUtils.getRequestBody(map, "getAllOrgP"))
                .enqueue(new CommonCallback<ChangeMechanismBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ChangeMechanismBean>>> call, ChangeMechanismBean response) {
                        // The response is serialized with fastjson and parsed back with Gson in
                        // dealData, so the first load and later cached loads follow the same path.
                        LurCacheManager.addStrToMemory("mechanismAndTare", JSON.toJSONString(response));
                        dealData(JSON.toJSONString(response));
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only a toast is shown, and both lists stay empty.
                        ToastUtil.show(msg);
                    }
                });
    }
}
