/*
 * Runs the screen for one nursing task, from loading its detail through acceptance, identity
 * checks, clock-in, the running timer, end-of-service checks, and final submission or time
 * allocation. The status code read in judgmentStatusAndRequestData picks which presenter call
 * loads the detail. The presenter answers through the success and fail view callbacks near the
 * end, which store taskDetailBean and route it through handleTaskDetailData and
 * handleDiffStatusAndIsHomeCare. Each step writes a button state string on taskDetailBean, and
 * acceptOnClick dispatches the single bottom button on that string, so the next action depends on
 * the last state written. Location fixes fill the latitude, longitude, address and accuracy fields
 * that clock-in and submit copy into the detail's additional data. RxBus subscriptions let other
 * parts of the app trigger refreshes, revocation reloads, reminders, completed time allocation and
 * third-party identity results.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.TaicareProfession.WXApiManager;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.DailyFeeDialog;
import com.norretia.lcsa.lcsap.base.InsuredSignDialog;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.NursePhotoBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.callback.CallBack;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.monitor.NurseMonitorManager;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskSuperviseManager;
import com.norretia.lcsa.lcsap.nurse.widget.NurseInfoConfirmDialog;
import com.norretia.lcsa.lcsap.util.AlertUtils;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.FacePassUtil;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.lcsa.lcsap.util.VoicePlayUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * The view for NurseTaskDetailPresenter, the authority contract and LocationManager updates. Each
 * presenter request made below comes back through one of the paired success or fail methods
 * further down.
 */
public class NurseActivity extends BaseMvpActivity<NurseTaskDetailPresenter> implements FragmentCallback,
        NurseTaskDetailContract.INurseTaskDetailView, AuthorityContract.IAuthorityView,
        LocationManager.ILocationListener {

    /**
     * What the recording-dots handler matches on. audioRecordStatusChange posts and removes it,
     * and onDestroy clears any pending one.
     */
    private static final int MSG_SECOND = 0;
    /**
     * Tags that pick layout and button action in showDialog. Success and fail both finish the
     * activity from their button, revoke reloads the executing detail, and exist only dismisses.
     */
    private static final String DIALOG_SUCCESS = "dialog_success";
    private static final String DIALOG_FAIL = "dialog_fail";
    private static final String DIALOG_REVOKE = "dialog_revoke";
    private static final String DIALOG_EXIST = "dialog_exist";
    /**
     * Request code for SignatureActivity. onActivityResult only uploads a signature when this code
     * comes back with an OK result and non-null data.
     */
    private static final int REQUEST_INSURED_SIGN = 8230;
    private static final int REQUEST_ALLOCATION_DURATION = 8232;
    /**
     * Request code for the microphone permission asked for in showTimeDialog.
     * onRequestPermissionsResult speaks the stored reminder text when this code returns, whatever
     * was granted.
     */
    private static final int REQUEST_RECORD_AUDIO_CODE = 8226;
    private static String TAG = "NurseActivity";
    /**
     * Created and attached first thing in onCreate, and detached in onDestroy.
     */
    public OrgDataManager orgDataManager;
    /**
     * Latest location fix as text, refreshed by onLocationChanged. The fields stay empty strings
     * until the first fix. They are copied into the additional data of clock-in and submit
     * requests unless a confirmation dialog already supplied data with confirmFlag 1.
     */
    protected String latitude = "", longitude = "", accuracy = "";
    /**
     * Running service timer. startChronometer sets its base to a server-clock start time in
     * milliseconds. submitTaskCheck and endNursingSuccess subtract that base from the current
     * server time to get the elapsed service.
     */
    Chronometer tvCountTime;
    TextView tvCountTimeTitle;
    /**
     * These fragments share two containers. Identification, items and the time picker replace each
     * other in fragment_container_bottom, while the make-up clock fragment goes into
     * fragment_nurse_photo.
     */
    private IdentificationFragment identificationFragment;
    private MakeUpClockFragment makeUpClockFragment;
    private NurseTimeSelectFragment nurseTimeSelectFragment;
    private NurseItemsFragment nurseItemsFragment;
    private View divider;
    private PatientInfoView patientInfoView;
    /**
     * Detail of the current task as last returned by the presenter. Every flow reads its button
     * state and services from it, so it is null until the first detail callback, and
     * acceptOnClick, submitTaskCheck, makeUpNurse and handleTaskAfterAccepted return early on
     * null.
     */
    private TaskDetailBean taskDetailBean;
    private FrameLayout fl_nurse_photo, fl_no_data, fl_container;
    private Button btAccept;
    private CheckBox cb_all;
    private TitleBar titleBar;
    /**
     * True when the activity was opened from a running-service reminder. The task and
     * configuration then come from the alert bean, and loading uses the executing status.
     */
    private boolean isTimeNotify;
    /**
     * Read-only mode taken from the intent. It hides the bottom bar and the title-bar action,
     * skips the server time sync, and keeps identity checks, the make-up clock and the photo album
     * from being offered.
     */
    private boolean isAllTask;
    /**
     * Set once the manual end-time picker is on screen. After that, judgeSubmitTask shows a toast
     * for a missing time instead of asking again through showSelectTimeDialog.
     */
    private boolean submit = false;
    private LoadingLayout mLoadingLayout;
    private VoicePlayUtil voicePlayUtil;
    /**
     * Text spoken for the latest reminder. It is kept in a field so the permission callback can
     * speak it after the microphone request returns.
     */
    private String content;
    private String nurseAddress = "";
    private TaskItemBean taskItemBean;
    /**
     * Status code driving the screen. Values 1, 2 and 3 are loaded as pending, executing and
     * completed, matching the status names set in the detail callbacks. It becomes 2 after
     * acceptance and after every executing reload.
     */
    private String statusCd;
    /**
     * Organisation configuration for this task. It is handed to NurseConfigManager and later to
     * the reminder alarms started in nurseTimeSuccess.
     */
    private ArrayList<OrgConfig> orgConfigs;
    /**
     * 手动输入的时间
     */
    private String manualTime;
    /**
     * Service start time in yyyy-MM-dd HH:mm:ss form, taken from the detail or set by
     * startChronometer on the first start. startChronometer parses it back into the timer base,
     * and the manual time picker cannot open without it.
     */
    private String beginTime;
    private LinearLayout ll_bottom;
    private LinearLayout ll_counter;
    private LinearLayout layout_checkbox;
    /**
     * Starts, resumes, submits and stops service monitoring. It is created in onCreate and
     * released in onDestroy.
     */
    private NurseMonitorManager nurseMonitorManager;
    private InsuredSignDialog insuredSignDialog;
    /**
     * Uploaded insured-person signature from uploadImage. When present, it is sent as the single
     * sign entry with endNursing or submitTask.
     */
    private ImageUploadResponsBean insuredSignBean;

    private RelativeLayout rl_fee;
    private LinearLayout ll_referPrice;
    private TextView tv_totalRefTime;
    private TextView tv_nursePrice;
    private TextView tv_totalRefPrice;
    private NurseInfoConfirmDialog nurseInfoConfirmDialog;

    /**
     * The isSuccess value from the clock-in reply. The running timer view only appears when it is
     * Y.
     */
    private String nurseStatus;
    /**
     * Service duration handed to AllocationDurationActivity. It is either the detail's end minus
     * begin timestamp, or the timer's server-clock difference in milliseconds when the end call
     * succeeds.
     */
    private long nurseTotalTime;
    /**
     * Intent flag. The value 1 makes initIntent set the accept-task configuration value to 1.
     */
    private String relativesFlag;
    /**
     * Set after the user confirms the prompt for clock-in code 40019. From then on it is sent with
     * every clock-in request as isConfirmState.
     */
    private boolean isConfirmState = false;

    private LinearLayout ll_audio_recording;
    private TextView tv_audio_recording;

    /**
     * Which third-party identity flow is waiting for a result: 1 for the accept button, 2 for
     * ending the service. onNurseThirdAuth branches on it.
     */
    private String nurseThirdAuthType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse);
        // Keeps the screen on for as long as this activity's window is shown, so the running timer
        // stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        orgDataManager = new OrgDataManager();
        orgDataManager.attchView(this);
        // initIntent must run before initView, which reads isAllTask. It must also run before
        // judgmentStatusAndRequestData, which needs taskItemBean and the organisation
        // configuration.
        initIntent();
        initView();
        initListener();
        // Continuous location starts here. onLocationChanged fills the coordinate fields, and
        // onDestroy removes the listener and stops updates.
        LocationManager.getInstance().addLocationListener(mContext, this);
        LocationManager.getInstance().startContinuousLocation();
        // Issues the detail request, or finishes the activity when there is no task item.
        judgmentStatusAndRequestData();
        // Built after the detail request is issued. The executing branch of
        // handleDiffStatusAndIsHomeCare and nurseTimeSuccess use it to start monitoring.
        nurseMonitorManager = new NurseMonitorManager(mContext, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the clock-in or clock-out confirmation dialog when the activity leaves the
        // foreground, so it does not stay open over a paused screen.
        if (nurseInfoConfirmDialog != null && nurseInfoConfirmDialog.isShowing()) {
            nurseInfoConfirmDialog.closeDialog();
        }
    }

    private void initIntent() {
        // The task item comes from the NurseDataManager singleton rather than the intent. The
        // intent supplies only flags and organisation configuration.
        taskItemBean = NurseDataManager.getInstance().getTaskItemBean();
        orgConfigs = getIntent().getParcelableArrayListExtra("orgConfigs");
        isTimeNotify = getIntent().getBooleanExtra("isTimeNotify", false);
        isAllTask = getIntent().getBooleanExtra("isAllTask", false);
        relativesFlag = getIntent().getStringExtra("relativesFlag");
        // For a reminder launch, the alert bean's task and configuration replace the ones above,
        // but only when present and non-empty. A partial alert therefore keeps the earlier values.
        if (isTimeNotify) {
            AlertBean alertBean = getIntent().getParcelableExtra("alertBean");
            if (alertBean != null) {
                TaskItemBean alertTaskItem = alertBean.getTaskItemBean();
                if (alertTaskItem != null) {
                    taskItemBean = alertBean.getTaskItemBean();
                }
                ArrayList<OrgConfig> orgList = alertBean.getOrgConfigs();
                if (orgList != null && orgList.size() > 0) {
                    orgConfigs = orgList;
                }
            }
        }
        // Publishes the configuration globally. Every NurseConfigManager check in this class reads
        // from it, so it must be set before any view or flow decision.
        NurseConfigManager.setOrganizationConfig(orgConfigs);

        if (TextUtils.equals(relativesFlag, "1")) {
            NurseConfigManager.setAcceptTaskValue("1");
        }

        // Marks the item with the read-only flag so later readers of the item see the same mode.
        if (EmptyUtils.isNotEmpty(taskItemBean)) {
            taskItemBean.setAllTask(isAllTask);
        }
    }

    private void initView() {
        setTitle("任务详情");
        patientInfoView = findViewById(R.id.patientInfoView);
        btAccept = findViewById(R.id.bt_accept);
        tvCountTimeTitle = findViewById(R.id.tv_count_time_title);
        tvCountTime = findViewById(R.id.tv_count_time);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_counter = findViewById(R.id.ll_counter);
        layout_checkbox = findViewById(R.id.layout_checkbox);
        cb_all = findViewById(R.id.cb_all);

        fl_no_data = findViewById(R.id.fl_no_data);
        fl_nurse_photo = findViewById(R.id.fragment_nurse_photo);
        fl_container = findViewById(R.id.fragment_container);
        divider = (View) findViewById(R.id.divider);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);

        rl_fee = findViewById(R.id.rl_fee);
        ll_referPrice = findViewById(R.id.ll_referPrice);
        tv_totalRefTime = findViewById(R.id.tv_total_ref_time);
        tv_nursePrice = findViewById(R.id.tv_nurse_price);
        tv_totalRefPrice = findViewById(R.id.tv_total_ref_price);
        titleBar = findViewById(R.id.layout_base_title_bar);
        ll_audio_recording = findViewById(R.id.ll_audio_recording);
        tv_audio_recording = findViewById(R.id.tv_audio_recording);

        // Title-bar handler. The left button finishes. The right slot serves two roles depending
        // on state: it opens the photo album or starts the make-up clock.
        titleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBarClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_left:
                        finish();
                        break;

                    case R.id.tv_right:
                    case R.id.ll_right_layout:
                        if (taskItemBean == null) {
                            break;
                        }
                        if (taskItemBean == null) {
                            break;
                        }
                        // The photo album opens only for a started or completed task with the
                        // photo feature on. This reads taskDetailBean, which is filled by the
                        // detail callbacks.
                        if ((TextUtils.equals(taskDetailBean.getIsStarted(), "Y") ||
                                TextUtils.equals(taskDetailBean.getStatusCd(), "3")) &&
                                NurseConfigManager.isShowNursePhoto()) {
                            // A result of 0 equals PackageManager.PERMISSION_GRANTED. Camera,
                            // storage and microphone must all be granted before the album opens
                            // directly.
                            if (ActivityCompat.checkSelfPermission(NurseActivity.this, Manifest.permission.CAMERA) == 0
                                    && ActivityCompat.checkSelfPermission(NurseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
                                    && ActivityCompat.checkSelfPermission(NurseActivity.this, Manifest.permission.RECORD_AUDIO) == 0) {
                                LogUtil.d("onTitleBarClick", "1111");
                                Intent intent = new Intent(NurseActivity.this, NursePhotoListActivity.class);
                                // An ended service still waiting for time allocation is handed to
                                // the album as status 3.
                                if (taskDetailBean.isEndNurse()) {
                                    intent.putExtra("taskStatus", "3");
                                } else {
                                    intent.putExtra("taskStatus", taskItemBean.getStatusCd());
                                }
                                // Completed items are identified by their task batch id, all
                                // others by batch number.
                                if (taskItemBean.getStatusCd().equals("3")) {
                                    intent.putExtra("batchNo", taskItemBean.getTaskBatchId());
                                } else {
                                    intent.putExtra("batchNo", taskItemBean.getBatchNo());
                                }
                                intent.putExtra("orgCode", taskItemBean.getOrgCode());
                                intent.putExtra("customerName", taskItemBean.getCustomerName());
                                startActivity(intent);
                            } else {
                                LogUtil.d("onTitleBarClick", "2222");
                                // Otherwise the same three permissions are requested. Once
                                // granted, the album opens with the same extras; a denial leaves
                                // the screen unchanged.
                                PermissionManager.with(NurseActivity.this).requestPermission(new PermissionManager.RequestCallBack() {
                                    @Override
                                    public void onGranted() {
                                        LogUtil.d("onTitleBarClick", "3333");
                                        Intent intent = new Intent(NurseActivity.this, NursePhotoListActivity.class);
                                        if (taskDetailBean.isEndNurse()) {
                                            intent.putExtra("taskStatus", "3");
                                        } else {
                                            intent.putExtra("taskStatus", taskItemBean.getStatusCd());
                                        }
                                        if (taskItemBean.getStatusCd().equals("3")) {
                                            intent.putExtra("batchNo", taskItemBean.getTaskBatchId());
                                        } else {
                                            intent.putExtra("batchNo", taskItemBean.getBatchNo());
                                        }
                                        intent.putExtra("orgCode", taskItemBean.getOrgCode());
                                        intent.putExtra("customerName", taskItemBean.getCustomerName());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedList) {

                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                            }
                        }

                        // The make-up clock is offered for a pending task, or for an executing one
                        // not yet started. In read-only mode it is not opened, but the right
                        // button is hidden in both cases so it cannot be pressed again.
                        if (NurseConfigManager.isShowMakeUpClock() &&
                                (TextUtils.equals(taskDetailBean.getStatusCd(), "1") ||
                                        (TextUtils.equals(taskDetailBean.getStatusCd(), "2") && !TextUtils.equals(taskDetailBean.getIsStarted(), "Y")))) {
                            if (!isAllTask) {
                                clickMakeUpClock();
                            }
                            LogUtil.d("makeUpClock", "button clicked");
                            titleBar.setRightVisible(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onTitleBarMenuClick(int position) {

            }
        });
        // Read-only tasks never show the bottom action bar or the title-bar action.
        if (isAllTask) {
            ll_bottom.setVisibility(View.GONE);
            titleBar.setRightVisible(View.GONE);
        }
    }

    private void voicePlay(String content) {
        // Builds a fresh speech helper for each reminder and starts speaking. onDestroy destroys
        // the helper currently held in the field.
        voicePlayUtil = new VoicePlayUtil();
        voicePlayUtil.init(this);
        voicePlayUtil.startSpeaking(content);
    }

    public void clickMakeUpClock() {
        showMakeUpClockFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reminder launch carries an alert bean. Without one, this is the intent built in
        // nurseTimeFail for another executing task.
        AlertBean alertBean = intent.getParcelableExtra("alertBean");
        if (alertBean != null) {
            TaskItemBean alertTaskItem = alertBean.getTaskItemBean();
            ArrayList<OrgConfig> orgList = alertBean.getOrgConfigs();
            if (orgList != null && orgList.size() > 0) {
                NurseConfigManager.setOrganizationConfig(orgList);
            }
            // The old batch number is read before taskItemBean is replaced, so the comparison
            // below can detect a switch to a different task.
            String batchNo = taskItemBean.getBatchNo();
            taskItemBean = alertTaskItem;
            String refreshBatchNo = alertTaskItem.getBatchNo();
            isTimeNotify = intent.getBooleanExtra("isTimeNotify", false);
            // The detail is reloaded as executing only when the alert points at a different batch
            // and came from a reminder. For the same batch the screen stays as it is, though
            // taskItemBean now refers to the alert's item.
            if (!TextUtils.equals(refreshBatchNo, batchNo) && isTimeNotify) {
                btAccept.setVisibility(View.VISIBLE);
                statusCd = "2";
                executingTaskDetail(alertTaskItem);
            }
        } else {
            String statusCd = intent.getStringExtra("statusCd");

            // Only status 2 reloads. The existing task item is updated in place with the new batch
            // number and org code rather than replaced.
            if (TextUtils.equals(statusCd, "2")) {
                String batchNo = intent.getStringExtra("batchNo");
                String orgCode = intent.getStringExtra("orgCode");
                orgConfigs = intent.getParcelableArrayListExtra("orgConfigs");
                taskItemBean.setBatchNo(batchNo);
                taskItemBean.setOrgCode(orgCode);
                this.statusCd = statusCd;
                NurseConfigManager.setOrganizationConfig(orgConfigs);
                executingTaskDetail(taskItemBean);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the server clock on each return, since the timer and the submit checks read
        // elapsed time from ServerTimeManager.
        ServerTimeManager.getNetServerTime();
    }

    @Override
    public void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * When this returns true, acceptTask, submitTask, handleDailyFee, updateFeeView and the others
     * take every service instead of only the selected ones.
     */
    public boolean isCheckedAll() {
        return cb_all.isChecked();
    }

    /**
     * Keeps the box in step with item selection. Ticking goes through setButtonEnable, which
     * applies the make-up clock rules and refreshes fees; unticking only disables the button.
     */
    public void checkedAllChanged(boolean all) {
        cb_all.setChecked(all);
        if (all) {
            setButtonEnable(true);
        } else {
            btAccept.setEnabled(false);
        }
    }

    private void judgmentStatusAndRequestData() {
        // Without a task item there is nothing to load, so the user is told and the screen closes.
        if (taskItemBean == null) {
            ToastUtil.show("无法加载任务数据，请重试");
            finish();
            return;
        }
        statusCd = taskItemBean.getStatusCd();
        // Reminder launches use status 2 and load the alert bean's task, whatever the item's own
        // status. Nothing is requested when the intent holds no alert bean.
        if (isTimeNotify) {
            statusCd = "2";
            AlertBean alertBean = getIntent().getParcelableExtra("alertBean");
            if (alertBean != null) {
                TaskItemBean alertTaskItem = alertBean.getTaskItemBean();
                ArrayList<OrgConfig> orgList = alertBean.getOrgConfigs();
                if (orgList != null && orgList.size() > 0) {
                    NurseConfigManager.setOrganizationConfig(orgList);
                }
                executingTaskDetail(alertTaskItem);
            }
        } else if (!TextUtils.isEmpty(statusCd)) {
            // insuranceFlag is only filled on this path, not for reminder launches.
            insuranceFlag = taskItemBean.getInsuranceFlag();
            // Any status other than 1, 2 or 3 sends no request and leaves the screen empty.
            switch (statusCd) {
                case "1":
                    mPresenter.postPendingTaskDetail(taskItemBean);
                    break;
                case "2":
                    mPresenter.postExecutingTaskDetail(taskItemBean);
                    break;
                case "3":
                    mPresenter.postCompletedTaskDetail(taskItemBean);
                    // Completed tasks never show the bottom bar, so it is hidden before the reply
                    // arrives.
                    ll_bottom.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void executingTaskDetail(TaskItemBean taskItemBean) {
        mPresenter.postExecutingTaskDetail(taskItemBean);
    }

    /**
     * Insurance flag from the task item, set in judgmentStatusAndRequestData.
     */
    private String insuranceFlag;

    private void handleTaskDetailData() {
        if (taskDetailBean != null) {
            if (!isAllTask) {
                // Syncs the server clock from the detail's current time. Read-only views skip
                // this.
                ServerTimeManager.setServerCurrentTime(taskDetailBean.getSysCurrentTime());
            }
            // Fills the org code and insurance flag from the list item when the detail leaves them
            // empty, so later requests built from the detail carry them.
            if (TextUtils.isEmpty(taskDetailBean.getEncounterOrgCd())) {
                taskDetailBean.setEncounterOrgCd(taskItemBean.getOrgCode());
            }
            if (TextUtils.isEmpty(taskDetailBean.getInsuranceFlag())) {
                taskDetailBean.setInsuranceFlag(taskItemBean.getInsuranceFlag());
            }
            taskDetailBean.setAllTask(isAllTask);
            handleDiffStatusAndIsHomeCare();
        }
    }

    private void setPatientDataBean() {
        if (patientInfoView != null) {
            patientInfoView.setData(taskItemBean, taskDetailBean);
        }
    }

    /**
     * Builds the grouped service list through the presenter and shows it in the bottom container.
     * A null or empty list leaves whatever fragment is already there.
     */
    private void setTaskDetailItemData() {
        ArrayList<TaskDetailTypeBean> list = mPresenter.getItemList(taskDetailBean);
        if (list != null && list.size() > 0) {
            taskDetailBean.setItemList(list);
            nurseItemsFragment = NurseItemsFragment.getInstance(taskDetailBean);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Same as setTaskDetailItemData, but uses the presenter's list with no items pre-selected. It
     * is used when entering the make-up clock.
     */
    private void setTaskDetailItemDataWithoutSelected() {
        ArrayList<TaskDetailTypeBean> list = mPresenter.getItemListWithoutSelected(taskDetailBean);
        if (list != null && list.size() > 0) {
            taskDetailBean.setItemList(list);
            nurseItemsFragment = NurseItemsFragment.getInstance(taskDetailBean);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Sets button text, button state and optional views for the current status, then refreshes the
     * fee panel. The button state written here is what acceptOnClick later dispatches on.
     */
    private void handleDiffStatusAndIsHomeCare() {
        if (!TextUtils.isEmpty(statusCd)) {
            switch (statusCd) {
                case "1":
                    // Pending: state 7 makes the button accept the task. Without an identity
                    // check, the same tap also starts the clock, because handleTaskAfterAccepted
                    // calls handleNurseTime.
                    btAccept.setVisibility(View.VISIBLE);
                    if (taskDetailBean.isNeedIdentify()) {
                        btAccept.setText("接受任务");
                    } else {
                        btAccept.setText("接受任务并开始打卡");
                    }
                    taskDetailBean.setButtonState("7");
                    setPatientDataBean();
                    setTaskDetailItemData();
                    if (NurseConfigManager.isShowMakeUpClock() && !isAllTask) {
                        titleBar.setRightText("关联补打卡");
                        titleBar.setRightVisible(View.VISIBLE);
                        LogUtil.d("makeUpClock", "TASK_NOT_STARTED is VISIBLE");
                    }

                    //如果配置勾选全部显示勾选框
                    if (NurseConfigManager.isBatchAccept()) {
                        // With batch accept, the button starts disabled until items are selected.
                        // The select-all box is offered only when checkCanSelectAll finds no
                        // conflict between services.
                        btAccept.setEnabled(false);
                        if (checkCanSelectAll()) {
                            layout_checkbox.setVisibility(View.VISIBLE);
                            changeButtonLocation();
                        }
                    }

                    //是否是逐项接受按钮
                    if (taskDetailBean.isTypeAccept()) {
                        // Per-type accept also keeps the button disabled until a selection enables
                        // it.
                        btAccept.setEnabled(false);
                    }

                    break;
                case "2":
                    setPatientDataBean();
                    // Executing and already started: the timer view is rebuilt from the detail's
                    // begin time.
                    if (taskDetailBean.isTaskStarted()) {
                        beginTime = taskDetailBean.getBeginTime();
                        showSubmitTaskView();
                        taskItemBean.setTaskBeginTime(beginTime);

                        //判断是否有分配时间的状态
                        if (taskDetailBean.isEndNurse()) {
                            // Service ended but time not yet allocated. State 12 makes the button
                            // open allocation, and the counter shows the fixed total from
                            // setNursedTime instead of a running timer.
                            btAccept.setText("分配时间");
                            taskDetailBean.setButtonState("12");
                            cb_all.setVisibility(View.GONE);
                            ll_counter.setVisibility(View.VISIBLE);
                            tvCountTimeTitle.setText("总时长：");
                            layout_checkbox.setVisibility(View.GONE);
                            setNursedTime();
                            changeCounterLocation();
                            // Difference of the two timestamps parsed by TimeUtil.getTimestamp2,
                            // which allocationDuration passes on. setNursedTime formats the same
                            // difference as milliseconds.
                            nurseTotalTime = TimeUtil.getTimestamp2(taskDetailBean.getEndTime()) -
                                    TimeUtil.getTimestamp2(taskDetailBean.getBeginTime());
                        } else {
                            // Still running: logging is re-enabled, monitoring restarts for the
                            // services, and state 10 makes the button run judgeSubmitTask.
                            NurseDataManager.getInstance().setCanAddLog(true);
                            nurseMonitorManager.startBatchTaskMonitor(taskItemBean, taskDetailBean, taskDetailBean.getServices());
                            nurseMonitorManager.startSupervision();
                            btAccept.setText("提交任务");
                            taskDetailBean.setButtonState("10");
                            if (NurseConfigManager.isBatchAccept()) {
                                // With batch accept, the box starts unticked so the user reselects
                                // which items to submit.
                                cb_all.setChecked(false);
                            }
                            //非一次提交
                            if (!NurseConfigManager.isOnceSubmit() && checkCanSelectAll()) {
                                layout_checkbox.setVisibility(View.VISIBLE);
                            } else {
                                layout_checkbox.setVisibility(View.GONE);
                            }
                        }

                        // The make-up clock entry is hidden first and the photo album set after
                        // it. When both features are on, the right slot ends up as the album.
                        if (NurseConfigManager.isShowMakeUpClock()) {
                            titleBar.setRightVisible(View.GONE);
                        }

                        if (NurseConfigManager.isShowNursePhoto() && !taskDetailBean.isAllTask()) {
                            titleBar.setRightText("护理相册");
                            titleBar.setRightVisible(View.VISIBLE);
                        }
                    } else {
                        // Not started: identity is checked unless it is not needed or the view is
                        // read-only. Auth type 5 uses the third-party query; other types judge
                        // face recognition through the presenter. Both set the button state when
                        // their answer arrives.
                        if (taskDetailBean.isNeedIdentify() && !taskDetailBean.isAllTask()) {
                            if (NurseConfigManager.getAuthenticationType().equals("5")) {
                                queryThirdTaskAuth();
                            } else {
                                //判断信息采集结果，采集通过，走正常流程，采集未通过展示人脸识别
                                judgeFaceRecognition();
                            }
                        } else {
                            // No identity check needed, so state 9 makes the button start the
                            // clock.
                            btAccept.setText("开始打卡");
                            taskDetailBean.setButtonState("9");
                            setTaskDetailItemData();
                        }

                        if (NurseConfigManager.isShowMakeUpClock() && !taskDetailBean.isAllTask()) {
                            titleBar.setRightText("关联补打卡");
                            titleBar.setRightVisible(View.VISIBLE);
                            LogUtil.d("makeUpClock", "TASK_EXECUTING is VISIBLE");
                        }
                    }

                    // Read-only mode hides the button and bar for executing tasks. Otherwise both
                    // are forced visible, which also undoes any earlier hide.
                    if (isAllTask) {
                        btAccept.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    } else {
                        btAccept.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                    break;
                case "3":
                    // Completed: shows the read-only item list and the album entry, and reuses the
                    // make-up clock fragment to show posted files when there are any.
                    setPatientDataBean();
                    setTaskDetailItemData();

                    if (NurseConfigManager.isShowNursePhoto()) {
                        titleBar.setRightText("护理相册");
                        titleBar.setRightVisible(View.VISIBLE);
                    }

                    List<String> postFiles = taskDetailBean.getPostFileList();

                    if (postFiles != null && postFiles.size() > 0) {
                        fl_nurse_photo.setVisibility(View.VISIBLE);
                        makeUpClockFragment = MakeUpClockFragment.getInstance(taskDetailBean);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_nurse_photo, makeUpClockFragment).commitAllowingStateLoss();
                    }
                    break;
            }
        }
        // Runs for every status, including codes not handled above.
        updateFeeView();
    }

    /**
     * Select-all is allowed only when no two services share a non-empty exclusion value, and no
     * service flagged onlyMan 1 meets a customer whose sex code is 2. Example: exclusions A, B, A
     * return false at the third item.
     */
    boolean checkCanSelectAll() {
        // Used as a set of the exclusion values already seen.
        Map<String, String> exclusions = new HashMap<>();
        for (TaskDetailItem item : taskDetailBean.getServices()) {
            if (EmptyUtils.isNotEmpty(item.getExclusion())) {
                if (exclusions.containsKey(item.getExclusion())) {
                    return false;
                }
                exclusions.put(item.getExclusion(), "1");
            }
            if ("1".equals(item.getOnlyMan()) && "2".equals(taskDetailBean.getCustomerSexCd())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the fee panel with the care fee, total guiding time and total price of the services in
     * play. The panel is hidden when the configuration, the detail's guidance flag or its isMed
     * flag rules it out.
     */
    void updateFeeView() {
        if (!NurseConfigManager.isShowServiceDuration() || !taskDetailBean.isShowGuidInfo() || taskDetailBean.getIsMed()) {
            rl_fee.setVisibility(View.GONE);
            return;
        }
        Log.e(TAG, "updateFeeView: status = " + statusCd);
        // && binds tighter than ||, so the panel shows for pending tasks, or for executing tasks
        // already started.
        if (statusCd.equals("1") || statusCd.equals("2") && taskDetailBean.isTaskStarted()) {
            rl_fee.setVisibility(View.VISIBLE);
            double totalFee = 0.0;
            boolean hasFee = false;
            // A care fee that does not parse shows -- and adds nothing; hasFee then depends only
            // on the item prices.
            try {
                double careFee = Double.parseDouble(taskDetailBean.getCareFee());
                tv_nursePrice.setText(String.format("%.2f", careFee));
                totalFee += careFee;
                hasFee = true;
            } catch (NumberFormatException e) {
                tv_nursePrice.setText("--");
            }

            List<TaskDetailItem> itemList;
            // Pending takes every service under select-all or once-accept, otherwise only the
            // checked ones. Executing takes every service under select-all or once-submit,
            // otherwise the items fragment's selection.
            if (statusCd.equals("1")) {
                if (isCheckedAll() || taskDetailBean.isOnceAccept()) {
                    itemList = taskDetailBean.getServices();
                } else {
                    itemList = new ArrayList<>();
                    ArrayList<TaskDetailItem> taskDetailItemList = taskDetailBean.getServices();
                    if (taskDetailItemList != null && taskDetailItemList.size() > 0) {
                        for (int i = 0; i < taskDetailItemList.size(); i++) {
                            TaskDetailItem taskDetailItem = taskDetailItemList.get(i);
                            if (taskDetailItem != null && taskDetailItem.isChecked())
                                itemList.add(taskDetailItem);
                        }
                    }
                }
            } else {
                if (isCheckedAll() || NurseConfigManager.isOnceSubmit()) {
                    itemList = taskDetailBean.getServices();
                } else {
                    itemList = nurseItemsFragment.getSelectedItems();
                }
            }
            int totalTime = 0;
            boolean hasTime = false;

            // Durations and prices that do not parse are skipped item by item. Example: care fee
            // 12.5, items priced 30 and 20.5 with durations 30 and blank show 30分钟 and 63.00.
            for (TaskDetailItem item : itemList) {
                try {
                    totalTime += Integer.parseInt(item.getGuidingDuration());
                    hasTime = true;
                } catch (Exception e) {
                }
                try {
                    totalFee += Double.parseDouble(item.getPrice());
                    hasFee = true;
                } catch (Exception e) {
                }
            }

            if (hasTime) {
                tv_totalRefTime.setText(totalTime + "分钟");
            } else {
                tv_totalRefTime.setText("--");
            }

            if (hasFee) {
                tv_totalRefPrice.setText(String.format("%.2f", totalFee));
            } else {
                tv_totalRefPrice.setText("--");
            }

            // The reference price row has its own switch, separate from the panel's.
            if (NurseConfigManager.isShowRefPrice()) {
                ll_referPrice.setVisibility(View.VISIBLE);
            } else {
                ll_referPrice.setVisibility(View.GONE);
            }
        } else {
            rl_fee.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the screen to the make-up clock. The photo container holds the fragment, and the
     * main container and divider are hidden. The detail is treated as executing, and the button
     * becomes state 11, disabled until setButtonEnable sees the needed make-up data.
     */
    private void showMakeUpClockFragment() {
        fl_nurse_photo.setVisibility(View.VISIBLE);
        fl_container.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        taskDetailBean.setStatusCd("2");
        taskDetailBean.setButtonState("11");
        btAccept.setText("提交");
        btAccept.setEnabled(false);
        setTitle("关联补打卡");
        // Select-all is offered only when submissions are not forced together and services do not
        // conflict. Otherwise the button returns to full width.
        if (NurseConfigManager.isOnceSubmit() || !checkCanSelectAll()) {
            layout_checkbox.setVisibility(View.GONE);
            restoreButtonLocation();
        } else {
            layout_checkbox.setVisibility(View.VISIBLE);
            cb_all.setChecked(false);
            changeButtonLocation();
        }
        makeUpClockFragment = MakeUpClockFragment.getInstance(taskDetailBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_nurse_photo, makeUpClockFragment).commitAllowingStateLoss();
        //补打卡时items都没有被选中
        setTaskDetailItemDataWithoutSelected();
    }

    /**
     * Clock-in confirmation, used when a location distance or beacon binding applies. Confirming
     * stores the dialog's flag and data on the detail and clocks in; closing restarts continuous
     * location.
     */
    private void showNurseTimeDialog() {
        nurseInfoConfirmDialog = new NurseInfoConfirmDialog(mContext, "nurse_type_start"
                , taskDetailBean, taskItemBean);
        nurseInfoConfirmDialog.setListener(new NurseInfoConfirmDialog.INurseConfirmListener() {
            @Override
            public void close() {
                LocationManager.getInstance().startContinuousLocation();
            }

            @Override
            public void confirm(String flag, JSONObject jsonObject) {
                // nursingTime keeps this data only when its confirmFlag is 1; otherwise it
                // replaces the data with the activity's own location fields.
                taskDetailBean.setBeaconLinkFlag(flag);
                taskDetailBean.setAdditionalData(jsonObject);
                LogUtil.d("beaconList", new Gson().toJson(NurseDataManager.getInstance().getBeaconList()));
                nursingTime();
            }
        });
        nurseInfoConfirmDialog.show();
    }

    /**
     * Clock-out confirmation; confirming continues to the daily fee check. The value passed here
     * comes from showSubmitDialog through handleStopTime and is in minutes.
     */
    private void showStopTimeDialog(long nurseTimeMillis) {
        nurseInfoConfirmDialog = new NurseInfoConfirmDialog(mContext, "nurse_type_end", taskDetailBean, taskItemBean);
        nurseInfoConfirmDialog.setTotalTime(nurseTimeMillis);
        nurseInfoConfirmDialog.setListener(new NurseInfoConfirmDialog.INurseConfirmListener() {
            @Override
            public void close() {
                LocationManager.getInstance().startContinuousLocation();
            }

            @Override
            public void confirm(String flag, JSONObject jsonObject) {
                taskDetailBean.setBeaconLinkFlag(flag);
                taskDetailBean.setAdditionalData(jsonObject);
                LogUtil.d("beaconList", new Gson().toJson(NurseDataManager.getInstance().getBeaconList()));
                handleDailyFee();
            }
        });
        nurseInfoConfirmDialog.show();
    }

    /**
     * 显示提交弹框
     */
    private void showSubmitDialog(long nurseTotalTime) {
        // The message quotes the timer's current text. The left button confirms and passes the
        // minute count on to handleStopTime.
        BaseDialog baseDialog = new BaseDialog(this, "您已服务" + tvCountTime.getText().toString() + "， 是否确认结束任务？", "确定", "取消");
        baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isLeft) {
                if (isLeft) {
                    handleStopTime(nurseTotalTime);
                }
            }
        });
        baseDialog.show();
    }

    /**
     * Collects the services being ended, marks each with task status 0, disables the button and
     * asks the presenter for the daily fee. getDailyFeeSuccess or getDailyFeeFail then continue to
     * the signature step. Nothing happens when no service is selected.
     */
    private void handleDailyFee() {
        List<TaskDetailItem> services = null;
        if (isCheckedAll() || NurseConfigManager.isOnceSubmit()) {
            services = taskDetailBean.getServices();
        } else {
            services = nurseItemsFragment.getSelectedItems();
        }

        if (services == null || services.size() == 0) {
            return;
        }
        ArrayList<TaskDetailItem> itemList = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            TaskDetailItem detailItem = services.get(i);
            // When the services come from the detail, this changes the detail's own item objects,
            // not copies.
            detailItem.setTaskStatus("0");
            itemList.add(detailItem);
        }
        btAccept.setEnabled(false);
        mPresenter.getDailyFee(taskItemBean, taskDetailBean, itemList);
    }

    /**
     * Clock-in entry point. It restarts the action log, then clocks in directly when neither a
     * location distance nor a beacon binding applies, and otherwise goes through the confirmation
     * dialog.
     */
    private void handleNurseTime() {
        NurseDataManager.getInstance().clearLog();
        NurseDataManager.getInstance().addLog("点击开始打卡");
        if (NurseConfigManager.getLocationDistance() <= 0 && !taskDetailBean.isBeaconBindFlag()) {
            nursingTime();
        } else {
            showNurseTimeDialog();
        }
    }

    /**
     * Attaches location data unless the confirm dialog supplied it, adds the confirm-state flag,
     * and sends the clock-in. The presenter answers with nurseTimeSuccess or nurseTimeFail.
     */
    private void nursingTime() {
        if (!TextUtils.equals("1", taskDetailBean.getAdditionalData().getString("confirmFlag"))) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("address", nurseAddress);
            jsonObject.put("accuracy", accuracy);
            taskDetailBean.setAdditionalData(jsonObject);
        }
        // isConfirmState becomes true only after the user accepts the prompt for code 40019.
        taskDetailBean.getAdditionalData().put("isConfirmState", isConfirmState);
        mPresenter.nurseTime(getApplicationContext(), taskItemBean, taskDetailBean);
    }

    /**
     * Checks run before ending the service: a manual end time when required, a minimum elapsed
     * time, and the total guiding duration. The method ends in showSubmitDialog unless one of the
     * checks stops it.
     */
    private void submitTaskCheck() {
        if (taskDetailBean == null)
            return;
        if (NurseConfigManager.isManualFinish()) {
            if (TextUtils.isEmpty(manualTime)) {
                ToastUtil.show("请选择结束时间");
                return;
            }
        }
        //这里时间使用服务器当前时间，单位秒
        long nurseTimeMillis = (ServerTimeManager.getSystemServerCurrentTime() - tvCountTime.getBase()) / 1000L;
        //小于设定时间是不能提交任务
        if (NurseConfigManager.getDialogNotifyTime() > 0 && !NurseConfigManager.isManualFinish()) {
            if (nurseTimeMillis <= NurseConfigManager.getDialogNotifyTime()) {
                BaseDialog dialog = new BaseDialog(this, "总护理时长未满" + NurseConfigManager.getDialogNotifyTimeStr(), "我知道了", "");
                dialog.setLeftVisible(false);
                dialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isLeft) {

                    }
                });
                dialog.show();
                return;
            }
        }

        //护理时长判断
        if (NurseConfigManager.isShowServiceDuration() && taskDetailBean.isShowGuidInfo()) {
            // Guiding minutes are summed over the services being submitted and compared as
            // seconds. Example: guidings of 30 and 20 give 50 minutes, a 3000-second threshold.
            // 2700 seconds elapsed triggers the prompt and would pass 45 to showSubmitDialog.
            if (!NurseConfigManager.isManualFinish()) {
                int manualMins = 0;
                List<TaskDetailItem> services = null;
                if (isCheckedAll() || NurseConfigManager.isOnceSubmit()) {
                    services = taskDetailBean.getServices();
                } else {
                    services = nurseItemsFragment.getSelectedItems();
                }
                for (TaskDetailItem item : services) {
                    try {
                        manualMins += Integer.parseInt(item.getGuidingDuration());
                    } catch (NumberFormatException e) {
                    }
                }
                //指导时长分钟换算成秒后比较
                if (nurseTimeMillis < manualMins * 60) {
                    // With the limit on, the prompt only explains and returns. Without it, the
                    // left button still lets the user continue to the end confirmation.
                    if (NurseConfigManager.isLimitServiceDuration()) {
                        BaseDialog dialog = new BaseDialog(this, "当前护理服务时长不足总指导时长" + manualMins + "分钟，请继续服务或取消勾选部分服务项目",
                                "我知道了", "");
                        dialog.setLeftVisible(false);
                        dialog.setListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(boolean isLeft) {

                            }
                        });
                        dialog.show();
                        return;
                    } else {
                        BaseDialog dialog = new BaseDialog(this, "当前护理服务时长不足总指导时长" + manualMins + "分钟，请继续服务或取消勾选部分服务项目",
                                "继续", "取消");
                        dialog.setListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(boolean isLeft) {
                                if (isLeft) {
                                    //秒换算成分钟
                                    showSubmitDialog(nurseTimeMillis / 60);
                                }
                            }
                        });
                        dialog.show();
                        return;
                    }
                }
            }
        }

        // Passes whole minutes, truncated: 150 seconds become 2.
        showSubmitDialog(nurseTimeMillis / 60);
    }

    /**
     * Last step before ending. When an insured signature is required, the signature dialog
     * decides: confirm goes on to handleSubmit, cancel restarts location. Otherwise handleSubmit
     * runs at once.
     */
    private void insuredSignCheck() {
        if (NurseConfigManager.isInsuredNeedSign()) {
            //带电子签名
            insuredSignDialog = new InsuredSignDialog(mContext, null);
            insuredSignDialog.setOnConfirmClickListener(new InsuredSignDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    handleSubmit();
                }

                @Override
                public void onCancel() {
                    LocationManager.getInstance().restart();
                }
            });
            insuredSignDialog.show();
        } else {
            handleSubmit();
        }
    }

    /**
     * Opens the signature pad. The drawn image comes back through onActivityResult and is
     * uploaded.
     */
    public void startSign() {
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, REQUEST_INSURED_SIGN);
    }

    /**
     * Two ways to end. With stop-time configured, the service is ended through endNursing and time
     * allocation follows. Otherwise the task is submitted directly through submitTask.
     */
    private void handleSubmit() {
        if (NurseConfigManager.isStopTime()) {
            ArrayList<TaskDetailItem> services = new ArrayList<>();
            // Stop-time mode takes every service for once-submit. Otherwise it takes those whose
            // checked flag is set on the detail's own items, not the fragment's selection.
            if (NurseConfigManager.isOnceSubmit()) {
                services = taskDetailBean.getServices();
            } else {
                ArrayList<TaskDetailItem> taskServices = taskDetailBean.getServices();
                for (int i = 0; i < taskServices.size(); i++) {
                    if (taskServices.get(i).isChecked()) {
                        services.add(taskServices.get(i));
                    }
                }
            }
            ArrayList<ImageUploadResponsBean> signData = new ArrayList<>();
            if (insuredSignBean != null) {
                signData.add(insuredSignBean);
            }

            ArrayList<TaskDetailItem> itemList = new ArrayList<>();
            for (int i = 0; i < services.size(); i++) {
                TaskDetailItem detailItem = services.get(i);
                detailItem.setTaskStatus("0");
                itemList.add(detailItem);
            }
            btAccept.setEnabled(false);
            //提交监听日志信息
            if (nurseMonitorManager != null) {
                String services_taskId = itemList.get(0).getTaskId();
                nurseMonitorManager.submitMonitorDataWithServiceTaskId(services_taskId, itemList);
                nurseMonitorManager.stopMonitor();
            }
            //提交打卡日志
            mPresenter.submitRecordLog(getApplicationContext(), taskItemBean, taskDetailBean);
            // Fresh location is attached unless the confirmation dialog already supplied data with
            // confirmFlag 1.
            if (!TextUtils.equals("1", taskDetailBean.getAdditionalData().getString("confirmFlag"))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                jsonObject.put("address", nurseAddress);
                jsonObject.put("accuracy", accuracy);
                taskDetailBean.setAdditionalData(jsonObject);
            }
            mPresenter.endNursing(getApplicationContext(), taskItemBean, taskDetailBean, services, signData);
        } else {
            submitTask();
        }
    }

    /**
     * Direct submission. It picks the services, marks them status 0, sends monitoring data and the
     * log, attaches location, and submits with the manual end time and signature;
     * submitTaskSuccess or submitTaskFail follow. An empty selection returns before the button is
     * disabled.
     */
    private void submitTask() {
        List<TaskDetailItem> services = null;
        if (isCheckedAll() || NurseConfigManager.isOnceSubmit()) {
            services = taskDetailBean.getServices();
        } else {
            services = nurseItemsFragment.getSelectedItems();
        }
        if (services == null || services.size() == 0) {
            return;
        }
        ArrayList<TaskDetailItem> itemList = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            TaskDetailItem detailItem = services.get(i);
            detailItem.setTaskStatus("0");
            itemList.add(detailItem);
        }
        btAccept.setEnabled(false);
        //提交监听日志信息
        if (nurseMonitorManager != null) {
            String taskId = services.get(0).getTaskId();
            nurseMonitorManager.submitMonitorDataWithServiceTaskId(taskId, services);
            nurseMonitorManager.stopMonitor();
        }
        //提交打卡日志
        mPresenter.submitRecordLog(getApplicationContext(), taskItemBean, taskDetailBean);

        ArrayList<ImageUploadResponsBean> signData = new ArrayList<>();
        if (insuredSignBean != null) {
            signData.add(insuredSignBean);
        }
        if (!TextUtils.equals(taskDetailBean.getAdditionalData().getString("confirmFlag"), "1")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("address", nurseAddress);
            jsonObject.put("accuracy", accuracy);
            taskDetailBean.setAdditionalData(jsonObject);
        }
        // Records the task location for this batch before the submit request is sent.
        LocationManager.getInstance().addTaskLocation(taskItemBean.getBatchNo());
        mPresenter.submitTask(getApplicationContext(), taskItemBean, taskDetailBean, manualTime, itemList, signData);
    }

    /**
     * Shared success handling for submit and remedy submit. It stops the timer and treats a
     * non-empty taskBatchId as success. The success dialog's button finishes the activity.
     */
    private void submitTaskResult(Object result) {
        tvCountTime.stop();
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(result));
        String taskBatchId = jsonObject.getString("taskBatchId");
        String message = jsonObject.getString("message");
        if (!TextUtils.isEmpty(taskBatchId)) {
            RxBus.get().post("refreshTask", "submitTask");
            showDialog(DIALOG_SUCCESS, true, null, message);
            // Item and detail move to completed, so the album and other readers see the final
            // state.
            taskItemBean.setTaskBatchId(taskBatchId);
            taskItemBean.setStatusCd("3");
            taskDetailBean.setStatusCd("3");
            //关联补打卡数据清空
            if (makeUpClockFragment != null) {
                // Stored supplement records used by the make-up clock are deleted once submitted.
                ArrayList<SupplementBean> supplementBeans = makeUpClockFragment.getSupplementList();
                if (supplementBeans.size() > 0) {
                    SupplementDataManager.getInstance().deleteDatas(supplementBeans);
                }
            }
        } else {
            showDialog(DIALOG_FAIL);
        }
    }

    /**
     * Runs after acceptance. It notifies the task list, refreshes the header, narrows services to
     * those accepted, then either sets up identity verification or goes straight to clock-in.
     */
    private void handleTaskAfterAccepted() {
        RxBus.get().post("refreshTask", "acceptTask");
        if (taskDetailBean == null) {
            return;
        }
        setPatientDataBean();
        // Unless everything had to be accepted at once, the detail keeps only the fragment's
        // accepted items.
        if (!taskDetailBean.isOnceAccept()) {
            if (nurseItemsFragment != null) {
                ArrayList<TaskDetailItem> itemLists = nurseItemsFragment.getSelectedItemsWithoutChecked();
                taskDetailBean.setServices(itemLists);
            }
        }
        if (taskDetailBean.isNeedIdentify()) {
            // Auth type 5 waits for the user to start the third-party check from the button. Other
            // types show the face verification fragment.
            if (NurseConfigManager.getAuthenticationType().equals("5")) {
                //第三方认证
                btAccept.setText("身份认证");
                btAccept.setEnabled(true);
                taskDetailBean.setButtonState("BTN_IDENTITY_THIRD");
            } else {
                showFaceVerification();
            }

            // The select-all box is no longer needed once the task is accepted.
            if (NurseConfigManager.isBatchAccept()) {
                layout_checkbox.setVisibility(View.GONE);
                restoreButtonLocation();
            }
        } else {
            // Without an identity check, acceptance and clock-in happen on the same tap.
            btAccept.setText("开始打卡");
            handleNurseTime();
        }
    }

    /**
     * Shows the identification fragment in the bottom container with state 8, whose tap runs
     * handleNurseTime. infoState is passed through, or 4 when none has been received.
     */
    private void showFaceVerification() {
        btAccept.setText("确认身份并开始打卡");
        taskDetailBean.setButtonState("8");
        identificationFragment = IdentificationFragment.getInstance(taskItemBean, taskDetailBean, TextUtils.isEmpty(infoState) ? "4" : infoState);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, identificationFragment).commitAllowingStateLoss();
        updateFeeView();
    }

    /**
     * Called after a clock-in reply. The timer view only appears when the reply's isSuccess was Y.
     */
    private void handleTaskAfterNursing() {
        if (TextUtils.equals(nurseStatus, "Y")) {
            showSubmitTaskView();
        }
    }

    /**
     * Rebuilds the item list for a started service. Unless the service has already ended, it also
     * shows the running timer with the button-shrink animation.
     */
    private void showSubmitTaskView() {
        // For an ended service without once-submit, only services with task status 3 remain;
        // endNursingSuccess sets that status on the ended items.
        if (taskDetailBean.isEndNurse()) {
            ArrayList<TaskDetailItem> services = new ArrayList<>();
            if (NurseConfigManager.isOnceSubmit()) {
                services = taskDetailBean.getServices();
            } else {
                ArrayList<TaskDetailItem> taskServices = taskDetailBean.getServices();
                for (int i = 0; i < taskServices.size(); i++) {
                    if (TextUtils.equals(taskServices.get(i).getTaskStatus(), "3")) {
                        services.add(taskServices.get(i));
                    }
                }
            }
            taskDetailBean.setServices(services);
        }

        ArrayList<TaskDetailTypeBean> list = mPresenter.getItemList(taskDetailBean);
        if (list != null && list.size() > 0) {
            taskDetailBean.setItemList(list);
            nurseItemsFragment = NurseItemsFragment.getInstance(taskDetailBean);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
            //时间视图已经显示，那么无需再显示
            if (!taskDetailBean.isEndNurse()) {
                //非一次提交且可全选时显示全选框
                if (!NurseConfigManager.isOnceSubmit() && checkCanSelectAll()) {
                    // The counter is moved to the left of the button before the checkbox appears.
                    changeTimePosition();
                    layout_checkbox.setVisibility(View.VISIBLE);
                }
                // The timer only starts when the presenter returned a non-empty list.
                showTimer(true);
            }
        }
        updateFeeView();
    }

    /**
     * Replaces the services with the ended items and redraws the list, so allocation works on
     * exactly those items.
     */
    private void showAllocationTaskView(ArrayList<TaskDetailItem> allocationList) {
        taskDetailBean.setServices(allocationList);

        ArrayList<TaskDetailTypeBean> services = mPresenter.getItemList(taskDetailBean);
        if (services != null && services.size() > 0) {
            taskDetailBean.setItemList(services);
            nurseItemsFragment = NurseItemsFragment.getInstance(taskDetailBean);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Asks the presenter whether identity collection has already passed.
     * judgeFaceRecognitionSuccess stores infoState and then calls handleTaskAfterJudgeFace.
     */
    private void judgeFaceRecognition() {
        String authType = NurseConfigManager.getAuthenticationType();
        mPresenter.judgeFaceRecognition(taskItemBean, taskDetailBean, authType);
    }

    /**
     * FacePassUtil decides from the auth type, infoState and insurance flag. A pass goes straight
     * to the clock-in button; a fail shows face verification.
     */
    private void handleTaskAfterJudgeFace() {
        String authType = NurseConfigManager.getAuthenticationType();
        if (FacePassUtil.isPass(authType, infoState, taskDetailBean.getInsuranceFlag())) {
            //认证通过
            btAccept.setText("开始打卡");
            setTaskDetailItemData();
            taskDetailBean.setButtonState("9");
        } else {
            showFaceVerification();
        }
    }

    /**
     * 福州第三方认证接口查询
     */
    void queryThirdTaskAuth() {
        // A non-empty result is an already stored third-party task id, so infoState becomes 1 and
        // the button clocks in. An empty result leaves the button on the identity step. A failure
        // changes nothing.
        mPresenter.queryTaskAuth(taskItemBean, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                if (EmptyUtils.isNotEmpty(result)) {
                    String taskId = result.toString();
                    taskDetailBean.setFuzhouTaskId(taskId);
                    infoState = "1";
                    btAccept.setText("开始打卡");
                    setTaskDetailItemData();
                    taskDetailBean.setButtonState("9");
                } else {
                    btAccept.setText("身份认证");
                    setTaskDetailItemData();
                    taskDetailBean.setButtonState("BTN_IDENTITY_THIRD");
                }
            }

            @Override
            public void onFail(String tips) {

            }
        });
    }

    void saveThirdAuthTaskId(String taskId) {
        // Stores the id returned by the third-party check. Only a Y reply records it, and then
        // clocks in directly through nursingTime, skipping the location dialog and log reset in
        // handleNurseTime.
        mPresenter.saveThirdAuthTaskId(taskItemBean, taskId, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Log.e(TAG, "onSuccess: " + result);
                if (EmptyUtils.isNotEmpty(result) && "Y".equals(result.toString())) {
                    taskDetailBean.setFuzhouTaskId(taskId); //只有保存成功才记录ID
                    infoState = "1";
                    btAccept.setText("开始打卡");
                    taskDetailBean.setButtonState("9");
                    nursingTime();
                }
            }

            @Override
            public void onFail(String tips) {

            }
        });
    }

    /**
     * 福州第三方认证
     *
     * @param type 1 接受任务事件 2 点击结束时间事件
     */
    void jumpToThirdIdentify(String type) {
        // Recorded before the request, so the RxBus result in onNurseThirdAuth knows which flow to
        // resume.
        nurseThirdAuthType = type;
        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    // Gets a link for the logged-in user and opens it with
                    // WXApiManager.openMiniProgram. The result comes back through the
                    // WX_NURSE_THIRD_AUTH event.
                    mPresenter.getTaskFaceLinkUrl(taskDetailBean, userInfo, type, new CallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            WXApiManager.openMiniProgram(result.toString());
                        }

                        @Override
                        public void onFail(String tips) {

                        }
                    });

                } else {
                    ToastUtil.show("登录信息已过期");
                }
            }
        });
    }

    private void initListener() {
        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat taps flagged by FastClickUtil are ignored.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                acceptOnClick();
            }
        });
        // The whole checkbox row toggles select-all, updating the button and the fragment
        // together. It does nothing until the items fragment exists.
        layout_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nurseItemsFragment != null) {
                    boolean isChecked = cb_all.isChecked();
                    cb_all.setChecked(!isChecked);
                    setButtonEnable(!isChecked);
                    nurseItemsFragment.checkAllClicked(!isChecked);
                }
            }
        });
    }

    /**
     * Dispatches the bottom button on the detail's button state: 7 accepts, 8 and 9 clock in, 10
     * checks and submits, 11 submits a make-up clock, 12 opens time allocation, and
     * BTN_IDENTITY_THIRD starts the third-party check. Any other state does nothing.
     */
    private void acceptOnClick() {
        if (taskDetailBean == null)
            return;
        String buttonState = taskDetailBean.getButtonState();
        if (!TextUtils.isEmpty(buttonState)) {
            switch (buttonState) {
                case "7":
                    acceptTask(false);
                    break;
                case "8":
                case "9":
                    handleNurseTime();
                    break;
                case "10":
                    judgeSubmitTask();
                    break;
                case "11":
                    makeUpNurse();
                    break;
                case "12":
                    allocationDuration();
                    break;
                case "BTN_IDENTITY_THIRD":
                    jumpToThirdIdentify("1");
                    break;
            }
        }
    }

    /**
     * Disables the button until the reply, picks every service or only the checked ones, and sends
     * the acceptance. isSubmit is true only for the repeat request after the user confirms code
     * 40023.
     */
    private void acceptTask(boolean isSubmit) {
        btAccept.setEnabled(false);
        ArrayList<TaskDetailItem> services = null;
        if (isCheckedAll() || taskDetailBean.isOnceAccept()) {
            services = taskDetailBean.getServices();
        } else {
            services = new ArrayList<>();
            ArrayList<TaskDetailItem> taskDetailItemList = taskDetailBean.getServices();
            if (taskDetailItemList != null && taskDetailItemList.size() > 0) {
                for (int i = 0; i < taskDetailItemList.size(); i++) {
                    TaskDetailItem taskDetailItem = taskDetailItemList.get(i);
                    if (taskDetailItem != null && taskDetailItem.isChecked())
                        services.add(taskDetailItem);
                }
            }
        }
        mPresenter.acceptTask(taskItemBean, taskDetailBean, services, isSubmit);
    }

    private void judgeSubmitTask() {
        // A time chosen in the picker fragment takes precedence over any earlier manual time.
        if (nurseTimeSelectFragment != null) {
            String time = nurseTimeSelectFragment.getEndTime();
            if (!TextUtils.isEmpty(time)) {
                manualTime = time;
            }
        }
        // Manual finish: the first tap without a time offers current time or the picker. Once the
        // picker has been shown, a missing time only shows a toast.
        if (NurseConfigManager.isManualFinish()) {
            if (TextUtils.isEmpty(manualTime)) {
                if (submit) {
                    ToastUtil.show("请选择结束时间");
                } else {
                    showSelectTimeDialog();
                }
            } else {
                submitTaskCheck();
            }
        } else {
            submitTaskCheck();
        }
    }

    /**
     * Make-up submission. It needs selected services and a non-empty remedy list from the make-up
     * fragment. The presenter answers with remedySubmitTaskSuccess or remedySubmitTaskFail.
     */
    private void makeUpNurse() {
        if (taskDetailBean == null)
            return;
        List<TaskDetailItem> services = null;
        // Reads as select-all, or once-submit without per-type accept, because && binds tighter
        // than ||.
        if (isCheckedAll() || NurseConfigManager.isOnceSubmit() && !taskDetailBean.isTypeAccept()) {
            services = taskDetailBean.getServices();
        } else {
            services = nurseItemsFragment.getSelectedItems();
        }
        if (services == null || services.size() == 0) {
            return;
        }
        ArrayList<TaskDetailItem> itemList = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            TaskDetailItem detailItem = services.get(i);
            detailItem.setTaskStatus("0");
            itemList.add(detailItem);
        }
        // Nothing is sent without the make-up fragment, or when its remedy list is empty.
        if (makeUpClockFragment != null) {
            ArrayList<NursePhotoBean> remedyList = makeUpClockFragment.getRemedyList();
            if (remedyList == null || remedyList.size() <= 0)
                return;
            btAccept.setEnabled(false);
            mPresenter.remedySubmitTask(taskItemBean, taskDetailBean, itemList, remedyList);
        }
    }

    /**
     * The left button takes the current time as HH:mm and continues to the checks. The right
     * button swaps the item list for a time picker starting at beginTime and widens the button.
     */
    private void showSelectTimeDialog() {
        BaseDialog dialog = new BaseDialog(this, "", "请选择护理结束时间", "当前时间", "手动选择");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isLeft) {
                if (isLeft) {
                    manualTime = TimeUtil.getDateTimeHHmm();
                    submitTaskCheck();
                } else {
                    if (nurseItemsFragment != null) {
                        List<TaskDetailItem> taskDetailItems;
                        if (NurseConfigManager.isOnceSubmit()) {
                            taskDetailItems = taskDetailBean.getServices();
                        } else {
                            taskDetailItems = nurseItemsFragment.getSelectedItems();
                        }
                        if (taskDetailItems != null && taskDetailItems.size() > 0) {
                            // The picker needs a start time, so nothing changes while beginTime is
                            // unknown.
                            if (TextUtils.isEmpty(beginTime)) {
                                return;
                            }
                            nurseTimeSelectFragment = NurseTimeSelectFragment.getInstance(beginTime);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseTimeSelectFragment).commitAllowingStateLoss();

                            ll_counter.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
                            // The button spans the screen width minus 80dp, with a 40dp right
                            // margin.
                            params.width = DensityUtil.getScreenW(NurseActivity.this) - DensityUtil.dip2px(BaseApplication.getContext(), 80);
                            params.rightMargin = DensityUtil.dip2px(BaseApplication.getContext(), 40);
                            layout_checkbox.setVisibility(View.GONE);
                            btAccept.requestLayout();
                            btAccept.setText("提交");
                            submit = true;
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens time allocation with nurseTotalTime as the duration to split.
     */
    private void allocationDuration() {
        Intent intent = new Intent(this, AllocationDurationActivity.class);
        intent.putExtra("durationTime", nurseTotalTime);
        startActivity(intent);
    }

    /**
     * item后面的时间放到开始按钮左侧
     */
    private void changeTimePosition() {
        // Shrinks the button to its content and anchors the counter 10dp to its left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        btAccept.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_counter.getLayoutParams();
        params1.addRule(RelativeLayout.LEFT_OF, btAccept.getId());
        params1.setMargins(0, 0, DensityUtil.dip2px(BaseApplication.getContext(), 10), 0);
        ll_counter.setLayoutParams(params1);
    }

    /**
     * 只是执行中切换时间到左边
     */
    private void changeCounterLocation() {
        // Pins the counter to the left edge with a 20dp margin, dropping its left-of-button rule,
        // then moves the button to the right edge.
        RelativeLayout.LayoutParams counterParam = (RelativeLayout.LayoutParams) ll_counter.getLayoutParams();
        counterParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        counterParam.removeRule(RelativeLayout.LEFT_OF);
        counterParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        counterParam.leftMargin = DensityUtil.dip2px(20);
        ll_counter.setLayoutParams(counterParam);
        changeButtonLocation();
    }

    /**
     * Right-aligned, wrap-content button with a 15dp right margin and 30dp by 10dp padding,
     * leaving room for the checkbox or counter on the left.
     */
    private void changeButtonLocation() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
        param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.setMargins(0, 0, DensityUtil.dip2px(BaseApplication.getContext(), 15), 0);
        btAccept.setLayoutParams(param);
        btAccept.setPadding(DensityUtil.dip2px(BaseApplication.getContext(), 30), DensityUtil.dip2px(BaseApplication.getContext(), 10)
                , DensityUtil.dip2px(BaseApplication.getContext(), 30), DensityUtil.dip2px(BaseApplication.getContext(), 10));
    }

    /**
     * Full-width button with 50dp side margins and no right alignment, used when the checkbox row
     * is hidden.
     */
    private void restoreButtonLocation() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
        param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.setMargins(DensityUtil.dip2px(BaseApplication.getContext(), 50), 0, DensityUtil.dip2px(BaseApplication.getContext(), 50), 0);
        btAccept.setLayoutParams(param);
    }

    /**
     * 这个方法显示完成态已经完成了的护理总时长
     */
    private void setNursedTime() {
        LogUtil.d("setNursedTime", "taskDetailBean.getEndTime() = " + taskDetailBean.getEndTime());
        long nurseTimeMillis = TimeUtil.getTimestamp2(taskDetailBean.getEndTime()) -
                TimeUtil.getTimestamp2(taskDetailBean.getBeginTime());
        //不能超过100小时
        if (nurseTimeMillis >= 359999 * 1000) {
            tvCountTime.stop();
            String message = "99:59:59";
            tvCountTime.setText(message);
        } else {
            // Hours, minutes and seconds are peeled off by whole division, and each part under 10
            // gets a leading zero. Example: 3,725,000 ms gives 1 hour, 125,000 ms left, then 2
            // minutes and 5 seconds, shown as 01:02:05.
            String hh = (int) (nurseTimeMillis / (1000 * 60 * 60)) + "";
            long lastM = nurseTimeMillis - (Integer.parseInt(hh) * (1000 * 60 * 60));
            String mm = (int) (lastM / (1000 * 60)) + "";
            long lastS = lastM - (Integer.parseInt(mm) * (1000 * 60));
            String ss = (int) (lastS / (1000)) + "";
            hh = Integer.parseInt(hh) < 10 ? "0" + hh : hh + "";
            mm = Integer.parseInt(mm) < 10 ? "0" + mm : mm + "";
            ss = Integer.parseInt(ss) < 10 ? "0" + ss : ss + "";
            String message = hh + ":" + mm + ":" + ss;
            tvCountTime.setText(message);
        }
    }

    /**
     * 显示计时器，可带按钮收缩动画
     */
    private void showTimer(boolean isAnim) {
        ll_counter.setVisibility(View.VISIBLE);
        // The animated form shrinks the button from its current width to 160dp and its right gap
        // to 15dp over 500ms, while the counter fades in with the animation fraction.
        // setTimeAndButton runs at the end in both forms.
        if (isAnim) {
            int screenWidth = DensityUtil.getScreenW(this);
            ValueAnimator widthAnim = ValueAnimator.ofInt(btAccept.getWidth(), DensityUtil.dip2px(BaseApplication.getContext(), 160));
            RelativeLayout.LayoutParams aLayoutParams = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ll_counter.setAlpha(animatedValue);
                    aLayoutParams.height = DensityUtil.dip2px(BaseApplication.getContext(), 40);
                    aLayoutParams.width = animatedValue;
                    ll_counter.setAlpha(animation.getAnimatedFraction());
                    if (ll_counter.getVisibility() == View.GONE)
                        ll_counter.setVisibility(View.VISIBLE);
                    ll_bottom.requestLayout();
                }
            });
            ValueAnimator marginAnim = ValueAnimator.ofInt(screenWidth - btAccept.getRight(), DensityUtil.dip2px(BaseApplication.getContext(), 15));
            marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    // Right alignment is added on every frame, so the animated margin is measured
                    // from the right edge.
                    aLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    aLayoutParams.rightMargin = animatedValue;
                    ll_bottom.requestLayout();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(widthAnim).with(marginAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setTimeAndButton();
                }
            });
            animatorSet.setDuration(500);
            animatorSet.start();
        } else {
            setTimeAndButton();
        }
    }

    /**
     * 设置打卡时间
     */
    private void setTimeAndButton() {
        // A begin time that cannot be parsed is only logged; the button text and enabled state
        // still change.
        try {
            startChronometer();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The button text follows the same stop-time switch that handleSubmit uses to choose
        // between ending and submitting.
        if (NurseConfigManager.isStopTime()) {
            btAccept.setText("结束打卡");
        } else {
            btAccept.setText("结束打卡并提交");
        }
        LogUtil.d("showTimer", "btAccept.setEnabled11 = " + NurseConfigManager.isOnceSubmit());
        // Only once-submit enables the button now. Otherwise it waits for a selection through
        // setButtonEnable.
        if (NurseConfigManager.isOnceSubmit()) {
            btAccept.setEnabled(true);
        } else {
            btAccept.setEnabled(false);
        }
    }

    /**
     * Called when item selection changes. Without a make-up fragment, the value applies directly.
     * With one, disabling always applies, but enabling needs exactly two remedy entries and,
     * unless once-submit without per-type accept, a non-empty selection. The fee panel refreshes
     * in every case except that early return.
     */
    @Override
    public void setButtonEnable(boolean enable) {
        //有补打卡的情况下进行不同判断
        if (makeUpClockFragment != null) {
            ArrayList<NursePhotoBean> remedyList = makeUpClockFragment.getRemedyList();
            if (!enable) {
                btAccept.setEnabled(false);
            }
            if (remedyList.size() == 2) {
                //补打卡时，如果只可一次提交则补打卡信息齐全，按钮就亮
                if ((!NurseConfigManager.isOnceSubmit() || taskDetailBean.isTypeAccept())) {
                    List<TaskDetailItem> services = null;
                    if (isCheckedAll()) {
                        services = taskDetailBean.getServices();
                    } else {
                        services = nurseItemsFragment.getSelectedItems();
                    }

                    if (services == null || services.size() == 0) {
                        return;
                    }
                    btAccept.setEnabled(enable);
                } else {
                    btAccept.setEnabled(enable);
                }
            }
        } else {
            btAccept.setEnabled(enable);
        }
        updateFeeView();
    }

    /**
     * Shorthand for a titled dialog with the default texts.
     */
    private void showDialog(String tag) {
        showDialog(tag, true, null, null);
    }

    /**
     * Builds a non-cancellable one-button dialog. The tag picks title, text and button action, and
     * showTitle then decides title visibility. Null title or content fall back to default texts
     * only for the fail tag.
     */
    private void showDialog(String tag, boolean showTitle, String title, String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_task_nurse, null, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        Button button = (Button) view.findViewById(R.id.bt_main);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        switch (tag) {
            case DIALOG_EXIST: {
                titleView.setText("当前参保人已存在执行中的护理任务");
                contentView.setText("点击确认进入该任务");
                button.setText("确定");
                button.setTextColor(Color.parseColor("#FF4343"));
                button.setOnClickListener((View v) -> {
                    dialog.dismiss();
                });
                break;
            }

            // Revoke dismisses and then reloads the executing detail.
            case DIALOG_REVOKE: {
                contentView.setText(content);
                button.setText("我知道了");
                button.setOnClickListener((View v) -> {
                    dialog.dismiss();
                    mPresenter.postExecutingTaskDetail(taskItemBean);
                });
                break;
            }

            case DIALOG_SUCCESS: {
                // The success text is shown only when the message contains the phrase checked
                // here; otherwise only the title appears.
                if (TextUtils.isEmpty(content) || !content.contains("存在已撤回护理项")) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setText(content);
                    contentView.setVisibility(View.VISIBLE);
                }
                titleView.setText("任务已提交");
                button.setText("我知道了");
                button.setOnClickListener((View v) -> {
                    dialog.dismiss();
                    finish();
                });
                break;
            }

            case DIALOG_FAIL: {
                titleView.setText(title == null ? "操作失败" : title);
                contentView.setText(content == null ? "请检查您的网络或稍后重试" : content);
                button.setTextColor(Color.parseColor("#FF7833"));
                button.setText("返回首页");
                // Fail tells the task list to refresh before this screen closes.
                button.setOnClickListener((View v) -> {
                    RxBus.get().post("refreshTask", "dialog_fail");
                    dialog.dismiss();
                    finish();
                });
                break;
            }
        }
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Starts the visible timer. The tick listener rewrites the text on each tick from the server
     * clock minus the base, so the base holds a server-time start in milliseconds.
     */
    private void startChronometer() throws ParseException {
        ll_counter.setVisibility(View.VISIBLE);
        tvCountTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long ct = ServerTimeManager.getSystemServerCurrentTime();
                //这里和开始执行统一用服务器时间
                long nurseTimeMillis = ct - tvCountTime.getBase();
                //不能超过100小时
                if (nurseTimeMillis >= 359999 * 1000) {
                    tvCountTime.stop();
                    String message = "99:59:59";
                    tvCountTime.setText(message);
                } else {

                    String hh = (int) (nurseTimeMillis / (1000 * 60 * 60)) + "";
                    long lastM = nurseTimeMillis - (Integer.parseInt(hh) * (1000 * 60 * 60));
                    String mm = (int) (lastM / (1000 * 60)) + "";
                    long lastS = lastM - (Integer.parseInt(mm) * (1000 * 60));
                    String ss = (int) (lastS / (1000)) + "";
                    hh = Integer.parseInt(hh) < 10 ? "0" + hh : hh + "";
                    mm = Integer.parseInt(mm) < 10 ? "0" + mm : mm + "";
                    ss = Integer.parseInt(ss) < 10 ? "0" + ss : ss + "";
                    String message = hh + ":" + mm + ":" + ss;
                    tvCountTime.setText(message);
                }
            }
        });

        long startTime = 0;
        // With no begin time, the current server time becomes both the base and beginTime, so
        // later restarts resume from it. Otherwise the stored begin time is parsed in the device's
        // default time zone.
        if (beginTime == null) {
            startTime = ServerTimeManager.getSystemServerCurrentTime();
            beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
        } else {
            KLog.d("beginTime:" + beginTime);
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginTime).getTime();
        }

        tvCountTime.setBase(startTime);
        tvCountTime.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The reminder is spoken once the microphone request returns, without checking the grant
        // result.
        if (requestCode == REQUEST_RECORD_AUDIO_CODE) {
            voicePlay(content);
        }
    }

    /**
     * Returns an empty string when no task item is loaded.
     */
    public String getBatchNo() {
        if (taskItemBean != null)
            return taskItemBean.getBatchNo();
        return "";
    }

    public TaskDetailBean getTaskDetailBean() {
        return taskDetailBean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases speech, the org view link and monitoring, cancels the recording dots, then
        // stops beacon scanning, location updates and the supervision timer.
        if (voicePlayUtil != null)
            voicePlayUtil.destroy();
        if (orgDataManager != null)
            orgDataManager.detachView();
        if (nurseMonitorManager != null)
            nurseMonitorManager.onDestroy();
        LogUtil.d("NurseActivityLocation", "onDestroy()");
        messageHandler.removeMessages(MSG_SECOND);
        BeaconManager.getInstance().stopScan();
        LocationManager.getInstance().removeLocationListener(this);
        LocationManager.getInstance().stopLocation();
        TaskSuperviseManager.getInstance().checkStopTimer();
    }

    @Override
    protected NurseTaskDetailPresenter createPresenter() {
        return new NurseTaskDetailPresenter();
    }

    /**
     * Reminder event for a running service. For this screen's own batch it shows a one-button
     * notice; for another task it offers to open that task as executing in a new NurseActivity.
     * The reminder text is spoken in both cases, after asking for the microphone permission if
     * needed.
     */
    @Subscribe(tags = @Tag("alertTimeMessageDetail"), thread = EventThread.MAIN_THREAD)
    public void showTimeDialog(Bundle bundle) {
        AlertBean alertBean = bundle.getParcelable("alertBean");
        if (alertBean == null) {
            return;
        }
        TaskItemBean alertTaskItemBean = alertBean.getTaskItemBean();
        if (alertTaskItemBean == null) {
            return;
        }
        String customerName = alertTaskItemBean.getCustomerName();

        String time = bundle.getString("time");

        content = customerName + "的护理服务已进行" + time + "，请及时查看";
        String batchNo = alertTaskItemBean.getBatchNo();
        // Compares with the batch open on this screen to choose which dialog to show.
        if (TextUtils.equals(taskItemBean.getBatchNo(), batchNo)) {
            content = "当前护理服务已进行" + time + "，请及时查看";

            BaseDialog baseDialog = new BaseDialog(this, "任务提醒", "当前护理服务已进行" + time + "，请及时查看", "知道了", "取消");
            baseDialog.setShowTitle(true);
            baseDialog.setLeftVisible(false);
            baseDialog.show();
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isLeft) {
                    if (baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }
                }
            });
        } else {
            content = customerName + "的护理服务已进行" + time + "，请及时查看";
            BaseDialog baseDialog = new BaseDialog(this, "任务提醒", customerName + "的护理服务已进行" + time + "，请及时查看", "查看详情", "取消");
            baseDialog.setShowTitle(true);
            baseDialog.show();
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isLeft) {
                    if (baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }
                    if (isLeft) {
                        // The launched screen reads alertBean and isTimeNotify in initIntent or
                        // onNewIntent.
                        Intent intent = new Intent(NurseActivity.this, NurseActivity.class);
                        intent.putExtra("alertBean", alertBean);
                        intent.putExtra("time", time);
                        intent.putExtra("statusCd", "2");
                        intent.putExtra("isTimeNotify", true);
                        startActivity(intent);
                    }
                }
            });
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
        } else {
            voicePlay(content);
        }
    }

    /**
     * Stores the detail here and in NurseDataManager, labels it pending, and runs the shared
     * setup.
     */
    @Override
    public void postPendingTaskDetailSuccess(TaskDetailBean taskDetailBean) {
        this.taskDetailBean = taskDetailBean;
        NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
        this.taskDetailBean.setStatusName("待执行");
        this.taskDetailBean.setStatusCd("1");
        handleTaskDetailData();
    }

    /**
     * Also forces status 2, unticks select-all, and copies insurance flag, org name and ward onto
     * the list item, so later requests built from the item carry them.
     */
    @Override
    public void postExecutingTaskDetailSuccess(TaskDetailBean taskDetailBean) {
        this.taskDetailBean = taskDetailBean;
        NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
        this.taskDetailBean.setStatusName("执行中");
        this.taskDetailBean.setStatusCd("2");
        statusCd = "2";
        cb_all.setChecked(false);
        taskItemBean.setInsuranceFlag(taskDetailBean.getInsuranceFlag());
        taskItemBean.setOrgName(taskDetailBean.getOrgName());
        taskItemBean.setEncounterWardCd(taskDetailBean.getEncounterWardCd());
        handleTaskDetailData();
    }

    /**
     * Stores the detail, labels it completed, and runs the shared setup.
     */
    @Override
    public void postCompletedTaskDetailSuccess(TaskDetailBean taskDetailBean) {
        this.taskDetailBean = taskDetailBean;
        NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
        this.taskDetailBean.setStatusName("已完成");
        this.taskDetailBean.setStatusCd("3");
        handleTaskDetailData();
    }

    @Override
    public void judgeFaceRecognitionSuccess(Object obj) {
        // Converts the reply through fastjson and proceeds only when it holds infoState; otherwise
        // the button keeps its previous state.
        if (obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
            Object info = jsonObject.get("infoState");
            if (info != null) {
                infoState = info.toString();
                handleTaskAfterJudgeFace();
            }
        }
    }

    @Override
    public void acceptTaskSuccess(Object obj) {
        // Once-submit enables the button at once and hides select-all; otherwise the button waits
        // for a new selection.
        if (NurseConfigManager.isOnceSubmit()) {
            layout_checkbox.setVisibility(View.GONE);
            btAccept.setEnabled(true);
        } else {
            btAccept.setEnabled(false);
        }
        cb_all.setChecked(false);
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
        // Success is recognised by the batchNo in the reply, which replaces the item's batch
        // number. The receive time is the current server time, and item and detail both move to
        // executing.
        Object batchNo = jsonObject.get("batchNo");
        if (batchNo != null) {
            taskItemBean.setBatchNo(batchNo.toString());

            String time = TimeUtil.getDate(ServerTimeManager.getSystemServerCurrentTime());
            taskItemBean.setReceiveTime(time);
            taskDetailBean.setStatusName("执行中");
            statusCd = "2";
            taskItemBean.setStatusCd("2");
            taskDetailBean.setStatusCd("2");
            handleTaskAfterAccepted();
        }
    }

    @Override
    public void nurseTimeSuccess(Object obj) {
        // The scanned beacon list is cleared whatever the reply.
        NurseDataManager.getInstance().clearBeaconList();
        if (NurseConfigManager.isOnceSubmit()) {
            btAccept.setEnabled(true);
        } else {
            btAccept.setEnabled(false);
        }
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
        //接口返回具体状态，判断是否成功
        Object isSuccess = jsonObject.get("isSuccess");
        // Any isSuccess value counts as a completed call. The button state, started flag, begin
        // time from the server clock and monitoring are all set, while the timer view waits for Y
        // in handleTaskAfterNursing.
        if (isSuccess != null) {
            taskDetailBean.setButtonState("10");
            taskDetailBean.setIsStarted("Y");
            nurseStatus = isSuccess.toString();
            taskItemBean.setTaskBeginTime(TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
            //清除文本监听内容
            NurseDataManager.getInstance().clearRecordFileLog();
            NurseDataManager.getInstance().setCanAddLog(true);
            nurseMonitorManager.startBatchTaskMonitor(taskItemBean, taskDetailBean, taskDetailBean.getServices());
            nurseMonitorManager.startSupervision();
            if (NurseConfigManager.isShowMakeUpClock()) {
                titleBar.setRightVisible(View.GONE);
            }

            if (NurseConfigManager.isShowNursePhoto()) {
                titleBar.setRightText("护理相册");
                titleBar.setRightVisible(View.VISIBLE);
            }
            // Reminder alarms use the organisation configuration this screen received with the
            // task.
            if (NurseConfigManager.isNeedNotify()) {
                AlertUtils.getInstance().startAlert(taskItemBean, orgConfigs);
            }
            handleTaskAfterNursing();
        }
    }

    @Override
    public void endNursingSuccess(Object obj, ArrayList<TaskDetailItem> itemList) {
        // Re-enables the button. On Y it stops the timer, marks the ended items status 3, shows
        // them in the list, switches the button to allocation, and opens
        // AllocationDurationActivity with the elapsed milliseconds.
        btAccept.setEnabled(true);
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
        Object isSuccess = jsonObject.get("isSuccess");
        //判断业务是否成功
        if (isSuccess != null) {
            if ("Y".equals(isSuccess.toString())) {
                tvCountTime.stop();
                if (itemList != null && itemList.size() > 0) {
                    for (int i = 0; i < itemList.size(); i++) {
                        itemList.get(i).setTaskStatus("3");
                    }
                }
                showAllocationTaskView(itemList);
                btAccept.setText("分配时间");
                layout_checkbox.setVisibility(View.GONE);
                taskDetailBean.setButtonState("12");
                tvCountTimeTitle.setText("总时长：");
                changeCounterLocation();
                //跳转分配时间页面
                Intent intent = new Intent(this, AllocationDurationActivity.class);
                // stop leaves the base unchanged, so this is the current server time minus the
                // start, in milliseconds.
                nurseTotalTime = ServerTimeManager.getSystemServerCurrentTime() - tvCountTime.getBase();
                intent.putExtra("durationTime", nurseTotalTime);
                startActivity(intent);
            }
        }
    }

    @Override
    public void submitTaskSuccess(Object obj) {
        btAccept.setEnabled(true);
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
        Object taskBatchId = jsonObject.get("taskBatchId");
        //根据任务号，判断是否成功
        if (taskBatchId != null) {
            submitTaskResult(obj);
            //结束闹钟提醒
            AlertUtils.getInstance().cancelAlert(taskItemBean.getBatchNo());
        }
    }

    @Override
    public void remedySubmitTaskSuccess(Object obj) {
        // Same as submitTaskSuccess, but without cancelling an alarm.
        btAccept.setEnabled(true);
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
        Object taskBatchId = jsonObject.get("taskBatchId");
        if (taskBatchId != null) {
            submitTaskResult(obj);
        }
    }

    @Override
    public void getDailyFeeSuccess(DailyFeeBean dailyFeeBean) {
        // A fee dialog appears only when the bean asks for it. In every other case, including a
        // null bean, the flow goes straight to insuredSignCheck.
        btAccept.setEnabled(true);
        if (dailyFeeBean != null) {
            if (dailyFeeBean.isShowFlag()) {
                DailyFeeDialog feeDialog = new DailyFeeDialog(this, dailyFeeBean);
                feeDialog.setOnConfirmClickListener(new DailyFeeDialog.OnConfirmClickListener() {
                    @Override
                    public void OnConfirmClick() {
                        insuredSignCheck();
                    }
                });
                feeDialog.show();
            } else {
                insuredSignCheck();
            }
        } else {
            insuredSignCheck();
        }
    }

    @Override
    public void submitRecordLogSuccess(Object result) {
        //日志提交成功后，清空记录的日志数据
        NurseDataManager.getInstance().clearRecordFileLog();
    }

    @Override
    public void postPendingTaskDetailFail(String code, String msg) {
        // Shows the empty view. Messages containing 网络 (network) or 异常 (error) become toasts;
        // others open a fail dialog whose button closes the screen.
        fl_no_data.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("网络") || msg.contains("异常")) {
                ToastUtil.show(msg);
            } else {
                showDialog(DIALOG_FAIL, true, null, msg);
            }
        }
    }

    @Override
    public void postExecutingTaskDetailFail(String code, String msg) {
        // Same handling as the pending failure, after first closing the progress dialog.
        closeProgressDialog();
        fl_no_data.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("网络") || msg.contains("异常")) {
                ToastUtil.show(msg);
            } else {
                showDialog(DIALOG_FAIL, true, null, msg);
            }
        }
    }

    @Override
    public void postCompletedTaskDetailFail(String code, String msg) {
        // Completed-task failures only show a toast and never close the screen.
        fl_no_data.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void judgeFaceRecognitionFail(String code, String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void acceptTaskFail(String code, String message) {
        // Code 40023 asks for confirmation, and the right button resends acceptance with isSubmit
        // true. Code 21001 is ignored. Any other code goes through the network or error split.
        btAccept.setEnabled(true);
        if ("40023".equals(code)) {
            BaseDialog baseDialog = new BaseDialog(mContext, message, "取消", "确定");
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isLeft) {
                    if (!isLeft) {
                        acceptTask(true);
                    }
                }
            });
            baseDialog.show();
        } else if (!"21001".equals(code)) {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("网络") || message.contains("异常")) {
                    ToastUtil.show(message);
                } else {
                    showDialog(DIALOG_FAIL, true, null, message);
                }
            }
        }
    }

    @Override
    public void nurseTimeFail(String code, String msg) {
        NurseDataManager.getInstance().clearBeaconList();
    }

    @Override
    public void nurseTimeFail(String code, String message, Object obj) {
        // Detailed clock-in failures. 40017 offers to open the other task named in the reply,
        // 40019 asks to confirm and retries with isConfirmState set, 40013 shows an untitled fail
        // dialog, taskstatuscd_1 shows the revoke dialog, and any other code is shown as a toast.
        btAccept.setEnabled(true);
        if (TextUtils.equals("40017", code)) {
            if (obj != null) {
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj));
                String batchNo = jsonObject.getString("batchNo");
                String orgCode = jsonObject.getString("orgCode");
                BaseDialog baseDialog = new BaseDialog(mContext, message, "去查看", "取消");
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isLeft) {
                        if (isLeft) {
                            // The other task's organisation config is fetched first. The same
                            // activity class is then launched with status 2, and the task list is
                            // refreshed.
                            ConfigDataManager.getInstance().getOrgConfig(orgCode, new ConfigDataManager.OrgConfigCallBack() {
                                @Override
                                public void onSuccess(ArrayList<OrgConfig> orgList) {
                                    Intent intent = new Intent(NurseActivity.this, NurseActivity.class);
                                    intent.putParcelableArrayListExtra("orgConfigs", orgList);
                                    intent.putExtra("batchNo", batchNo);
                                    intent.putExtra("orgCode", orgCode);
                                    intent.putExtra("statusCd", "2");
                                    startActivity(intent);
                                    RxBus.get().post("refreshTask", "acceptTask");
                                }
                            });
                        }
                    }
                });
                baseDialog.show();
            }
        } else if (TextUtils.equals("40019", code)) {
            BaseDialog baseDialog = new BaseDialog(mContext, message, "确定", "取消");
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isLeft) {
                    if (isLeft) {
                        isConfirmState = true;
                        handleNurseTime();
                    }
                }
            });
            baseDialog.show();
        } else if (TextUtils.equals("40013", code)) {
            showDialog(DIALOG_FAIL, false, null, message);
        } else if (TextUtils.equals("taskstatuscd_1", code)) {
            showDialog(DIALOG_REVOKE, false, null, message);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void endNursingFail(String code, String message) {
        // Restarts location. Messages with 网络 get the default fail text, messages with 异常 a toast,
        // and others a fail dialog with the message; code 21001 stays silent.
        btAccept.setEnabled(true);
        LocationManager.getInstance().restart();
        if (!"21001".equals(code)) {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("网络")) {
                    showDialog(DIALOG_FAIL, true, null, null);
                } else if (message.contains("异常")) {
                    ToastUtil.show(message);
                } else {
                    showDialog(DIALOG_FAIL, true, null, message);
                }
            }
        }
    }

    @Override
    public void submitTaskFail(String code, String message) {
        // Like endNursingFail, plus taskstatuscd_1 shows the revoke dialog that reloads the task.
        // Location restarts last in every case.
        btAccept.setEnabled(true);
        if (TextUtils.equals("taskstatuscd_1", code)) {
            showDialog(DIALOG_REVOKE, false, null, message);
        } else if (!"21001".equals(code)) {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("网络")) {
                    showDialog(DIALOG_FAIL, true, null, null);
                } else if (message.contains("异常")) {
                    ToastUtil.show(message);
                } else {
                    showDialog(DIALOG_FAIL, true, null, message);
                }
            }
        }
        LocationManager.getInstance().restart();
    }

    @Override
    public void remedySubmitTaskFail(String code, String message) {
        // Same split as submitTaskFail, but without the revoke case and without restarting
        // location.
        btAccept.setEnabled(true);
        if (!"21001".equals(code)) {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("网络")) {
                    showDialog(DIALOG_FAIL, true, null, null);
                } else if (message.contains("异常")) {
                    ToastUtil.show(message);
                } else {
                    showDialog(DIALOG_FAIL, true, null, message);
                }
            }
        }
    }

    @Override
    public void getDailyFeeFail(String code, String message) {
        // Only taskstatuscd_1 and 2005 stop the flow. Any other failure re-enables the button and
        // continues to the signature step as if no fee applied.
        if (TextUtils.equals("taskstatuscd_1", code)) {
            showDialog(DIALOG_REVOKE, false, null, message);
            LocationManager.getInstance().restart();
        } else if (TextUtils.equals("2005", code)) {
            showDialog(DIALOG_FAIL, false, null, message);
            LocationManager.getInstance().restart();
        } else {
            btAccept.setEnabled(true);
            insuredSignCheck();
        }
    }

    @Override
    public void submitRecordLogFail(String tips, String mes) {
        //日志提交失败，清空内容
        NurseDataManager.getInstance().clearRecordFileLog();
    }

    @Override
    public void onLocationChanged(boolean isSuccess, AMapLocation location) {
        // Values are taken from the callback even when isSuccess is false, replacing the earlier
        // ones with whatever LocationManager extracts. The header shows the success state.
        LogUtil.d("NurseActivityLocation", "onLocationChanged() isSuccess = " + isSuccess);
        latitude = LocationManager.getLatitude(location);
        longitude = LocationManager.getLongitude(location);
        nurseAddress = LocationManager.getAddress(location);
        accuracy = LocationManager.getAccuracy(location);
        LocationManager.getInstance().getErrorCode();
        if (patientInfoView != null) {
            if (isSuccess)
                patientInfoView.setLocationSuccess(true);
            else
                patientInfoView.setLocationSuccess(false);
        }
    }

    /**
     * End-of-service entry point after the confirm dialog. It restarts the action log. Without
     * location or beacon requirements, it goes to the third-party check for auth type 5 or to the
     * daily fee otherwise; with them, the clock-out dialog asks for confirmation first.
     */
    private void handleStopTime(long nurseTimeMillis) {
        NurseDataManager.getInstance().clearLog();
        NurseDataManager.getInstance().addLog("点击结束打卡");
        if (NurseConfigManager.getLocationDistance() <= 0 && !taskDetailBean.isBeaconBindFlag()) {
            if (NurseConfigManager.getAuthenticationType().equals("5")) {
                //福州第三方认证
                jumpToThirdIdentify("2");
            } else {
                handleDailyFee(); //获取日费
            }
        } else {
            showStopTimeDialog(nurseTimeMillis);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // -1 is Activity.RESULT_OK. The saved signature file is uploaded with category 04.
        if (requestCode == REQUEST_INSURED_SIGN && resultCode == -1 && intent != null) {
            String imgPath = intent.getStringExtra("signaturePath");
            File imgFile = new File(imgPath);
            uploadImage(imgFile, "04");

        }
    }

    /**
     * Uploads one file as multipart through ApiService. For category 04, the first returned record
     * becomes insuredSignBean and the open signature dialog shows the image. The local file is
     * deleted after the reply, on success or failure.
     */
    private void uploadImage(final File file, final String signType) {
        if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
            insuredSignDialog.showLoading();
        }
        ArrayList<File> pictures = new ArrayList<>();
        pictures.add(file);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody imageMultipartBody = RetrofitManager.uploadImage("uploadFileIOP", pictures);
        HashMap<String, Object> params = new HashMap<>();
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");
        apiService.uploadFile(params, imageMultipartBody)
                .enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call,
                                          List<ImageUploadResponsBean> imgs) {
                        if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
                            insuredSignDialog.closeLoading();
                        }
                        if ("04".equals(signType)) {
                            if (imgs.size() > 0) {
                                insuredSignBean = imgs.get(0);
                                insuredSignBean.setFileCategory(signType);
                                // The Base64 text is read before the file is deleted below.
                                String signBase64 = CommonUtil.file2Base64(file);
                                //更新签名预览
                                if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
                                    insuredSignDialog.setBase64Image(signBase64);
                                }
                            }
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
                            insuredSignDialog.closeLoading();
                        }
                        ToastUtil.show(msg);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
    }

    @Override
    public void onQueryAuthoritySuccess(AuthorityControlBean datas) {

    }

    @Override
    public void onQueryAuthorityFail(String tips) {

    }

    @Subscribe(tags = {@Tag("VOLUME")}, thread = EventThread.MAIN_THREAD)
    public void showVolume(Bundle bundle) {
        if (bundle != null) {
            "-Infinity".equals(bundle.getDouble("volume"));
        }
    }

    @Subscribe(tags = {@Tag("refreshNurse")}, thread = EventThread.MAIN_THREAD)
    public void refresh(String status) {
        judgmentStatusAndRequestData();
    }

    @Subscribe(tags = {@Tag("allocationTimeAndSubmit")}, thread = EventThread.MAIN_THREAD)
    public void allocationTimeAndSubmit(String status) {
        AlertUtils.getInstance().cancelAlert(taskItemBean.getBatchNo());
        RxBus.get().post("refreshTask", "submitTask");
        NurseActivity.this.finish();
    }

    @Subscribe(tags = {@Tag("revokeTask")}, thread = EventThread.MAIN_THREAD)
    public void revokeTask(String status) {
        mPresenter.postExecutingTaskDetail(taskItemBean);
    }

    @Subscribe(tags = {@Tag("appRunInForeground")}, thread = EventThread.MAIN_THREAD)
    public void appRunInForeground(String status) {
        Log.e(TAG, "onAppRunInForeground: 11111");
        if (nurseMonitorManager != null) {
            nurseMonitorManager.resumeMonitor();
        }
    }


    @Subscribe(tags = {@Tag("audioRecordStatusChange")}, thread = EventThread.MAIN_THREAD)
    public void audioRecordStatusChange(String status) {
        Log.e(TAG, "audioRecordStatusChange: " + status);
        // "1" shows the recording indicator and starts the dots; any other value stops them.
        if ("1".equals(status)) {
            ll_audio_recording.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessageDelayed(MSG_SECOND, 1000L);
        } else {
            messageHandler.removeMessages(MSG_SECOND);
            ll_audio_recording.setVisibility(View.GONE);
        }
    }

    /**
     * Step of the recording dots. It is not reset when recording stops, so a new recording
     * continues the cycle where the last one left off.
     */
    private int dotCount = 0;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Animated dots: 1, 3, then 6, then back to 1. The handler reschedules itself every
            // second until audioRecordStatusChange removes MSG_SECOND.
            if (msg.what == MSG_SECOND) {
                dotCount++;
                StringBuilder dot = new StringBuilder();

                switch (dotCount) {
                    case 1:
                        dot.append(".");
                        break;
                    case 2:
                        dot.append("...");
                        break;
                    case 3:
                        dot.append("......");
                        dotCount = 0;
                        break;
                }
                tv_audio_recording.setText("录音中" + dot.toString());
                messageHandler.sendEmptyMessageDelayed(MSG_SECOND, 1000);
            }
        }
    };

    @Subscribe(tags = {@Tag("WX_NURSE_THIRD_AUTH")}, thread = EventThread.MAIN_THREAD)
    public void onNurseThirdAuth(JsonObject params) {
        if ("1".equals(nurseThirdAuthType)) { //接受事件
            Log.e(TAG, "onNurseThirdAuth: " + params.toString());
            String taskId = GsonUtil.getString(params, "taskId");
            if (EmptyUtils.isNotEmpty(taskId)) {
                saveThirdAuthTaskId(taskId);
            }
        } else if ("2".equals(nurseThirdAuthType)) { //结束时间事件
            submitTask();
        }
    }
}
