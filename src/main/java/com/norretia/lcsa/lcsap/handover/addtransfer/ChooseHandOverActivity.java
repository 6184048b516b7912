/*
 * Lists the clients of one care area and hands the one the user picks back to the screen that
 * opened it. The launching intent supplies "position" and "areaCode". initData loads clients for
 * that area and the user's stored orgCd and shows them through ChooseTransferAdapter inside a
 * LoadingLayout with loading, empty and error states. Tapping a row, or returning from
 * HandOverSearchActivity with a bean, finishes with RESULT_OK and the extras "position" and
 * "bean", so the caller knows which handover row to fill.
 */
package com.norretia.lcsa.lcsap.handover.addtransfer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ChooseTransferAdapter;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ChooseHandOverActivity extends BaseActivity {
    private List<HandOverBean> list;
    private ChooseTransferAdapter adapter;
    private String areaCode;
    private LoadingLayout loadingLayout;
    /**
     * Handover row position given by the caller and echoed back unchanged with the result.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_transfer);
        setTitle("选择被护理人");
        index =getIntent().getIntExtra("position",0);
        areaCode =getIntent().getStringExtra("areaCode");
        initView();
        initData();
    }

    private void initView(){
        list = new ArrayList<>();
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.icon_empty_order_list);
        loadingLayout.setEmptyText("暂无数据");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        // The retry button reruns the whole load.
        loadingLayout.setRetryListener(v -> initData());

        RelativeLayout relSearch=findViewById(R.id.rel_search);
        relSearch.setOnClickListener(v->{
            Intent intent=new Intent();
            intent.setClass(ChooseHandOverActivity.this,HandOverSearchActivity.class);
            intent.putExtra("areaCode",areaCode);
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(intent,1000);
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                drawHorizontal(c, parent);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 0);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                // Leaves a 0.5dp gap below each item, the same height drawHorizontal paints the
                // divider into.
                outRect.set(0, 0, 0, SizeUtils.dp2px(ChooseHandOverActivity.this,0.5f));
            }

        });
        // Starts with no data; rows appear once initData delivers a non-empty list.
        adapter = new ChooseTransferAdapter(this, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            // The launching intent is reused as the result, so its extras go back along with the
            // position and the chosen bean.
            Intent putIntent=  getIntent();
            putIntent.putExtra("position",index);
            // list is replaced by the loaded data on success, so a tapped position indexes the
            // same beans the adapter shows.
            putIntent.putExtra("bean",list.get(position));
            setResult(RESULT_OK,putIntent);
            finish();

        });
    }

    /**
     * 设置item的分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {

        // Dividers start 15dp in from the left padding, run to the right padding, and sit just
        // below each child's bottom margin.
        int left = parent.getPaddingLeft() + SizeUtils.dp2px(this,15);
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();//取得子View的LayoutParams
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + SizeUtils.dp2px(this,0.5f);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#EEEEEE"));
            paint.setStyle(Paint.Style.FILL);
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void initData() {
        loadingLayout.showLoading();
        SharedPreferences sharedPreferences = InfoUtils.getSPUserInfo(this);
        String mOrgCode = sharedPreferences.getString("orgcd", "");


        Map<String, Object> map = new HashMap<>();

        map.put("orgCd", mOrgCode);
        map.put("nursAreaCode", areaCode);

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getHandOverList(HttpUtils.getRequestBody(map, "getClientInfoP")).enqueue(new CommonCallback<List<HandOverBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<HandOverBean>>>> call, List<HandOverBean> handOverBeans) {

                // A null or empty reply shows the empty view and leaves list as it was.
                if (EmptyUtils.isEmpty(handOverBeans)) {
                    loadingLayout.showEmpty();
                } else {
                    list = handOverBeans;
                    loadingLayout.showContent();
                    adapter.setList(handOverBeans);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(String msg) {
                // The error view carries the retry button set up in initView.
                loadingLayout.showError();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and non-null data are checked, so whatever bean the search screen
        // returns is passed on to the caller.
        if(requestCode== 1000 &&data!=null){
            HandOverBean bean= (HandOverBean) data.getSerializableExtra("bean");
            Intent putIntent=  getIntent();
            putIntent.putExtra("position",index);
            putIntent.putExtra("bean",bean);
            setResult(RESULT_OK,putIntent);
            finish();

        }
    }


}
