/*
 * Live-searches patrol or quality-check tasks by customer name and lists them, with the list kind
 * fixed by the "type" extra: "01" means patrol tasks, anything else quality-check tasks. Each edit
 * of the search box sends a fresh query through loadData. Its callbacks drop answers for text that
 * has since changed, refill the matching list and refresh the single adapter that initView bound
 * to that list. Tapping a row routes by the "statusCd" extra, which is also sent with every query;
 * opening a patrol row first needs a user photo from UserInfoManager. A touch outside the focused
 * text field closes the keyboard.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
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
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.PatrolTaskListAdapter;
import com.norretia.lcsa.lcsap.adapter.QCTaskListAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.PatrolTaskItemBean;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.mvp.patroltaskdetail.PatrolTaskDetailActivity;
import com.norretia.lcsa.lcsap.mvp.qualityassessment.QualityAssessmentActivity;
import com.norretia.lcsa.lcsap.mvp.qualitydetail.QualityDetailActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;

public class PatrolAndQCTaskSearchActivity extends BaseActivity {

    private ConstraintLayout relEmpty;
    private RecyclerView mRecyclerview;
    private ImageView ivEmpty;
    private TextView tvEmptyDesc;
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private List<PatrolTaskItemBean> patrolTaskList = new ArrayList<>();
    private List<QCTaskItemBean> qcTaskList = new ArrayList<>();
    /**
     * Only afterTextChanged acts. Non-blank text (after trimming) starts a new query and shows the
     * clear button. Blank text empties the current list and hides the clear button without a
     * request. Because that path calls showContent(true), the user sees an empty list rather than
     * the no-results view.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String customerName = etSearch.getText().toString().trim();
            if(EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())){
                loadData();
                ivClear.setVisibility(View.VISIBLE);
            }else{
                showContent(true);
                // The list cleared here must match the adapter that initView chose from the same
                // type value; clearing the other list would leave old rows on screen.
                if("01".equals(type)){
                    patrolTaskList.clear();
                }else {
                    qcTaskList.clear();
                }
                taskListAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Status code from the launching intent. It is sent as a query filter, handed to the adapters
     * and used to pick the target screen when a row is tapped.
     */
    private String statusCd;
    /**
     * Defaults to "01", but onCreate overwrites it with the intent extra before initView reads it.
     */
    private String type = "01";
    /**
     * Holds one adapter of either kind under the base type, so the watcher and the callbacks can
     * refresh it without knowing which kind it is. Casts to the concrete class are valid only for
     * the kind initView chose from type.
     */
    private RecyclerView.Adapter taskListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_common_search);

        // Both extras must be read before initView, because initView builds the adapter from type.
        statusCd = getIntent().getStringExtra("statusCd");
        type = getIntent().getStringExtra("type");

        initView();
    }

    private void initView() {
        etSearch = (FilterEmojiEditTextView) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 10dp above the first row only and 8dp below every row, so the list starts 10dp down
        // and neighbouring rows sit 8dp apart.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view)==0){
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(),10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(),8);
            }
        });

        // Each adapter gets the same list instance that loadData later clears and refills, so
        // notifyDataSetChanged alone is enough to show new results.
        switch (type){
            case "01":
                taskListAdapter = new PatrolTaskListAdapter();
                ((PatrolTaskListAdapter) taskListAdapter).setData(patrolTaskList);
                ((PatrolTaskListAdapter) taskListAdapter).setStatusCd(statusCd);
                break;

            default:
                taskListAdapter = new QCTaskListAdapter();
                ((QCTaskListAdapter) taskListAdapter).setData(qcTaskList);
                ((QCTaskListAdapter) taskListAdapter).setStatusCd(statusCd);
                break;
        }



        mRecyclerview.setAdapter(taskListAdapter);

        relEmpty = (ConstraintLayout) findViewById(R.id.ic_empty);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_text);
        ivEmpty = (ImageView) findViewById(R.id.iv_image);
        ivEmpty.setImageResource(R.mipmap.search_empty);
        etSearch.addTextChangedListener(textWatcher);
        tvEmptyDesc.setText("暂无搜索内容");
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which empties the list and hides this
                // button.
                etSearch.setText("");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener interface must match the adapter kind created above, so this branch repeats
        // the same type test.
        if("01".equals(type)){
            ((PatrolTaskListAdapter) taskListAdapter).setOnItemClickListener(new PatrolTaskListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PatrolTaskItemBean itemBean) {
                    patrolTask(itemBean);
                }
            });
        }else {
            ((QCTaskListAdapter) taskListAdapter).setOnItemClickListener(new QCTaskListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(QCTaskItemBean itemBean) {
                    qcTask(itemBean);
                }
            });
        }

    }

    /**
     * Status "2" opens the assessment screen and "3" opens the detail screen, both with the tapped
     * item as "taskItem". Any other status makes the tap do nothing.
     */
    private void qcTask(QCTaskItemBean itemBean) {
        if("2".equals(statusCd)){
            Intent intent = new Intent(this, QualityAssessmentActivity.class);
            intent.putExtra("taskItem",itemBean);
            startActivity(intent);
        }else if("3".equals(statusCd)){
            Intent intent = new Intent(this, QualityDetailActivity.class);
            intent.putExtra("taskItem",itemBean);
            startActivity(intent);
        }
    }

    /**
     * Looks up the current user asynchronously and opens the task detail only when the user has a
     * non-empty srcIcon, which becomes the "executorPhotoId" extra. A null user or an empty value
     * shows the identity dialog instead.
     */
    private void patrolTask(PatrolTaskItemBean itemBean) {
        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {

                if(userInfo!=null&&EmptyUtils.isNotEmpty(userInfo.getSrcIcon())){
                    enterTaskDetailPage(userInfo.getSrcIcon(),itemBean);
                }else{
                    BaseDialog baseDialog = new BaseDialog(PatrolAndQCTaskSearchActivity.this,"尚未进行身份认证","身份认证后，方可使用相关功能","去认证","取消");

                    baseDialog.setShowTitle(true);
                    baseDialog.show();

                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isLeft) {
                            // The left button opens PhotoGatherActivity with photoUpdate set to
                            // true. Either button dismisses the dialog first.
                            if (isLeft) {
                                baseDialog.dismiss();
                                Intent intent = new Intent(PatrolAndQCTaskSearchActivity.this, PhotoGatherActivity.class);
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

    /**
     * Sends the untrimmed box text as customerName together with statusCd, under a method name
     * that depends on type. The response handlers compare against the same untrimmed text, so
     * trimming only one side would discard every result whose text has surrounding spaces.
     */
    private void loadData() {
        Map<String,String> params = new HashMap<>();
        params.put("customerName",etSearch.getText().toString());
        params.put("statusCd", statusCd);
        String method = null;
        if("01".equals(type)){
            method = "queryPatrolListP";
        }else {
            method = "queryQualityListP";
        }

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        if("01".equals(type)){
            apiService.queryPatrolTaskList(HttpUtils.getRequestBody(params,method)).enqueue(new CommonCallback<List<PatrolTaskItemBean>>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<List<PatrolTaskItemBean>>>> call, List<PatrolTaskItemBean> data) {
                    // Recovers the search text this response belongs to by reading back the sent
                    // body. Its requestJson field is decrypted with Des.decryptDES, and the
                    // customerName inside reqBizInfo is compared with the box. Example: typing
                    // "ab" then "abc" sends two requests; if the "ab" answer arrives last, "ab"
                    // differs from "abc" and the list is left alone.
                    RequestBody requestBody = call.request().body();
                    Gson gson = new Gson();
                    String bodyJson =  gson.toJson(requestBody);
                    try {
                        String paramContent = getParamContent(requestBody);
                        JSONObject jsonObject = new JSONObject(paramContent);
                        String requestJson = (String) jsonObject.get("requestJson");
                        jsonObject = new JSONObject(Des.decryptDES(requestJson));
                        String customerName = (String) jsonObject.getJSONObject("reqBizInfo").get("customerName");
                        // Ignore responses to an outdated search text
                        if(!etSearch.getText().toString().equals(customerName)){
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is cleared before it is refilled, so rows from an earlier query
                    // never mix with these. A null or empty result shows the no-results view.
                    patrolTaskList.clear();

                    if(data!=null&&data.size() > 0){
                        patrolTaskList.addAll(data);
                        showContent(true);
                    }else {
                        showContent(false);
                    }
                    taskListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtil.show(errorMsg);
                    taskListAdapter.notifyDataSetChanged();
                    showContent(true);
                }
            });
        }else {
            // Same flow as the patrol branch, for quality-check items, using qcTaskList.
            apiService.queryQCTaskList(HttpUtils.getRequestBody(params,method)).enqueue(new CommonCallback<List<QCTaskItemBean>>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<List<QCTaskItemBean>>>> call, List<QCTaskItemBean> data) {
                    RequestBody requestBody = call.request().body();
                    Gson gson = new Gson();
                    String bodyJson =  gson.toJson(requestBody);
                    try {
                        String paramContent = getParamContent(requestBody);
                        JSONObject jsonObject = new JSONObject(paramContent);
                        String requestJson = (String) jsonObject.get("requestJson");
                        jsonObject = new JSONObject(Des.decryptDES(requestJson));
                        String customerName = (String) jsonObject.getJSONObject("reqBizInfo").get("customerName");
                        // Ignore responses to an outdated search text
                        if(!etSearch.getText().toString().equals(customerName)){
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    qcTaskList.clear();

                    if(data!=null&&data.size() > 0){
                        qcTaskList.addAll(data);
                        showContent(true);
                    }else {
                        showContent(false);
                    }

                    taskListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtil.show(errorMsg);
                    taskListAdapter.notifyDataSetChanged();
                    showContent(true);
                }
            });
        }
    }

    /**
     * Switches between the list and the no-results placeholder; after each call exactly one of the
     * two is visible.
     */
    private void showContent(boolean isVisible){
        mRecyclerview.setVisibility(isVisible?View.VISIBLE:View.GONE);
        relEmpty.setVisibility(isVisible?View.GONE:View.VISIBLE);
    }



    /**
     * Passes the photo id, the status and the tapped item to the patrol detail screen.
     */
    private void enterTaskDetailPage(String executorPhotoId,PatrolTaskItemBean itemBean) {
        Intent intent = new Intent(this, PatrolTaskDetailActivity.class);
        intent.putExtra("executorPhotoId",executorPhotoId);
        intent.putExtra("statusCd",statusCd);
        intent.putExtra("taskItem",itemBean);
        startActivity(intent);
    }

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8, which gives the
     * exact text that was sent. It throws IOException if writing fails.
     */
    private String getParamContent(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    private interface CallBack {
        void onSuccess(String customerStr);

        void onFail();
    }

    /**
     * On a finger-down outside the focused EditText, the keyboard is hidden before normal
     * dispatch. Every other action skips the base dispatch and goes straight to the window,
     * falling back to onTouchEvent when no view consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInput(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Hides the keyboard with the touched view's window token and also clears focus from the
     * search box, so the box must already exist. Focus stays if no input service is available.
     */
    private void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds; the view location and the event coordinates are both in window terms. Example: a
     * field at (20,100) sized 300x50 spans x 20 to 320 and y 100 to 150. A touch at (50,120) keeps
     * the keyboard and one at (50,200) hides it. A touch exactly on an edge counts as outside.
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
