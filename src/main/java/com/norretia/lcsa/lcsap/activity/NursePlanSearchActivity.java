/*
 * Searches nursing-plan lists by customer name as the user types. Each text change rebuilds the
 * empty-state message with the typed key highlighted. When the trimmed input is non-blank, it also
 * posts a list request filtered by the statusCd passed in the Intent. Each reply is checked
 * against the current input by reading back the sent request body and decrypting its requestJson,
 * so replies for older keystrokes are dropped. Results go into a list shared by reference with
 * MakePlanListAdapter, and tapping a row opens the plan editor or the finished-plan screen
 * depending on statusCd. Touches outside the focused EditText hide the soft keyboard.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.MakePlanListAdapter;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 搜索页面
 */
public class NursePlanSearchActivity extends BaseActivity {

    private RecyclerView mRecyclerview;
    private ConstraintLayout relEmpty;
    private MakePlanListAdapter mAdapter;
    /**
     * The same instance is handed to the adapter through setData, so results are applied by
     * clearing and refilling it and then calling notifyDataSetChanged.
     */
    private List<NursePlanListItemBean> list = new ArrayList<>();
    private FilterEmojiEditTextView etSearch;
    private ImageView ivClear;
    private TextView tvEmptyDesc;
    /**
     * Read from the launching Intent. It is sent as planStatus, passed to the adapter, and chooses
     * the click target: "0" for plans not yet made, "1" for plans already made; any other value
     * opens nothing.
     */
    private String statusCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_common_search);
        statusCd = getIntent().getStringExtra("statusCd");
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        TextView tvCancel = findViewById(R.id.tv_cancel);

        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 10dp above the first row only and 8dp below every row, converted to pixels with the
        // application context.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });

        mAdapter = new MakePlanListAdapter();
        mAdapter.setStatus(statusCd);
        mAdapter.setData(list);
        mRecyclerview.setAdapter(mAdapter);

        relEmpty = findViewById(R.id.ic_empty);
        tvEmptyDesc = findViewById(R.id.tv_text);

        etSearch.addTextChangedListener(textWatcher);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which empties the list and hides this
                // clear button.
                etSearch.setText("");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new MakePlanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NursePlanListItemBean data) {
                if("0".equals(statusCd)){
                    //未制定
                    Intent intent = new Intent(NursePlanSearchActivity.this, NursePlanActivity.class);
                    // Both branches send the same extras. A row first opened with pullFlag false
                    // is sent with false and then marked true on the bean held in list. Tapping
                    // the same row again therefore takes this first branch and sends true.
                    if(data.isPullFlag()){
                        //pullFlag为true时直接传递
                        intent.putExtra("NursePlanListItemBean", data);
                        intent.putExtra("pullFlag",data.isPullFlag());
                    }else{
                        intent.putExtra("NursePlanListItemBean", data);
                        intent.putExtra("pullFlag",data.isPullFlag());
                        //点击完之后修改标志pullFlag为true
                        data.setPullFlag(true);
                    }
                    startActivity(intent);
                }else if("1".equals(statusCd)){
                    //已制定
                    Intent intent = new Intent(NursePlanSearchActivity.this, NursePlanFinishActivity.class);
                    intent.putExtra("NursePlanListItemBean", data);
                    startActivity(intent);
                }
            }
        });
    }
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the untrimmed input, which is the exact string compared against the current input
        // when the reply arrives.
        params.put("customerName", etSearch.getText().toString());
        params.put("planStatus", statusCd);

        RequestBody requestBody = HttpUtils.getRequestBody(params,"nursePlanListP");
        RetrofitManager.getInstance().create(ApiService.class)
                .queryPlanList(requestBody)
                .enqueue(new CommonCallback<List<NursePlanListItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<NursePlanListItemBean>>>> call, List<NursePlanListItemBean> item) {
                        //获取请求入参
                        RequestBody params = call.request().body();
                        new Gson().toJson(params);
                        //请求中的customerName与当前输入不一致时，丢弃过期的返回结果
                        try{
                            // getParamContent writes the body out as JSON whose requestJson field
                            // holds a DES-encrypted string. Decrypting it gives JSON with
                            // reqBizInfo.customerName, the name this reply answers. If the user
                            // typed 王 and then 王五, a late reply for 王 fails the comparison below
                            // and is dropped. Any parse or decrypt exception is only printed, and
                            // the reply is then applied as if current.
                            JSONObject jsonObject = new JSONObject(getParamContent(params));
                            String requestJson = (String) jsonObject.get("requestJson");
                            String decryptDES = Des.decryptDES(requestJson);
                            JSONObject jsonObject2 = new JSONObject(decryptDES);
                            JSONObject reqBizInfo = jsonObject2.getJSONObject("reqBizInfo");
                            String customerName = (String) reqBizInfo.get("customerName");

                            if(!etSearch.getText().toString().equals(customerName)){
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Replaces rather than appends, so the screen shows only the latest
                        // accepted reply. A null or empty result switches to the empty-state view,
                        // whose text afterTextChanged has already set.
                        list.clear();

                        if (item != null && item.size() > 0) {
                            list.addAll(item);
                            showContent(true);
                        } else {
                            showContent(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the list keeps its previous rows and stays visible instead of
                        // the empty state.
                        ToastUtil.show(msg);
                        mAdapter.notifyDataSetChanged();
                        showContent(true);
                    }
                });
    }

    /**
     * Switches between the list and the empty-state layout, so exactly one of them is visible.
     */
    private void showContent(boolean hasContent) {
        mRecyclerview.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        relEmpty.setVisibility(hasContent ? View.GONE : View.VISIBLE);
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
            // Runs after every edit, including the clear button's setText(""). It rebuilds the
            // empty-state message first, so the message is ready if the request returns no rows.
            String key = etSearch.getText().toString().trim();
            //生成内容文本
            String content = "找不到任何与" + "\u201c" + key + "\u201d" + "匹配的内容";
            // 生成搜索关键词文本
            if (content.contains(key)) {
                //找出关键词的索引位置
                int startIndex = content.indexOf(key, ("找不到任何与" + "\u201c").length());
                //关键词的长度
                int keyLength = key.length();
                //获取文字的前半段和后半段
                String preText = content.substring(0, startIndex);
                // For key "王" the message becomes 找不到任何与“王”匹配的内容, with 王 wrapped in a #454545 font
                // tag. indexOf looks from the echoed key on, past the fixed prefix.
                String afterText = content.substring(startIndex + keyLength, content.length());
                //读取关键词高亮，设置颜色
                content = TextUtils.htmlEncode(preText) + "<font color=" + "#454545>" + TextUtils.htmlEncode(content.substring(startIndex, startIndex + keyLength)) + "</font>" + TextUtils.htmlEncode(afterText);
                // User text is HTML-escaped before it goes into the markup, so a key such as <b>
                // shows literally instead of being parsed. The key search starts after the fixed
                // prefix: for key 任何 it would otherwise match at index 3 inside 找不到任何与, rather
                // than at 7 where the echoed key begins.
                Spanned spanned = Html.fromHtml(content);
                tvEmptyDesc.setText(spanned);
            } else {
                //占位字符无关键词
                tvEmptyDesc.setText(content);
            }

            // Non-blank input sends one request per edit with no debounce, relying on the
            // stale-reply check above. Blank input clears the list and shows the now-empty list
            // rather than the empty-state view.
            if (EmptyUtils.isNotEmpty(etSearch.getText().toString().trim())) {
                loadData();
                ivClear.setVisibility(View.VISIBLE);
            } else {
                showContent(true);
                list.clear();
                mAdapter.notifyDataSetChanged();
                ivClear.setVisibility(View.GONE);
            }
        }
    };


    //读取请求体内容
    private String getParamContent(RequestBody requestBody) throws IOException {
        // Writes the body into an okio Buffer and reads it back as UTF-8. writeTo may throw
        // IOException, which the caller's catch block absorbs.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * 触摸事件 —— 在点击事件之前执行
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard before normal dispatch. Other actions go straight
        // to the window and fall back to onTouchEvent when no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前输入焦点
            View v = getCurrentFocus();
            //是否应该隐藏软键盘 —— 不在文本输入框上才隐藏
            if (isShouldHideInput(v, ev)) {
                //隐藏软键盘
                hideInput(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有组件都不会有TouchEvent事件了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 隐藏软键盘
     *
     * @param v
     */
    private void hideInput(View v) {
        //获取InputMethodManager
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            //隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Also clears focus, so the search field no longer holds it after the keyboard closes.
            etSearch.clearFocus();
        }
    }

    /**
     * 是否应该隐藏输入键盘：点击位置不在EditText内时收起软键盘
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding, and the touch must land outside its window
        // rectangle. The comparisons are strict, so a touch exactly on an edge counts as outside:
        // with left 40 and width 600, x 640 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置，0：x坐标，1：y坐标
            v.getLocationInWindow(leftTop);
            //获取输入框相对于窗口的x,y轴坐标
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        //如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Callback shape where success carries a cmpCd string and failure takes no arguments.
     */
    private interface CallBack {
        void onSuccess(String cmpCd);
        void onFail();
    }
}
