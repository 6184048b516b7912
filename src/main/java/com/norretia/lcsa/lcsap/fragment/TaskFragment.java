/*
 * Shows the user's tasks as tabbed lists in a ViewPager, with a popup for choosing the task type
 * and a right-hand drawer listing organizations. The text of tvTaskType holds the current type:
 * setFragments, orgCanSwitch and the search button all read it to choose tab titles, child list
 * fragments, icon visibility and which search screen to open. On a type change, matching
 * taskStatus titles and fragmentList pages are built and handed to MyFragmentPagerAdapter, which
 * drops the old child fragments and recreates every page. The organization list comes from a
 * memory cache or a network call. Methods subscribed to RxBus tags mark the chosen organization
 * and area, and store the selected org code for later pages and searches.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.NursePlanSearchActivity;
import com.norretia.lcsa.lcsap.activity.PatrolAndQCTaskSearchActivity;
import com.norretia.lcsa.lcsap.activity.TaskSearchActivity;
import com.norretia.lcsa.lcsap.adapter.DrawerLayoutAllMechanismAdapter;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskTypeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

public class TaskFragment extends BaseFragment {
    /**
     * Rebuilt by setFragments, one page per entry of taskStatus at the same index; the pager
     * adapter keeps its own copy, so clearing this list does not change pages already shown.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    private TextView tvTaskType;//任务类型

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    /**
     * Tab titles for the current task type; its length always equals the size of fragmentList
     * after setFragments.
     */
    private String[] taskStatus;
    private View taskTypeView,//选项内容
            addTaskView;//添加任务内容
    private PopupWindow taskTypeSelectPopWindow,//选项弹窗
            addTaskPopWindow;//添加任务弹窗
    /**
     * Types the enabled modules allow, in fixed order; the same list instance backs the type
     * popup's adapter, and its selected flags drive the bold row.
     */
    private List<TaskTypeBean> taskTypeList = new ArrayList<>();
    private RelativeLayout relTop,rlDrawerLayoutRight;

    private ImageView imgChangeMechanism;//切换机构

    private DrawerLayout drawerLayout; //抽屉
    private RecyclerView recyclerView;
    DrawerLayoutAllMechanismAdapter adapter;

    /**
     * Organizations from the activity's OrgDataManager; stays null until that callback fires,
     * which keeps the switch icon hidden.
     */
    private List<ChangeMechanismBean.OrgnizationsBean> orgList;

    /**
     * The parsed list currently shown in the drawer; the drawer click handler flips its flags by
     * position, so it must stay the adapter's list.
     */
    private List<ChangeMechanismBean.OrgnizationsBean> drawerOrgList;

    /**
     * Null until a changeOrgnizations event arrives; read when building nurse task pages and when
     * opening the nurse task search.
     */
    private String mOrgCode;

    /**
     * These are compile-time constants, so they can serve as switch case labels below; they must
     * match the names given to TaskTypeBean entries exactly.
     */
    private final String nurseTask = "护理任务";
    private final String evaluateTask = "评估任务";
    private final String patrolTask = "巡查任务";
    private final String QCTask = "质检任务";
    private final String MAKEPLAN = "计划制定";
    private final String preliminaryScreen = "初筛任务";

    /**
     * Keyed by org code, and passed whole to the nurse task search as a Serializable extra;
     * setOrgConfigList replaces any earlier list for the same code.
     */
    private HashMap<String, List<OrgConfig>> orgConfigMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment object can outlive its view, so pages from an earlier view are dropped
        // before new ones are built.
        fragmentList.clear();
        tvTaskType = view.findViewById(R.id.tv_task_type);
        FrameLayout fl_search = view.findViewById(R.id.fl_search);
        ImageView iv_task_add = view.findViewById(R.id.iv_task_add);
        relTop = view.findViewById(R.id.rel_top);
        tabLayout = view.findViewById(R.id.tabLayout);
        imgChangeMechanism = view.findViewById(R.id.img_change_mechanism);
        viewPager = view.findViewById(R.id.viewpager);

        // The listener only reads drawerLayout when tapped, by which time the field below has been
        // assigned.
        view.findViewById(R.id.img_close_drawerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(rlDrawerLayoutRight);
            }
        });
        drawerLayout = view.findViewById(R.id.drawerLayout_all_mechanism);
        // Locked closed, so users cannot swipe the drawer open; it is only closed here and by the
        // org item click.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlDrawerLayoutRight = view.findViewById(R.id.rl_drawerLayout_right);
        recyclerView = view.findViewById(R.id.recyclerView_all_mechanism);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        adapter = new DrawerLayoutAllMechanismAdapter(getActivity(),null);
        recyclerView.setAdapter(adapter);

        // Reuses organization JSON cached in memory by an earlier load; only when the entry is
        // empty does it go to the network.
        String content = LurCacheManager.getStrContentFromMemory("mechanismAndTare");
        if(TextUtils.isEmpty(content)){
            loadData();
        }else{
            dealData(content);
        }

        // getTaskTypeSelectView below replaces this with the first enabled type, so the later call
        // decides the starting text.
        tvTaskType.setText("护理任务");

        fl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taskTypeName = tvTaskType.getText().toString();
                switch (taskTypeName) {
                    case nurseTask:
                        Intent intent = new Intent(getActivity(), TaskSearchActivity.class);
                        // Tab index + 1 gives the status code setFragments used for that tab: for
                        // nurse tabs 待执行, 正在执行, 已完成, index 0 sends "1" and index 2 sends "3".
                        intent.putExtra("statusCd",String.valueOf(viewPager.getCurrentItem() + 1));
                        intent.putExtra("orgCode", mOrgCode);
                        LogUtil.i("OrgCode","setOnClickListener OrgCode = " + mOrgCode);
                        intent.putExtra("orgConfigMap",orgConfigMap);
                        startActivity(intent);
                        break;
                    case patrolTask:
                    case QCTask:
                        Intent intent2 = new Intent(getActivity(), PatrolAndQCTaskSearchActivity.class);
                        // Patrol and QC types have only 正在执行 and 已完成 tabs, coded "2" and "3", so
                        // index 0 maps to "2" and index 1 maps to "3".
                        intent2.putExtra("statusCd",String.valueOf(viewPager.getCurrentItem() + 2));
                        //01 是巡查任务 02是质检任务
                        String type = tvTaskType.getText().toString().equalsIgnoreCase(patrolTask) ? "01" : "02";
                        intent2.putExtra("type",type);
                        startActivity(intent2);
                        break;
                    case MAKEPLAN:
                        Intent intent3 = new Intent(getActivity(), NursePlanSearchActivity.class);
                        // Plan tabs are 未开始 and 已完成, coded "0" and "1" in setFragments, so the raw
                        // index already matches.
                        intent3.putExtra("statusCd",String.valueOf(viewPager.getCurrentItem() ));
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });

        // Must run before initFragment: it fills taskTypeList and sets tvTaskType, and
        // setFragments reads both.
        getTaskTypeSelectView();

        initFragment();

        tvTaskType.setOnClickListener(new SelectTaskTypeListener());

        initAddTaskView();
        initData();

    }

    /**
     * If every module is hidden the list is empty, so no adapter is attached and the pager stays
     * blank.
     */
    public void initFragment() {
        if (EmptyUtils.isNotEmpty(taskTypeList)) {
            setFragments();
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(myFragmentPagerAdapter);
            tabLayout.setViewPager(viewPager, taskStatus);
        }
    }

    private void initData() {
        // Throws if the fragment is detached, and fails the cast if the host is not MainActivity.
        MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
        activity.orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> data) {
                orgList = data;
                orgCanSwitch();
            }

        });
    }


    /**
     * 获取城区机构
     */
    private void loadData() {
        // Request body is an empty parameter map sent under the method name "getAllOrgP".
        HashMap<String, Object> map = new HashMap<>(1);
        Call<BaseResponse<InnerResponse<ChangeMechanismBean>>> call =
                RetrofitManager.getInstance().create(ApiService.class).queryMechanismAreas(HttpUtils.getRequestBody(map, "getAllOrgP"));
        call.enqueue(new CommonCallback<ChangeMechanismBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ChangeMechanismBean>>> call, ChangeMechanismBean response) {
                // Caches the JSON before processing, so later views and the refresh event can
                // rebuild the drawer without another request.
                LurCacheManager.addStrToMemory("mechanismAndTare", JSON.toJSONString(response));
                dealData(JSON.toJSONString(response));
            }

            @Override
            public void onFailure(String msg) {
                // On failure the drawer keeps the null list it was created with, and nothing is
                // retried.
                ToastUtil.show(msg);
            }

        });
    }

    /**
     * 根据缓存城区和机构处理
     *
     * @param content 缓存内容
     */
    private void dealData(String content) {

        // Each call parses a fresh list from the JSON string, so click flags set on an earlier
        // list are not carried over.
        Gson gson = new Gson();
        List<ChangeMechanismBean.OrgnizationsBean> orgnizations = gson.fromJson(content, ChangeMechanismBean.class).getOrgnizations();
        if (orgnizations != null && !orgnizations.isEmpty()) {
            String org = InfoUtils.getSPUserInfo(getActivity()).getString("userOrgName", "");//登陆用户机构
            for(int i = 0; i < orgnizations.size(); i ++) {
                if(orgnizations.get(i).getOrgName().equals(org)) {
                    orgnizations.get(i).setClickOrgnizations(true);
                    // The drawer gets a list only when some organization name equals the logged-in
                    // user's org name; with no match it stays empty and drawerOrgList stays null.
                    drawerOrgList = orgnizations;
                    adapter.setList(orgnizations);
                    adapter.notifyDataSetChanged();
                }
            }

            // Only one item ends up marked: all flags are cleared, then the tapped position is set
            // before the list is redrawn.
            adapter.setOnItemClickListener(new DrawerLayoutAllMechanismAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ChangeMechanismBean.OrgnizationsBean list, int position) {
                    for (int i = 0; i < drawerOrgList.size(); i++) {
                        drawerOrgList.get(i).setClickOrgnizations(false);
                    }
                    drawerOrgList.get(position).setClickOrgnizations(true);
                    adapter.notifyDataSetChanged();
                    drawerLayout.closeDrawer(rlDrawerLayoutRight);
                    // getOrgTask in this class subscribes to this tag and stores the code; pages
                    // already shown are not rebuilt by it.
                    RxBus.get().post("changeOrgnizations", drawerOrgList.get(position).getOrgCd());
                }
            });
        }

    }

    /**
     * 任务类型选择列表弹框
     */
    public void getTaskTypeSelectView() {
        taskTypeView = View.inflate(getActivity(), R.layout.task_type, null);
        taskTypeList.clear();

        boolean nurse = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_NURSE);
        boolean patrol = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PATROL);
        boolean quality = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_QUALITY);
        boolean nursePlan = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_NURSEPLAN);
        boolean screen = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_SCREEN);
        boolean assistantApplication = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_APPLICATION);
        // Ends as the first enabled type in the order nurse, patrol, quality, plan, screen,
        // assistance; for example, with nurse hidden and patrol enabled it becomes 巡查任务. With none
        // enabled it stays empty.
        String defaultTaskName = "";
        if (!nurse) {
            defaultTaskName = "护理任务";
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("护理任务");
            taskTypeList.add(bean);
        }
        if (!patrol) {
            defaultTaskName = TextUtils.isEmpty(defaultTaskName) ? "巡查任务" : defaultTaskName;
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("巡查任务");
            taskTypeList.add(bean);
        }
        if (!quality) {
            defaultTaskName = TextUtils.isEmpty(defaultTaskName) ? "质检任务" : defaultTaskName;
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("质检任务");
            taskTypeList.add(bean);
        }
        if (!nursePlan) {
            defaultTaskName = TextUtils.isEmpty(defaultTaskName) ? "计划制定" : defaultTaskName;
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("计划制定");
            taskTypeList.add(bean);
        }
        if(!screen) {
            defaultTaskName = TextUtils.isEmpty(defaultTaskName) ? "初筛任务" : defaultTaskName;
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("初筛任务");
            taskTypeList.add(bean);
        }
        if (!assistantApplication) {
            defaultTaskName = TextUtils.isEmpty(defaultTaskName) ? "协助申请" : defaultTaskName;
            TaskTypeBean bean = new TaskTypeBean();
            bean.setName("协助申请");
            taskTypeList.add(bean);
        }
        // This text is the state the rest of the class reads, so it is set before initFragment
        // calls setFragments.
        tvTaskType.setText(defaultTaskName);

        RecyclerView taskTypeRecyclerView = taskTypeView.findViewById(R.id.recyclerview);
        taskTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<TaskTypeBean, BaseViewHolder>(R.layout.rcy_item_task_type,
                taskTypeList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, TaskTypeBean taskTypeBean) {
                baseViewHolder.setText(R.id.tv_name, taskTypeBean.getName());
                // The selected row is drawn bold; rows are redrawn after each pick by
                // notifyDataSetChanged.
                baseViewHolder.setTypeface(R.id.tv_name, taskTypeBean.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                baseViewHolder.setGone(R.id.iv_selected, taskTypeBean.isSelected());
            }
        };
        taskTypeRecyclerView.setAdapter(baseQuickAdapter);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String selectedStatus = taskStatus[viewPager.getCurrentItem()];
                if (null != taskTypeSelectPopWindow && taskTypeSelectPopWindow.isShowing()) {
                    taskTypeSelectPopWindow.dismiss();
                }
                // Clears every flag but the tapped one, so exactly one type is selected.
                for (int i = 0; i < taskTypeList.size(); i++) {
                    if (i == position)
                        taskTypeList.get(i).setSelected(true);
                    else
                        taskTypeList.get(i).setSelected(false);
                }
                baseQuickAdapter.notifyDataSetChanged();
                tvTaskType.setText(taskTypeList.get(position).getName());

                // The text was just updated, so setFragments builds titles and pages for the new
                // type; the adapter copies the list, removes the old child fragments, then
                // recreates every page.
                setFragments();
                myFragmentPagerAdapter.setFragmentList(fragmentList);
                // The tab strip is bound again because the title count can change, for example
                // from three nurse tabs to two patrol tabs.
                tabLayout.setViewPager(viewPager, taskStatus);
                viewPager.setCurrentItem(0);
                // Rechecked because only the nurse type may show the org switch icon.
                orgCanSwitch();
            }
        });
    }

    /**
     * 是否可以切换机构
     */
    private void orgCanSwitch() {
        // The icon is visible only for the nurse type with at least two organizations; one or none
        // hides it, as does any other type.
        String taskTypeName = tvTaskType.getText().toString();
        if (nurseTask.equals(taskTypeName)) {
            imgChangeMechanism.setVisibility(EmptyUtils.isEmpty(orgList) || orgList.size() == 1 ? View.GONE : View.VISIBLE);
        } else {
            imgChangeMechanism.setVisibility(View.GONE);
        }
    }

    private void initAddTaskView() {
        // Each option only shows a toast and closes the popup.
        addTaskView = View.inflate(getActivity(), R.layout.layout_task_add, null);
        RelativeLayout rel_add_nurse = addTaskView.findViewById(R.id.rel_add_nurse);
        RelativeLayout rel_add_evaluate = addTaskView.findViewById(R.id.rel_add_evaluate);
        RelativeLayout rel_add_sign = addTaskView.findViewById(R.id.rel_add_sign);
        rel_add_nurse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("添加护理任务");
                addTaskPopWindow.dismiss();

            }
        });
        rel_add_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("添加评估任务");
                addTaskPopWindow.dismiss();

            }
        });
        rel_add_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("添加体征录入");
                addTaskPopWindow.dismiss();

            }
        });
    }

    private class AddTaskListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (null == addTaskPopWindow) {
                addTaskPopWindow = new PopupWindow(addTaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (null != getActivity()) {
                if (addTaskPopWindow.isShowing()) {
                    addTaskPopWindow.dismiss();
                } else {
                    addTaskPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers' changes are seen by the next search intent.
     */
    public HashMap<String, List<OrgConfig>> getOrgConfigMap() {
        return orgConfigMap;
    }

    public void setOrgConfigList(String orgCode, List<OrgConfig> orgConfigList) {
        this.orgConfigMap.put(orgCode, orgConfigList);
    }

    private class SelectTaskTypeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            RelativeLayout bottomView = ((MainActivity) getActivity()).getBottomBar();
            // Popup height spans from the bottom of the top bar to the bottom of the host's bottom
            // bar; for example, a bar at y 1800 with height 150 and a top bar at y 0 with height
            // 200 gives 1950 − 200 = 1750.
            int maxHeight = (int) (bottomView.getY() + bottomView.getHeight() - (relTop.getY() + relTop.getHeight()));
            if (null == taskTypeSelectPopWindow) {
                taskTypeSelectPopWindow = new PopupWindow(taskTypeView, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
            }
            // Height is recomputed on every tap and applied to the existing popup, since positions
            // may have changed since it was created.
            taskTypeSelectPopWindow.setHeight(maxHeight);
            if (taskTypeSelectPopWindow.isShowing()) {
                taskTypeSelectPopWindow.dismiss();
                tvTaskType.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , ContextCompat.getDrawable(getActivity(), R.mipmap.task_type_arrow), null);
            } else {
                taskTypeSelectPopWindow.showAsDropDown(relTop);
                tvTaskType.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , ContextCompat.getDrawable(getActivity(), R.mipmap.icon_arrow_up), null);
            }
            // Restores the down arrow on any dismissal, including a type pick or the fragment
            // being hidden, not only this toggle.
            taskTypeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvTaskType.setCompoundDrawablesWithIntrinsicBounds(null, null
                            , ContextCompat.getDrawable(getActivity(), R.mipmap.task_type_arrow), null);
                }
            });
        }
    }

    /**
     * Replaces the popup with a new one sized to the current layout; its dismiss listener is
     * attached again by SelectTaskTypeListener on the next tap.
     */
    public void resetPopWindow() {
        RelativeLayout bottomView = ((MainActivity) getActivity()).getBottomBar();
        int maxHeight = (int) (bottomView.getY() + bottomView.getHeight() - (relTop.getY() + relTop.getHeight()));
        taskTypeSelectPopWindow = new PopupWindow(taskTypeView, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);

    }

    /**
     * Every page is recreated whenever the list changes, so tabs never keep fragments from a
     * previous task type.
     */
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> list;
        private FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.fm = fm;
            // Copied so that setFragments clearing and refilling fragmentList cannot change the
            // pages the adapter holds.
            this.list = new ArrayList<>(list);
        }

        @Override
        public BaseFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setFragmentList(List<BaseFragment> list) {
            if (this.list != null) {
                // Old child fragments are removed from the manager in one transaction before the
                // new list is installed.
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.list) {
                    ft.remove(f);
                }
                // commitAllowingStateLoss does not throw if the host has already saved its state,
                // and executePendingTransactions applies the removal now, before
                // notifyDataSetChanged recreates pages.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            this.list = new ArrayList<>(list);
            notifyDataSetChanged();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may hand back a fragment it still holds for this position from a
            // previous list; the identity check below catches that case.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();

            if (fragment != getItem(position)) {//这个FragmentManager存在的对象不是当前需要的对象 所以要remove掉old的Fragment 但同时add新的Fragment
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = getItem(position);
                // Reuses the old fragment's tag so the new fragment takes the old one's slot in
                // the container.
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commitAllowingStateLoss();
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager no existing page keeps its place, so
            // notifyDataSetChanged destroys and re-instantiates them all.
            return POSITION_NONE;
        }
    }

    /**
     * Reads tvTaskType, so the text must be set first. Titles and pages are built at the same
     * index. For example, a patrol type gets titles 正在执行 and 已完成 and pages
     * PatrolTaskListFragment("2") and ("3"); 协助申请 matches no case and gets those titles with
     * TaskListFragment pages.
     */
    private void setFragments() {
        fragmentList.clear();
        if (nurseTask.equals(tvTaskType.getText().toString()) || evaluateTask.equals(tvTaskType.getText().toString())) {
            taskStatus = new String[]{"待执行", "正在执行", "已完成"};
        } else if(MAKEPLAN.equals(tvTaskType.getText().toString())){
            taskStatus = new String[]{"未开始", "已完成"};
        }else if(preliminaryScreen.equals(tvTaskType.getText().toString())){
            taskStatus = new String[]{"未完成", "已完成"};
        }else {
            taskStatus = new String[]{"正在执行", "已完成"};
        }
        // Any name not matched below, including 护理任务 and 协助申请, keeps code "1" and gets
        // TaskListFragment pages.
        String taskType = "1";//默认护理任务1
        String taskTypeName = tvTaskType.getText().toString();
        switch (taskTypeName) {
            case evaluateTask:
                taskType = "2";
                break;
            case patrolTask:
                taskType = "3";
                break;
            case QCTask:
                taskType = "4";
                break;
            case MAKEPLAN:
                taskType = "5";
                break;
            case preliminaryScreen:
                taskType = "6";
                break;
        }
        // Maps titles to codes: 待执行 is "1", 正在执行 is "2", any other title is "3".
        for (int i = 0; i < taskStatus.length; i++) {
            String status;
            if (taskStatus[i].equals("待执行")) {
                status = "1";
            } else if (taskStatus[i].equals("正在执行")) {
                status = "2";
            } else {
                status = "3";
            }
            if ("3".equals(taskType)) {
                fragmentList.add(PatrolTaskListFragment.newInstance(status));
            }else if("4".equals(taskType)){
                fragmentList.add(QCTaskListFragment.newInstance(status));
            } else if("5".equals(taskType)){
                // Plan and screen pages ignore the status code and take "0" for their first title
                // and "1" otherwise.
                fragmentList.add(MakePlanListFragment.newInstance(taskStatus[i].equals("未开始") ? "0" : "1"));
            } else if("6".equals(taskType)){
                fragmentList.add(ScreenListFragment.newInstance(taskStatus[i].equals("未完成") ? "0" : "1"));
            } else {
                fragmentList.add(TaskListFragment.newInstance(status, mOrgCode));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Popups are attached to the window, not to this view, so they are dismissed here so they
        // do not stay over whatever replaces this fragment.
        if (hidden) {
            if (null != taskTypeSelectPopWindow && taskTypeSelectPopWindow.isShowing()) {
                taskTypeSelectPopWindow.dismiss();
            }
            if (null != addTaskPopWindow && addTaskPopWindow.isShowing()) {
                addTaskPopWindow.dismiss();
            }
        }
    }

    public interface OrgConfigCallBack{
        void onSuccess();
    }

    @Subscribe(tags = {
            @Tag("refreshOrgnizationsAndCarearea")}, thread = EventThread.MAIN_THREAD)
    public void showTimeDialog(Bundle bundle) {
        String orgnizationsName = bundle.getString("orgnizationsName");
        String areasName = bundle.getString("areasName");
        String content = LurCacheManager.getStrContentFromMemory("mechanismAndTare");
        Gson gson = new Gson();
        // Expects the mechanismAndTare cache entry to hold the organization JSON written by
        // loadData or found there earlier.
        List<ChangeMechanismBean.OrgnizationsBean> orgnizations = gson.fromJson(content, ChangeMechanismBean.class).getOrgnizations();
        if (orgnizations != null && !orgnizations.isEmpty()) {
            for(int i = 0; i < orgnizations.size(); i ++) {
                if(orgnizations.get(i).getOrgName().equals(orgnizationsName)) {
                    orgnizations.get(i).setClickOrgnizations(true);
                    // Inside the matched organization, care areas whose name equals areasName are
                    // marked too.
                    for(int j = 0; j <orgnizations.get(i).getCareAreas().size(); j ++) {
                        if(orgnizations.get(i).getCareAreas().get(j).getName().equals(areasName)) {
                            orgnizations.get(i).getCareAreas().get(j).setClickArea(true);
                        }
                    }
                }
            }
            // Unlike dealData, the drawer list is replaced even when no organization name matches.
            drawerOrgList = orgnizations;
            adapter.setList(orgnizations);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换机构收到RxBus事件 进行切换
     */
    @Subscribe(tags = {@Tag("changeOrgnizations")}, thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String orgCode) {
        // The code applies to pages built by the next setFragments call and to the next nurse
        // search.
        mOrgCode = orgCode;
        LogUtil.i("OrgCode","getOrgTask OrgCode = " + mOrgCode);
        // The event can arrive while no view exists; the icon turns red for a non-empty code and
        // black for an empty or null one.
        if(imgChangeMechanism != null){
            imgChangeMechanism.setImageResource(EmptyUtils.isEmpty(orgCode) ? R.mipmap.icon_change_mechanism_black :R.mipmap.icon_change_mechanism_red);
        }
    }
}
