/*
 * Lets the user fill in handover record rows, starting from one blank row, pick a cared-for person
 * for a row through ChooseHandOverActivity, and submit all rows to the server. onCreate reads the
 * creator name from the user-info JSON and the org and user codes from shared preferences;
 * submitInfo stamps these onto every row. A pick comes back through onActivityResult with request
 * code 1000, which refuses a client code already held in hashMapUserInfo. getHandOverInfo then
 * asks the server for an existing record for that area, today's date, shift and client, and copies
 * the row's area and shift fields into the picked bean before swapping it into the row. After a
 * successful submit the rows go back to the caller with RESULT_OK.
 */
package com.norretia.lcsa.lcsap.handover.addtransfer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 新增交接班
 */
public class AddHandOverActivity extends BaseActivity {

    /**
     * Attached to this activity in initView and detached in onDestroy.
     */
    public OrgDataManager orgDataManager;
    private AddTransferAdapter adapter;
    private String createdByNm;
    private String orgCd;
    private String createdByCd;
    /**
     * The adapter is built with this list, the confirm check and submitInfo loop over it, and
     * getHandOverInfo replaces entries by position.
     */
    private List<HandOverBean> list;
    /**
     * Maps a row position to the client code accepted for it. onActivityResult checks every value
     * here, so a client already placed in any row, including the same row, is refused.
     */
    private HashMap<Integer,String> hashMapUserInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transfer);
        setTitle("新增交接班");
        SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String userinfo = spUserInfo.getString("USERINFO", "");
        // The creator name comes from the JSON stored under USERINFO, while the org and user codes
        // are separate keys that default to empty strings.
        UserInfo userInfo = new Gson().fromJson(userinfo, UserInfo.class);
        createdByNm = userInfo.getName();
        SharedPreferences spUserInfo1 = InfoUtils.getSPUserInfo(AddHandOverActivity.this);
         orgCd = spUserInfo1.getString("orgcd", "");
         createdByCd = spUserInfo1.getString("usercd", "");
        initView();
    }

    private void initView() {
        list = new ArrayList<>();
        hashMapUserInfo = new HashMap<>();
        HandOverBean handOverBean = new HandOverBean();
        list.add(handOverBean);

        orgDataManager = new OrgDataManager();
        // 关联视图（将Activity作为参数传入）
        orgDataManager.attchView(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first item gets a 20dp top gap and the others 8dp, and every item gets 8dp
                // below; DensityUtil converts dp to pixels.
                if (parent.getChildLayoutPosition(view)==0){
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(),20);
                }else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(),8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(),8);
            }
        });
        adapter = new AddTransferAdapter(this,list);
        adapter.setHashMap(hashMapUserInfo);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Area and shift must be set before the person picker opens, because the area code
                // is passed to the picker and getHandOverInfo later queries with both values.
                if (EmptyUtils.isEmpty(list.get(position).getNursAreaCode())){
                    ToastUtil.show("请选择照护区");
                    return;
                }
                if (EmptyUtils.isEmpty(list.get(position).getShiftTypeCd())){
                    ToastUtil.show("请选择班次");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AddHandOverActivity.this,ChooseHandOverActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("areaCode",list.get(position).getNursAreaCode());
                // Request code 1000 is matched in onActivityResult. Position is sent along so the
                // result can be routed back to this row.
                startActivityForResult(intent,1000);
            }
        });
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every row in order and stops at the first missing field with a single
                // toast; submitInfo runs only when all rows have area, shift, person and content.
                for (HandOverBean handOverBean : list) {
                    if (EmptyUtils.isEmpty(handOverBean.getNursAreaCode())){
                        ToastUtil.show("请选择照护区");
                        return;
                    }
                    if (EmptyUtils.isEmpty(handOverBean.getShiftTypeCd())){
                        ToastUtil.show("请选择班次");
                        return;
                    }
                    if (EmptyUtils.isEmpty(handOverBean.getClientName())){
                        ToastUtil.show("请选择被护理人");
                        return;
                    }
                    if (EmptyUtils.isEmpty(handOverBean.getShiftContent())){
                        ToastUtil.show("请输入交班内容");
                        return;
                    }

                }
                submitInfo();
            }
        });
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 提交
     */
    private void submitInfo() {
        showProgressDialog();
        HashMap<String, Object> paramMap = new HashMap<>();
        // Adds the same creator and org metadata to each row in place. Shift state "1" is the
        // value getHandOverInfo treats as not yet handed over.
        for (HandOverBean handOverBean : list) {
            handOverBean.setOrgCd(orgCd);
            handOverBean.setDeleteFlag(false);
            handOverBean.setShiftState("1");
            handOverBean.setCreatedByNm(createdByNm);
            handOverBean.setCreatedByCd(createdByCd);
        }
        paramMap.put("recordList", JSON.parseArray(JSON.toJSONString(list)));//将Java对象转换为json字符串再转为json数组
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(paramMap,"addChangeShiftRecordP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map stringObjectMap) {
                closeProgressDialog();
                // The activity closes only on an explicit isSuccess of true. If the key is missing
                // or false, the dialog closes and the screen stays open with no message.
                if (stringObjectMap.containsKey("isSuccess")&&(boolean)stringObjectMap.get("isSuccess")){
                    Intent intent = getIntent();
                    // The submitted rows, now carrying the stamped metadata, go back to the
                    // launching activity under the extra "bean".
                    intent.putExtra("bean", (Serializable) list);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                closeProgressDialog();
                ToastUtil.show(errorMsg);
            }
        });

    }
    /**
     * 获取交接班信息回显
     */
    private void getHandOverInfo(int position, Intent data) {
        showProgressDialog();
        // The person picked in ChooseHandOverActivity. It becomes the new row object, so the
        // current row's area, shift and date fields are copied onto it before list.set.
        HandOverBean bean = (HandOverBean) data.getSerializableExtra("bean");
        String orgCd = InfoUtils.getSPUserInfo(mContext).getString("orgcd", "");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("orgCd",orgCd);
        paramMap.put("nursAreaCode",list.get(position).getNursAreaCode());
        // The query uses today's date from TimeUtil, not the row's own shiftDate.
        paramMap.put("shiftDate", TimeUtil.getDate());
        paramMap.put("shiftTypeCd",list.get(position).getShiftTypeCd());
        paramMap.put("clientCd",bean.getClientCd());
        RetrofitManager.getInstance().create(ApiService.class).getHandoverRecordList(HttpUtils.getRequestBody(paramMap,"getChangeShiftRecordP")).enqueue(new CommonCallback<List<HandoverRecordItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> call, List<HandoverRecordItemBean> handoverRecordItemBeans) {
                closeProgressDialog();
                // Only the first returned record is looked at. If its state is "1", the server's
                // shift content and recordCd are copied into the row. Any other state shows a
                // toast, leaving both the row and hashMapUserInfo unchanged.
                if (handoverRecordItemBeans!=null&&handoverRecordItemBeans.size()>0){
                    //State 1 未交班  0 已交班
                    if ("1".equals(handoverRecordItemBeans.get(0).getShiftState())){
                        String shiftContent = handoverRecordItemBeans.get(0).getShiftContent();
                        String shiftTypeName = list.get(position).getShiftTypeName();
                        String shiftTypeCd = list.get(position).getShiftTypeCd();
                        String nusAreaCode = list.get(position).getNursAreaCode();
                        String nursAreaName = list.get(position).getNursAreaName();
                        String shiftTypeDetail = list.get(position).getShiftTypeDetail();
                        String shiftStartTime = list.get(position).getShiftStartTime();
                        String shiftEndTime = list.get(position).getShiftEndTime();
                        String shiftDate = list.get(position).getShiftDate();
                        // The client is recorded against this row only once the pick is accepted,
                        // so a refused pick does not block that client later.
                        hashMapUserInfo.put(position,bean.getClientCd());
                        bean.setShiftContent(shiftContent);
                        bean.setShiftTypeName(shiftTypeName);
                        bean.setShiftTypeCd(shiftTypeCd);
                        bean.setNursAreaCode(nusAreaCode);
                        bean.setNursAreaName(nursAreaName);
                        bean.setShiftTypeDetail(shiftTypeDetail);
                        bean.setShiftStartTime(shiftStartTime);
                        bean.setShiftEndTime(shiftEndTime);
                        bean.setRecordCd(handoverRecordItemBeans.get(0).getRecordCd());
                        bean.setShiftDate(shiftDate);
                        list.set(position,bean);
                        adapter.notifyItemChanged(position);
                    }else {
                        ToastUtil.show("该居民已进行过交班");
                    }
                }else {
                    // No record exists, so the row keeps whatever shift content it already had and
                    // gets no recordCd.
                    String shiftContent = list.get(position).getShiftContent();
                    String shiftTypeName = list.get(position).getShiftTypeName();
                    String shiftTypeCd = list.get(position).getShiftTypeCd();
                    String nusAreaCode = list.get(position).getNursAreaCode();
                    String nursAreaName = list.get(position).getNursAreaName();
                    String shiftTypeDetail = list.get(position).getShiftTypeDetail();
                    String shiftStartTime = list.get(position).getShiftStartTime();
                    String shiftEndTime = list.get(position).getShiftEndTime();
                    String shiftDate = list.get(position).getShiftDate();
                    hashMapUserInfo.put(position,bean.getClientCd());
                    bean.setShiftContent(shiftContent);
                    bean.setShiftTypeName(shiftTypeName);
                    bean.setShiftTypeCd(shiftTypeCd);
                    bean.setNursAreaCode(nusAreaCode);
                    bean.setNursAreaName(nursAreaName);
                    bean.setShiftStartTime(shiftStartTime);
                    bean.setShiftEndTime(shiftEndTime);
                    bean.setShiftTypeDetail(shiftTypeDetail);
                    bean.setShiftDate(shiftDate);
                    list.set(position,bean);
                    adapter.notifyItemChanged(position);

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                closeProgressDialog();
                ToastUtil.show(errorMsg);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (orgDataManager != null)  // 注意内存泄露
            orgDataManager.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any result from request 1000 that carries data is handled,
        // and a missing position extra falls back to row 0.
        if (requestCode == 1000 && data != null) {

            int position = data.getIntExtra("position",0);
            HandOverBean bean = (HandOverBean) data.getSerializableExtra("bean");
            // Example: if row 0 already holds client A, picking A again for row 0 or row 1 shows
            // the toast and stops before any server call.
            for (Map.Entry<Integer,String> entry : hashMapUserInfo.entrySet()){
                if (bean.getClientCd().equals(entry.getValue())){
                    ToastUtil.show("不能重复添加，请重新添加");
                    return;
                }
            }
            //调接口，回显信息
            getHandOverInfo(position,data);
        }
    }
}
