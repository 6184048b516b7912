/*
 * Staff search screen that sends a keyword query on every non-empty edit and also on the
 * keyboard's search action, then lists the matching employees. Each reply is checked against the
 * current input by recovering the keyword from the sent request body, so replies for superseded
 * keywords are dropped. Tapping a row hands its mobile numbers to PhoneUtil. Tapping its video
 * icon first asks the server for the staff member's call IDs and then creates a room through
 * TencentManager. Touch dispatch hides the soft keyboard when a press lands outside the focused
 * EditText.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.EmployeeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.trtc.manager.TencentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;

/**
 * 员工查询
 */

public class ContactSearchActivity extends BaseActivity {
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    private ConstraintLayout relEmpty;
    /**
     * Rows are bound by convert below, which reads keyWord at bind time to highlight the name.
     */
    private BaseQuickAdapter<EmployeeBean, BaseViewHolder> mAdapter;
    /**
     * Shown again in the adapter whenever the search box is cleared; nothing in this class adds to
     * it.
     */
    private List<EmployeeBean> list = new ArrayList<>();
    private TextView emptyDesc;
    /**
     * The trimmed input, refreshed on every edit. Highlighting uses this latest input, not the
     * keyword of the request whose results are on screen.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_contact_search);
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        mRecyclerview = findViewById(R.id.recyclerview);
        relEmpty = findViewById(R.id.ic_empty);
        ImageView ivImage = findViewById(R.id.iv_image);
        ivImage.setImageResource(R.mipmap.icon_contact_empty);
        emptyDesc = findViewById(R.id.tv_text);
        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action, and other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(etSearch.getText().toString().trim());
                    hideInput(v);
                    return true;
                }
                return false;
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each row shows the name, with the first keyword match coloured, and the department. Its
        // video icon starts a call to that employee.
        mAdapter = new BaseQuickAdapter<EmployeeBean, BaseViewHolder>(R.layout.rcy_item_contact_search) {
            @Override
            protected void convert(BaseViewHolder helper, final EmployeeBean item) {
                // Colours only the first match of the trimmed keyword. For example, name "张三丰"
                // with keyWord "三" gives index 1 and length 1, so it splits into "张", "三" and
                // "丰", and only "三" is wrapped in the font tag.
                if (null != item && null != keyWord && EmptyUtils.isNotEmpty(item.getName()) && item.getName().contains(keyWord)) {
                    int index = item.getName().indexOf(keyWord);
                    int length = keyWord.length();
                    String start = item.getName().substring(0, index);
                    String matched = item.getName().substring(index, index + length);
                    // index + length never passes the name length, because contains() has already
                    // found the whole keyword at index.
                    String end = item.getName().substring(index + length, item.getName().length());
                    helper.setText(R.id.tv_name, Html.fromHtml(start + "<font color=#FF7833>" + matched + "</font>" + end));
                } else {
                    helper.setText(R.id.tv_name, item.getName());
                }
                helper.setText(R.id.tv_department, item.getDeptNm());
                helper.getView(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startVideo(item.getCode(), item.getName());
                    }
                });
            }
        };
        // The mobile number and its hidden form are both passed on, so PhoneUtil decides what to
        // display and what to dial.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmployeeBean item = (EmployeeBean) adapter.getItem(position);
                PhoneUtil.callWithDialog(ContactSearchActivity.this, item.getMobile(), item.getHideMobile());
            }
        });
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Nothing happens for an empty staff code. Otherwise the call waits for getUserUidp, and no
     * room is created unless the server approves video patrol.
     */
    private void startVideo(final String id, final String name) {
        if (EmptyUtils.isEmpty(id)) {
            return;
        }

        // Of the five values returned, only the caller name and the receiver ID are used here.
        getUserUidp(id, new UserUidCallBack() {
            @Override
            public void onSuccess(String iniUserIds, String calUserId, String callUserNm, String stawardNm, String receiveUserId) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("callUserDescription", "护理员:" + callUserNm);
                jsonObject.put("receiveUserDescription", "护理员:" + name);
                // The fastjson object is serialized and read back through GsonUtil to get the
                // object type that createRoom takes.
                TencentManager.getInstance().createRoom(receiveUserId, name, GsonUtil.jsonToObject(GsonUtil.objectToJson(jsonObject)));
            }
        });
    }

    /**
     * Posts the staff code as "code" under the "getStaffUidP" request. The callback fires only
     * when isVideoPatrol is "Y" in any case. Any other value shows the server's message if there
     * is one, and a missing isVideoPatrol key does nothing at all.
     */
    private void getUserUidp(String id, final UserUidCallBack userUidCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", id);
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "getStaffUidP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if (response.containsKey("isVideoPatrol")) {
                    if ("Y".equalsIgnoreCase((String) response.get("isVideoPatrol"))) {
                        String iniUserIds = (String) response.get("inviteeUserIds");
                        String calUserId = (String) response.get("callUserId");
                        String callUserNm = (String) response.get("callUserName");
                        String stawardNm = (String) response.get("area");
                        String receiveUserId = (String) response.get("tencentReceiveUserId");
                        if (null != userUidCallBack) {
                            userUidCallBack.onSuccess(iniUserIds, calUserId, callUserNm, stawardNm, receiveUserId);
                        }
                    } else {
                        if (response.containsKey("message")) {
                            com.norretia.androidbase.utils.ToastUtil.show((String) response.get("message"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                com.norretia.androidbase.utils.ToastUtil.show(message);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // keyWord is set before loadData runs, so rows bound from the coming reply highlight
            // this text.
            keyWord = etSearch.getText().toString().trim();
            emptyDesc.setText("暂无搜索内容");
            // The emptiness check and the request use the untrimmed text, while keyWord is
            // trimmed.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString())) {
                loadData(etSearch.getText().toString());
                ivClear.setVisibility(View.VISIBLE);
            } else {
                // Clearing the box shows the local list and hides the empty view. A reply still in
                // flight is then dropped by loadData's keyword check, because "" will not equal
                // the keyword it sent.
                mAdapter.replaceData(list);
                mAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
                showContent(true);
            }
        }
    };

    /**
     * Posts the keyword under the "queryStaffListP" request. Replies may arrive out of order, so
     * onSuccess works out which keyword each one answers.
     */
    private void loadData(String keyWord1) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWord1);
        RetrofitManager.getInstance().create(ApiService.class).getEmployees(HttpUtils.getRequestBody(map, "queryStaffListP")).enqueue(new CommonCallback<List<EmployeeBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<EmployeeBean>>>> call, List<EmployeeBean> response) {
                RequestBody requestBody = call.request().body();
                String strRequestBody = new Gson().toJson(requestBody);
                try {
                    // Recovers the keyword actually sent. The request body is read as text and
                    // parsed, its requestJson field is passed through Des.decryptDES and parsed
                    // again, and the keyword is taken from reqBizInfo.keyword.
                    String jsonStr = getParamContent(requestBody);
                    JSONObject jsonObject = new Gson().fromJson(jsonStr, JSONObject.class);
                    String requestJson = (String) jsonObject.get("requestJson");
                    String requestParam = Des.decryptDES(requestJson);
                    JSONObject requestJsonObject = new Gson().fromJson(requestParam, JSONObject.class);
                    JSONObject reqBizInfo = requestJsonObject.getJSONObject("reqBizInfo");
                    String jsonKeyword = (String) reqBizInfo.get("keyword");
                    //此处判断发请求后 输入框是否有变化  有变化：则返回
                    if (!etSearch.getText().toString().equals(jsonKeyword)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty reply only switches to the empty view. The adapter keeps its
                // previous rows hidden behind it.
                if (response != null && response.size() > 0) {
                    showContent(true);
                    mAdapter.replaceData(response);
                } else {
                    showContent(false);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture can hide the keyboard. It is still passed to the
        // normal dispatch, so the tapped view gets the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInput(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 软键盘影藏
     *
     * @param view
     */
    private void hideInput(View view) {
        // Focus is cleared only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @return
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus counts. With no focused view, or focus elsewhere, the
        // keyboard is left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] left_top = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(left_top);
            // The box is built from the view's position in the window and its size. For example,
            // left 40 and width 600 give right 640.
            int left = left_top[0];
            int top = left_top[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive. A press exactly at x = 40 or x = 640 in that example
            // counts as outside and hides the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * The list and the empty view are toggled together, so exactly one of them is visible after
     * each call.
     */
    private void showContent(boolean isContent) {
        if (isContent) {
            mRecyclerview.setVisibility(View.VISIBLE);
            relEmpty.setVisibility(View.GONE);
        } else {
            mRecyclerview.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取请求参数requestJson
     *
     * @param body
     * @return
     */
    private String getParamContent(RequestBody body) throws IOException {
        // Writes the whole request body into an okio Buffer and reads it back as UTF-8 text for
        // parsing.
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        return requestBuffer.readUtf8();
    }

    /**
     * Carries the five values read from the getStaffUidP reply, in the order onSuccess extracts
     * them.
     */
    private interface UserUidCallBack {
        void onSuccess(String iniUserIds, String calUserId, String callUserNm, String stawardNm, String receiveUserId);
    }
}
