/*
 * Searches the plan executors of one organisation by name and returns the tapped one. initData
 * fetches every executor for orgCd into list but never shows them; rows appear only when typed
 * text matches a name. Each edit rebuilds selectedList, the single list the adapter displays, from
 * list. A tap posts the chosen bean as "selectPlanExecutor", then posts "selectPlanExecutorFinish"
 * so that SelectPlanExecutorActivity closes too, and finally closes this screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PlanExecutorBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SelectPlanExecutor2Activity extends BaseActivity {


	private RecyclerView recyclerview;
	/**
	 * Full result from the server; it is set only when the response is non-empty and is never
	 * given to the adapter.
	 */
	private List<PlanExecutorBean> list;
	private BaseQuickAdapter<PlanExecutorBean, BaseViewHolder> adapter;
	private String orgCd;
	private FilterEmojiEditTextView et_search;
	private ImageView iv_clear;
	private TextView tv_cancel;
	private LoadingLayout loadingLayout;
	/**
	 * Filtered matches; after the first successful search this same instance is the adapter's
	 * data, so clearing it also empties the rows shown.
	 */
	private List<PlanExecutorBean> selectedList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project2);

		orgCd = getIntent().getStringExtra("orgCd");

		setTitle("选择计划执行人");

		initView();
		initData();
	}

	private void initView() {
		et_search = findViewById(R.id.et_search);
		iv_clear = findViewById(R.id.iv_clear);
		tv_cancel = findViewById(R.id.tv_cancel);
		loadingLayout = findViewById(R.id.loading_layout);
		// The empty view with its "no search content" text is shown only when typed text matches
		// nothing.
		loadingLayout.setEmpty(R.layout.layout_empty_new);
		loadingLayout.setEmptyImage(R.mipmap.icon_find_empty);
		loadingLayout.setEmptyText("暂无搜索内容");
		loadingLayout.showContent();

		recyclerview = findViewById(R.id.recyclerview);

		et_search.setHint("计划执行人姓名");
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Rebuilt from the full list on every edit. For example, with names "AB", "AC" and
				// "BC", typing "A" keeps AB and AC, and typing "AC" then keeps only AC.
				selectedList.clear();
				if (editable.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
					// list may still be null if the request has not returned or returned nothing;
					// the filter then finds no matches.
					for (int i = 0; list != null && i < list.size(); i++) {
						// Case-sensitive substring match anywhere in the name.
						if (list.get(i).getExecutorName().contains(editable.toString())) {
							selectedList.add(list.get(i));
						}
					}
					if (selectedList.size() > 0) {
						loadingLayout.showContent();
						adapter.setNewData(selectedList);
					} else {
						// The adapter keeps selectedList as its data, which was cleared above, so
						// no rows are left behind the empty view.
						loadingLayout.showEmpty();
					}
				} else {
					// With no text, the redraw shows the cleared selectedList, so the list ends up
					// blank instead of showing every executor.
					iv_clear.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		});

		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged, which also hides the clear icon.
				et_search.setText("");
				selectedList.clear();
				adapter.notifyDataSetChanged();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_search.setText("");
				selectedList.clear();
				adapter.notifyDataSetChanged();
			}
		});

		recyclerview.setLayoutManager(new LinearLayoutManager(this));

		adapter = new BaseQuickAdapter<PlanExecutorBean, BaseViewHolder>(R.layout.item_plan_executor_layout, null) {
			@Override
			protected void convert(BaseViewHolder baseViewHolder, PlanExecutorBean planExecutorBean) {
				baseViewHolder.setText(R.id.tv_executor_name,planExecutorBean.getExecutorName());
				// Removes the name prefix from the combined string to leave the phone part. For
				// example, "AB123" with name "AB" becomes "123". This assumes nameAddPhone starts
				// with the name.
				baseViewHolder.setText(R.id.tv_executor_tel,planExecutorBean.getNameAddPhone().substring(planExecutorBean.getExecutorName().length()));

				if (planExecutorBean.isSelect()){
					baseViewHolder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.color_f9f9f9));
				}else {
					baseViewHolder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.white));
				}
			}
		};
		recyclerview.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				// the adapter only ever shows the filtered search results
				selectedList.get(i).setSelect(true);
				adapter.notifyDataSetChanged();

				// The second event tells the first picker screen to finish, so both screens close
				// and control returns to the original caller.
				RxBus.get().post("selectPlanExecutor",selectedList.get(i));
				RxBus.get().post("selectPlanExecutorFinish", "");
				finish();
			}
		});
	}

	private void initData() {
		Map<String, Object> map = new HashMap<>();
		map.put("orgCd",orgCd);
		RequestBody requestBody = HttpUtils.getRequestBody(map, "nursingTaskExecutersP");
		RetrofitManager.getInstance().create(ApiService.class).getPlanExecutor(requestBody).enqueue(new CommonCallback<List<PlanExecutorBean>>() {
			@Override
			public void onSuccess(Call<BaseResponse<InnerResponse<List<PlanExecutorBean>>>> call, List<PlanExecutorBean> data) {
				// Only stores the data; the adapter is filled later, by the search filter.
				if (data != null && data.size() > 0) {
					list = data;
				}
			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.show(msg);
			}
		});
	}


}
