/*
 * Searches participants by name as the user types, fetching up to 100 matches in one request per
 * edit. afterTextChanged calls loadData for non-blank text and clears the list for blank text.
 * loadData drops any response whose query no longer matches the box, so replies that arrive out of
 * order cannot overwrite newer results. dispatchTouchEvent, isShouldHideInput and hideInput
 * together close the keyboard when a press lands outside the focused text field. updateLocation
 * edits the list currently held, in place.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ParticipantAdapter;
import com.norretia.lcsa.lcsap.bean.ParticipantItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ParticipantOverviewSearchActivity extends BaseActivity {
    private RecyclerView recycler_view;
    private TextView tv_no_data;
    private EditText et_search;
    private ImageView iv_clear;
    private ParticipantAdapter adapter;
    /**
     * Each successful search replaces this field rather than refilling it, so it may be the list
     * object from the response.
     */
    private List<ParticipantItemBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_participant_overview_search);
        initView();
        initListener();
    }

    private void initView() {
        recycler_view = this.findViewById(R.id.recycler_view);
        tv_no_data = this.findViewById(R.id.tv_no_data);
        iv_clear = this.findViewById(R.id.iv_clear);
        et_search = this.findViewById(R.id.et_search);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        // true sets up the adapter for this search screen; the overview list passes false.
        adapter = new ParticipantAdapter(mContext, true);
        recycler_view.setAdapter(adapter);
    }

    private void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so spaces alone count as empty, and "  ann " searches for "ann".
                String s = editable.toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    // Each edit sends its own request, and only a response matching the current
                    // text sets the list.
                    loadData(s);
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    // Blank text shows the empty list and hides the clear button. A response still
                    // in flight is then ignored, because its query no longer equals the empty box
                    // text.
                    showContent(true);
                    iv_clear.setVisibility(View.GONE);
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Toggles between the results list and the no-data text, keeping exactly one of them visible.
     */
    private void showContent(boolean isShow) {
        recycler_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tv_no_data.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check, and the event then goes on through normal
        // dispatch. Other actions go to the window first and fall back to onTouchEvent when no
        // view takes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInput(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void hideInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Clearing focus means the next press finds no focused EditText, so the check does
            // nothing until the field is tapped again.
            et_search.clearFocus();
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the press lies outside its
        // bounds in the window. Example: a field at left 40 and top 200, 600 wide and 100 high,
        // spans x 40 to 640 and y 200 to 300. A press at (50, 250) keeps the keyboard, and one at
        // (50, 350) hides it. The comparisons are strict, so a press exactly on an edge counts as
        // outside.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void loadData(String customerName) {
        Map<String, String> params = new HashMap<>();
        params.put("customerName", customerName);
        // Always requests one fixed page of 100 rows; later pages are never fetched.
        params.put("size", "100");
        params.put("number", String.valueOf(1));
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "selecCustomerInfoP");
        apiService.getParticipantList(requestBody).enqueue(new CommonCallback<List<ParticipantItemBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ParticipantItemBean>>>> call, List<ParticipantItemBean> data) {
                // Example: the user types "an" and then "ann". If the reply for "an" arrives after
                // the box reads "ann", it is discarded here.
                if (!customerName.equals(et_search.getText().toString().trim())) {
                    return;
                }
                list.clear();
                // keep the field non-null so later clear()/get() calls stay safe
                list = data != null ? data : new ArrayList<ParticipantItemBean>();
                // After the assignment list is never null, so only its size decides between
                // showing rows and showing the no-data text.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    showContent(true);
                } else {
                    showContent(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // A failure only shows a toast; the previous results and visibility stay as they
                // were.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Same event as on the overview screen. It sets the address of the row at the given position
     * in the current search results, which must be a valid index for this list, and nothing is
     * redrawn here.
     */
    @Subscribe(
            tags = {@Tag("location_update_success")},
            thread = EventThread.MAIN_THREAD)
    public void updateLocation(HashMap updateLocationBackData) {
        int position = (int) updateLocationBackData.get("position");
        String customerAddress = (String) updateLocationBackData.get("customerAddress");
        list.get(position).setCustomerAddress(customerAddress);
    }
}
