/*
 * Searches all nurse tasks by customer name as the user types, shows the matches in a list, and
 * opens a task's detail screen when a row is tapped. Each text edit rebuilds the empty-result
 * message and, for a non-empty term, runs loadData. That method's callback drops a reply if the
 * customer name inside its own request body no longer matches the field. A tap may first need the
 * user's photo id, then fetches the task organisation's config, and queryRule picks NurseActivity
 * or SingleTimeNurseActivity from it before jumpTaskDetail hands the task over through
 * NurseDataManager. RxBus events rerun the current search after a refresh or an organisation
 * change.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.TaskListAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;

public class AllNurseTaskSearchActivity extends BaseActivity {

    private String taskTimeType = "03";//从所有任务列表跳详情默认03，在网络判断时重新赋值
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    private TaskListAdapter taskListAdapter;
    private String orgCode;
    /**
     * Rows shown by the adapter, handed over once in initView; loadData clears and refills it and
     * the watcher empties it, each followed by notifyDataSetChanged.
     */
    private List<TaskItemBean> list = new ArrayList<>();
    private ConstraintLayout relEmpty;
    private TextView tvEmptyDesc;
    /**
     * Task state from the intent extra "statusCd"; it is given to the adapter, sent as taskState,
     * decides whether "number" is sent, and is stamped onto a task before its detail opens.
     */
    private String statusCd;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The empty-result message is rebuilt on every edit, so it is current whenever
            // showContent(false) shows it. The trimmed term where the message echoes it
            // is wrapped in a #454545 font tag. For example, "张" gives 找不到任何与“<font
            // color=#454545>张</font>”匹配的内容.
            String s = "找不到任何与“" + etSearch.getText().toString().trim() + "”匹配的内容";
            String searchStr = etSearch.getText().toString().trim();
            if(s.contains(searchStr)){
                int start = s.indexOf(searchStr, "找不到任何与“".length());
                int end = start + searchStr.length();
                String str_pre = s.substring(0,start);
                String str_pro = s.substring(start,end);
                String str_last = s.substring(end,s.length());
                Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(str_pre) + "<font color=#454545>"+TextUtils.htmlEncode(str_pro)+"</font>" + TextUtils.htmlEncode(str_last));
                tvEmptyDesc.setText(spanned);
            }else{
                tvEmptyDesc.setText(s);
            }

            // loadData sends the untrimmed text, so "张 " is searched as "张 " while only the
            // trimmed "张" decides whether to search at all; clearing the field instead empties the
            // rows, shows the list view rather than the empty view and hides the clear icon.
            if(EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())){
                loadData();
                ivClear.setVisibility(View.VISIBLE);
            } else {
                showContent(true);
                list.clear();
                taskListAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Cached photo id from the user info; once filled, later taps on "05" tasks skip the user-info
     * query.
     */
    private String srcIcon = "";
    private HashMap<String, ArrayList<OrgConfig>> orgConfigMap = new HashMap<>();
    public OrgDataManager orgDataManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_common_search);
        statusCd = getIntent().getStringExtra("statusCd");
        // May be null or empty, in which case loadData sends no orgCode until a changeOrgnizations
        // event sets one.
        orgCode = getIntent().getStringExtra("orgCode");
        LogUtil.i("OrgCode", "onCreate getIntent OrgCode = "+orgCode);

        Serializable orgConfig = getIntent().getSerializableExtra("orgConfigMap");
        // Only a HashMap extra replaces the empty default map; the cast is unchecked, so the entry
        // types are not verified here.
        if (orgConfig != null && orgConfig instanceof HashMap) {
            orgConfigMap = (HashMap<String, ArrayList<OrgConfig>>) orgConfig;
        }
        
        // Attached here and detached in onDestroy, which checks it for null first.
        orgDataManager = new OrgDataManager();
        orgDataManager.attchView(this);
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        etSearch.setHint("请输入搜索内容");
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // The first row gets 10dp above it and every row 8dp below, converted to pixels by
                // DensityUtil.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);

            }
        });

        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        mRecyclerview.setAdapter(taskListAdapter);

        taskListAdapter.setOnItemClickListener(new TaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskItemBean item) {
                if ("05".equals(item.getEncounterServiceTypeCd())) {//判断是否已完成身份认证
                    // Tasks of service type "05" need the user's photo id set on the task before
                    // continuing; the cached srcIcon is used when present.
                    if (EmptyUtils.isNotEmpty(srcIcon)) {
                        if (null != item) {
                            item.setExecutorPhotoId(srcIcon);
                            queryOrgConfig(item);
                        }
                    } else {
                        // Without a cached id the user info is queried; a non-empty srcIcon is
                        // cached and the flow continues, otherwise a dialog offers to open
                        // PhotoGatherActivity with "photoUpdate" true, and neither dialog button
                        // opens the tapped task.
                        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                            @Override
                            public void onGetUserInfo(UserInfo userInfo) {
                                if (null != userInfo && EmptyUtils.isNotEmpty(userInfo.getSrcIcon())) {
                                    srcIcon = userInfo.getSrcIcon();
                                    item.setExecutorPhotoId(srcIcon);
                                    queryOrgConfig(item);
                                } else {
                                    BaseDialog baseDialog = new BaseDialog(AllNurseTaskSearchActivity.this, "尚未进行身份认证", "身份认证后，方可使用相关功能", "去认证", "取消");
                                    baseDialog.setShowTitle(true);
                                    baseDialog.show();
                                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean isOk) {
                                            if (isOk) {
                                                baseDialog.dismiss();
                                                Intent intent = new Intent(AllNurseTaskSearchActivity.this, PhotoGatherActivity.class);
                                                intent.putExtra("photoUpdate", true);
                                                startActivity(intent);
                                            } else {
                                                baseDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // Other service types go straight to the organisation config lookup.
                    queryOrgConfig(item);
                }
            }
        });
        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc = findViewById(R.id.tv_text);

        etSearch.addTextChangedListener(textWatcher);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // this icon.
                etSearch.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses the task's own orgCode, not the activity's filter field; a null task or an empty code
     * ends here with no navigation, and only the success callback leads on to queryRule.
     */
    public void queryOrgConfig(TaskItemBean task) {
        if (task == null) {
            return;
        }

        String orgCode = task.getOrgCode();
        if (TextUtils.isEmpty(orgCode)) {
            return;
        }

        ConfigDataManager.getInstance().getOrgConfig(orgCode, new ConfigDataManager.OrgConfigCallBack() {
            @Override
            public void onSuccess(ArrayList<OrgConfig> org) {
                queryRule(org, task);
            }
        });
    }

    /**
     * 根据机构配置确定任务时间类型，然后进入任务详情
     */
    private void queryRule(ArrayList<OrgConfig> result, TaskItemBean item) {
        // Reset on every call so the choice from a previous tap cannot carry over; with a null or
        // empty config list or an empty orgCode it stays "01".
        taskTimeType = "01";
        String orgCode = item.getOrgCode();
        if (result != null && result.size() > 0 && !TextUtils.isEmpty(orgCode)) {
            for (int i = 0; i < result.size(); i++) {
                OrgConfig configBean = result.get(i);
                // The first entry of config type "16" decides and the loop stops there: a value of
                // "2" in any case gives "02", any other value "01". For example, entries
                // ("16","2") then ("16","1") give "02".
                if ("16".equalsIgnoreCase(configBean.getConfigTypeCd())) {
                    if ("2".equalsIgnoreCase(configBean.getConfigValue())) {
                        taskTimeType = "02";
                    } else {
                        taskTimeType = "01";
                    }
                    break;
                }
            }
        }
        jumpTaskDetail(item, result);
    }

    private void jumpTaskDetail(TaskItemBean taskItemBean, ArrayList<OrgConfig> result) {
        // "01" opens NurseActivity; every other value opens SingleTimeNurseActivity.
        Intent taskDetailIntent = new Intent(this, taskTimeType.equals("01") ? NurseActivity.class : SingleTimeNurseActivity.class);
        taskItemBean.setStatusCd(statusCd);
        taskDetailIntent.putExtra("isAllTask", true);
        // The task itself travels through the NurseDataManager singleton, not the intent; only the
        // flag and the config list go as extras.
        NurseDataManager.getInstance().setTaskItemBean(taskItemBean);
        taskDetailIntent.putParcelableArrayListExtra("orgConfigs", result);
        startActivity(taskDetailIntent);
    }

    private void loadData() {
        // Request fields are customerName, an optional orgCode, "number" = "1" only when statusCd
        // is "1", size "100" and taskState; HttpUtils wraps them under the name
        // "getAllNurseTaskListP".
        HashMap map = new HashMap();
        map.put("customerName", etSearch.getText().toString());
        if(!TextUtils.isEmpty(orgCode)){
            map.put("orgCode",orgCode);
        }
        if(statusCd.equals("1")) {
            map.put("number","1");
        }
        map.put("size", "100");
        if (!TextUtils.isEmpty(orgCode)) {
            map.put("orgCode", orgCode);
        }
        map.put("taskState",statusCd);
        Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call = RetrofitManager.getInstance().create(ApiService.class).queryTaskList(HttpUtils.getRequestBody(map,"getAllNurseTaskListP"));
        call.enqueue(new CommonCallback<List<TaskItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call, List<TaskItemBean> data) {
                // Each edit starts its own call, so a reply can belong to an older term; the sent
                // name is recovered from this call's own body: its JSON field "requestJson" goes
                // through Des.decryptDES, is parsed, and reqBizInfo.customerName is compared with
                // the current field text. A mismatch drops the reply; if any step throws, the
                // trace is printed and the reply is still applied.
                RequestBody requestBody = call.request().body();
                Gson gson = new Gson();
                String jsonStr = gson.toJson(requestBody);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(getParamContent(requestBody));
                    String param = (String) jsonObject.get("requestJson");
                    String decrypt = Des.decryptDES(param);
                    JSONObject json = new JSONObject(decrypt);

                    JSONObject paramJsonObject = json.getJSONObject("reqBizInfo");
                    String customerName = (String) paramJsonObject.get("customerName");
                    if (!etSearch.getText().toString().equals(customerName)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty result shows the empty view with the message the watcher last
                // built.
                list.clear();
                if (data != null && data.size() > 0) {
                    list.addAll(data);
                    showContent(true);
                } else {
                    showContent(false);
                }
                taskListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // On failure the rows are left as they were and the list view is shown, not the
                // empty view.
                ToastUtil.show(error);
                taskListAdapter.notifyDataSetChanged();
                showContent(true);
            }
        });
    }

    /**
     * true shows the list and hides the empty view; false does the reverse.
     */
    private void showContent(boolean isSuccess) {
        mRecyclerview.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8 text, so loadData can
     * inspect what was actually sent.
     */
    private String getParamContent(RequestBody request) throws IOException {
        Buffer buffer = new Buffer();
        request.writeTo(buffer);
        return buffer.readUtf8();
    }

    private interface CallBack {
        void onSuccess(String srcIcon);

        void onFail();
    }

    //<editor-fold desc="隐藏键盘">
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down the keyboard is hidden when an EditText has focus and the touch
        // falls outside it; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideInput(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void hideInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The bounds come from window coordinates and the comparisons are strict, so a touch
            // exactly on an edge counts as outside: left 40 and width 600 give right 640, and x =
            // 640 returns true.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Focus on something other than an EditText, or no focus, never hides the keyboard.
        return false;
    }
    //</editor-fold>

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orgDataManager != null)
            orgDataManager.detachView();
    }


    /**
     * Called on the main thread by RxBus for the "refreshTask" tag; the search is rerun only while
     * the trimmed field is non-empty.
     */
    @Subscribe(tags = {@Tag("refreshTask")}, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String type) {
        if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
            loadData();
        }
    }

    @Subscribe(tags = {@Tag("changeOrgnizations")}, thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String orgCode) {
        // The new code is stored first, so it filters this search and every later one.
        this.orgCode = orgCode;
        if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
            loadData();
        }
    }
}
