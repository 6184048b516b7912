/*
 * Searches tasks by customer name as the user types and opens the tapped task in a nursing screen.
 * Each change to the search box refreshes the highlighted empty-state message and either calls
 * loadData or clears the results. loadData posts a task-list query and drops any response whose
 * request carried a different name than the box now holds. A tap may first fill in the executor
 * photo, then loads the task's organisation config. queryRule reads that config into taskTimeType,
 * and jumpTaskDetail uses taskTimeType to pick the target activity. The shared list, statusCd,
 * orgCode, srcIcon and taskTimeType carry state between these steps.
 */
package com.norretia.lcsa.lcsap.activity;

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

public class TaskSearchActivity extends BaseActivity {

    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    private TaskListAdapter taskListAdapter;
    /**
     * Handed to the adapter once in initView; later updates clear and refill this same instance
     * and then call notifyDataSetChanged, rather than assigning a new list.
     */
    private List<TaskItemBean> list = new ArrayList<>();
    /**
     * Read from the launching intent; loadData calls equals on it directly, so the intent is
     * expected to supply it. "1" and "2" pick their own query methods and any other value picks
     * the third.
     */
    private String statusCd;
    private ConstraintLayout relEmpty;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Builds the empty-state text with the typed query shown in a darker colour, then
            // either searches or resets the screen.
            String text = etSearch.getText().toString().trim();
            String sourceText = "找不到任何与“" + text + "”匹配的内容";
            if(sourceText.contains(text)){
                // The search starts after the opening quote, so a query that also appears in the
                // fixed prefix still highlights the inserted copy. For "ab" the start is 7 (the
                // prefix length) and the length is 2, so the three pieces are the prefix, "ab" and
                // the closing quote with the rest of the sentence.
                int startIndex = sourceText.indexOf(text, "找不到任何与“".length());
                int len = text.length();
                String fristStr = sourceText.substring(0, startIndex);
                String HeighStr = sourceText.substring(startIndex, startIndex + len);
                String lastStr = sourceText.substring(startIndex + len, sourceText.length());
                // Each piece is HTML-encoded, so characters such as < or & in the query show
                // literally instead of being parsed. Only the middle piece is wrapped in the
                // colour tag.
                Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(fristStr) + "<font color=#454545>" + TextUtils.htmlEncode(HeighStr) + "</font>" + TextUtils.htmlEncode(lastStr));
                tvEmptyDesc.setText(spanned);
            }else{
                tvEmptyDesc.setText(sourceText);
            }
            // A query runs on every keystroke while the trimmed text is non-empty. Blank or
            // whitespace-only input clears the results and shows the (empty) list instead of the
            // no-match view.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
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
    private TextView tvEmptyDesc;
    /**
     * Reset in queryRule before each navigation. jumpTaskDetail opens NurseActivity only for "01";
     * any other value opens SingleTimeNurseActivity.
     */
    private String taskTimeType = "03";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_common_search);
        statusCd = getIntent().getStringExtra("statusCd");
        orgCode = getIntent().getStringExtra("orgCode");
        LogUtil.i("OrgCode","onCreate getIntent OrgCode = "+ orgCode);
        Serializable mapObject = getIntent().getSerializableExtra("orgConfigMap");
        // The map is taken only when the extra really is a HashMap; otherwise the empty map from
        // the field initialiser stays.
        if(mapObject != null && (mapObject instanceof HashMap)) {
            orgConfigMap = (HashMap<String, ArrayList<OrgConfig>>) mapObject;
        }

        orgDataManager = new OrgDataManager();
        // Attached here and detached in onDestroy, so the manager's view reference lasts as long
        // as the activity.
        orgDataManager.attchView(this);
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        etSearch.setHint("请输入搜索内容");
        mRecyclerview = findViewById(R.id.recyclerview);
        //创建线性LayoutManager
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //设置分割线
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            //设置每个Item的偏移量
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the first row gets a 10dp top gap, and every row gets an 8dp bottom gap, so
                // rows are 8dp apart below a 10dp lead-in.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);

            }
        });
        //创建并设置Adapter
        taskListAdapter = new TaskListAdapter(mContext);
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        mRecyclerview.setAdapter(taskListAdapter);
        taskListAdapter.setOnItemClickListener(new TaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final TaskItemBean itemBean) {
                //任务类型为05时，需先确认护工照片不为空
                if ("05".equals(itemBean.getEncounterServiceTypeCd())) {
                    // A photo id fetched earlier is reused, so the user-info query runs only until
                    // a non-empty id has been cached in srcIcon.
                    if (EmptyUtils.isNotEmpty(srcIcon)) {
                        if (itemBean != null) {
                            itemBean.setExecutorPhotoId(srcIcon);
                            queryOrgConfig(itemBean);
                        }
                    } else {
                        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                            @Override
                            public void onGetUserInfo(UserInfo userInfo) {
                                if (userInfo != null && EmptyUtils.isNotEmpty(userInfo.getSrcIcon())) {
                                    srcIcon = userInfo.getSrcIcon();
                                    itemBean.setExecutorPhotoId(srcIcon);
                                    queryOrgConfig(itemBean);
                                } else {
                                    // With no photo on record the tap does not navigate. "去认证"
                                    // opens photo capture in update mode; srcIcon stays empty, so
                                    // the next tap queries user info again.
                                    BaseDialog dialog = new BaseDialog(TaskSearchActivity.this,
                                            "尚未进行身份认证", "身份认证后，方可使用相关功能", "去认证", "取消");
                                    dialog.setShowTitle(true);
                                    dialog.show();
                                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean type) {
                                            if (type) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(TaskSearchActivity.this, PhotoGatherActivity.class);
                                                intent.putExtra("photoUpdate",true);
                                                startActivity(intent);
                                            } else {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // Tasks of any other service type skip the photo check entirely.
                    queryOrgConfig(itemBean);
                }

            }
        });
        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc = findViewById(R.id.tv_text);
        // Registered after tvEmptyDesc is looked up, because afterTextChanged writes to it on the
        // first change.
        etSearch.addTextChangedListener(textWatcher);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which takes the blank branch: the
                // results are cleared and this button is hidden.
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
     * Optional filter sent with each query. It starts from the intent and is replaced when a
     * changeOrgnizations event arrives.
     */
    private String orgCode;
    private HashMap<String,ArrayList<OrgConfig>> orgConfigMap = new HashMap<String,ArrayList<OrgConfig>>();
    public OrgDataManager orgDataManager;
    /**
     * Cache of the executor photo id, empty until a user-info lookup returns one.
     */
    private String srcIcon = "";
    /**
     * Uses the tapped task's own org code, not the orgCode field. A null task or an empty code
     * returns silently without navigating.
     */
    public void queryOrgConfig(final TaskItemBean taskItemBean) {
        if(taskItemBean == null) {
            return;
        }
        final String orgCode = taskItemBean.getOrgCode();
        if(TextUtils.isEmpty(orgCode)) {
            return;
        }

        // Navigation happens only inside onSuccess, so the next screen opens only after the config
        // lookup succeeds.
        ConfigDataManager.getInstance().getOrgConfig(orgCode, new ConfigDataManager.OrgConfigCallBack() {
            @Override
            public void onSuccess(ArrayList<OrgConfig> orgConfigs) {
                queryRule(orgConfigs,taskItemBean);
            }
        });

    }

    private void queryRule(ArrayList<OrgConfig> orgConfigs, TaskItemBean taskItemBean){
        // Reset first so that a "02" left over from an earlier tap cannot carry into this one;
        // with no config the default leads to NurseActivity.
        taskTimeType = "01";
        final String orgCode = taskItemBean.getOrgCode();
        if(orgConfigs == null || orgConfigs.size() <= 0 || TextUtils.isEmpty(orgCode)) {
            jumpTaskDetail(taskItemBean,orgConfigs);
            return;
        }
        for(int i=0;i<orgConfigs.size();i++) {
            OrgConfig orgConfig = orgConfigs.get(i);
            // The first config of type "16" decides. Its value "2" (case-insensitive) gives "02"
            // and any other value gives "01"; without such an entry the result stays "01".
            if("16".equalsIgnoreCase(orgConfig.getConfigTypeCd())) {
                if("2".equalsIgnoreCase(orgConfig.getConfigValue())) {
                    taskTimeType = "02";
                } else {
                    taskTimeType = "01";
                }
                break;
            }
        }
        jumpTaskDetail(taskItemBean, orgConfigs);
    }

    private void jumpTaskDetail(TaskItemBean itemBean, ArrayList<OrgConfig> orgConfigs) {
        Intent intent = new Intent(this, taskTimeType.equals("01")? NurseActivity.class: SingleTimeNurseActivity.class);
        itemBean.setStatusCd(statusCd);
        // The task goes to the next screen through the NurseDataManager singleton, stamped with
        // this screen's status, while the config list travels as a parcelable extra and may be
        // null.
        NurseDataManager.getInstance().setTaskItemBean(itemBean);
        intent.putParcelableArrayListExtra("orgConfigs",orgConfigs);
        startActivity(intent);
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // The untrimmed text is sent, which matches the untrimmed comparison made when the
        // response arrives.
        map.put("customerName", etSearch.getText().toString());
        if (!TextUtils.isEmpty(orgCode)) {
            map.put("orgCode", orgCode);
        }
        String methodCode;
        if (statusCd.equals("1")) {
            methodCode = "todoMultiNurseTaskListP";//待执行
        } else if (statusCd.equals("2")) {
            methodCode = "doingMultiNurseTaskListP";//执行中
        } else {
            methodCode = "doneMultiNurseTaskListP";//已完成
        }
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call = apiService.queryTaskList(HttpUtils.getRequestBody(map, methodCode));
        call.enqueue(new CommonCallback<List<TaskItemBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call, List<TaskItemBean> taskItemBeans) {
                //过滤网络回调的数据，查看回调参数是否跟当前查询参数相符合
                RequestBody requestBody = call.request().body();
                try {
                    String paramContent = getParamContent(requestBody);
                    JSONObject jsonObject = new JSONObject(paramContent);
                    String s = (String) jsonObject.get("requestJson");
                    s = Des.decryptDES(s);
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONObject reqBizInfo = jsonObject1.getJSONObject("reqBizInfo");
                    String customerName = (String) reqBizInfo.get("customerName");
                    //根据查询条件作出判断
                    if (!etSearch.getText().toString().equals(customerName)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //上述内容将查询条件过滤过后，执行以下视图
                list.clear();
                // A null or empty result switches to the no-match view, whose text
                // afterTextChanged has already set.
                if (taskItemBeans != null && taskItemBeans.size() > 0) {
                    list.addAll(taskItemBeans);
                    showContent(true);
                }else{
                    showContent(false);
                }
                taskListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // The previous results stay in the list and the list view is shown rather than the
                // empty state.
                ToastUtil.show(errorMsg);
                taskListAdapter.notifyDataSetChanged();
                showContent(true);
            }
        });
    }

    private void showContent(boolean isShow) {
        // Exactly one of the list and the empty-state view is visible at any time.
        mRecyclerview.setVisibility(isShow ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private String getParamContent(RequestBody requestBody) throws IOException {
        // Writes the body into an okio Buffer and decodes it as UTF-8, so the body must allow
        // being written again after the call has sent it.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取触摸动作，如果ACTION_DOWN，会将InputMethodManager隐藏
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch-down, the keyboard is hidden when the focused view is an EditText and
            // the touch falls outside it. The event is then dispatched normally.
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideInput(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少，否则所有的组件都不会有点击事件，这是windows窗口事件机制决定了。
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        //所有事件都没有消费掉，onTouch一般都return false
        return onTouchEvent(ev);
    }

    private void hideInput(View view) {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (systemService != null) {
            systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Focus is cleared as well, so the cursor leaves the search box along with the
            // keyboard.
            etSearch.clearFocus();
        }
    }

    /**
     * 表示支持判断是否隐藏输入法。
     * 判定当前是否需要隐藏
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(orgDataManager != null) {
            orgDataManager.detachView();
        }
    }

    @Subscribe(tags = {@Tag("refreshTask")},
            thread = EventThread.MAIN_THREAD)
    public void refreshTask(String type) {
        // Reruns the query with whatever the box holds, even when it is empty; the event payload
        // is ignored.
        loadData();
    }
    
    @Subscribe(tags = {@Tag("changeOrgnizations")},
            thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String value) {
        // The new org code applies to this reload and to every later query.
        orgCode = value;
        loadData();
    }

    private interface CallBack {
        void onFail();

        void onSuccess(String result);
    }
}
