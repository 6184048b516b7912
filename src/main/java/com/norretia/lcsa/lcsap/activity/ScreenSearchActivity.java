/*
 * Searches screening tasks by insured person name as the user types and shows matches in a list,
 * or an empty view naming the search text. Each text change runs the watcher, which rewrites the
 * empty-view message and then either calls loadData or clears the list. The statusCd extra sets
 * the task state sent with every query and is passed on to the detail screen. The list field holds
 * the current results for the adapter. A "refreshScreen" bus event reruns the current search.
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
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ScreenListAdapter;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ScreenSearchActivity extends BaseActivity {
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    private ConstraintLayout relEmpty;
    private TextView tvEmptyDesc;

    private ScreenListAdapter adapter;
    private List<ScreenItemBean> list = new ArrayList<>();
    /**
     * Taken from the intent; loadData parses it as an integer, so it must be a numeric string.
     */
    private String statusCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_screen_search);
        statusCd = getIntent().getStringExtra("statusCd");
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

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Gives the first row a 10dp top gap and every row an 8dp bottom gap, so rows are 8dp
        // apart and the list starts 10dp below the search bar.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        adapter = new ScreenListAdapter();
        mRecyclerview.setAdapter(adapter);


        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new ScreenListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScreenItemBean info) {
                // When the task-application module is not hidden, results open
                // AssistApplicationDetailActivity; otherwise they open
                // PrimaryScreenDetailActivity. Both receive the clicked item and statusCd.
                if (!ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_APPLICATION)) {
                    Intent intent = new Intent(mContext, AssistApplicationDetailActivity.class);
                    intent.putExtra("screenItemBean", info);
                    intent.putExtra("statusCd",statusCd);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(mContext, PrimaryScreenDetailActivity.class);
                    intent.putExtra("screenItemBean", info);
                    intent.putExtra("statusCd",statusCd);
                    startActivity(intent);
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchStr = etSearch.getText().toString().trim();
            String desc = "找不到任何与“" + searchStr + "”匹配的内容";
            if (desc.contains(searchStr)) {
                // The prefix length marks where the search text starts in desc. For the search
                // "ab", the prefix is 7 characters, so the text is desc.substring(7, 9) and
                // everything from index 9 on is the closing quote and tail.
                int i = "找不到任何与“".length();
                int length = searchStr.length();
                String result = desc.substring(0, i);
                // The user's text is HTML-escaped before it goes into the font tag, so characters
                // such as < or & show as typed instead of breaking the markup.
                String lowLightText = TextUtils.htmlEncode(desc.substring(i, i + length));
                String rightText = desc.substring(i + length, desc.length());
                result = result + "<font color=#454545>" + lowLightText + "</font>" + rightText;
                //字符拼接
                Spanned spanned = Html.fromHtml(result);
                tvEmptyDesc.setText(spanned);
            } else {
                tvEmptyDesc.setText(desc);
            }

            String key = etSearch.getText().toString().trim();
            // Each non-empty change fires a new request with no debounce. An empty field shows the
            // content view with an emptied list, so the empty message is not shown for a blank
            // search.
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

    public void loadData(String insuredPersonName) {
        HashMap<String, Object> map = new HashMap<>();
        // The server's task state is statusCd plus two, so a statusCd of "1" is sent as "3".
        map.put("taskState", String.valueOf(Integer.valueOf(statusCd)+2));
        map.put("insuredPersonName", insuredPersonName);
        // Only the first page of up to 50 matches is requested, and there is no paging beyond it.
        map.put("number", "1");
        map.put("Size", 50);
        RequestBody request = HttpUtils.getRequestBody(map, "queryFirstEvaluateListP");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<ScreenItemBean>>>> call = apiService.queryScreenList(request);
        call.enqueue(new CommonCallback<List<ScreenItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ScreenItemBean>>>> call, List<ScreenItemBean> data) {
                // Replies can arrive out of order while the user types, so a reply whose key no
                // longer matches the current text is dropped instead of overwriting newer results.
                if (!insuredPersonName.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                list.clear();
                list.addAll(data);
                // An empty result hides the list and shows the empty view with the message built
                // in the watcher.
                showContent(list.size() > 0 ? true : false);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the previous list and visibility are left as they were.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The list and the empty view are mutually exclusive: true shows the list, false shows the
     * empty message.
     */
    private void showContent(boolean flag) {
        mRecyclerview.setVisibility(flag ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refreshScreen")
            }
    )
    public void refreshTask(String content) {
        String searchStr = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(searchStr)){
            loadData(searchStr);
        }
    }
}
