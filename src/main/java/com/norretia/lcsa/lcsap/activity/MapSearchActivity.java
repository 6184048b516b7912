/*
 * Address search screen: each edit of the search box that is non-blank after trimming sends an
 * asynchronous input-tips request limited to the user's stored area name. onGetInputtips drops
 * tips that have no coordinate and loads the rest into the result list. Tapping a row returns the
 * chosen Tip to the calling screen with RESULT_OK and closes this one. The result list and clear
 * icon stay hidden while the box is blank, and the embedded map view is driven by this activity's
 * lifecycle callbacks.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;

import java.util.Iterator;
import java.util.List;

/**
 * 地址搜索
 */
public class MapSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    /**
     * Only usable after initView assigns it; each lifecycle method below forwards to it.
     */
    private MapView mapView;
    private EditText etSearch;
    private String city;
    private ImageView ivClear;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<Tip, BaseViewHolder> mAdapter;
    private int currentPage;
    private String ownAreaNm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_map_search);
        // Read once at creation with an empty default; every input-tips query uses it as the city,
        // so a later change to the stored value needs a new screen.
        ownAreaNm = InfoUtils.getSPUserInfo(mContext).getString("ownAreaNm", "");
        initView();
        // Must come after initView, because mapView is null until initView looks it up.
        mapView.onCreate(savedInstanceState);
        initData();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.mapview);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Starts hidden; afterTextChanged shows it once the box holds non-blank text.
        recyclerView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new BaseQuickAdapter<Tip, BaseViewHolder>(R.layout.rcy_item_map_search) {
            @Override
            protected void convert(BaseViewHolder helper, Tip item) {
                Log.i("1111", "name: " + item.getName() + "; dist: " + item.getDistrict() + "; address: " + item.getAddress());
                String title = item.getName();
                // Highlights the first match of the typed text by splitting the name around it and
                // colouring the middle part. For example, name "Central Park" and text "Park" give
                // index 8 and length 4, so the pieces are "Central ", a coloured "Park" and "".
                // The contains check keeps indexOf from returning -1 before substring is called.
                if (title.contains(etSearch.getText().toString())) {
                    int index = title.indexOf(etSearch.getText().toString());
                    int length = etSearch.getText().toString().length();
                    String titleFirst = title.substring(0, index);
                    String titleMiddle = title.substring(index, index + length);
                    String titleLast = title.substring(index + length, title.length());
                    helper.setText(R.id.tv_title, Html.fromHtml(titleFirst + "<font color=#3089FF>" + titleMiddle + "</font>" + titleLast));
                } else {
                    helper.setText(R.id.tv_title, title);
                }
                // District and address are joined with no separator, and that joined string is
                // matched and highlighted the same way as the title.
                String desc = item.getDistrict() + item.getAddress();
                if (desc.contains(etSearch.getText().toString())) {
                    int index = desc.indexOf(etSearch.getText().toString());
                    int length = etSearch.getText().toString().length();
                    String descFirst = desc.substring(0, index);
                    String descMiddle = desc.substring(index, index + length);
                    String descLast = desc.substring(index + length, desc.length());
                    helper.setText(R.id.tv_desc, Html.fromHtml(descFirst + "<font color=#3089FF>" + descMiddle + "</font>" + descLast));
                } else {
                    helper.setText(R.id.tv_desc, desc);
                }
            }
        };
        // The adapter shows this view in place of rows whenever its data list is empty, for
        // example when every tip was filtered out.
        View emptyViewOne = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        ImageView ivImage = (ImageView) emptyViewOne.findViewById(R.id.iv_image);
        TextView tvText = (TextView) emptyViewOne.findViewById(R.id.tv_text);
        ivImage.setImageResource(R.mipmap.icon_no_search_content);
        tvText.setText("没有找到相关结果，换个词再试试吧～");
        mAdapter.setEmptyView(emptyViewOne);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped Tip goes back under the key "poiItem"; the caller reads it from the
                // result intent.
                Tip item = mAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("poiItem", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etSearch.addTextChangedListener(textWatcher);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which hides the list and the clear icon
                // and sends no request.
                etSearch.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The listener interface requires these POI callbacks; this screen never starts a PoiSearch,
     * so they do nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem am, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult am, int i) {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the map view's state matched to the activity; the same forwarding follows in
        // onPause, onSaveInstanceState and onDestroy.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means text made only of spaces counts as empty, so it hides the list and,
            // below, sends no request.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                ivClear.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            String searchName = etSearch.getText().toString().trim();
            if (EmptyUtils.isNotEmpty(searchName)) {
                // 在当前城市内请求输入提示
                InputtipsQuery inputquery = new InputtipsQuery(searchName, ownAreaNm);
                // Limits tips to the area passed in the query instead of only ranking that area
                // first.
                inputquery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(MapSearchActivity.this, inputquery);
                inputTips.setInputtipsListener(MapSearchActivity.this);
                // Each non-blank change starts its own request; results arrive in onGetInputtips.
                inputTips.requestInputtipsAsyn();
            }
        }
    };

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Any other result code is ignored, so the list keeps what the previous successful reply
        // put there.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            if (list != null && list.size() > 0) {
                Iterator<Tip> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Tip item = iterator.next();
                    // Tips with no coordinate are removed, so every row a user can pick carries a
                    // point. For example, 5 tips with 2 lacking points leave 3 rows, and if all
                    // lack points the empty view appears.
                    if (item.getPoint() == null) {
                        iterator.remove();
                    }
                }
                mAdapter.replaceData(list);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.replaceData(null);
                mAdapter.notifyDataSetChanged();
                // Shown only when the reply itself is empty, not when filtering removed every tip.
                ToastUtil.show("搜索无结果");
            }
        }
    }

    private void initData() {
    }
}
