/*
 * Shows the full project list for the org code from the intent and for the current nurse task,
 * with a search bar that opens SelectProject2Activity to filter the same projects. Tapping a row
 * marks it selected, posts it on RxBus under "selectProject" and closes. The finish(String)
 * subscriber lets the "selectProjectFinish" event posted by the search screen close this list too,
 * so a pick made there returns past both screens.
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
import com.norretia.lcsa.lcsap.bean.ProjectBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SelectProjectActivity extends BaseActivity {
    private RelativeLayout rl_search;
    private RecyclerView rv_project;
    private BaseQuickAdapter<ProjectBean, BaseViewHolder> adapter;
    /**
     * Projects from the last non-empty response; the adapter is filled from it in the same order,
     * so a row position indexes it directly.
     */
    private List<ProjectBean> list;
    private String orgCd;
    private TaskDetailBean taskDetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        orgCd=getIntent().getStringExtra("orgCd");
        taskDetailBean= NurseDataManager.getInstance().getTaskDetailBean();
        setTitle("选择项目名称");
        initView();
        initData();
    }

    private void initView() {
        rl_search=findViewById(R.id.rl_search);
        rv_project=findViewById(R.id.rv_project);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the org code is forwarded; the search screen reads the task from
                // NurseDataManager and sends its own request rather than reusing list.
                Intent intent=new Intent(SelectProjectActivity.this,SelectProject2Activity.class);
                intent.putExtra("orgCd",orgCd);
                startActivity(intent);
            }
        });
        rv_project.setLayoutManager(new LinearLayoutManager(this));
        adapter=new BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.item_project_layout,null) {
            @Override
            protected void convert(BaseViewHolder holder, ProjectBean bean) {
                holder.setText(R.id.tv_project_name,bean.getName());
                if(bean.isSelect()){
                    holder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.color_f9f9f9));
                }else {
                    holder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.white));
                }
            }
        };
        rv_project.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows exist only after list has been filled, so list is non-null whenever a click
                // can arrive.
                list.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                RxBus.get().post("selectProject",list.get(position));
                finish();
            }
        });
    }

    /**
     * This is the same request the search screen sends: the fixed type code, the org code, and the
     * encounter and customer ids of the current task. That task must be set, because its getters
     * are called directly.
     */
    private void initData() {
        Map<String,String>  map=new HashMap<>();
        map.put("typeCd","13");
        map.put("orgCd",orgCd);
        map.put("encounterId",taskDetailBean.getEncounterId());
        map.put("customerCd",taskDetailBean.getCustomerCd());
        RequestBody requestBody = HttpUtils.getRequestBody(map, "selectServiceNamesP");
        RetrofitManager.getInstance().create(ApiService.class).getProject(requestBody).enqueue(new CommonCallback<List<ProjectBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ProjectBean>>>> call, List<ProjectBean> beans) {
                // A null or empty response leaves the screen with no rows, and no empty view is
                // shown here.
                if(beans!=null&&beans.size()>0){
                    list=beans;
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
     * Runs on the main thread when the search screen reports a pick; the payload is ignored and
     * the plain finish() closes this screen.
     */
    @Subscribe(thread= EventThread.MAIN_THREAD,tags = {@Tag("selectProjectFinish")})
    public void finish(String info){
        finish();
    }

}
