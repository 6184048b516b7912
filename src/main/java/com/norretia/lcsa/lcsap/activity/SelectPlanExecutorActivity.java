/*
 * Shows every plan executor of one organisation and returns the tapped one through the RxBus tag
 * "selectPlanExecutor". initData loads the list for orgCd into the adapter. The search bar opens
 * SelectPlanExecutor2Activity for name filtering. When that screen posts
 * "selectPlanExecutorFinish", the subscriber below closes this screen as well.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PlanExecutorBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SelectPlanExecutorActivity extends BaseActivity {

	private RelativeLayout rl_search;
	private RecyclerView rv_project;
	/**
	 * The adapter's data once loaded, so click positions index straight into it.
	 */
	private List<PlanExecutorBean> list;
	private BaseQuickAdapter<PlanExecutorBean, BaseViewHolder> adapter;
	private String orgCd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project);

		orgCd = getIntent().getStringExtra("orgCd");

		setTitle("选择计划执行人");

		initView();
		initData();
	}

	private void initView() {
		rl_search = findViewById(R.id.rl_search);
		rv_project = findViewById(R.id.rv_project);

		// The search screen gets the same orgCd, so it loads the same set of executors.
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectPlanExecutorActivity.this,SelectPlanExecutor2Activity.class);
				intent.putExtra("orgCd",orgCd);
				startActivity(intent);
			}
		});

		rv_project.setLayoutManager(new LinearLayoutManager(this));

		adapter = new BaseQuickAdapter<PlanExecutorBean, BaseViewHolder>(R.layout.item_plan_executor_layout, null) {


			@Override
			protected void convert(BaseViewHolder baseViewHolder, PlanExecutorBean planExecutorBean) {

				baseViewHolder.setText(R.id.tv_executor_name,planExecutorBean.getExecutorName());
				// Same name-prefix stripping as on the search screen: "AB123" with name "AB" shows
				// "123".
				baseViewHolder.setText(R.id.tv_executor_tel,planExecutorBean.getNameAddPhone().substring(planExecutorBean.getExecutorName().length()));

				if (planExecutorBean.isSelect()){
					baseViewHolder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.color_f9f9f9));
				}else {
					baseViewHolder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.white));
				}
			}
		};
		rv_project.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

				// Marks the bean and redraws before posting, so a receiver gets the bean with its
				// select flag already set.
				list.get(i).setSelect(true);
				adapter.notifyDataSetChanged();

				RxBus.get().post("selectPlanExecutor",list.get(i));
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
				// An empty or null response leaves the adapter with no rows and shows no message.
				if (data != null && data.size() > 0) {
					list = data;
					adapter.setNewData(list);
				}
			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.show(msg);
			}
		});
	}

	/**
	 * Runs on the main thread when the search screen reports its selection; the String payload is
	 * ignored, and the call goes to the no-argument finish() to close this screen.
	 */
	@Subscribe(
			tags = {
					@Tag("selectPlanExecutorFinish")
			},
			thread = EventThread.MAIN_THREAD
	)
	public void finish(String str){
		finish();
	}


}
