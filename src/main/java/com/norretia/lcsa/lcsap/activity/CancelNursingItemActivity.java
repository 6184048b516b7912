/*
 * Lets the user cancel the nursing tasks passed in the intent, with a reason. On creation it
 * copies the task ids from "selectItems" and asynchronously fetches the reason options for orgCd.
 * Picking a reason fills the reason label and looks up its code in the fetched beans. The
 * free-text memo box is shown only for the entry "其他". Submit sends org, reason code, task ids and
 * memo, then on success posts "refreshNurse" on RxBus and closes. The picker refuses to open until
 * the reason fetch has filled reasonList, so submit effectively depends on that call having
 * succeeded.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ReasonBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
* @Description ：取消护理项
*/
public class CancelNursingItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_select_reason, tv_reason_num, tv_submit;
    private LinearLayout ll_reason;
    private EditText et_reason;
    /**
     * Stays null until a picked name matches a fetched bean; submit sends whatever it holds at
     * that moment.
     */
    private String cancelReasonCd;
    /**
     * list keeps the full beans for the code lookup, while reasonList holds only their names in
     * the same order for the picker.
     */
    private List<ReasonBean> list;
    private List<String> reasonList = new ArrayList<>();
    /**
     * Built once in initView and sent as a JSON array under "taskIds".
     */
    private JSONArray taskIds = new JSONArray();
    private ArrayList<TaskDetailItem> selectItems;
    private String orgCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_nursing_item);
        orgCd = getIntent().getStringExtra("orgCd");
        // The caller must supply this extra, because initView calls size() on it without a null
        // check.
        selectItems = getIntent().getParcelableArrayListExtra("selectItems");
        setTitle("取消护理项");

        initView();
        initListener();
        getReason();
    }

    private void initView() {
        tv_select_reason = findViewById(R.id.tv_select_reason);
        ll_reason = findViewById(R.id.ll_reason);
        et_reason = findViewById(R.id.et_reason);
        tv_reason_num = findViewById(R.id.tv_reason_num);
        tv_submit = findViewById(R.id.tv_submit);

        // One id per selected item, in order; for example, three selected tasks give a
        // three-element array.
        for (int i = 0; i < selectItems.size(); i++) {
            taskIds.add(selectItems.get(i).getTaskId());
        }
    }

    private void initListener() {
        tv_select_reason.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 25, so 7 typed characters display "7/25"; nothing
                // in this code enforces the limit.
                tv_reason_num.setText(s.length() + "/25");
            }
        });
    }

    //获取取消理由
    private void getReason() {
        //获取请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("orgCd", orgCd);

        RequestBody body = HttpUtils.getRequestBody(map, "queryMastersP");

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<ReasonBean>>>> maps = apiService.queryMastersP(body);
        maps.enqueue(new CommonCallback<List<ReasonBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ReasonBean>>>> call, List<ReasonBean> data) {
                // A null or empty response leaves list null and reasonList empty, so showReason
                // later only shows a toast.
                if (data != null && data.size() > 0) {
                    list = data;

                    for (int i = 0; i < data.size(); i++) {
                        reasonList.add(data.get(i).getName());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_reason:
                //选取原因
                showReason();
                break;
            case R.id.tv_submit:
                // The label is only filled by the picker, so a non-empty label means a reason was
                // chosen.
                if (EmptyUtils.isNotEmpty(tv_select_reason.getText().toString())){
                    submit();
                }else {
                    ToastUtil.show("请选择取消原因");
                }
                break;
        }
    }

    //提交
    private void submit() {
        //获取请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("orgCd", orgCd);
        map.put("cancelReasonCd", cancelReasonCd);
        map.put("taskIds", taskIds);
        // This is empty for any reason other than "其他", because the picker clears the field when
        // another reason is chosen.
        map.put("executeMemo", et_reason.getText().toString());

        RequestBody body = HttpUtils.getRequestBody(map, "cancelTasksP");

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<Map>>> maps = apiService.getMap(body);
        maps.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                ToastUtil.show("取消成功");

                //取消成功后刷新护理
                RxBus.get().post("refreshNurse", "");

                finish();

            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }


    private void showReason() {
        // Stops the picker from opening with no options while the reason fetch is still pending or
        // has returned nothing.
        if (reasonList.size() <= 0) {
            ToastUtil.show("未获取取消原因");
            return;
        }

        // The current label text is passed so the picker can start on the previous choice.
        PickerUtil.getSinglePicker(this, reasonList, "", tv_select_reason.getText().toString(), new PickerUtil.CallBack() {
            @Override
            public void onSuccess(Map map) {
                final String selectedName = (String) map.get("content");
                tv_select_reason.setText(selectedName);
                // Only "其他" reveals the memo box; any other choice hides it and clears its text.
                if ("其他".equals(selectedName)) {
                    ll_reason.setVisibility(View.VISIBLE);

                } else {
                    ll_reason.setVisibility(View.GONE);
                    //清空
                    et_reason.setText("");

                }

                // A linear scan by name; if two beans share a name, the last match sets
                // cancelReasonCd.
                for (int i = 0; i < list.size(); i++) {
                    if (selectedName.equals(list.get(i).getName())) {
                        cancelReasonCd = list.get(i).getCode();
                    }
                }
            }
        });
    }
}
