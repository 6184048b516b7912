/*
 * Searches hand-over clients by keyword within the nursing area passed in as "areaCode", and
 * returns the one the user taps. Each text change or keyboard search calls loadData, which posts
 * the keyword, the stored org code and the area to the getClientInfoP service. A reply fills the
 * adapter and the list field, and a tap on a row puts that list entry into the launching intent as
 * "bean" with RESULT_OK and finishes. The watcher and loadData share requestSeq so that only the
 * newest request may update the screen, and showContent switches between the results list and the
 * empty view.
 */
package com.norretia.lcsa.lcsap.handover.addtransfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ChooseTransferAdapter;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;

public class HandOverSearchActivity extends BaseActivity {

    private ChooseTransferAdapter   adapter;
    /**
     * Rows from the last accepted search. Item clicks index into it by adapter position, so it
     * must stay in step with what the adapter shows. It starts empty and is replaced, not merged,
     * on each non-empty reply.
     */
    private List<HandOverBean>      list;
    private FilterEmojiEditTextView etSearch;
    private ImageView               ivClear;
    private TextView                emptyDesc;
    private RecyclerView            mRecyclerview;
    private ConstraintLayout        relEmpty;
    /**
     * Trimmed copy of the search box text, refreshed on every change.
     */
    private String                  keyWord;
    /**
     * Nursing area code from the launching intent, sent with every search; it is null if the
     * caller gave no such extra.
     */
    private String                  areaCode;
    /**
     * Request counter: loadData increments it and keeps its own copy, and clearing the box
     * increments it too, so a reply is applied only if no newer request or clear happened since.
     * Example: typing "a" sends seq 1 and "ab" sends seq 2; if seq 1 answers last it is dropped
     * because requestSeq is 2.
     */
    private int                     requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_transfer_search);
        areaCode = getIntent().getStringExtra("areaCode");
        initView();
    }

    private void initView() {
        list = new ArrayList<>();
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        mRecyclerview = findViewById(R.id.recyclerview);
        relEmpty = findViewById(R.id.ic_empty);
        ImageView iv_image = findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.icon_contact_empty);
        emptyDesc = findViewById(R.id.tv_text);

        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard search action sends the trimmed text and hides the keyboard.
                // Returning true consumes the action, and other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(etSearch.getText().toString().trim());
                    hideInput(textView);
                    return true;
                }
                return false;
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which hides this button and shows the
                // empty view.
                etSearch.setText("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                drawHorizontal(c, parent);//添加分割线
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 0);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);

                // This set replaces the top and bottom chosen above, so every row ends with no
                // offset except a 0.5 dp bottom gap, the strip that drawHorizontal paints into.
                outRect.set(0, 0, 0, SizeUtils.dp2px(HandOverSearchActivity.this, 0.5f));
            }
        });

        adapter = new ChooseTransferAdapter(this, null);
        mRecyclerview.setAdapter(adapter);

        // position maps onto list because list is set to the same result handed to the adapter.
        // The launching intent is reused, so the caller gets back its own extras plus the chosen
        // bean.
        adapter.setOnItemClickListener((position) -> {
            Intent intent = getIntent();
            intent.putExtra("bean", list.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider is inset 15 dp past the left padding and runs to the right padding edge.
        int left = parent.getPaddingLeft() + SizeUtils.dp2px(this, 15);
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分割线的顶部位置是child的底部，在这个基础之上加上分割线的高度
            int top = child.getBottom() + params.bottomMargin;
            // The 0.5 dp line height matches the bottom offset reserved in getItemOffsets, and the
            // line sits just below each visible child and its bottom margin.
            int bottom = top + SizeUtils.dp2px(this, 0.5f);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            mPaint.setColor(Color.parseColor("#EEEEEE"));
            mPaint.setStyle(Paint.Style.FILL);//实心的画笔
            //画矩形
            c.drawRect(left, top, right, bottom, mPaint);
        }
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
            keyWord = etSearch.getText().toString().trim();
            emptyDesc.setText("暂无搜索内容");
            // The emptiness test and the search both use the raw text, so a box holding only
            // spaces still triggers a search with the spaces sent, while the keyboard search path
            // trims.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString())) {
                loadData(etSearch.getText().toString());
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
                // Bumping the counter discards any reply still in flight, so an earlier search
                // cannot refill the list after the box was cleared.
                requestSeq++;
                showContent(false);
            }
        }
    };

    private void hideInput(View textView) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            etSearch.clearFocus();
        }
    }

    /**
     * Reports true when the touch lies outside the given EditText's window rectangle, counting the
     * edges as outside, and false for any other kind of view. Example: a field at left 20 and
     * width 300 has right 320, so a touch at x 320 counts as outside.
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * Shows either the results list or the empty view, never both.
     */
    private void showContent(boolean isShow) {

        mRecyclerview.setVisibility(isShow ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void loadData(String str) {
        // The pre-increment gives this request a new number and makes it the current one before
        // the call is sent.
        final int seq = ++requestSeq;

        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", str);
        // The org code is read from the saved user info on each search, with an empty string as
        // fallback.
        map.put("orgCd", InfoUtils.getSPUserInfo(this).getString("orgcd", ""));
        map.put("nursAreaCode", areaCode);
        RetrofitManager.getInstance().create(ApiService.class).getHandOverList(HttpUtils.getRequestBody(map, "getClientInfoP"))
                .enqueue(new CommonCallback<List<HandOverBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<HandOverBean>>>> call, List<HandOverBean> result) {
                        // A reply for an older request, or one arriving after a clear, is ignored
                        // so it cannot overwrite newer results.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (result != null && result.size() > 0) {
                            showContent(true);
                            adapter.setList(result);
                            list = result;
                        } else {
                            showContent(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });

    }

    private String getParamContent(RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
