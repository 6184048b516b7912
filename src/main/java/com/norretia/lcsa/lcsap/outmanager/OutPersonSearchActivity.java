/*
 * Search screen for out records or residents that queries the server on every edit of a non-empty
 * keyword, and again on the keyboard search action. The "outManager" and "from" extras are read
 * before the views are built, because they choose the adapter, the request type and parameters,
 * and where a tapped row leads. Several requests can be in flight at once, so each response is
 * checked against the keyword recovered from its own request body and is dropped if the input has
 * changed since. Taps outside the focused edit field hide the keyboard, and a
 * "close_search_activity" bus event finishes the screen.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.resident.ResidentDetailActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;

public class OutPersonSearchActivity extends BaseActivity {

    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    /**
     * Shared with the adapter, which is built on this list; item clicks read it by position, so it
     * must hold the rows on screen.
     */
    private List<OutPersonItemBean> list = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private ConstraintLayout relEmpty;
    private TextView tvEmptyDesc;
    /**
     * Caller tag from the intent; it selects the query parameters and the screen opened on a tap.
     */
    private String from;
    /**
     * When true, the screen queries "outTaskListP" with the manager row layout; otherwise it
     * queries "inhabitantListP".
     */
    private boolean outManager;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = etSearch.getText().toString().trim();
            String word = "找不到任何与“" + keyword + "”匹配的内容";
            if (word.contains(keyword)) {
                // indexOf looks from the echoed keyword on, so a keyword that also occurs in the
                // fixed text of the message is still highlighted where it was echoed.
                int start = word.indexOf(keyword, "找不到任何与“".length());
                // The search starts after the fixed prefix, so the match is the echoed keyword:
                // with the 7-character prefix and keyword "张", start is 7 and end is 8.
                int end = start + keyword.length();

                // Each piece is HTML-encoded, so a keyword containing "<" or "&" shows as plain
                // text; only the echoed keyword gets the darker color.
                Spanned temp = Html.fromHtml(
                        TextUtils.htmlEncode(word.substring(0, start)) + "<font color=#454545>" + TextUtils.htmlEncode(word.substring(start, end)) + "</font>"
                                + TextUtils.htmlEncode(word.substring(end, word.length())));

                tvEmptyDesc.setText(temp);
            } else {
                tvEmptyDesc.setText(word);
            }

            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                if (outManager) {
                    loadData(null, etSearch.getText().toString().trim(), null, "outTaskListP");
                } else {
                    // Resident searches send the status code without an out flag; the other
                    // non-manager searches also send outFlag "0".
                    if ("residentfragment".equals(from)) {
                        loadData(statusCd, etSearch.getText().toString().trim(), null, "inhabitantListP");
                    } else {
                        loadData(statusCd, etSearch.getText().toString().trim(), outFlag, "inhabitantListP");
                    }
                }

                ivClear.setVisibility(View.VISIBLE);
            } else {
                // Empty input shows the emptied list rather than the no-match panel.
                showContent(true);
                list.clear();
                mAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };

    private int currentPage = 1;
    /**
     * Overwritten in onCreate from the intent, falling back to "02" when the extra is absent or
     * empty.
     */
    private String statusCd = "02";
    private String outFlag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_common_search);
        from = getIntent().getStringExtra("from");
        statusCd = getIntent().getStringExtra("statusCd");
        if (EmptyUtils.isEmpty(statusCd)) {
            statusCd = "02";
        }
        outManager = getIntent().getBooleanExtra("outManager", false);
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        mRecyclerview = findViewById(R.id.recyclerview);
        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc = findViewById(R.id.tv_text);

        etSearch.addTextChangedListener(textWatcher);
        // Resident searches with status "99" get a name-only hint.
        if ("residentfragment".equals(from) && "99".equals(statusCd)) {
            etSearch.setHint("搜索客户姓名");
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Repeats the text watcher's routing for the search key; the key is consumed and
                // the keyboard hidden even when the input is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {

                        if (outManager) {
                            loadData(null, etSearch.getText().toString().trim(), null, "outTaskListP");
                        } else {
                            if ("residentfragment".equals(from)) {
                                loadData(statusCd, etSearch.getText().toString().trim(), null, "inhabitantListP");
                            } else {
                                loadData(statusCd, etSearch.getText().toString().trim(), outFlag, "inhabitantListP");
                            }
                        }

                        ivClear.setVisibility(View.VISIBLE);
                    }
                    hideInput(v);
                    return true;
                }
                return false;
            }
        });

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

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (outManager) {
            // Manager mode uses its own row layout; the other adapter also receives the status
            // code.
            mAdapter = new OutPersonManagerAdapter(this, R.layout.rcy_item_out, list);
        } else {
            mAdapter = new OutPersonItemAdapter(this, R.layout.rcy_item_out_2, list, statusCd);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Known callers open a detail or edit screen with the whole item; with no caller
                // tag, the edit screen instead gets the id, room, customer code and age as
                // separate extras.
                if (from != null) {
                    switch (from) {
                        case "outfragment": {
                            Intent intent = new Intent(OutPersonSearchActivity.this, OutDetailActivity.class);
                            intent.putExtra("item", list.get(position));
                            intent.putExtra("id", list.get(position).getId());
                            intent.putExtra("outPersonItem", list.get(position));
                            startActivity(intent);
                            break;
                        }

                        case "residentfragment": {
                            // When this module is hidden, tapping a resident row does nothing.
                            if (ModuleManager.isModuleNeedHide("HOUSE200_INFO")) {
                                return;
                            }
                            Intent intent = new Intent(OutPersonSearchActivity.this, ResidentDetailActivity.class);
                            intent.putExtra("id", list.get(position).getId());
                            intent.putExtra("item", list.get(position));
                            intent.putExtra("customerId", list.get(position).getCustomerCd());
                            intent.putExtra("statusCd", statusCd);
                            startActivity(intent);
                            break;
                        }
                        default: {
                            Intent intent = new Intent(OutPersonSearchActivity.this, AddOutPersonActivity.class);
                            intent.putExtra("item", list.get(position));
                            startActivity(intent);
                            break;
                        }
                    }
                } else {
                    Intent intent = new Intent(OutPersonSearchActivity.this, AddOutPersonActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("roomNo", list.get(position).getRoomNo());
                    intent.putExtra("customerCd", list.get(position).getCustomerCd());
                    intent.putExtra("customerAge", list.get(position).getCustomerAge());
                    startActivity(intent);
                }


            }
        });
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Null arguments are left out of the request; the returned rows replace the list and switch
     * between the list and the no-match panel.
     */
    private void loadData(String statusCds, String keyWord, String status, String type) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (statusCds != null) {
            paramsMap.put("statusCds", statusCds);
        }
        if (status != null) {
            paramsMap.put("outFlag", status);
        }

        // The service code filter is added only for this one caller tag.
        if ("OutPersonSearchActivity".equals(from)) {
            paramsMap.put("serviceCd", "04");
        }
        // A single page of up to 999 rows is requested, so there is no paging.
        paramsMap.put("pageNo", "1");
        paramsMap.put("pageSize", "999");
        paramsMap.put("keyWord", keyWord);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getOutPersonListData(HttpUtils.getRequestBody(paramsMap, type))
                .enqueue(new CommonCallback<List<OutPersonItemBean>>() {

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> call, List<OutPersonItemBean> data) {

                        // The keyword is read back from the sent request, so each response can be
                        // matched to the input that caused it.
                        RequestBody body = call.request().body();
                        new Gson().toJson(body);
                        // Drop responses whose request keyword no longer matches the current input
                        try {
                            String decryptText = null;
                            // The body is JSON whose "requestJson" is decoded by Des.decryptDES
                            // into JSON holding reqBizInfo.keyWord. If the user types "a" and then
                            // "ab", the late reply for "a" has key "a", does not equal "ab", and
                            // is dropped.
                            JSONObject object = new JSONObject(getParamContent(body));
                            String requestJson = (String) object.get("requestJson");
                            decryptText = Des.decryptDES(requestJson);
                            JSONObject json = new JSONObject(decryptText);

                            JSONObject reqBizInfo = json.getJSONObject("reqBizInfo");
                            String key = (String) reqBizInfo.get("keyWord");

                            if (!(etSearch.getText().toString().trim().equals(key))) {
                                return;
                            }

                        } catch (Exception e) {
                            // If the body cannot be parsed, the response is not filtered and is
                            // shown.
                            e.printStackTrace();
                        }

                        // A null or empty result shows the no-match panel, which already echoes
                        // the keyword.
                        if (data != null && data.size() > 0) {

                            showContent(true);

                            mAdapter.replaceData(data);
                        } else {

                            showContent(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the list view is shown again and the message appears as a
                        // toast.
                        ToastUtil.show(msg);
                        mAdapter.notifyDataSetChanged();
                        showContent(true);
                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused edit field the keyboard is hidden, and the event
        // is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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

    private void hideInput(View v) {
        // Focus is cleared only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void showContent(boolean result) {

        // True shows the results list; false shows the no-match panel in its place.
        mRecyclerview.setVisibility(result ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(result ? View.GONE : View.VISIBLE);
    }

    /**
     * Bus subscriber on the main thread; any post with this tag closes the search.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("close_search_activity")
    })
    public void close(String c) {
        finish();
    }

    /**
     * Serializes the request body into a buffer and reads it back as UTF-8 text; the body must not
     * be null.
     */
    private String getParamContent(RequestBody requestBody) throws IOException {
        Buffer requestBufferBody = new Buffer();
        requestBody.writeTo(requestBufferBody);
        return requestBufferBody.readUtf8();
    }
}
