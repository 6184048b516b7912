/*
 * Walks the user through a three-level area pick, province then city then county, in a bottom
 * dialog. currentAreaTye holds the level being listed. queryArea turns that level into a parent
 * code, loadData fetches the children over Retrofit and caches them, and setData puts them into
 * the shared list, marks the current choice and refreshes the tabs. Tapping a row stores the
 * choice for the current level, clears deeper choices and moves one level down. A county tap or an
 * empty child list ends the walk by calling OnSelectListener and dismissing, and the three tabs
 * let the user jump back to a level and reload it.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LruCacheManager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SelectAreaDialog extends Dialog {
    private final Context context;
    private RelativeLayout relSelectArea;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCounty;
    private ImageView ivClose;
    private RecyclerView mRecyclerview;
    private LinearLayout llSelectArea;

    /**
     * The level currently listed. It starts at PROVINCE, and each later step of the walk reads it.
     */
    private AreaType currentAreaTye = AreaType.PROVINCE;
    private OnSelectListener listener;
    /**
     * A single list instance shared with the adapter. It is cleared and refilled in place, never
     * replaced.
     */
    private List<AreaBean> list = new ArrayList<>();
    private SelectAreaAdapter mAdapter;
    private LoadingLayout loadingLayout;
    private AreaBean provice;
    private AreaBean city;
    private AreaBean county;

    /**
     * Any of the three may be null to start from scratch. A non-null city needs a non-null
     * province, and a non-null county needs a non-null city, because the opening level is listed
     * from its parent's code.
     */
    public SelectAreaDialog(Context context, AreaBean provice, AreaBean city, AreaBean county) {
        super(context, R.style.OrgnizationSelectDialogStyle);
        this.context = context;
        this.provice = provice;
        this.city = city;
        this.county = county;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_select);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.dialog_bottom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The deepest non-null choice decides the opening level. A dialog opened with all three
        // set lists the counties of the given city, with the given county marked.
        if (provice != null) {
            currentAreaTye = AreaType.PROVINCE;
        }
        if (city != null) {
            currentAreaTye = AreaType.CITY;
        }
        if (county != null) {
            currentAreaTye = AreaType.COUNTY;
        }
        // initView must run before initListener, which sets the click listener on the adapter that
        // initView creates.
        initView();
        initListener();
        queryArea();
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvProvince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tab click reloads its level and refreshes the tab bar at once, without
                // clearing deeper choices. Those are cleared only when a row is tapped.
                currentAreaTye = AreaType.PROVINCE;
                queryArea();
                showSelectArea();
            }
        });
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAreaTye = AreaType.CITY;
                queryArea();
                showSelectArea();
            }
        });
        tvCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAreaTye = AreaType.COUNTY;
                queryArea();
                showSelectArea();

            }
        });
        mAdapter.setOnClickListener(new SelectAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking at one level clears every deeper choice and moves down one level. The
                // queryArea call below then loads the new level's children.
                if (currentAreaTye == AreaType.PROVINCE) {
                    //点击省
                    provice = list.get(position);
                    city = null;
                    county = null;
                    currentAreaTye = AreaType.CITY;

                } else if (currentAreaTye == AreaType.CITY) {
                    //点击市
                    currentAreaTye = AreaType.COUNTY;
                    city = list.get(position);
                    county = null;

                } else if (currentAreaTye == AreaType.COUNTY) {
                    //点击县
                    county = list.get(position);
                    // Picking a county ends the walk, and the return skips loading another level.
                    if (listener != null) {
                        listener.onSelect(provice, city, county);
                    }
                    dismiss();
                    return;
                }
                queryArea();
            }
        });
    }

    private void initView() {
        relSelectArea = findViewById(R.id.rel_select_area);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvCounty = findViewById(R.id.tv_county);
        ivClose = findViewById(R.id.iv_close);
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SelectAreaAdapter();
        mAdapter.setData(list);
        mRecyclerview.setAdapter(mAdapter);
        loadingLayout = LoadingLayout.wrap(mRecyclerview);
        loadingLayout.showContent();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(AreaBean provice, AreaBean city, AreaBean county);
    }

    private void showSelectArea() {
        // The tab bar appears only once a province exists. The city tab is hidden for provinces
        // whose name contains 香港, 澳门 or 台湾, and the county tab needs a city. The tab for the
        // current level is marked selected.
        relSelectArea.setVisibility(provice != null ? View.VISIBLE : View.GONE);
        tvProvince.setVisibility(provice != null ? View.VISIBLE : View.GONE);
        tvProvince.setSelected(currentAreaTye == AreaType.PROVINCE);
        tvCity.setVisibility(provice != null && !provice.getName().contains("香港") && !provice.getName().contains("澳门") && !provice.getName().contains("台湾") ? View.VISIBLE : View.GONE);
        tvCity.setSelected(currentAreaTye == AreaType.CITY);
        tvCounty.setVisibility(city != null ? View.VISIBLE : View.GONE);
        tvCounty.setSelected(currentAreaTye == AreaType.COUNTY);
        // Levels without a choice show the placeholder 请选择.
        tvProvince.setText(provice != null ? provice.getName() : "请选择");
        tvCity.setText(city != null ? city.getName() : "请选择");
        tvCounty.setText(county != null ? county.getName() : "请选择");
    }

    private void queryArea() {
        // Each level lists the children of the choice one level up. The province level uses the
        // fixed parent code 100000.
        if (currentAreaTye == AreaType.PROVINCE) {
            loadData("100000");
        } else if (currentAreaTye == AreaType.CITY) {
            loadData(provice.getCode());
        } else if (currentAreaTye == AreaType.COUNTY) {
            loadData(city.getCode());
        }
    }

    private void loadData(final String code) {
        LruCacheManager.getStrFromMemoryCache(code);
        loadingLayout.showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("parentCd", code);
        RetrofitManager.getInstance().create(ApiService.class)
                .querySelectArea(HttpUtils.getRequestBody(param, "getCityListDicP"))
                .enqueue(new CommonCallback<List<AreaBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<AreaBean>>>> call, List<AreaBean> data) {
                        // A reply that arrives after the dialog was closed is ignored, so neither
                        // the views nor the listener are touched.
                        if (!isShowing()) {
                            return;
                        }
                        // Stores the reply as a JSON string keyed by the parent code.
                        LruCacheManager.addStrTomemoryCache(code, JSON.toJSONString(data));
                        loadingLayout.showContent();
                        setData(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only a toast is shown. The list, the tabs and the level stay
                        // as they were.
                        ToastUtil.show(msg);
                    }
                });
    }

    private void setData(List<AreaBean> data) {
        list.clear();
        list.addAll(data);

        // An empty child list means the current choice is final. For example, a province whose
        // city list comes back empty ends the walk with city and county null. The stored choices
        // are reset only when a listener is set.
        if (list.size() == 0) {
            if (listener != null) {
                listener.onSelect(provice, city, county);
                provice = null;
                city = null;
                county = null;
            }
            dismiss();
            return;
        }
        // Selection flags are set before the adapter is notified, so the rows draw with the stored
        // choice already marked.
        setSelectData();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        showSelectArea();

    }

    /**
     * Marks the row whose code equals the stored choice for the current level and unmarks the
     * rest. With no stored choice at that level, every row is unmarked.
     */
    private void setSelectData() {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String code = list.get(i).getCode();
            if (currentAreaTye == AreaType.PROVINCE) {
                if (provice != null) {
                    list.get(i).setSelected(provice.getCode().equals(code));
                } else {
                    list.get(i).setSelected(false);
                }
            } else if (currentAreaTye == AreaType.CITY) {
                if (city != null) {
                    list.get(i).setSelected(city.getCode().equals(code));
                } else {
                    list.get(i).setSelected(false);
                }

            } else if (currentAreaTye == AreaType.COUNTY) {
                if (county != null) {
                    list.get(i).setSelected(county.getCode().equals(code));
                } else {
                    list.get(i).setSelected(false);
                }
            }
        }
    }
}
