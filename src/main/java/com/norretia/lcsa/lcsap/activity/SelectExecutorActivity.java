/*
 * Lets the user pick one executor from a server-loaded list and reports the choice through RxBus.
 * onCreate reads the caller's extras, then initView builds the list and its click handling before
 * initData starts the asynchronous load. When the load succeeds, the adapter is given the same
 * list the click handler changes, and any entry whose name equals the incoming executor starts out
 * highlighted. A tap marks only that row and opens a confirm dialog. Either dialog button closes
 * the screen and posts a "selectExecutor" Bundle, and only its isAll flag differs between the two.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;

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
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ExecutorBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SelectExecutorActivity extends BaseActivity {

	private RecyclerView rv_executor;
	private BaseQuickAdapter<ExecutorBean, BaseViewHolder> adapter;
	/**
	 * Comes from the caller and is only copied unchanged into the result Bundle, like position.
	 */
	private String flagId;
	private List<ExecutorBean> executorBeanList;
	/**
	 * Name of the executor already chosen; the loaded entries with this exact name start out
	 * selected.
	 */
	private String executor;
	private int position;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_select_executor);
		setTitle("选择执行人");

		flagId = getIntent().getStringExtra("flagId");
		position = getIntent().getIntExtra("position",0);
		executor = getIntent().getStringExtra("executor");

		initView();
		initData();
	}

	private void initView() {
		rv_executor = findViewById(R.id.rv_executor);

		rv_executor.setLayoutManager(new LinearLayoutManager(this));

		// Starts with no data; initData supplies the list once the request returns.
		adapter = new BaseQuickAdapter<ExecutorBean, BaseViewHolder>(R.layout.executor_item_layout, null) {
			@Override
			protected void convert(BaseViewHolder baseViewHolder, ExecutorBean executorBean) {
				baseViewHolder.setText(R.id.tv_executor, executorBean.getExecutorName());

				// The selected row gets the accent text colour and a visible check icon, and every
				// other row is reset, because row views are reused.
				if (executorBean.isSelect()){
					baseViewHolder.setTextColor(R.id.tv_executor,getResources().getColor(R.color.color_ff7833));
					baseViewHolder.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
				}else {
					baseViewHolder.setTextColor(R.id.tv_executor,getResources().getColor(R.color.color_454545));
					baseViewHolder.getView(R.id.iv_choose).setVisibility(View.GONE);
				}
			}
		};
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				// Keeps a single selection: the tapped index becomes true and every other entry
				// becomes false. executorBeanList is the adapter's own data, so the indexes match
				// the rows.
				for (int j = 0; j < executorBeanList.size(); j++) {
					if (j==i){
						executorBeanList.get(j).setSelect(true);
					}else {
						executorBeanList.get(j).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				showEXecutorDialog(executorBeanList.get(i).getExecutorName(),i);
			}
		});
		rv_executor.setAdapter(adapter);
	}

	private void showEXecutorDialog(String executorName, int pos) {
		// The confirm button reaches onClick with isOk true, and the other button with false.
		BaseDialog dialog = new BaseDialog(this, "是否选择“" + executorName + "”为所有护理项目的执行人", "确定", "仅当前");
		dialog.setTvMessageColor(true, R.color.color_454545);
		dialog.setCancelAble(true);
		dialog.setCanceledOnTouchOutsided(true);
		dialog.setListener(new BaseDialog.OnButtonClickListener() {
			@Override
			public void onClick(boolean isOk) {
				// Both branches build the same Bundle; pos picks the tapped entry, and position is
				// the caller's value from the intent.
				Bundle bundle = new Bundle();
				bundle.putString("flagId", flagId);
				bundle.putString("executorCd",executorBeanList.get(pos).getExecutorCd());
				bundle.putString("executorName",executorBeanList.get(pos).getExecutorName());
				bundle.putInt("position",position);
				if (isOk) {
					// finish() only schedules the close, so the post that follows still runs.
					finish();
					bundle.putBoolean("isAll",true);
					RxBus.get().post("selectExecutor", bundle);
				} else {
					finish();
					bundle.putBoolean("isAll",false);
					RxBus.get().post("selectExecutor", bundle);
				}
			}
		});
		dialog.show();
	}

	private void initData() {
		// Sends no parameters; the list is chosen only by the action name given to getRequestBody.
		Map<String, Object> map = new HashMap<>();
		RequestBody requestBody = HttpUtils.getRequestBody(map, "getExecutorListP");
		RetrofitManager.getInstance().create(ApiService.class).getEcecutorList(requestBody).enqueue(new CommonCallback<List<ExecutorBean>>() {
			@Override
			public void onSuccess(Call<BaseResponse<InnerResponse<List<ExecutorBean>>>> call, List<ExecutorBean> data) {
				if (data != null) {
					executorBeanList = data;

					// When the name occurs more than once, every matching entry is marked, because
					// the loop does not stop at the first one.
					if (EmptyUtils.isNotEmpty(executor)){
						for (int i = 0; i < executorBeanList.size(); i++) {
							if (executor.equals(executorBeanList.get(i).getExecutorName())){
								executorBeanList.get(i).setSelect(true);
							}
						}
					}

					// Passes the same list instance, so later setSelect calls in the click handler
					// change what the adapter draws.
					adapter.setNewData(executorBeanList);
				}
			}

			@Override
			public void onFailure(String msg) {
				// On failure executorBeanList stays null and the list stays empty, so no row can
				// be tapped.
				ToastUtil.show(msg);
			}
		});
	}


}
