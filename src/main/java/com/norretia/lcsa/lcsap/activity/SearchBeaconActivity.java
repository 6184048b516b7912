/*
 * Searches bound beacons as the user types. Each text change rewrites the empty-state message
 * around the typed keyword, and then either requests page 1 of up to 100 matches under
 * "queryBindBeaconP" or clears the results when the text is blank. A response is applied only if
 * its keyword still equals the current text, which drops answers to earlier keystrokes. Tapping a
 * result opens BeaconDetailActivity with that item. An RxBus event tagged refreshBeaconList reruns
 * the search for the current text.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.BeaconListAdapter;
import com.norretia.lcsa.lcsap.bean.BeaconItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SearchBeaconActivity extends BaseActivity {

    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private TextView tvCancel, tvEmptyDesc;
    private RecyclerView mRecyclerview;
    private BeaconListAdapter adapter;
    /**
     * Results shown by the adapter through setData; item clicks index into this list by adapter
     * position, so it must hold the same items in the same order.
     */
    private List<BeaconItemBean> list = new ArrayList<>();
    private ConstraintLayout relEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_search_beacon);
        initView();
        initListener();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        tvCancel = findViewById(R.id.tv_cancel);
        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc = findViewById(R.id.tv_text);
        etSearch.addTextChangedListener(textWatcher);
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Adds 10dp above the first row and 8dp below every row.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top =  DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom =  DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        adapter = new BeaconListAdapter(mContext);
        mRecyclerview.setAdapter(adapter);
        // Default empty-state text until the user types.
        tvEmptyDesc.setText("暂无信标");
    }

    private void initListener() {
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
        // The position comes from the adapter and is used directly as an index into list.
        adapter.setOnItemClickListener(new BeaconListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, BeaconDetailActivity.class);
                intent.putExtra("beaconItem", (Serializable) list.get(position));
                startActivity(intent);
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
            // Builds the "not found" message around the keyword. The prefix, the keyword and the
            // suffix are HTML-encoded separately and only the keyword is wrapped in a #454545 font
            // tag, so input such as "<b>" shows as literal text.
            String textEmpty = etSearch.getText().toString().trim();
            String tmp = "找不到任何与“" + textEmpty + "”匹配的内容";
            if (tmp.contains(textEmpty)) {
                // The search starts after the prefix so the highlighted match is the inserted
                // keyword even when it also occurs in the prefix; for "找", a search from 0 would
                // hit index 0.
                int start = tmp.indexOf(textEmpty, "找不到任何与“".length());
                int end = start + textEmpty.length();
                Spanned spannedEmpty = Html.fromHtml(TextUtils.htmlEncode(tmp.substring(0, start))
                        + "<font color="  + "#454545>" + TextUtils.htmlEncode(tmp.substring(start, end)) + "</font>" + TextUtils.htmlEncode(tmp.substring(end, tmp.length())));
                tvEmptyDesc.setText(spannedEmpty);
            } else {
                tvEmptyDesc.setText(tmp);
            }
            // A blank keyword sends no request: it shows the now-empty list and hides the clear
            // button.
            String key = etSearch.getText().toString().trim();
            if (EmptyUtils.isNotEmpty(key)) {
                loadData(key);
                ivClear.setVisibility(View.VISIBLE);
            } else {
                showContent(true);
                list.clear();
                adapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens a progress dialog for each request; the page and page size are fixed, so at most 100
     * matches are shown.
     */
    private void loadData(final String key) {
        showProgressDialog();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("page", "1");
        objectMap.put("pageSize", "100");
        objectMap.put("keyWord", key);
        RequestBody body = HttpUtils.getRequestBody(objectMap, "queryBindBeaconP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getBeaconList(body)
                .enqueue(new CommonCallback<List<BeaconItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<BeaconItemBean>>>> call, List<BeaconItemBean> beans) {
                        closeProgressDialog();
                        // The dialog is closed before this check, so stale responses still dismiss
                        // it. For example, if "ab" is typed after "a", a late reply for "a" is
                        // ignored.
                        if (!key.equals(etSearch.getText().toString().trim())) {
                            return;
                        }
                        list.clear();
                        if (beans != null && beans.size() > 0) {
                            list.addAll(beans);
                        }
                        // No matches shows the empty view with the message built in the text
                        // watcher and hides the clear button.
                        if (list.size() > 0) {
                            showContent(true);
                            ivClear.setVisibility(View.VISIBLE);
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            showContent(false);
                            ivClear.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });
    }

    private void showContent(boolean show) {
        mRecyclerview.setVisibility(show ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Reruns the current search when the event arrives; the event payload is not used.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refreshBeaconList")})
    public void refreshBeaconList(String data) {
        String key = etSearch.getText().toString().trim();
        if (EmptyUtils.isNotEmpty(key)) {
            loadData(key);
            ivClear.setVisibility(View.VISIBLE);
        } else {
            showContent(true);
            list.clear();
            ivClear.setVisibility(View.GONE);
        }
    }
}
