/*
 * Lets the user choose care levels from the master list of type "10", starting from the levels
 * passed in "careLevelsBeanList". The fetch result is turned into beans in responseList, a list
 * shared with the adapter. Entries whose code matches a passed level are marked selected and take
 * that level's name. The confirm button rejects duplicate names across all entries, then posts the
 * selected beans under "updateData" with the RxBus tag "refreshOrgnizationsData" and closes.
 * initView must run before initData, because the callback appends to responseList, which initView
 * creates.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ChooseNursingLevelAdapter;
import com.norretia.lcsa.lcsap.bean.OrganizationRegistrationTypeBean;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ChooseNursingLevelActivity extends BaseActivity {
    private ChooseNursingLevelAdapter chooseNursingLevelAdapter;
    /**
     * These are the previously chosen levels from the intent; the list may be null, and then a
     * fixed default selection is used.
     */
    List<RegisterInfoDetailBean.CareLevelsBean> list;
    List<RegisterInfoDetailBean.CareLevelsBean> responseList;
    TextView tvSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_nursing_level);
        setTitle("选择护理等级");
        list = (List<RegisterInfoDetailBean.CareLevelsBean>) getIntent().getSerializableExtra("careLevelsBeanList");
        // The dialog is closed in both the success and the failure callback.
        showProgressDialog();
        initView();
        initData();
    }

    private void initData() {
        //获取请求参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "10");

        RequestBody body = HttpUtils.getRequestBody(map, "queryMstDataListP");

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> maps = apiService.OrganizationRegistrationList(body);


        maps.enqueue(new CommonCallback<List<OrganizationRegistrationTypeBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> call, List<OrganizationRegistrationTypeBean> allCareLevels) {
                closeProgressDialog();
                // Each master entry becomes a bean whose code comes from getCode, and whose
                // display name and master name both start as the master name.
                for (int i = 0; i < allCareLevels.size(); i++) {
                    RegisterInfoDetailBean.CareLevelsBean careLevelsBean = new RegisterInfoDetailBean.CareLevelsBean();
                    careLevelsBean.setCareLevelCd(allCareLevels.get(i).getCode());
                    careLevelsBean.setCareLevelName(allCareLevels.get(i).getName());
                    careLevelsBean.setCareLevelMstName(allCareLevels.get(i).getName());
                    responseList.add(careLevelsBean);
                }
                //获取修改的护理等级
                if (list != null && !list.isEmpty()) {
                    // For each passed level, every response entry with the same code is selected
                    // and takes the custom name, or the master name if the custom one is empty;
                    // for example, a passed code "A" with an empty name and master name "Basic"
                    // gives entry A selected and named "Basic".
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < responseList.size(); j++) {
                            if (list.get(i).getCareLevelCd().equals(responseList.get(j).getCareLevelCd())) {
                                responseList.get(j).setSelected(true);
                                if (EmptyUtils.isEmpty(list.get(i).getCareLevelName())) {
                                    responseList.get(j).setCareLevelName(list.get(i).getCareLevelMstName());
                                } else {
                                    responseList.get(j).setCareLevelName(list.get(i).getCareLevelName());
                                }
                            }
                        }
                    }
                } else {
                    // With nothing passed in, entries 0, 1, 3 and 8 are preselected. Entries the
                    // response does not hold are skipped.
                    if (responseList.size() > 0) responseList.get(0).setSelected(true);
                    if (responseList.size() > 1) responseList.get(1).setSelected(true);
                    if (responseList.size() > 3) responseList.get(3).setSelected(true);
                    if (responseList.size() > 8) responseList.get(8).setSelected(true);
                }

                // responseList is the same list given to the adapter's constructor, so this call
                // plus the refresh shows the filled data.
                chooseNursingLevelAdapter.setList(responseList);
                chooseNursingLevelAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String errorMessage) {
                closeProgressDialog();
                ToastUtil.show(errorMessage);
            }
        });


    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //1\布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        //2\设置适配器
        responseList = new ArrayList<>();

        chooseNursingLevelAdapter = new ChooseNursingLevelAdapter(this, responseList);
        recyclerView.setAdapter(chooseNursingLevelAdapter);


        tvSure = (TextView) findViewById(R.id.tv_sure);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are gathered from every entry, not only the selected ones, so a clash with
                // an unselected entry also blocks confirmation.
                List<RegisterInfoDetailBean.CareLevelsBean> RespList = chooseNursingLevelAdapter.getList();
                List<String> list = new ArrayList<>();
                for (RegisterInfoDetailBean.CareLevelsBean careLevelsBean : RespList){
                    list.add(careLevelsBean.getCareLevelName());
                }
                if (isRepeatList(list)){
                    ToastUtil.show("已存在相同名字的护理等级");
                    return;
                }
                List<RegisterInfoDetailBean.CareLevelsBean> CareLevelsBeanList = new ArrayList<>();
                for (int i = 0; i < RespList.size(); i++) {
                    // Only the selected entries are sent back to subscribers.
                    if (RespList.get(i).isSelected()) {
                        CareLevelsBeanList.add(RespList.get(i));
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("updateData", (Serializable) CareLevelsBeanList);
                RxBus.get().post("refreshOrgnizationsData", bundle);
                finish();
            }
        });


    }

    public boolean isRepeatList(List<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return false;
        }

        // A set drops repeats, so a smaller size means a repeat; for example, [a, b, a] gives a
        // set of 2 against a list of 3, which returns true.
        HashSet<String> set = new HashSet<>(stringList);
        if (set.size() == stringList.size()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取输入法状态
     */
    public boolean isSHowKeyboard(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if it actually hid the keyboard; the keyboard
        // is then shown again, so the method reports whether it was open and leaves it as it was.
        boolean isOpen = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (isOpen) {
            imm.showSoftInput(view, 0);
            return true;
        }
        return false;
    }

}
