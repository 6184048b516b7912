/*
 * Search screen that runs as either a news search or a video search, fixed once at launch by the
 * currentPage extra. Each edit of the search box calls afterTextChanged. A non-empty trimmed
 * keyword sends one request (loadWonderfulLifeData or loadTrainZoneData), and that request's
 * callback fills the list shared with the mode's adapter. An empty keyword clears that list right
 * away. Callbacks compare their keyword with the box's current text before touching the shared
 * lists, so only the reply for the text now on screen is shown.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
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
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.NewsItemAdapter;
import com.norretia.lcsa.lcsap.adapter.TrainZoneAdapter;
import com.norretia.lcsa.lcsap.bean.NewsBean;
import com.norretia.lcsa.lcsap.bean.NewsItemBean;
import com.norretia.lcsa.lcsap.bean.VideoItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class FindSearchActivity extends BaseActivity {

    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private RecyclerView mRecyclerview;
    /**
     * Holds the news results. Each accepted response replaces it wholesale, and it is emptied when
     * the search box is cleared.
     */
    private List<NewsItemBean> newsList = new ArrayList<>();
    /**
     * Mode flag read once in onCreate: 0 selects news search and any other value selects video
     * search. The adapter choice and every later branch test this same value.
     */
    private int currentPage;
    private NewsItemAdapter newsItemAdapter;
    private ConstraintLayout relEmpty;
    private TextView tvCancel;
    private TrainZoneAdapter trainZoneAdapter;
    /**
     * Video counterpart of newsList, filled only in video mode.
     */
    private List<VideoItemBean> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowNoTitle(true);
        setContentView(R.layout.activity_find_search);
        // A missing extra gives 0, so a launch without it opens news search.
        currentPage = getIntent().getIntExtra("currentPage", 0);
        initView();
        initListener();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        tvCancel = findViewById(R.id.tv_cancel);
        mRecyclerview = findViewById(R.id.recyclerview);
        relEmpty = findViewById(R.id.ic_empty);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Row spacing is converted from dp to pixels. The first row gets 10dp above it and every
        // row gets 8dp below it.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });

        // Only the adapter for the chosen mode is built, and the other stays null. That is why
        // every later use tests currentPage the same way before picking an adapter.
        if (currentPage == 0) {
            newsItemAdapter = new NewsItemAdapter(this, false);
        } else {
            trainZoneAdapter = new TrainZoneAdapter(this);
        }
    }

    private void initListener() {
        etSearch.addTextChangedListener(textWatcher);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher's empty branch, which clears the list and
                // hides both the empty view and this button.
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

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed value here is what the response callbacks later compare against.
            String keyWord = etSearch.getText().toString().trim();
            // Runs on every edit with no delay. Typing "ab" sends one request for "a" and another
            // for "ab", and the callbacks drop whichever no longer matches the box.
            if (EmptyUtils.isNotEmpty(keyWord)) {
                if (currentPage == 0) {
                    loadWonderfulLifeData(keyWord);
                } else {
                    loadTrainZoneData(keyWord);
                }

                ivClear.setVisibility(View.VISIBLE);
            } else {
                // An empty or whitespace-only query resets the screen. It empties the mode's list,
                // attaches and redraws its adapter, and hides the empty view because no search was
                // made.
                if (currentPage == 0) {
                    newsList.clear();
                    mRecyclerview.setAdapter(newsItemAdapter);
                    newsItemAdapter.notifyDataSetChanged();
                } else {
                    videoList.clear();
                    mRecyclerview.setAdapter(trainZoneAdapter);
                    trainZoneAdapter.notifyDataSetChanged();
                }
                relEmpty.setVisibility(View.GONE);
                ivClear.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Asks for page 1 with a page size of 50, type "2" and the keyword. Only this first page is
     * ever requested, so at most that many rows appear.
     */
    private void loadWonderfulLifeData(String keyWord) {

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "50");
        params.put("type", "2");
        params.put("keyWord", keyWord);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryNewsInfomationListP");

        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        service.postNewsList(requestBody).enqueue(new CommonCallback<NewsBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<NewsBean>>> call, NewsBean newsBean) {
                // Drops a reply whose keyword no longer matches the box, so a slow reply for "a"
                // cannot overwrite the results for "ab".
                if (!keyWord.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                List<NewsItemBean> newsInfomationsList = newsBean.getNewsInfomationsList();
                // A non-empty result replaces newsList and reattaches the adapter. A null or empty
                // result only shows the empty view and leaves newsList as it was.
                if (newsInfomationsList != null && newsInfomationsList.size() > 0) {
                    newsList.clear();
                    newsList.addAll(newsInfomationsList);
                    newsItemAdapter.setData(newsList);
                    mRecyclerview.setAdapter(newsItemAdapter);
                    newsItemAdapter.notifyDataSetChanged();
                    relEmpty.setVisibility(View.GONE);
                } else {
                    relEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure toast is shown even when the keyword is no longer the current one.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Same flow as the news search, but it sends only the keyword and gets back a plain list of
     * videos, which goes into videoList and trainZoneAdapter.
     */
    private void loadTrainZoneData(String keyWord) {

        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryVideoListP");

        ApiService service = RetrofitManager.getInstance().create(ApiService.class);
        service.postVideoList(requestBody).enqueue(new CommonCallback<List<VideoItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<VideoItemBean>>>> call, List<VideoItemBean> data) {
                if (!keyWord.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                // A null or empty list shows the empty view without clearing videoList.
                if (data != null && data.size() > 0) {
                    videoList.clear();
                    videoList.addAll(data);
                    trainZoneAdapter.setData(videoList);
                    mRecyclerview.setAdapter(trainZoneAdapter);
                    trainZoneAdapter.notifyDataSetChanged();
                    relEmpty.setVisibility(View.GONE);
                } else {
                    relEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

}
