/*
 * Searches cities by keyword as the user types and returns the chosen one to the caller. Every
 * non-empty edit clears the list and sends a query; a reply is applied only if its keyword still
 * equals the latest text, and an empty reply becomes a single row named "暂无结果". Rows colour the
 * first occurrence of the keyword orange, and a tap sets RESULT_OK with the row's AreaBean under
 * "area" and finishes.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class AreaSearchActivity extends BaseActivity{
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private TextView tvCancel;
    private RecyclerView mRecyclerView;
    /**
     * Latest raw text of the field, not trimmed; convert uses it for highlighting and loadData's
     * callback uses it to detect replies to older keywords.
     */
    private String keyWord;
    private BaseQuickAdapter<AreaBean, BaseViewHolder> mAdapter;
    private List<AreaBean> list = new ArrayList<>();

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            keyWord = etSearch.getText().toString();

            // Whitespace-only text counts as non-empty here and is searched.
            if(EmptyUtils.isNotEmpty(keyWord)){
                loadData(keyWord);
                ivClear.setVisibility(View.VISIBLE);
            } else {
                // Clearing the field only hides the icon; the rows from the last search stay.
                ivClear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true) ;
        setContentView(R.layout.activity_area_search);
        initView();
    }

    private void initView(){
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        tvCancel = findViewById(R.id.tv_cancel);
        mRecyclerView = findViewById(R.id.recyclerview);

        etSearch.addTextChangedListener(textWatcher);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty text fires afterTextChanged, which hides this icon.
                etSearch.setText("");
            }
        });

        mAdapter = new BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.rcy_item_area_search2, list) {
            @Override
            protected void convert(BaseViewHolder helper, AreaBean item) {
                // Only the first match is coloured, with each part HTML-escaped so names
                // containing < or & show literally. For example, name "杭州市" with keyword "杭州"
                // gives start 0, end 2 and parts "", "杭州", "市".
                if(null != item && item.getName().contains(keyWord)){
                    int start = item.getName().indexOf(keyWord);
                    int end = start + keyWord.length();
                    String str_pre = item.getName().substring(0,start);
                    String str_pro = item.getName().substring(start,end);
                    String str_last = item.getName().substring(end,item.getName().length());
                    Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(str_pre) + "<font color=#FF7833>"+TextUtils.htmlEncode(str_pro)+"</font>" + TextUtils.htmlEncode(str_last));

                    helper.setText(R.id.tv_city, spanned);
                } else {
                    helper.setText(R.id.tv_city, item.getName());
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The bean at the tapped position is returned as a Serializable extra for the
                // caller to read from the result intent.
                intent.putExtra("area", (Serializable) list.get(position));

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData(String keyWord){
        // Old rows are removed and the progress dialog shown before the request, so earlier
        // results are not visible while it runs.
        list.clear();
        mAdapter.notifyDataSetChanged();
        showProgressDialog();
        HashMap serviceLook = new HashMap();
        serviceLook.put("keyWord", keyWord);
        Call<BaseResponse<List<AreaBean>>> call = RetrofitManager.getInstance().create(ApiService.class).getCityList(HttpUtils.getRequestBody(serviceLook,"queryCityListP"));
        call.enqueue(new BaseCallback<BaseResponse<List<AreaBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<AreaBean>> data) {
                closeProgressDialog();
                // The keyWord parameter is the text this request sent; if the field has changed
                // since, the reply is dropped, after the dialog has already been closed.
                if(!keyWord.equals(AreaSearchActivity.this.keyWord)){
                    return;
                }
                list.clear();
                List<AreaBean> list2 = data.getData();
                if(null != list2 && list2.size()>0){
                    list.addAll(list2);
                } else {
                    // With no results a placeholder bean carrying only this name is listed, so a
                    // reply for the current keyword never leaves the list empty.
                    AreaBean areaBean = new AreaBean();
                    areaBean.setName("暂无结果");
                    list.add(areaBean);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // On failure the list stays as cleared in loadData, so it shows no rows.
                closeProgressDialog();
                ToastUtil.show(error);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
