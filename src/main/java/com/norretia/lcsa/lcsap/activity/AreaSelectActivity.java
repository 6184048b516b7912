/*
 * Shows a three-column grid of areas fetched from the city-list service and returns the tapped
 * area to the caller as the "area" extra with RESULT_OK. onCreate builds the list and the adapter
 * before it starts the request, because the request callback fills that same list in place and
 * then refreshes the adapter. Tapping the search bar opens AreaSearchActivity instead. An OK
 * result from that screen is passed unchanged to this screen's caller, so the caller gets the
 * search screen's result intent as it is.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class AreaSelectActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult recognise the answer coming back from
     * AreaSearchActivity.
     */
    private static final int REQUEST_AREA_SEARCH = 10005;
    /**
     * Backing data for mAdapter. The adapter holds this same list object, so the list is changed
     * in place and is only assigned once, in onCreate.
     */
    private ArrayList<AreaBean> list;
    private BaseQuickAdapter<AreaBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_area_select);
        list = new ArrayList<>();
        list.clear();
        // initView must run before loadData so that mAdapter exists when the request callback
        // calls notifyDataSetChanged.
        initView();
        loadData();
    }

    private void loadData() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        // The keyWord is sent empty here, because this screen applies no search text of its own.
        map.put("keyWord", "");
        RequestBody requestBody = HttpUtils.getRequestBody(map, "queryCityListP");
        Call<BaseResponse<List<AreaBean>>> call = RetrofitManager.getInstance().create(ApiService.class).getCityList(requestBody);
        call.enqueue(new BaseCallback<BaseResponse<List<AreaBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<AreaBean>> body) {
                closeProgressDialog();
                List<AreaBean> data = body.getData();
                // On a null or empty result, one placeholder bean carrying the no-results text is
                // added, so the grid shows a message instead of staying blank. It is an ordinary
                // list entry, so tapping it goes through the same item click path as a real area.
                if (data != null && data.size() > 0) {
                    list.addAll(data);
                } else {
                    AreaBean areaBean = new AreaBean();
                    areaBean.setName("暂无结果");
                    list.add(areaBean);
                }
                // The list was mutated in place, so the adapter has to be told to redraw it.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list stays empty and only the error message is shown.
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    private void initView() {
        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_search = findViewById(R.id.tv_search);
        RelativeLayout rel_search = findViewById(R.id.rel_search);
        rel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索
                Intent intent = new Intent(AreaSelectActivity.this, AreaSearchActivity.class);
                startActivityForResult(intent, REQUEST_AREA_SEARCH);
            }
        });

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Giving 6dp to each side makes a 12dp gap between neighbouring cells and leaves
                // 6dp at the grid edges. The 16dp below each cell separates the rows, and there is
                // no top offset.
                outRect.left = DensityUtil.dip2px(AreaSelectActivity.this, 6);
                outRect.right = DensityUtil.dip2px(AreaSelectActivity.this, 6);
                outRect.bottom = DensityUtil.dip2px(AreaSelectActivity.this, 16);
            }
        });
        mAdapter = new BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.rcy_item_area_search, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, AreaBean areaBean) {
                baseViewHolder.setText(R.id.tv_area, areaBean.getName());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Hands back the whole bean. The cast requires AreaBean to implement Serializable,
                // otherwise it throws ClassCastException.
                intent.putExtra("area", (Serializable) list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK answer from the search screen closes this one. A cancelled search returns the
        // user to the grid.
        if (requestCode == REQUEST_AREA_SEARCH && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
