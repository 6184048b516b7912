/*
 * Builds a task-list screen with a collapsing title bar, a list backed by TaskListAdapter, and a
 * network-error layout with a retry button. The retry button and onViewCreated both set the
 * loading mode to reload just before calling loadData, which takes no arguments.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norretia.androidbase.uibase.dialog.LoadingDialog;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.TaskListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.TaskListItemBean;
import com.norretia.lcsa.lcsap.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SecondFragment extends BaseFragment {
    private EmptyRecyclerView recyclerView;
    /**
     * viewNetwork holds the error layout, and the retry button is looked up inside it rather than
     * in the whole view.
     */
    private View viewNetwork, viewContent, btRetry;
    private LoadingDialog progressDialog;

    private TaskListAdapter taskListAdapter;
    /**
     * Loading mode shared with loadData; each call site sets it just before calling.
     */
    private LoadingTypeEnum mLoadingTypeEnum;

    private List<TaskListItemBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lcsap_fragment_main_second, container, false);
        viewNetwork = view.findViewById(R.id.layout_network);
        viewContent = view.findViewById(R.id.layout_content);
        btRetry = viewNetwork.findViewById(R.id.bt_retry);
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingTypeEnum = LoadingTypeEnum.RELOAD;
                loadData();
            }
        });
        CollapsingToolbarLayout collapsingToolbar = view.findViewById(R.id.ctl_title);
        AppBarLayout appBarLayout = view.findViewById(R.id.abl_title);
        // The title is drawn bold while the bar is expanded and in the regular face once it
        // collapses.
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT); //设置收缩后标题字体
        collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD); //设置展开时标题字体


        recyclerView = view.findViewById(R.id.rcy_task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        taskListAdapter = new TaskListAdapter(getActivity());
        recyclerView.setAdapter(taskListAdapter);

        TextView nullView = view.findViewById(R.id.tv_no_content);
        // The no-content text view is registered as the list's empty view.
        recyclerView.setEmptyView(nullView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so every view field is assigned before the first
        // load.
        mLoadingTypeEnum = LoadingTypeEnum.RELOAD;

        loadData();
    }

    public void loadData() {

    }


}
