/*
 * Lets the user search the project list by typing. On open it requests the projects for the org
 * code passed in the intent and for the encounter and customer of the current nurse task, and
 * keeps the result without showing it. Each edit of the search box rebuilds selectedList from the
 * names that contain the typed text, then shows it, or shows the empty view when nothing matches.
 * Tapping a match marks it, posts it on RxBus under "selectProject", then posts
 * "selectProjectFinish" and closes, in that order.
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
import com.norretia.lcsa.lcsap.bean.ProjectBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SelectProject2Activity extends BaseActivity {
    private FilterEmojiEditTextView et_search;
    private ImageView iv_clear;
    private TextView tv_cancel;
    private LoadingLayout loadingLayout;
    private RecyclerView recyclerview;
    private BaseQuickAdapter<ProjectBean, BaseViewHolder> adapter;
    /**
     * Full project list from the server; it stays null until a non-empty response arrives, and it
     * is only searched, never shown directly.
     */
    private List<ProjectBean> list;
    private TaskDetailBean taskDetailBean;
    private String orgCd;
    /**
     * Current search matches, and the data the adapter shows after a search; it is created up
     * front so it can be cleared before any response arrives.
     */
    private List<ProjectBean> selectedList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project2);
        orgCd=getIntent().getStringExtra("orgCd");
        taskDetailBean= NurseDataManager.getInstance().getTaskDetailBean();
        setTitle("选择项目名称");
        initView();
        initData();
    }

    private void initView(){
        et_search=findViewById(R.id.et_search);
        iv_clear=findViewById(R.id.iv_clear);
        tv_cancel=findViewById(R.id.tv_cancel);
        loadingLayout=findViewById(R.id.loading_layout);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.icon_find_empty);
        loadingLayout.setEmptyText("暂无搜索内容");
        loadingLayout.showContent();
        recyclerview=findViewById(R.id.recyclerview);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches are rebuilt from scratch on every edit, so deleting characters widens
                // the results again. Matching uses String.contains, which is case-sensitive:
                // typing "care" finds "Home care" but not "Care plan".
                selectedList.clear();
                if(s.length()>0){
                    iv_clear.setVisibility(View.VISIBLE);
                    // the project list is still null until the request has returned data
                    if(list!=null){
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getName().contains(s.toString())){
                                selectedList.add(list.get(i));
                            }

                        }
                    }
                    // A search made before the request has returned also ends here, because list
                    // is still null then.
                    if(selectedList.size()<=0){
                        loadingLayout.showEmpty();
                    }else {
                        loadingLayout.showContent();
                        adapter.setNewData(selectedList);
                    }

                }else {
                    // With the box empty, the clear icon hides and the refresh redraws after
                    // selectedList was emptied at the top of this callback.
                    iv_clear.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the matches and hides
                // this icon before the two lines below run.
                et_search.setText("");
                selectedList.clear();
                adapter.notifyDataSetChanged();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the clear icon: it empties the search and the results but
                // leaves the screen open.
                et_search.setText("");
                selectedList.clear();
                adapter.notifyDataSetChanged();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter=new BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.item_project_layout,null) {
            @Override
            protected void convert(BaseViewHolder holder, ProjectBean bean) {
                holder.setText(R.id.tv_project_name,bean.getName());
                // Selected projects get the color_f9f9f9 background and others get white.
                if(bean.isSelect()){
                    holder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.color_f9f9f9));
                }else {
                    holder.setBackgroundColor(R.id.ll_root,getResources().getColor(R.color.white));
                }
            }
        };
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the adapter shows the filtered results, so the position refers to selectedList
                selectedList.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                // The chosen bean goes out first, so subscribers to "selectProject" have it before
                // "selectProjectFinish" asks SelectProjectActivity to close.
                RxBus.get().post("selectProject",selectedList.get(position));
                RxBus.get().post("selectProjectFinish","");
                finish();
            }
        });
    }


    /**
     * The parameters are the fixed type code, the org code from the intent, and the encounter and
     * customer ids of the task held by NurseDataManager. That task must be set before this screen
     * opens, because its getters are called without a null check.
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
                // A null or empty response leaves list null, so every later search shows the empty
                // view. Nothing is displayed here, because results appear only through the search
                // box.
                if(beans!=null&&beans.size()>0){
                    list=beans;
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
