/*
 * Searches insured people by name as the user types. Each text change rebuilds a not-found message
 * with the query highlighted. It then either starts loadData for a non-blank query or clears the
 * results. loadData posts a queryCustomerListP request with the name and the saved org code. Its
 * callbacks ignore any reply whose query no longer matches the box, and otherwise refill the
 * shared list and switch between the result list and the not-found view through showContent. The
 * clear icon empties the box and the cancel button closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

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

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.InsuredListAdapter;
import com.norretia.lcsa.lcsap.bean.InsuredItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * @Description: 参保人搜索
 */
public class InsuredSearchActivity extends BaseActivity {
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    private TextView tv_cancel;
    private TextView tvEmptyDesc;
    private ConstraintLayout relEmpty;
    private ImageView iv_clear;
    /**
     * Organisation code from saved user info, assigned in onCreate before the user can type, so
     * every search sends it.
     */
    private String orgCd;
    private InsuredListAdapter adapter;
    /**
     * Holds the results for the current query only; it is cleared before each refill and when the
     * box is emptied.
     */
    private List<InsuredItemBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_insured_search);
        initView();
        initListener();
        //获取账号下的机构
        orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd","");
    }

    private void initView(){
        etSearch=findViewById(R.id.et_search);
        ivClear=findViewById(R.id.iv_clear);
        tv_cancel=findViewById(R.id.tv_cancel);
        tvEmptyDesc=findViewById(R.id.tv_text);
        relEmpty=findViewById(R.id.ic_empty);
        etSearch.addTextChangedListener(textWatcher);
        mRecyclerview=findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets 10dp of extra space above it and every row gets 8dp below it,
                // converted to pixels.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10.0f);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8.0f);
            }
        });
        //设置adapter
        adapter = new InsuredListAdapter(mContext);
        mRecyclerview.setAdapter(adapter);
    }

    private void initListener(){
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which empties the list and hides this icon.
                etSearch.setText("");
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
            // Runs on every edit; the not-found message is rebuilt first so it always matches the
            // latest text, although it is shown only when a search returns nothing.
            String s1 = etSearch.getText().toString().trim();
            String text = "找不到任何与“" + s1 + "”匹配的内容";
            if (text.contains(s1)) {
                // The query starts right after the opening quote: the prefix 找不到任何与 is six
                // characters, so “ sits at 6 and index is 7, and for the query 张三 lightStr is
                // characters 7 to 8, the query itself.
                int index = text.indexOf("“") + 1;
                int length = s1.length();
                String beforeStr = text.substring(0, index);
                String lightStr = text.substring(index, index + length);
                String afterStr = text.substring(index + length, text.length());
                // Only the query part is HTML-escaped before the font tag wraps it, so a typed
                // character such as < is shown as text instead of being parsed as markup.
                String resultStr = beforeStr + "<font color=#454545>" + TextUtils.htmlEncode(lightStr) + "</font>" + afterStr;
                Spanned fromHtml = Html.fromHtml(resultStr);
                tvEmptyDesc.setText(fromHtml);
            } else {
                tvEmptyDesc.setText(text);
            }

            // A non-blank query searches on each keystroke; a blank one shows the now-empty list
            // instead of the not-found message.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                loadData();
                ivClear.setVisibility(View.VISIBLE);
            } else {
                showContent(true);
                list.clear();
                adapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };


    private void loadData(){
        HashMap params=new HashMap<>();
        // The raw, untrimmed text is both sent and kept for comparison; size 1000 on page 1
        // fetches up to 1000 matches in a single request.
        final String query = etSearch.getText().toString();
        params.put("customerName",query);
        params.put("regulatorOrgCd",orgCd);
        params.put("size","1000");
        params.put("number","1");
        RetrofitManager.getInstance().create(ApiService.class).getInsuredList(HttpUtils.getRequestBody(params,"queryCustomerListP")).enqueue(new CommonCallback<List<InsuredItemBean>>(){
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<InsuredItemBean>>>> call, List<InsuredItemBean> data) {
                // Replies can arrive out of order while the user types, so one for text that has
                // since changed is dropped and cannot overwrite newer results; after typing 张 then
                // 张三, a late reply for 张 is ignored.
                if (!query.equals(etSearch.getText().toString())) {
                    return;
                }
                list.clear();
                if(data!=null&&data.size()>0){
                    list.addAll(data);
                    showContent(true);
                }else{
                    // With no matches the not-found view appears, carrying the highlighted query
                    // built in the watcher.
                    showContent(false);
                }
                // 展示数据
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message){
                // The toast appears even for a stale query; only the list update is skipped.
                ToastUtil.show(message);
                if (!query.equals(etSearch.getText().toString())) {
                    return;
                }
                list.clear();
                adapter.notifyDataSetChanged();
                // A failure clears the results but shows the empty list area rather than the
                // not-found message.
                showContent(true);
            }
        });
    }

    /**
     * After each call exactly one of the result list and the not-found view is visible.
     */
    private void showContent(boolean isHasRecord) {
        mRecyclerview.setVisibility(isHasRecord ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(isHasRecord ? View.GONE : View.VISIBLE);
    }

}
