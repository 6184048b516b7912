/*
 * Searches customers of one status by keyword and shows the matches in a list, with an empty
 * placeholder when nothing matches. Every edit of non-blank text, and the keyboard search action,
 * sends a request. When a reply arrives, the keyword inside its own request is compared with the
 * current text, and replies for older text are dropped. Results go into itemList, which the
 * adapter shows. Tapping a row opens CustomerDetailActivity with that row's item and the status
 * code.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.listener.OnItemClickListener;
import com.norretia.lcsa.lcsap.manager.customerdetail.CustomerDetailActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;

public class ManagerListSearchActivity extends BaseActivity{

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvCancel;
    private RecyclerView mRecyclerview;
    private View relEmpty;
    private TextView tvEmptyDesc;
    private ManagerListItemAdapter mAdapter;

    /**
     * Read from the launching intent's extra and passed to the adapter, to every request and to
     * the detail screen. It is null if the extra is absent.
     */
    private String statusCd;

    /**
     * Handed to the adapter once, then only cleared and refilled in place, never reassigned. Each
     * change is followed by notifyDataSetChanged.
     */
    private List<ManagerListItemBean> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_manager_list_search);
        statusCd = getIntent().getStringExtra("statusCd");
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        tvCancel = findViewById(R.id.tv_cancel);
        mRecyclerview = findViewById(R.id.recyclerview);
        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc =  findViewById(R.id.tv_text);
        ImageView ivEmpty = findViewById(R.id.iv_image);
        ivEmpty.setImageResource(R.mipmap.search_empty);
        tvEmptyDesc.setText("暂无搜索结果");

        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. Blank text sends nothing, but the keyboard is
                // hidden either way, and returning true consumes the action. The watcher has
                // already sent a request for the same text while typing, so this sends it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                        loadData();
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
                // Emptying the field fires afterTextChanged, which clears the results and hides
                // this icon.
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
        mAdapter = new ManagerListItemAdapter(mContext,statusCd);
        mAdapter.setData(itemList);
        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext,CustomerDetailActivity.class);
                // The position indexes itemList directly. The cast fails at runtime unless the
                // bean implements Serializable.
                intent.putExtra("item",(Serializable) itemList.get(position));
                intent.putExtra("statusCd",statusCd);
                startActivity(intent);
            }
        });
    }


    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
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
            String searchText = etSearch.getText().toString().trim();
            // Typing "abc" sends three requests, for "a", "ab" and "abc". Replies can come back in
            // any order, and onSuccess drops those whose keyword no longer matches the field. For
            // blank text, showContent(true) shows the emptied list instead of the placeholder.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                loadData();
                ivClear.setVisibility(View.VISIBLE);
            } else {
                showContent(true);
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Requests a single page of up to 500 customers. The keyword is sent untrimmed, even though
     * the emptiness checks trim it.
     */
    private void loadData(){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("statusCd",statusCd);
        paramsMap.put("serviceCd","04");
        paramsMap.put("pageNo","1");
        paramsMap.put("pageSize","500");
        paramsMap.put("keyWord",etSearch.getText().toString());
        // HttpUtils wraps the parameters together with the method name into the request body.
        RequestBody requestBody = HttpUtils.getRequestBody(paramsMap, "getCustomerListP");

        RetrofitManager.getInstance().create(ApiService.class)
                .queryManagerList(requestBody)
                .enqueue(new CommonCallback<List<ManagerListItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ManagerListItemBean>>>> call, List<ManagerListItemBean> response) {

                        // Reads back the body of this call to recover which keyword the reply
                        // belongs to.
                        RequestBody requestBody = call.request().body();
                        Gson gson = new Gson();
                        String bodyJson = gson.toJson(requestBody);
                        try {
                            // 将http字符串转JsonObject
                            JSONObject jsonObject = new JSONObject(getParamContent(requestBody));
                            // 解密requestJson
                            String decodedInfo = Des.decryptDES((String)jsonObject.get("requestJson"));
                            // 只处理与当前输入关键字一致的请求结果
                            JSONObject jsonObjectReq = new JSONObject(decodedInfo);
                            // The decrypted payload nests the business parameters under
                            // reqBizInfo.
                            JSONObject jsonArray = jsonObjectReq.getJSONObject("reqBizInfo");
                            String keyWord = (String)jsonArray.get("keyWord");
                            // Both sides use the raw, untrimmed text, matching what loadData sent.
                            // Trimming only one side would make any text with spaces never match.
                            if (!etSearch.getText().toString().equals(keyWord)){
                                return;
                            }
                        } catch (Exception e) {
                            // If reading, parsing or decrypting the body fails, the staleness
                            // check is skipped and the reply is applied anyway.
                            e.printStackTrace();
                        }

                        // An empty or null reply shows the placeholder but leaves itemList
                        // untouched. For example, "ab" gives 3 rows, then "abz" gives none: the
                        // placeholder appears and the 3 rows stay in the hidden list.
                        if (response != null && response.size() > 0) {
                            showContent(true);
                            itemList.clear();
                            itemList.addAll(response);
                        } else {
                            showContent(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {
                        // After a failure the list view is shown again with whatever rows it still
                        // holds.
                        ToastUtil.show(message);
                        mAdapter.notifyDataSetChanged();
                        showContent(true);
                    }
                });
    }

    /**
     * Exactly one of the list and the placeholder is visible at a time.
     */
    private void showContent(boolean hasData) {
        mRecyclerview.setVisibility(hasData? View.VISIBLE:View.GONE);
        relEmpty.setVisibility(hasData?  View.GONE:View.VISIBLE);
    }

    /**
     * Serializes the body into an okio Buffer and reads it back as UTF-8 text. An IOException from
     * writeTo propagates to the caller's catch.
     */
    private String getParamContent(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * 隐藏软键盘
     */
    private void hideInput(View v) {
        // Focus is cleared only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }
}
