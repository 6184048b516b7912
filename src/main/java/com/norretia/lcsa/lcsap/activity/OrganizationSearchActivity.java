/*
 * Lets the user pick an organization from a paged, searchable server list and returns the choice
 * to the caller. onCreate wires the search box, pull-to-refresh and load-more to getData. getData
 * requests one page of ten, records the page and query in pageIndex and currentQuery, and fills
 * orgList on success. The adapter shares orgList, so clearing or appending it and then notifying
 * redraws the rows. Tapping a row copies its name and code into the launching intent and finishes
 * with RESULT_OK.
 */
package com.norretia.lcsa.lcsap.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.OrganizationSearchAdapter;
import com.norretia.lcsa.lcsap.base.OnItemSelectedListener;
import com.norretia.lcsa.lcsap.bean.QueryIntentionalNurOrgP;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class OrganizationSearchActivity extends AppCompatActivity {

    /**
     * Extra keys under which the chosen organization's name and code are returned to the caller.
     */
    public static final String RESULT_ORG_NAME = "result_org_name";
    public static final String RESULT_ORG_CODE = "result_org_code";

    Toolbar toolbar;
    ImageView ivBack;
    EditText etSearch;
    RecyclerView recyclerView;
    OrganizationSearchAdapter adapter;

    /**
     * Backs the adapter directly, and row taps index into it, so getData must change it in place
     * rather than replace it.
     */
    List<QueryIntentionalNurOrgP.DataItem> orgList = new ArrayList<>();
    private ProgressDialog progressDialog;
    //评估任务
    private String taskType;

    /**
     * One-based page number sent as "number". Load-more raises it before the request and onFailure
     * lowers it again, so a failed request for page 3 leaves it at 2.
     */
    int pageIndex = 1;

    /** Query text of the last new search or refresh; load-more pages continue this query. */
    private String currentQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search);
        // Read only here. onSuccess appends server rows only when this equals the fixed task-type
        // string, so with any other value, or none, the list holds at most the placeholder row.
        taskType = getIntent().getStringExtra("taskType");
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.ib_back);
        etSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler_view);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a new search from page 1. The keyboard is hidden
                // for every editor action, and returning false lets the default handling run as
                // well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getData(etSearch.getText().toString(), false);
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) OrganizationSearchActivity.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            OrganizationSearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }

                return false;
            }
        });

        adapter = new OrganizationSearchAdapter(orgList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new OnItemSelectedListener(OrganizationSearchActivity.this) {
            @Override
            public void onItemSelected(RecyclerView.ViewHolder holder, int position) {
                // After a load with an empty query, position 0 is the placeholder row, so picking
                // it returns an empty code.
                QueryIntentionalNurOrgP.DataItem dataItem = orgList.get(position);
                Intent intent = getIntent().putExtra(RESULT_ORG_NAME, dataItem.getName())
                        .putExtra(RESULT_ORG_CODE, dataItem.getCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh reruns the current box text from page 1. The indicator closes after a
                // fixed 2000 ms delay, not when the response arrives.
                getData(etSearch.getText().toString(), false);
                refreshlayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Continues currentQuery rather than the box text, so text edited but not yet
                // searched never mixes with the pages of the earlier query.
                getData(currentQuery, true);
                refreshlayout.finishLoadMore(2000);
            }
        });

        // Initial load asks for page 1 with an empty query, which also puts the placeholder row
        // first.
        getData("", false);
    }

    void getData(String queryStr, boolean loadMore) {
        showProgressDialog();
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>();
        params.put("typeCd", "00");
        params.put("name", queryStr);
        params.put("size", "10");
        // Only a new search saves the query. Example: a search for "abc" sets page 1, then two
        // load-mores request pages 2 and 3 of "abc".
        if (loadMore) {
            pageIndex += 1;
        } else {
            pageIndex = 1;
            currentQuery = queryStr;
        }
        params.put("number", "" + pageIndex);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryIntentionalNurOrgP");

        apiService.getOrganizationList(requestBody).enqueue(new BaseCallback<BaseResponse<QueryIntentionalNurOrgP>>() {
            @Override
            public void onSuccess(BaseResponse<QueryIntentionalNurOrgP> response) {
                QueryIntentionalNurOrgP result = response.getData();
                List<QueryIntentionalNurOrgP.DataItem> data = result.getData();
                // A new search replaces the list. With an empty query it starts with a fixed label
                // item with an empty code, ahead of any server rows.
                if (!loadMore) {
                    orgList.clear();
                    if (TextUtils.isEmpty(queryStr)) {
                        orgList.add(new QueryIntentionalNurOrgP.DataItem("", "全部机构"));
                    }
                }
                if (EmptyUtils.isNotEmpty(taskType)) {
                    if ("评估任务".equals(taskType))
                        orgList.addAll(data);
                }

                adapter.notifyDataSetChanged();
                closeProgressDialog();
            }

            @Override
            public void onFailure(String msg) {
                // Undoes the increment made before the request, so the next load-more asks for the
                // same page again.
                if (loadMore) {
                    pageIndex -= 1;
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(OrganizationSearchActivity.this, msg == null ? "出错了" : msg, Toast.LENGTH_SHORT).show();
                closeProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        // Created once on first use and reused for every request; a touch outside it does not
        // dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }
}
