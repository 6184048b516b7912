/*
 * Hosts the task screen: a header with a task-type dropdown, a search entry, an organisation
 * picker, a care-area picker and a calendar week picker, above a container that shows one child
 * fragment per type. getTaskTypeSelectView builds two parallel lists from the module switches:
 * taskTypeList holds the dropdown labels and fragmentList the child fragments. It then picks the
 * start index, sets which header controls show for that type and swaps the fragment in. It runs
 * once from onViewCreated and again when the organisation list arrives, which rebuilds every child
 * fragment and passes the current mOrgCode into the nurse task fragment. Picked organisations and
 * calendar weeks go out as RxBus posts, while incoming RxBus events update mOrgCode and the
 * care-area label.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.NursePlanSearchActivity;
import com.norretia.lcsa.lcsap.activity.PatrolAndQCTaskSearchActivity;
import com.norretia.lcsa.lcsap.activity.ScreenSearchActivity;
import com.norretia.lcsa.lcsap.activity.TaskSearchActivity;
import com.norretia.lcsa.lcsap.bean.CalendarBean;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.bean.TaskTypeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgAndCareAreaSwitchManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lib_analytics.AnalyticsTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Implements View.OnClickListener itself only for the organisation and care-area selectors; the
 * type header, search and calendar use their own listeners.
 */
public class TaskNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "showPrimary" argument; when true, the first selection moves to the
     * preliminary screening type if that module is shown.
     */
    private boolean showPrimary;

    private TextView tv_task_type, tv_zhq, tv_org;
    private ImageView iv_task_arrow;
    /**
     * Child fragment now in fl_container; the search click casts it by the label shown in
     * tv_task_type, so the two must stay in step.
     */
    private BaseFragment fragment;
    private PopupWindow addTaskPopWindow;
    private PopupWindow taskTypeSelectPopWindow;
    private LinearLayout ll_task_type, ll_select_zhq, ll_select_org, ll_calendar;
    private RelativeLayout rl_search;
    private FrameLayout fl_container;
    private BaseQuickAdapter<OrganizationDataBean.OrgnizationsBean, BaseViewHolder> orgAdapter;
    /**
     * Only compared with "3" by the calendar picker: "3" offers beforeWeek, and any other value,
     * null included, offers afterWeek.
     */
    private String statusCd;
    private Dialog orgDialog;
    private TextView tv_calendar;
    /**
     * Last calendar response with each week's timeStr filled in; it stays null until
     * setCurrentData succeeds, and the calendar click does nothing while it is null.
     */
    private CalendarBean calendarBean;
    /**
     * currentFragment and currentType are saved just before the care-area switch opens; once both
     * are set, each later rebuild of the type list reselects the type whose label equals
     * currentType.
     */
    private BaseFragment currentFragment;
    private String currentType;

    /**
     * These labels are both the dropdown text and the case keys of the search switch. As final
     * fields set from literals they are constant variables, which Java requires for switch cases.
     * Changing a label changes the matching in every comparison below.
     */
    private final String nurseTask = "护理任务", patrolTask = "巡查任务", QCTask = "质检任务",
            MAKEPLAN = "计划制定", preliminaryScreen = "初筛任务", assistApplication = "协助申请",
            nurseCalendar = "护理日历";

    /**
     * 当前机构
     */
    private String mOrgCode;

    /**
     * Puts the flag in the argument bundle so it survives re-creation of the fragment; onCreate
     * reads it back.
     */
    public static TaskNewFragment newInstance(boolean showPrimary) {

        Bundle args = new Bundle();
        args.putBoolean("showPrimary", showPrimary);
        TaskNewFragment fragment = new TaskNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null when the fragment was made through newInstance; the default
        // false applies only when the key is absent.
        showPrimary = getArguments().getBoolean("showPrimary", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_task_type = view.findViewById(R.id.ll_task_type);
        tv_task_type = view.findViewById(R.id.tv_task_type);
        iv_task_arrow = view.findViewById(R.id.iv_task_arrow);
        rl_search = view.findViewById(R.id.rl_search);
        fl_container = view.findViewById(R.id.fl_container);
        ll_select_zhq = view.findViewById(R.id.ll_select_zhq);
        ll_select_org = view.findViewById(R.id.ll_select_org);
        ll_calendar = view.findViewById(R.id.ll_calendar);
        tv_zhq = view.findViewById(R.id.tv_zhq);
        tv_org = view.findViewById(R.id.tv_org);
        tv_calendar = view.findViewById(R.id.tv_calendar);

        // Builds the type list before any organisation data exists, so list is still null here and
        // the nurse-task organisation selector starts hidden.
        getTaskTypeSelectView();
        //搜索
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the label shown in the header, not on the fragment class; the
                // calendar label has no case, so a click then does nothing.
                String type = tv_task_type.getText().toString();
                Intent intent;
                switch (type) {
                    case patrolTask:
                    case QCTask:
                        intent = new Intent(getActivity(), PatrolAndQCTaskSearchActivity.class);
                        // Patrol and quality check share one search screen, told apart by the
                        // "type" extra: "01" for the patrol fragment and "02" for the
                        // quality-check fragment.
                        if (fragment instanceof PartrolTaskFragment) {
                            intent.putExtra("statusCd", ((PartrolTaskFragment) fragment).getCurrestState());
                            intent.putExtra("type", "01");
                        } else if (fragment instanceof QCTaskFragment) {
                            intent.putExtra("statusCd", ((QCTaskFragment) fragment).getCurrestState());
                            intent.putExtra("type", "02");
                        }
                        startActivity(intent);
                        break;
                    case nurseTask:
                        intent = new Intent(getActivity(), TaskSearchActivity.class);
                        intent.putExtra("statusCd", ((NurseTaskFragment) fragment).getCurrestState());
                        // Passes the organisation last received on "changeOrgnizations" and the
                        // per-organisation config map, so the search screen gets the same
                        // organisation context as the list.
                        intent.putExtra("orgCode", mOrgCode);
                        LogUtil.i("OrgCode", "setOnClickListener OrgCode = " + mOrgCode);
                        intent.putExtra("orgConfigMap", orgConfigMap);
                        startActivity(intent);
                        break;
                    // Preliminary screening and assist application both run on
                    // PrimaryScreenTaskFragment and share one search screen.
                    case preliminaryScreen:
                    case assistApplication:
                        intent = new Intent(getActivity(), ScreenSearchActivity.class);
                        intent.putExtra("statusCd", ((PrimaryScreenTaskFragment) fragment).getCurrestState());
                        startActivity(intent);
                        break;
                    case MAKEPLAN:
                        intent = new Intent(getActivity(), NursePlanSearchActivity.class);
                        intent.putExtra("statusCd", ((NursePlanFragment) fragment).getCurrestState());
                        startActivity(intent);
                        break;
                }
            }
        });
        //点击日历
        ll_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is offered until setCurrentData has stored a response.
                if (null == calendarBean)
                    return;

                List<String> calendar = new ArrayList<>();
                List<CalendarBean.Week> beforeWeek = calendarBean.getBeforeWeek();
                List<CalendarBean.Week> afterWeek = calendarBean.getAfterWeek();
                // Chooses the week list to offer; the callback repeats the same test, so an index
                // into calendar points into the same list it was built from.
                if ("3".equals(statusCd)) {
                    for (int i = 0; i < beforeWeek.size(); i++) {
                        calendar.add(beforeWeek.get(i).getTimeStr());
                    }
                } else {
                    for (int i = 0; i < afterWeek.size(); i++) {
                        calendar.add(afterWeek.get(i).getTimeStr());
                    }
                }
                // The picker opens on the label now shown and hands back the chosen text under the
                // key "content".
                PickerUtil.getSinglePicker(getActivity(), calendar, "", tv_calendar.getText().toString(), new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String time = (String) map.get("content");
                        tv_calendar.setText(time);
                        // Finds the chosen label's index in calendar and posts the Week at that
                        // index from the matching list on "CALENDARDATA"; if two labels are equal,
                        // each match is posted in turn.
                        for (int i = 0; i < calendar.size(); i++) {
                            if (time.equals(calendar.get(i))) {
                                if ("3".equals(statusCd)) {
                                    RxBus.get().post("CALENDARDATA", beforeWeek.get(i));
                                } else {
                                    RxBus.get().post("CALENDARDATA", afterWeek.get(i));
                                }
                            }
                        }
                    }
                });

            }
        });
        // Loads organisations last; its callback calls getTaskTypeSelectView again, so the screen
        // is built twice.
        getOrgData();

    }

    /***
     * 获取护理日历当前时间的数据
     */
    private void setCurrentData() {
        // The request carries an empty parameter map wrapped under "calendarTimeP".
        Map<String, String> param = new HashMap<>();
        RequestBody requestBodyParams =
                HttpUtils.getRequestBody(param, "calendarTimeP");
        RetrofitManager.getInstance().
                create(ApiService.class).
                getCalendarTimeList(requestBodyParams).
                enqueue(new CommonCallback<CalendarBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<CalendarBean>>> call, CalendarBean response) {
                        if (response != null) {
                            // Stored before formatting; the Week objects are changed in place, so
                            // the click handler later reads the filled-in timeStr.
                            calendarBean = response;
                            List<CalendarBean.Week> afterWeek = calendarBean.getAfterWeek();
                            List<CalendarBean.Week> beforeWeek = calendarBean.getBeforeWeek();
                            if (null != beforeWeek) {
                                if (beforeWeek.size() > 0) {
                                    for (int i = 0; i < beforeWeek.size(); i++) {
                                        CalendarBean.Week week = beforeWeek.get(i);
                                        // Builds the picker label from four parts: the begin date
                                        // with each "-" turned into ".", then a "-", then the end
                                        // date reformatted through TimeUtil, then the week number
                                        // as "(第N周)". For week 5 the label ends with "(第5周)".
                                        week.setTimeStr(week.getBeginDate().replaceAll("-", ".") + "-"
                                                + TimeUtil.getDate2(TimeUtil.getTimesString2long2(week.getEndDate())) + "(第" + week.getWeek() + "周)");
                                    }
                                }
                            }
                            if (null != afterWeek) {
                                if (afterWeek.size() > 0) {
                                    for (int i = 0; i < afterWeek.size(); i++) {
                                        CalendarBean.Week week = afterWeek.get(i);
                                        week.setTimeStr(week.getBeginDate().replaceAll("-", ".") + "-"
                                                + TimeUtil.getDate2(TimeUtil.getTimesString2long2(week.getEndDate())) + "(第" + week.getWeek() + "周)");
                                    }
                                }
                            }
                            // Defaults the header and any "CALENDARDATA" listener to the first
                            // afterWeek entry, the same list the picker offers when statusCd is
                            // not "3".
                            if (null != afterWeek) {
                                if (afterWeek.size() > 0) {
                                    // The label is set only when the view field is bound, but the
                                    // event is posted either way.
                                    if (null != tv_calendar)
                                        tv_calendar.setText(afterWeek.get(0).getTimeStr());
                                    RxBus.get().post("CALENDARDATA", afterWeek.get(0));
                                }
                            }
                        }
                    }

                    // A failed load leaves calendarBean as it was, so on a first load the calendar
                    // click stays inert and the header label keeps its old text.
                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * 获取任务类型
     */
    public void getTaskTypeSelectView() {
        //分别创建Fragment
        taskTypeView = View.inflate(getActivity(), R.layout.task_type, null);
        // Both lists are cleared together and filled below in one fixed order: nurse, patrol,
        // quality check, plan, screening, assist, calendar. Index i of taskTypeList therefore
        // names the fragment at index i of fragmentList.
        taskTypeList.clear();
        fragmentList.clear();
        boolean moduleNurseTaskNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_NURSE);
        boolean moduleTaskPatrolNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PATROL);
        boolean moduleTaskQualityNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_QUALITY);
        boolean moduleTaskNursePlanNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_NURSEPLAN);
        boolean moduleTaskScreenNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_SCREEN);
        boolean moduleTaskApplicationNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_APPLICATION);
        moduleCalendarNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_CALENDAR);

        if (!moduleNurseTaskNeedHide) {
            TaskTypeBean nurseTaskBean = new TaskTypeBean();
            nurseTaskBean.setName(nurseTask);
            taskTypeList.add(nurseTaskBean);
            NurseTaskFragment nurseTaskFragment = new NurseTaskFragment();
            Bundle bundle = new Bundle();
            // mOrgCode is copied into the arguments at build time; a later change to mOrgCode does
            // not alter this bundle, only the next rebuild picks it up.
            bundle.putString("orgCode", mOrgCode);
            nurseTaskFragment.setArguments(bundle);
            fragmentList.add(nurseTaskFragment);
        }
        if (!moduleTaskPatrolNeedHide) {
            TaskTypeBean patrolBean = new TaskTypeBean();
            patrolBean.setName(patrolTask);
            taskTypeList.add(patrolBean);
            PartrolTaskFragment partrolTaskFragment = new PartrolTaskFragment();
            fragmentList.add(partrolTaskFragment);
        }
        if (!moduleTaskQualityNeedHide) {
            TaskTypeBean qcBean = new TaskTypeBean();
            qcBean.setName(QCTask);
            taskTypeList.add(qcBean);
            QCTaskFragment qcTaskFragment = new QCTaskFragment();
            fragmentList.add(qcTaskFragment);
        }
        if (!moduleTaskNursePlanNeedHide) {
            TaskTypeBean nursePlanBean = new TaskTypeBean();
            nursePlanBean.setName(MAKEPLAN);
            taskTypeList.add(nursePlanBean);
            NursePlanFragment nursePlanFragment = new NursePlanFragment();
            fragmentList.add(nursePlanFragment);
        }
        if (!moduleTaskScreenNeedHide) {
            TaskTypeBean preliminaryScreenBean = new TaskTypeBean();
            preliminaryScreenBean.setName(preliminaryScreen);
            taskTypeList.add(preliminaryScreenBean);
            PrimaryScreenTaskFragment preliminaryScreenFragment = new PrimaryScreenTaskFragment();
            fragmentList.add(preliminaryScreenFragment);
        }

        if (!moduleTaskApplicationNeedHide) {
            TaskTypeBean assistApplication = new TaskTypeBean();
            assistApplication.setName(TaskNewFragment.this.assistApplication);
            taskTypeList.add(assistApplication);
            // Assist application gets its own PrimaryScreenTaskFragment instance, with no
            // arguments that set it apart from the screening one.
            PrimaryScreenTaskFragment applicationFragment = new PrimaryScreenTaskFragment();
            fragmentList.add(applicationFragment);
        }
        if (!moduleCalendarNeedHide) {
            TaskTypeBean nurseCalendarBean = new TaskTypeBean();
            nurseCalendarBean.setName(nurseCalendar);
            taskTypeList.add(nurseCalendarBean);
            NurseCalendarFragment nurseCalendarFragment = new NurseCalendarFragment();
            fragmentList.add(nurseCalendarFragment);
        }
        int selectedIndex = 0;
        // With showPrimary set, selectedIndex becomes the index of the screening label, and it
        // stays 0 when that module is hidden. Example: with nurse and patrol hidden the list is
        // quality check, plan, screening, assist, calendar, so selectedIndex is 2.
        if (showPrimary && taskTypeList.size() > 0) {
            for (int i = 0; i < taskTypeList.size(); i++) {
                if (TextUtils.equals(preliminaryScreen, taskTypeList.get(i).getName())) {
                    selectedIndex = i;
                }
            }
        }
        LogUtil.d("taskFragment", "TaskNewFragment  selectedIndex: " + selectedIndex);
        // The popup, the header listeners and the popup list are set up only when at least one
        // type is shown; with none, the header text is cleared below.
        if (taskTypeList.size() > 0) {
            taskTypeList.get(selectedIndex).setSelected(true);
            initView();
            initListener();
            getTaskTypeSelectView3();
        }
        if (taskTypeList.size() > 1) {
            iv_task_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_task_arrow.setVisibility(View.GONE);
        }
        if (taskTypeList != null && taskTypeList.size() > 0) {
            tv_task_type.setText(taskTypeList.get(selectedIndex).getName());
            fragment = fragmentList.get(selectedIndex);
        } else {
            tv_task_type.setText("");
        }
        // Restores the type chosen before the care-area switch: the matching label is marked
        // selected and its fragment replaces the default. With no matching label every entry is
        // unselected, and fragment stays at selectedIndex.
        if (null != currentFragment && EmptyUtils.isNotEmpty(currentType)) {
            for (int i = 0; i < taskTypeList.size(); i++) {
                if (currentType.equals(taskTypeList.get(i).getName())) {
                    tv_task_type.setText(taskTypeList.get(i).getName());
                    taskTypeList.get(i).setSelected(true);
                    fragment = fragmentList.get(i);
                } else {
                    taskTypeList.get(i).setSelected(false);
                }
            }
        }

        //显示维度 护理任务显示机构，护理日历显示日历
        // The calendar hides the search and the care-area selector below, and no other type
        // showed them again; each type but the calendar has them, as at first.
        rl_search.setVisibility(View.VISIBLE);
        ll_select_zhq.setVisibility(View.VISIBLE);
        // The organisation selector shows only for nurse tasks when list has more than two
        // entries, meaning "全部机构" plus at least two organisations. Two organisations give size 3
        // and show it; one organisation gives size 2 and hides it.
        if (nurseTask.equals(tv_task_type.getText().toString())) {
            if (list != null && list.size() > 2) {
                ll_select_org.setVisibility(View.VISIBLE);
            } else {
                ll_select_org.setVisibility(View.GONE);
            }
            ll_calendar.setVisibility(View.GONE);
        } else if (patrolTask.equals(tv_task_type.getText().toString()) ||
                QCTask.equals(tv_task_type.getText().toString())) {
            ll_select_org.setVisibility(View.GONE);
            ll_calendar.setVisibility(View.GONE);
        } else if (nurseCalendar.equals(tv_task_type.getText().toString())) {
            rl_search.setVisibility(View.GONE);
            ll_select_org.setVisibility(View.GONE);
            ll_select_zhq.setVisibility(View.GONE);
            ll_calendar.setVisibility(View.VISIBLE);
            // A build that lands on the calendar type reloads its weeks.
            setCurrentData();
        } else {
            ll_select_org.setVisibility(View.GONE);
            ll_calendar.setVisibility(View.GONE);
        }

        // With one type or none the header cannot open the dropdown and the arrow is hidden.
        if (null != taskTypeList && taskTypeList.size() > 1) {
            ll_task_type.setEnabled(true);
            iv_task_arrow.setVisibility(View.VISIBLE);
        } else {
            ll_task_type.setEnabled(false);
            iv_task_arrow.setVisibility(View.GONE);
        }

        if (null != fragment) {
            // commitAllowingStateLoss lets the swap run from the network callback even after the
            // activity's state has been saved; the cost is that this change is not kept in that
            // saved state.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Content of the type popup; initView replaces it with a freshly inflated task_type_new view
     * on each build, and getTaskTypeSelectView3 binds the RecyclerView inside it.
     */
    private View taskTypeView;

    /**
     * Creates the popup once, 168dp wide and as tall as its content. Later builds only swap in the
     * new content view, so one PopupWindow object persists across rebuilds.
     */
    private void initView() {
        taskTypeView = View.inflate(getActivity(), R.layout.task_type_new, null);
        if (taskTypeSelectPopWindow == null) {
            int screenHeight = DensityUtil.getScreenH(getActivity());
            int titlebarHight = DensityUtil.dip2px(44);
            int statusHight = DensityUtil.getStatusBarH(getActivity());
            int hight = screenHeight - titlebarHight - statusHight;
            //设置popupwindow显示的大小
            taskTypeSelectPopWindow = new PopupWindow(taskTypeView, DensityUtil.dip2px(168), ViewGroup.LayoutParams.WRAP_CONTENT);
            taskTypeSelectPopWindow.setOutsideTouchable(true);
        } else {
            taskTypeSelectPopWindow.setContentView(taskTypeView);
        }
    }

    /**
     * Calling this again on each build replaces the earlier listeners rather than adding more,
     * since a view keeps a single click listener.
     */
    private void initListener() {
        SelectTaskTypeListener listener = new SelectTaskTypeListener();
        ll_task_type.setOnClickListener(listener);
        ll_select_zhq.setOnClickListener(this);
        ll_select_org.setOnClickListener(this);
    }

    /**
     * Binds the popup list to taskTypeList itself, so selection flags changed in that list show
     * once notifyDataSetChanged runs.
     */
    private void getTaskTypeSelectView3() {
        RecyclerView recyclerView = taskTypeView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        BaseQuickAdapter<TaskTypeBean, BaseViewHolder> adapter = new BaseQuickAdapter<TaskTypeBean, BaseViewHolder>(R.layout.rcy_item_task_type_new, taskTypeList) {
            @Override
            protected void convert(BaseViewHolder helper, TaskTypeBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The selected type is drawn bold in color_ff7833 and the others plain in
                // color_454545.
                helper.setTypeface(R.id.tv_name, item.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                helper.setTextColor(R.id.tv_name, item.isSelected() ? getResources().getColor(R.color.color_ff7833) : getResources().getColor(R.color.color_454545));
            }
        };
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 15dp of space above the first row only.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 15);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Closes the popup and resets the arrow before the switch.
                if (taskTypeSelectPopWindow != null && taskTypeSelectPopWindow.isShowing()) {
                    iv_task_arrow.setBackgroundResource(R.mipmap.task_type_arrow);
                    taskTypeSelectPopWindow.dismiss();
                }
                // Leaves exactly one entry selected: the tapped position.
                for (int i = 0; i < taskTypeList.size(); i++) {
                    if (i == position) {
                        taskTypeList.get(i).setSelected(true);
                        String name = taskTypeList.get(position).getName();

                    } else {
                        taskTypeList.get(i).setSelected(false);
                    }
                }
                tv_task_type.setText(taskTypeList.get(position).getName());
                // The calendar hides the search and the care-area selector below, and no other
                // type showed them again; each branch hides what its type lacks.
                rl_search.setVisibility(View.VISIBLE);
                ll_select_zhq.setVisibility(View.VISIBLE);
                // Same visibility rules as in getTaskTypeSelectView; a change to one copy needs
                // the same change in the other.
                if (nurseTask.equals(tv_task_type.getText().toString())) {
                    if (list != null && list.size() > 2) {
                        ll_select_org.setVisibility(View.VISIBLE);
                    } else {
                        ll_select_org.setVisibility(View.GONE);
                    }
                    ll_calendar.setVisibility(View.GONE);
                } else if (patrolTask.equals(tv_task_type.getText().toString()) ||
                        QCTask.equals(tv_task_type.getText().toString())) {
                    ll_select_org.setVisibility(View.GONE);
                    ll_calendar.setVisibility(View.GONE);
                } else if (nurseCalendar.equals(tv_task_type.getText().toString())) {
                    rl_search.setVisibility(View.GONE);
                    ll_select_org.setVisibility(View.GONE);
                    ll_select_zhq.setVisibility(View.GONE);
                    ll_calendar.setVisibility(View.VISIBLE);
                    // Each tap on the calendar type sends a new calendar request.
                    setCurrentData();
                } else {
                    ll_select_org.setVisibility(View.GONE);
                    ll_select_zhq.setVisibility(View.VISIBLE);
                    ll_calendar.setVisibility(View.GONE);

                }
                // The instance comes from fragmentList, so going back to a type reuses the
                // fragment made in the last rebuild instead of creating a new one.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragmentList.get(position)).commitAllowingStateLoss();
                fragment = fragmentList.get(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles the type popup below the header.
     */
    private class SelectTaskTypeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Covers a tap before any popup exists; this one is fixed at 168dp by 220dp, unlike
            // the content-height popup from initView.
            if (taskTypeSelectPopWindow == null) {
                int screenHeight = DensityUtil.getScreenH(getActivity());
                int titlebarHight = DensityUtil.dip2px(44);
                int statusHight = DensityUtil.getStatusBarH(getActivity());
                int hight = screenHeight - titlebarHight - statusHight;
                //设置popupwindow显示的大小
                taskTypeSelectPopWindow = new PopupWindow(taskTypeView, DensityUtil.dip2px(168), DensityUtil.dip2px(220));
                taskTypeSelectPopWindow.setOutsideTouchable(true);
            }
            // A second tap closes the popup and resets the arrow to task_type_arrow; opening it
            // does not change the arrow here.
            if (taskTypeSelectPopWindow.isShowing()) {
                iv_task_arrow.setBackgroundResource(R.mipmap.task_type_arrow);
                taskTypeSelectPopWindow.dismiss();
            } else {
                //设置popupwindown的显示的位置
                taskTypeSelectPopWindow.showAsDropDown(ll_task_type, 0, -30, Gravity.LEFT);
            }
        }
    }

    /**
     * fragmentList and taskTypeList are parallel and refilled together by getTaskTypeSelectView.
     * The popup adapter holds taskTypeList by reference, so the list is cleared and refilled
     * rather than replaced.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<TaskTypeBean> taskTypeList = new ArrayList<>();

    private boolean moduleCalendarNeedHide;

    public HashMap<String, ArrayList<OrgConfig>> getOrgConfigMap() {
        return orgConfigMap;
    }

    /**
     * Stores or replaces the config list for one organisation code; the whole map is passed to the
     * nurse task search screen.
     */
    public void setOrgConfigList(String orgCode, ArrayList<OrgConfig> orgConfigList) {
        this.orgConfigMap.put(orgCode, orgConfigList);
    }

    /**
     * Keyed by organisation code; it goes into the Intent as a Serializable extra, as HashMap is
     * Serializable.
     */
    private HashMap<String, ArrayList<OrgConfig>> orgConfigMap = new HashMap<>();

    /**
     * Organisation choices for the dialog, with "全部机构" at index 0 and an empty code; null until
     * the organisation load succeeds.
     */
    private List<OrganizationDataBean.OrgnizationsBean> list;

    private List<CalendarBean> calendarBeanList = new ArrayList<>();

    /**
     * Gets organisations through the host MainActivity's orgDataManager, so this fragment must sit
     * inside MainActivity; requireNonNull throws when it is detached.
     */
    private void getOrgData() {

        ((MainActivity) Objects.requireNonNull(getActivity())).orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgListBeans) {
                List<ChangeMechanismBean.OrgnizationsBean> listArr = new ArrayList<>();
                // Prepends the all-organisations entry with an empty code, which is the code the
                // dialog posts when that entry is chosen.
                ChangeMechanismBean.OrgnizationsBean bean = new ChangeMechanismBean.OrgnizationsBean();
                bean.setOrgName("全部机构");
                bean.setOrgCd("");
                listArr.add(bean);
                listArr.addAll(orgListBeans);
                //根据数据类型Class
                String userJson = JSON.toJSONString(listArr);
                Class<OrganizationDataBean.OrgnizationsBean> clazz = OrganizationDataBean.OrgnizationsBean.class;
                list = JSON.parseArray(userJson, clazz);
                // Starts with all organisations selected.
                list.get(0).setSelectedFlag(true);
                // A size of 2 means one real organisation, so the selector is hidden;
                // getTaskTypeSelectView below applies the same rule again.
                if (list.size() == 2) {
                    ll_select_org.setVisibility(View.GONE);
                }
                // Rebuilds types and fragments now that list is set, which lets the nurse-task
                // header show the organisation selector.
                getTaskTypeSelectView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_org:
                // Requires list to be loaded; with only the all-organisations entry there is
                // nothing to pick.
                if (null != list && list.size() > 1) {
                    showOrgDialog();
                }
                break;
            case R.id.ll_select_zhq:
                // Saves the current type before the care-area switch so the next rebuild of the
                // type list can reselect it.
                currentFragment = fragment;
                currentType = tv_task_type.getText().toString();
                selectZHQ();
                break;
        }
    }

    private void selectZHQ() {
        // The switch itself runs in OrgAndCareAreaSwitchManager, using the activity's
        // orgDataManager.
        OrgAndCareAreaSwitchManager orgAndCarearCacheManager = new OrgAndCareAreaSwitchManager();
        orgAndCarearCacheManager.changeCareArea(((MainActivity) Objects.requireNonNull(getActivity())).orgDataManager, getActivity());
    }

    private void showOrgDialog() {
        // A new dialog and adapter are built on each open, both over the shared list, so selection
        // flags carry over between openings.
        orgDialog = new Dialog(getContext(), R.style.OrgnizationSelectDialogStyle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lcsap_orgnization_select, null);
        ImageView closeiv = contentView.findViewById(R.id.iv_close);
        RecyclerView listRecyView = contentView.findViewById(R.id.orgslec_recyclerview);
        Button nextBt = contentView.findViewById(R.id.btn_next);
        closeiv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes without posting, but taps made in the dialog have already changed the
                // flags in list, so reopening shows that pick as selected.
                orgDialog.dismiss();
            }
        });
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the code of the flagged entry on "changeOrgnizations", an empty string for
                // all organisations, and shows its name in the header.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isSelectedFlag()) {
                        tv_org.setText(list.get(j).getOrgName());
                        RxBus.get().post("changeOrgnizations", list.get(j).getOrgCd());
                    }
                }
                orgDialog.dismiss();
            }
        });
        orgDialog.setContentView(contentView);
        // Only the close icon or the next button dismiss the dialog.
        orgDialog.setCanceledOnTouchOutside(false);
        Window window = orgDialog.getWindow();
        // Anchored at the bottom, full width and content height, with a transparent window
        // background.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listRecyView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        orgAdapter = new BaseQuickAdapter<OrganizationDataBean.OrgnizationsBean, BaseViewHolder>(R.layout.rognizationselect_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationDataBean.OrgnizationsBean item) {
                TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                helper.setText(R.id.tv_content, item.getOrgName());
                tv_content.setSelected(item.isSelectedFlag());
                tv_content.setTypeface(item.isSelectedFlag() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                ImageView img = helper.getView(R.id.iv_org_icon);
                img.setSelected(item.isSelectedFlag());
            }
        };
        orgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: the tapped entry is flagged and every other entry is cleared.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setSelectedFlag(true);
                    } else {
                        list.get(i).setSelectedFlag(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        listRecyView.setAdapter(orgAdapter);
        orgDialog.show();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the type popup is closed so it does not stay over another screen.
        if (hidden) {
            if (null != taskTypeSelectPopWindow && taskTypeSelectPopWindow.isShowing())
                taskTypeSelectPopWindow.dismiss();
        } else {
            try {
                // On show, a page view is recorded only when the nurse task list is in state "1";
                // any exception in this check is logged and ignored.
                if (nurseTask.equals(tv_task_type.getText().toString())) {
                    if (null != fragment && fragment instanceof NurseTaskFragment && "1".equals(((NurseTaskFragment) fragment).getCurrestState())) {
                        AnalyticsTool.trackPageShow("护理任务-待执行");
                    }
                }
            } catch (Exception e) {
                LogUtil.d("TaskNewFragment", e.getMessage());
            }
        }
    }


    /**
     * Keeps the organisation code posted on "changeOrgnizations", delivered on the main thread;
     * the nurse-task search and the next NurseTaskFragment built both use it.
     */
    @Subscribe(tags = {@Tag("changeOrgnizations")}, thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String orgCode) {
        mOrgCode = orgCode;
    }

    /**
     * Shows the care-area name from the "areasName" key; a bundle without that key leaves the
     * label empty.
     */
    @Subscribe(tags = {@Tag("refreshOrgnizationsAndCarearea")}, thread = EventThread.MAIN_THREAD)
    public void refreshTaskList(Bundle bundle) {
        String carearea = bundle.getString("areasName");
        tv_zhq.setText(carearea);
    }
}
