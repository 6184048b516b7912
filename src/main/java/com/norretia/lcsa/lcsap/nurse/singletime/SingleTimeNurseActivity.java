/*
 * Shows one single-time nursing task and drives it from acceptance through per-item timing to
 * submission. The shared task item from NurseDataManager carries the status code. That code picks
 * which detail request the presenter sends. Each detail callback stores taskDetailBean and calls
 * handleTaskDetailData, which fills the patient and item fragments and sets the bottom button. The
 * button's action follows taskDetailBean's buttonState. Submitting runs a fixed chain: optional
 * location confirm dialog, item confirmation, daily-fee check, optional insured signature, then
 * the presenter submit. Location fixes from LocationManager are cached in fields and read when an
 * item starts and when a task is submitted.
 */
package com.norretia.lcsa.lcsap.nurse.singletime;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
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
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.DailyFeeDialog;
import com.norretia.lcsa.lcsap.base.InsuredSignDialog;
import com.norretia.lcsa.lcsap.bean.AddressBean;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.ItemNurseTimeBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.BeaconManager;
import com.norretia.lcsa.lcsap.nurse.FragmentCallback;
import com.norretia.lcsa.lcsap.nurse.IdentificationFragment;
import com.norretia.lcsa.lcsap.nurse.NursePhotoListActivity;
import com.norretia.lcsa.lcsap.nurse.NurseTaskDetailContract;
import com.norretia.lcsa.lcsap.nurse.NurseTaskDetailPresenter;
import com.norretia.lcsa.lcsap.nurse.PatientInfoFragment;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.monitor.NurseMonitorManager;
import com.norretia.lcsa.lcsap.nurse.widget.NurseInfoConfirmDialog;
import com.norretia.lcsa.lcsap.util.FacePassUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 单次护理任务详情
 */
public class SingleTimeNurseActivity extends BaseMvpActivity<NurseTaskDetailPresenter> implements
    FragmentCallback, NurseTaskDetailContract.INurseTaskDetailView, SingleTimeNurseItemCallback, LocationManager.ILocationListener {
  /**
   * Taken from the NurseDataManager singleton, not from the intent. Its status code chooses the
   * detail request, and accept and submit change its status, batch number and batch id in place.
   */
  private TaskItemBean taskItemBean;
  /**
   * Stays null until a detail request succeeds, so click and callback paths guard on it. Its
   * buttonState ("7", "8" or "10") decides what the bottom button does.
   */
  private TaskDetailBean taskDetailBean;
  private Button btAccept;
  private FrameLayout fl_no_data;
  private LinearLayout ll_bottom;
  private LoadingLayout mLoadingLayout;
  /**
   * Copied from taskItemBean on every load and forced to "2" after an executing-detail load.
   * handleDiffStatusAndIsHomeCare switches on this field, not on the bean.
   */
  private String statusCd;
  /**
   * Select-all row. It is shown only for pending tasks in batch-accept mode and hidden again once
   * acceptance succeeds.
   */
  private LinearLayout layout_checkbox;

  /**
   * Shares the bottom container with identificationFragment, so showing one replaces the other.
   * The field keeps pointing at the last items fragment even while identification is shown.
   */
  private SingleTimeNurseItemsFragment nurseItemsFragment;
  private PatientInfoFragment patientInfoFragment;
  private IdentificationFragment identificationFragment;
  private ArrayList<OrgConfig> orgConfigs;
  /**
   * When it is "0", it narrows the accept-task configuration in initIntent.
   */
  private String relativesFlag;

  /**
   * 点击全选item
   */
  private CheckBox cb_all;

  private boolean fromJPush;

  /**
   * Latitude, longitude and nurseAddress are written only by successful location callbacks. They
   * are null until the first fix and are sent unchanged with item starts and submissions.
   */
  protected String latitude;
  protected String longitude;
  protected String accuracy = "";
  private String nurseAddress;
  /**
   * Identity state returned by the face-recognition check. An empty value is passed to
   * IdentificationFragment as "4".
   */
  private String infoState;

  private NurseInfoConfirmDialog nurseInfoConfirmDialog;
  private TitleBar titleBar;
  //被保险人签字弹框
  private InsuredSignDialog insuredSignDialog;
  /**
   * Result of the last successful signature upload. submitTask attaches it to the submission when
   * it is present.
   */
  private ImageUploadResponsBean insuredSignBean;
  /**
   * Request code that onActivityResult matches against the result from SignatureActivity.
   */
  private static final int REQUEST_INSURED_SIGN = 8230;
  public OrgDataManager orgDataManager;
  /**
   * Voice commands, item monitoring and supervision all go through this object.
   * handleDiffStatusAndIsHomeCare uses it without a null check, so it has to exist before a detail
   * load completes.
   */
  private NurseMonitorManager nurseMonitorManager;
  private boolean needRefreshAddress;
  //全部任务模式下隐藏底部操作
  private boolean isAllTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nurse_single_time);
    // Keeps the screen awake while the nurse works through timed items.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    orgDataManager = new OrgDataManager();
    orgDataManager.attchView(this);
    // Intent and configuration are read first because initView hides the bottom bar based on
    // isAllTask.
    initIntent();
    initView();
    // Continuous location starts before any data loads so that coordinates are likely cached by
    // the time an item starts or the task is submitted.
    LocationManager.getInstance().addLocationListener(mContext, this);
    LocationManager.getInstance().startContinuousLocation();
    initListener();
    //根据状态请求不同数据
    judgmentStatusAndRequestData();
    //语音指令开始、结束计时及提交
    nurseMonitorManager = new NurseMonitorManager(mContext, null);
    nurseMonitorManager.setNurseVoiceCommandListener(new NurseMonitorManager.OnVoiceCommandListener() {
      @Override
      public void onServiceCommand(String serviceOperation, TaskDetailItem taskDetailItem) {
        // Posted to the UI thread because both handlers touch views, dialogs and network callbacks
        // that update views.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // An operation text containing "开始" starts the item only if its status is null or "0".
            // Any other text stops it only if it is "1". For example, a stop command for an item
            // with status "2" does nothing.
            if (serviceOperation.contains("开始")) {
              if (taskDetailItem.getTaskStatus() == null || taskDetailItem.getTaskStatus().equals("0")) {
                itemNursingStart(taskDetailItem);
              }
            } else if ("1".equals(taskDetailItem.getTaskStatus())) {
              itemNursingStop(taskDetailItem);
            }
          }
        });

      }

      @Override
      public void onSubmitCommand() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showSubmitTaskDialog();
          }
        });
      }
    });

  }

  @Override
  protected NurseTaskDetailPresenter createPresenter() {
    return new NurseTaskDetailPresenter();
  }

  /**
   * Reads launch options and sets organisation-wide nurse configuration, which later button and
   * flow checks consult.
   */
  private void initIntent() {
    fromJPush = getIntent().getBooleanExtra("fromJPush", false);
    taskItemBean = NurseDataManager.getInstance().getTaskItemBean();
    orgConfigs = getIntent().getParcelableArrayListExtra("orgConfigs");
    isAllTask = getIntent().getBooleanExtra("isAllTask", false);
    relativesFlag = getIntent().getStringExtra("relativesFlag");
    // The organisation config is stored before the accept value is read, so the override below
    // applies on top of it and is not replaced by it.
    NurseConfigManager.setOrganizationConfig(orgConfigs);
    //relativesFlag为"0"且接单配置为1或3时，改为2
    String acceptTaskValue = NurseConfigManager.getAcceptTaskValue();
    if (TextUtils.equals(relativesFlag, "0")) {
      if (TextUtils.equals(acceptTaskValue, "1") || TextUtils.equals(acceptTaskValue, "3")) {
        NurseConfigManager.setAcceptTaskValue("2");
      }
    }
    // The all-task flag is copied onto the shared task item so later screens built from it see the
    // same mode.
    if (EmptyUtils.isNotEmpty(taskItemBean)) {
      taskItemBean.setAllTask(isAllTask);
    }
  }

  private void initView() {
    setTitle("任务详情");
    btAccept = findViewById(R.id.bt_accept);
    fl_no_data = findViewById(R.id.fl_no_data);
    ll_bottom = findViewById(R.id.ll_bottom);
    layout_checkbox = findViewById(R.id.layout_checkbox);
    cb_all = findViewById(R.id.cb_all);
    mLoadingLayout = findViewById(R.id.loading);
    titleBar = findViewById(R.id.layout_base_title_bar);
    titleBar.setRightText("护理相册");
    // The photo-album entry starts hidden. handleDiffStatusAndIsHomeCare and setButtonEnable
    // reveal it once a task is started or completed.
    titleBar.setRightVisible(View.GONE);
    titleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
      @Override
      public void onTitleBarClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_left) {
          finish();
        } else if (id == R.id.tv_right || id == R.id.ll_right_layout) {
          if (taskItemBean == null) {
            return;
          }
          // Drops repeated taps so a double tap does not open the album twice.
          if (FastClickUtil.isFastClick()) {
            return;
          }
          // The album opens directly only when camera, storage and audio are all granted.
          // Otherwise the same launch runs from the permission callback, and a denial leaves the
          // user on this screen.
          if (ActivityCompat.checkSelfPermission(SingleTimeNurseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
              && ActivityCompat.checkSelfPermission(SingleTimeNurseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
              && ActivityCompat.checkSelfPermission(SingleTimeNurseActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(SingleTimeNurseActivity.this, NursePhotoListActivity.class);
            intent.putExtra("taskStatus", taskItemBean.getStatusCd());
            // For completed tasks, the batch id set on submit is passed as batchNo. Other statuses
            // pass the accept-time batch number.
            if (taskItemBean.getStatusCd().equals("3")) {
              intent.putExtra("batchNo", taskItemBean.getTaskBatchId());
            } else {
              intent.putExtra("batchNo", taskItemBean.getBatchNo());
            }
            intent.putExtra("orgCode", taskItemBean.getOrgCode());
            intent.putExtra("customerName", taskItemBean.getCustomerName());
            startActivity(intent);
          } else {
            PermissionManager.with(SingleTimeNurseActivity.this).requestPermission(new PermissionManager.RequestCallBack() {
              @Override
              public void onGranted() {
                Intent intent = new Intent(SingleTimeNurseActivity.this, NursePhotoListActivity.class);
                intent.putExtra("taskStatus", taskItemBean.getStatusCd());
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
              public void onDenied(List<String> deniedPermissions) {
              }
            }, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.RECORD_AUDIO);
          }
        }
      }

      @Override
      public void onTitleBarMenuClick(int index) {
      }
    });
    // In all-task mode there is no accept or submit button and no album entry.
    if (isAllTask) {
      ll_bottom.setVisibility(View.GONE);
      titleBar.setRightVisible(View.GONE);
    }
  }

  /**
   * acceptTask reads this to decide between sending every service or only the checked ones.
   */
  public boolean isCheckedAll() {
    return cb_all.isChecked();
  }

  /**
   * Only the checkbox state changes here. Item selection in the fragment is left as it is.
   */
  public void checkedAllChanged(boolean isChecked) {
    cb_all.setChecked(isChecked);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Loading overlay used by this view contract and by the item timing requests below.
   */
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
   * Entry point for both the first load and the "refreshNurse" bus event. Each reload re-reads the
   * status from the shared task item, which accept and submit may have changed.
   */
  private void judgmentStatusAndRequestData() {
    if (taskItemBean == null) {
      return;
    }
    statusCd = taskItemBean.getStatusCd();
    if (!TextUtils.isEmpty(statusCd)) {
      // An unknown or missing status sends no request, so the screen stays empty.
      switch (statusCd) {
        case "1":
          //未接任务
          mPresenter.postPendingTaskDetail(taskItemBean);
          break;
        case "2":
          //执行中任务
          mPresenter.postExecutingTaskDetail(taskItemBean);
          break;
        case "3":
          //已完成任务
          mPresenter.postCompletedTaskDetail(taskItemBean);
          // Completed tasks lose the bottom action bar before their detail arrives.
          ll_bottom.setVisibility(View.GONE);
          break;
      }
    }
  }

  /**
   * 数据加载完后都走此方法判断展示
   */
  private void handleTaskDetailData() {
    if (taskDetailBean != null) {
      if (!isAllTask) {
        // Server time is synced only outside all-task mode. Item start times and accept receive
        // times are later read from ServerTimeManager.
        ServerTimeManager.setServerCurrentTime(taskDetailBean.getSysCurrentTime());
      }
      // The insurance flag is copied from the list item onto the detail so FacePassUtil can read
      // it from taskDetailBean.
      taskDetailBean.setInsuranceFlag(taskItemBean.getInsuranceFlag());
      taskDetailBean.setAllTask(isAllTask);
      handleDiffStatusAndIsHomeCare();
    }
  }

  /**
   * 设置患者信息Fragment
   */
  private void setPatientDataBean() {
    // A new patient fragment is built and swapped in on every call, so it always reflects the
    // current beans.
    patientInfoFragment = PatientInfoFragment.getInstance(taskDetailBean, taskItemBean);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, patientInfoFragment).commitAllowingStateLoss();
  }

  /**
   * 添加列表数据
   */
  private void setTaskDetailItemData() {
    // When the presenter yields no groups, the bottom container keeps whatever fragment it already
    // had.
    ArrayList<TaskDetailTypeBean> list = mPresenter.getItemList(taskDetailBean);
    if (list != null && list.size() > 0) {
      taskDetailBean.setItemList(list);
      nurseItemsFragment = SingleTimeNurseItemsFragment.getInstance(taskItemBean, taskDetailBean);
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
    }
  }

  /**
   * 根据任务状态设置界面和操作按钮
   */
  private void handleDiffStatusAndIsHomeCare() {
    if (TextUtils.isEmpty(statusCd)) {
      return;
    }
    switch (statusCd) {
      case "1":
        //未接任务，跳转到未接任务的ui和设置数据
        btAccept.setVisibility(View.VISIBLE);
        btAccept.setText("接受任务");
        // Button state "7" makes the next click call acceptTask.
        taskDetailBean.setButtonState("7");
        setPatientDataBean();
        setTaskDetailItemData();
        // In batch or type accept mode the button starts disabled. The item fragment enables it
        // through setButtonEnable once a selection exists.
        if (NurseConfigManager.isBatchAccept() || NurseConfigManager.isTypeAccept()) {
          btAccept.setEnabled(false);
        }
        if (NurseConfigManager.isBatchAccept()){
          layout_checkbox.setVisibility(View.VISIBLE);
          // The button shrinks to the right to leave room for the select-all row.
          changeButtonLocation();
        }
        break;
      case "2":
        //执行中任务
        setPatientDataBean();
        // Already-started tasks go straight to the submit view. Other executing tasks go to the
        // identity check or to timing setup.
        if (taskDetailBean.isSingTimeStarted()) {
          showSubmitTaskView();
          btAccept.setText("提交任务");
          btAccept.setEnabled(true);
          //展示护理相册
          if (NurseConfigManager.isShowNursePhoto() && !isAllTask) {
            titleBar.setRightVisible(View.VISIBLE);
          }
          // Monitoring resumes from the recorded begin time only when the server returned one.
          if (!TextUtils.isEmpty(taskDetailBean.getBeginTime())) {
            nurseMonitorManager.setRecordMonitorTime(taskDetailBean.getBeginTime());
            nurseMonitorManager.startSingleTaskMonitor(taskItemBean, taskDetailBean, taskDetailBean.getServices());
            nurseMonitorManager.startSupervision();
          }
          taskDetailBean.setButtonState("10");
        } else if (taskDetailBean.isNeedIdentify() && !taskDetailBean.isAllTask()) {
          judgeFaceRecognition();
        } else {
          beforeStartTiming();
        }
        btAccept.setVisibility(View.VISIBLE);
        break;
      case "3":
        // 已完成任务
        setPatientDataBean();
        setTaskDetailItemData();
        if (NurseConfigManager.isShowNursePhoto()) {
          titleBar.setRightVisible(View.VISIBLE);
        }
        break;
    }
  }

  /**
   * 结束计时后弹出提交确认信息
   */
  private void showStopTimeDialog() {
    // Shown before submitting long-term insurance tasks that have a location distance or a beacon
    // binding.
    nurseInfoConfirmDialog = new NurseInfoConfirmDialog(mContext, "nurse_type_submit", taskDetailBean, taskItemBean);
    nurseInfoConfirmDialog.setListener(new NurseInfoConfirmDialog.INurseConfirmListener() {
      @Override
      public void close() {
        // Resumes continuous location when the dialog is closed without confirming.
        LocationManager.getInstance().startContinuousLocation();
      }

      @Override
      public void confirm(String networkState, JSONObject additionalData) {
        // The dialog's network state and additional data are stored on the detail. submitTask then
        // keeps this data when its confirmFlag is "1".
        taskDetailBean.setBeaconLinkFlag(networkState);
        taskDetailBean.setAdditionalData(additionalData);
        showSubmitDialog();
      }
    });
    nurseInfoConfirmDialog.show();
  }

  /**
   * 判断是否收费
   */
  private void handleDailyFee() {
    if (nurseItemsFragment == null) {
      return;
    }
    ArrayList<TaskDetailItem> selectedItems = nurseItemsFragment.getSelectedItems();
    if (selectedItems == null || selectedItems.size() == 0) {
      return;
    }
    btAccept.setEnabled(false);
    mPresenter.getDailyFee(taskItemBean, taskDetailBean, selectedItems);
  }

  /**
   * 修改按钮位置层级
   */
  private void changeButtonLocation() {
    // Batch-accept layout: wrap-content width aligned right, a 15dp right margin and 30dp by 10dp
    // padding, beside the select-all row.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams.setMargins(0, 0, DensityUtil.dip2px(BaseApplication.getContext(), 15), 0);
    btAccept.setLayoutParams(layoutParams);
    btAccept.setPadding(DensityUtil.dip2px(BaseApplication.getContext(), 30)
        , DensityUtil.dip2px(BaseApplication.getContext(), 10)
        , DensityUtil.dip2px(BaseApplication.getContext(), 30)
        , DensityUtil.dip2px(BaseApplication.getContext(), 10));
  }

  /**
   * Undoes the batch layout after acceptance: full width, not right-aligned, 50dp margins on both
   * sides.
   */
  private void restoreButtonLocation() {
    // 重新布局
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btAccept.getLayoutParams();
    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams.setMargins(DensityUtil.dip2px(BaseApplication.getContext(), 50), 0, DensityUtil.dip2px(BaseApplication.getContext(), 50), 0);
    btAccept.setLayoutParams(layoutParams);
  }

  /**
   * Returns an empty string instead of null when there is no task item.
   */
  public String getBatchNo() {
    if (taskItemBean != null) {
      return taskItemBean.getBatchNo();
    } else {
      return "";
    }
  }

  /**
   * The button stays disabled until getDailyFeeSuccess or getDailyFeeFail re-enables it. Both
   * continue to insuredSignCheck.
   */
  private void submitTaskCheck(ArrayList<TaskDetailItem> selectedItems) {
    btAccept.setEnabled(false);
    mPresenter.getDailyFee(taskItemBean, taskDetailBean, selectedItems);
  }

  /**
   * 签字获取
   */
  private void insuredSignCheck() {
    // When the config asks for a signature, submission waits for the dialog's confirm. Cancelling
    // submits nothing and restarts location.
    if (NurseConfigManager.isInsuredNeedSign()) {
      insuredSignDialog = new InsuredSignDialog(mContext, null);
      insuredSignDialog.setOnConfirmClickListener(new InsuredSignDialog.OnConfirmClickListener() {
        @Override
        public void onConfirmClick() {
          submitTask();
        }

        @Override
        public void onCancel() {
          LocationManager.getInstance().restart();
        }
      });
      insuredSignDialog.show();
    } else {
      submitTask();
    }
  }

  /**
   * The signature result comes back in onActivityResult and is uploaded there.
   */
  public void startSign() {
    Intent intent = new Intent(this, SignatureActivity.class);
    startActivityForResult(intent, REQUEST_INSURED_SIGN);
  }

  /**
   * Only reached through the showSubmitDialog chain, which has already checked that the item
   * fragment exists.
   */
  private void submitTask() {
    ArrayList<TaskDetailItem> selectedItems = nurseItemsFragment.getSelectedItems();
    if (selectedItems == null || selectedItems.size() == 0) {
      return;
    }
    // Monitor data is filed under the first selected item's task id, then monitoring stops before
    // the submit request.
    if (nurseMonitorManager != null) {
      String serviceTaskId = selectedItems.get(0).getTaskId();
      nurseMonitorManager.submitMonitorDataWithServiceTaskId(serviceTaskId, selectedItems);
      nurseMonitorManager.stopMonitor();
    }
    ArrayList<ImageUploadResponsBean> lists = new ArrayList<>();
    if (insuredSignBean != null) {
      lists.add(insuredSignBean);
    }
    btAccept.setEnabled(false);
    //未确认时使用当前定位信息作为附加数据
    String confirmFlag = taskDetailBean.getAdditionalData().getString("confirmFlag");
    if (!"1".equals(confirmFlag)) {
      JSONObject additionalData = new JSONObject();
      additionalData.put("latitude", latitude);
      additionalData.put("longitude", longitude);
      additionalData.put("address", nurseAddress);
      additionalData.put("accuracy", accuracy);
      taskDetailBean.setAdditionalData(additionalData);
    }
    mPresenter.submitTask(getApplicationContext(), taskItemBean, taskDetailBean, null, selectedItems, lists);
  }

  /**
   * The result is round-tripped through JSON so its fields can be read whatever type the presenter
   * passed. A non-empty taskBatchId marks success, and an empty one shows the failure dialog.
   */
  private void submitTaskResult(Object t) {
    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(t));
    String taskBatchId = jsonObject.getString("taskBatchId");
    String message = jsonObject.getString("message");
    if (!TextUtils.isEmpty(taskBatchId)) {
      // Tells task lists to refresh before the success dialog appears. That dialog's button
      // finishes the activity.
      RxBus.get().post("refreshTask", "submitTask");
      showDialog(DIALOG_SUCCESS, null, message);
      if (taskDetailBean != null) {
        taskDetailBean.setStatusName("已完成");
        taskDetailBean.setSubmit(true);
      }
      // The local task becomes completed, so a later refresh loads the completed detail and the
      // album opens by batch id.
      taskItemBean.setStatusCd("3");
      taskItemBean.setTaskBatchId(taskBatchId);
      //刷新已完成的项目列表
      setTaskDetailItemData();
    } else {
      showDialog(DIALOG_FAIL);
    }
  }

  /**
   * 接受任务成功后，开始计时
   */
  private void beforeStartTiming() {
    // Prepares the item list for per-item timing without calling the server. The null check lets
    // it run on paths where the monitor may not be set up yet.
    if (nurseMonitorManager != null) {
      nurseMonitorManager.startSingleTaskMonitor(taskItemBean, taskDetailBean, taskDetailBean.getServices());
    }
    btAccept.setText("提交任务");
    // The button stays disabled until the item fragment reports something to submit. State "10"
    // routes the next click to the submit flow.
    btAccept.setEnabled(false);
    taskDetailBean.setButtonState("10");
    setTaskDetailItemData();
  }

  /**
   * 受理成功，进入人脸识别
   */
  private void handleTaskAfterAccepted() {
    // Lists are told to refresh even if the detail is missing, because the server has already
    // accepted the task.
    RxBus.get().post("refreshTask", "acceptTask");
    if (taskDetailBean == null) {
      return;
    }
    setPatientDataBean();
    // When acceptance is not all-at-once, the detail's services are narrowed to the items the
    // fragment returns, so timing works only on those.
    if (!taskDetailBean.isOnceAccept()) {
      if (nurseItemsFragment != null) {
        ArrayList<TaskDetailItem> services = nurseItemsFragment.getSelectedItemsWithoutChecked();
        taskDetailBean.setServices(services);
      }
    }
    // When identification is needed, the identification fragment replaces the item list in the
    // bottom container.
    if (taskDetailBean.isNeedIdentify()) {
      showFaceVerification();
    } else {
      beforeStartTiming();
    }
  }

  /**
   * 显示确认身份
   */
  private void showFaceVerification() {
    btAccept.setText("确认身份");
    // An empty identity state is passed as "4".
    identificationFragment = IdentificationFragment.getInstance(taskItemBean, taskDetailBean, TextUtils.isEmpty(infoState) ? "4" : infoState);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, identificationFragment).commitAllowingStateLoss();
  }

  /**
   * 显示提交任务
   */
  private void showSubmitTaskView() {
    btAccept.setText("提交任务");
    btAccept.setEnabled(false);
    // Unlike setTaskDetailItemData, this always targets the bottom container and also disables the
    // button until a selection is reported.
    ArrayList<TaskDetailTypeBean> list = mPresenter.getItemList(taskDetailBean);
    if (list.size() > 0) {
      taskDetailBean.setItemList(list);
      nurseItemsFragment = SingleTimeNurseItemsFragment.getInstance(taskItemBean, taskDetailBean);
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_bottom, nurseItemsFragment).commitAllowingStateLoss();
    }
  }

  private void judgeFaceRecognition() {
    String authenticationType = NurseConfigManager.getAuthenticationType();
    mPresenter.judgeFaceRecognition(taskItemBean, taskDetailBean, authenticationType);
  }

  /**
   * 判断人脸识别完成后的ui显示
   */
  private void handleTaskAfterJudgeFace() {
    // The face result is judged against the authentication type, the returned identity state and
    // the insurance flag. Failing shows the identification fragment again instead of starting
    // timing.
    boolean isPass = FacePassUtil.isPass(NurseConfigManager.getAuthenticationType(), infoState, taskDetailBean.getInsuranceFlag());
    if (isPass) {
      beforeStartTiming();
    } else {
      showFaceVerification();
    }
  }

  private void initListener() {
    btAccept.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
          return;
        }
        acceptOnClick();
      }
    });

    // The row toggles the checkbox itself, sets the button to match and forwards the new state to
    // the items. Before the fragment exists, taps do nothing.
    layout_checkbox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (nurseItemsFragment!=null){
          boolean checked = cb_all.isChecked();
          cb_all.setChecked(!checked);
          setButtonEnable(!checked);
          nurseItemsFragment.checkAllClicked(!checked);
        }
      }
    });
  }

  /**
   * Does nothing until a detail is loaded or while the button state is empty.
   */
  private void acceptOnClick() {
    if (taskDetailBean == null) {
      return;
    }
    String buttonState = taskDetailBean.getButtonState();
    if (TextUtils.isEmpty(buttonState)) {
      return;
    }
    switch (buttonState) {
      case "7":
        // 接受任务
        acceptTask(false);
        break;
      case "8":
        //开始计时
        beforeStartTiming();
        break;
      case "10":
        //结束计时并提交
        showSubmitTaskDialog();
        break;
    }
  }

  /**
   * 接受任务
   *
   * @param forceAccept 是否强制接受
   */
  private void acceptTask(boolean forceAccept) {
    // Stays disabled until acceptTaskSuccess or acceptTaskFail.
    btAccept.setEnabled(false);
    ArrayList<TaskDetailItem> list;
    // Partial selection sends only the checked services. For example, with 3 services and 2
    // checked, select-all off and not once-accept, 2 items are sent. Select-all or once-accept
    // sends the whole list, which may be null.
    if (!isCheckedAll() && !taskDetailBean.isOnceAccept()) {
      list = new ArrayList<TaskDetailItem>();
      ArrayList<TaskDetailItem> services = taskDetailBean.getServices();
      if (services != null && services.size() > 0) {
        for (int i = 0; i < services.size(); i++) {
          TaskDetailItem taskDetailItem = services.get(i);
          if (taskDetailItem != null && taskDetailItem.isChecked()) {
            list.add(taskDetailItem);
          }
        }
      }
    } else {
      list = taskDetailBean.getServices();
    }
    // forceAccept is true only when the user confirms the dialog shown for code "40023".
    mPresenter.acceptTask(taskItemBean, taskDetailBean, list, forceAccept);
  }

  private void showSubmitTaskDialog() {
    // Long-term insurance tasks with a positive location distance or a bound beacon go through the
    // location confirm dialog first. All other tasks go straight to item confirmation.
    if (taskDetailBean.isLongTermInsurance() && (NurseConfigManager.getLocationDistance() > 0 || taskDetailBean.isBeaconBindFlag())) {
      showStopTimeDialog();
    } else {
      showSubmitDialog();
    }
  }

  /**
   * Nothing happens when no item is selected.
   */
  private void showSubmitDialog() {
    if (nurseItemsFragment == null) {
      return;
    }
    ArrayList<TaskDetailItem> selectedItems = nurseItemsFragment.getSelectedItems();
    if (selectedItems == null || selectedItems.size() == 0) {
      return;
    }
    // Counts items still running (status "1"). For example, 2 running out of 3 selected gives 2
    // and shows the warning dialog. 0 running submits at once.
    int needConfirmNum = 0;
    for (int i = 0; i < selectedItems.size(); i++) {
      TaskDetailItem item = selectedItems.get(i);
      if ("1".equals(item.getTaskStatus())) {
        needConfirmNum++;
      }
    }
    if (needConfirmNum > 0) {
      BaseDialog baseDialog = new BaseDialog(this, "将提交已执行的护理任务", "未结束的任务自动结束计时并提交", "确定", "取消");
      baseDialog.setShowTitle(true);
      baseDialog.show();
      baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
        @Override
        public void onClick(boolean isLeftClickEvent) {
          // The left button, "确定" in this constructor, continues to the fee check. The other
          // button just closes the dialog.
          if (isLeftClickEvent) {
            submitTaskCheck(selectedItems);
          }
        }
      });
    } else {
      submitTaskCheck(selectedItems);
    }
  }


  /**
   * 单项护理开始计时
   */
  private void itemNursingStart(TaskDetailItem taskDetailItem) {
    // Starts the timer for one item on the server with the current location, then updates the item
    // in place on success.
    if (taskDetailItem == null || taskItemBean == null) {
      return;
    }
    Map<String, Object> param = new HashMap<>();
    param.put("batchNo", taskItemBean.getBatchNo());
    param.put("orgCode", taskItemBean.getOrgCode());
    param.put("orgName", taskItemBean.getOrgName());
    param.put("customerCd", taskItemBean.getCustomerCd());
    param.put("serviceCd", taskDetailItem.getServiceCd());
    param.put("taskId", taskDetailItem.getTaskId());
    param.put("startLongitude", longitude);
    param.put("startLatitude", latitude);
    // The begin address is sent only when a location fix has produced one.
    if (!TextUtils.isEmpty(getAddress())) {
      param.put("beginNurseAddress", getAddress());
    }
    // The start point is added to the shared point list, which is then sent whole as addressList.
    // It is converted through Gson and parsed by fastjson so it goes in as a JSON array.
    AddressBean addressBean = new AddressBean();
    addressBean.setAddress(nurseAddress);
    addressBean.setLatitude(latitude);
    addressBean.setLongitude(longitude);
    addressBean.setType("singleTimeStart");
    NurseDataManager.getInstance().addPoint(addressBean);
    param.put("addressList", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getBeaconList())));
    showLoading();
    RequestBody body = HttpUtils.getRequestBody(param, "singleTimeStartP");
    RetrofitManager.getInstance().create(ApiService.class).postItemNurseTime(body).enqueue(new CommonCallback<ItemNurseTimeBean>() {
      @Override
      public void onSuccess(Call<BaseResponse<InnerResponse<ItemNurseTimeBean>>> call, ItemNurseTimeBean itemNurseTimeBean) {
        hideLoading();
        // The accumulated list is cleared after a success or a status failure. A plain onFailure
        // leaves it for the next start.
        NurseDataManager.getInstance().clearBeaconList();
        if (itemNurseTimeBean != null) {
          //单次护理按钮可以提交
          taskDetailBean.setButtonState("10");
          taskDetailItem.setTaskStatus("1");
          taskDetailItem.setSuggestTime(itemNurseTimeBean.getSuggestTime());
          taskDetailItem.setSuggestTitle(itemNurseTimeBean.getSuggestTitle());
          taskDetailItem.setBeginTime(itemNurseTimeBean.getBeginTime());
          //开启监控
          if (!"Y".equals(taskDetailBean.getIsStarted())) {
            nurseMonitorManager.setRecordMonitorTime(TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
            nurseMonitorManager.startSupervision();
          }
          taskDetailBean.setIsStarted("Y");
          // The fragment's adapter and button state are refreshed so the running item and the
          // submit button update.
          nurseItemsFragment.outerAdapter.notifyDataSetChanged();
          nurseItemsFragment.setButtonState();
        }
      }

      @Override
      public void onFailure(String logicCode) {
        hideLoading();
      }

      @Override
      public void onFailureStatus(String logicCode, String logicMsg) {
        hideLoading();
        NurseDataManager.getInstance().clearBeaconList();
        // Codes "40013" and "40017" show the failure dialog that leaves the screen.
        // "taskstatuscd_1" shows the revoke dialog, which reloads the task. Anything else is a
        // toast.
        if (TextUtils.equals("40013", logicCode) || TextUtils.equals("40017", logicCode)) {
          showDialog(DIALOG_FAIL, null, logicMsg);
        } else if (TextUtils.equals("taskstatuscd_1", logicCode)) {
          taskItemRevoke(logicMsg);
        } else {
          ToastUtil.show(logicMsg);
        }
      }
    });
  }

  /**
   * 单项护理结束计时
   */
  private void itemNursingStop(TaskDetailItem taskDetailItem) {
    // Stopping needs both a batch number and a customer code. Without either, no request is sent.
    if (taskDetailItem == null || taskItemBean == null) {
      return;
    }
    String batchNo = taskItemBean.getBatchNo();
    String customerCd = taskItemBean.getCustomerCd();
    if (TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(customerCd)) {
      return;
    }
    Map<String, Object> param = new HashMap<>();
    param.put("batchNo", batchNo);
    param.put("customerCd", customerCd);
    param.put("serviceCd", taskDetailItem.getServiceCd());
    param.put("taskId", taskDetailItem.getTaskId());
    showLoading();
    RequestBody body = HttpUtils.getRequestBody(param, "singleTimeEndP");
    RetrofitManager.getInstance().create(ApiService.class).postItemNurseTime(body).enqueue(new CommonCallback<ItemNurseTimeBean>() {
      @Override
      public void onSuccess(Call<BaseResponse<InnerResponse<ItemNurseTimeBean>>> call, ItemNurseTimeBean itemNurseTimeBean) {
        hideLoading();
        if (itemNurseTimeBean != null) {
          // Status "2" marks the item finished, with the server's end time and actual minutes.
          taskDetailItem.setTaskStatus("2");
          taskDetailItem.setEndTime(itemNurseTimeBean.getEndTime());
          taskDetailItem.setActLongMin(itemNurseTimeBean.getActLoingMin());
          nurseItemsFragment.outerAdapter.notifyDataSetChanged();
          nurseItemsFragment.setButtonState();
        }
      }

      @Override
      public void onFailureStatus(String logicCode, String logicMsg) {
        hideLoading();
        if (TextUtils.equals("taskstatuscd_1", logicCode)) {
          taskItemRevoke(logicMsg);
        } else if (!TextUtils.isEmpty(logicMsg)) {
          // Messages mentioning an exception or the network are toasts. Other messages open the
          // failure dialog that finishes the activity.
          if (logicMsg.contains("异常") || logicMsg.contains("网络")) {
            ToastUtil.show(logicMsg);
          } else {
            showDialog(DIALOG_FAIL, null, logicMsg);
          }
        }
      }

      @Override
      public void onFailure(String logicCode) {
      }
    });
  }

  /**
   * 设置提交按钮是否可点击
   */
  @Override
  public void setButtonEnable(boolean isSelect) {
    // Called back from the item list as selections change. Once the task has started, it also
    // reveals the album entry when the config allows photos.
    btAccept.setEnabled(isSelect);
    if (NurseConfigManager.isShowNursePhoto()) {
      if (taskDetailBean != null && taskDetailBean.isSingTimeStarted()) {
        titleBar.setRightVisible(View.VISIBLE);
      }
    }
  }

  @Override
  public void onServiceStart(TaskDetailItem taskDetailItem) {
    itemNursingStart(taskDetailItem);
  }

  @Override
  public void onServiceStop(TaskDetailItem taskDetailItem) {
    itemNursingStop(taskDetailItem);
  }

  /**
   * 任务项已撤回提示
   */
  public void taskItemRevoke(String msg) {
    showDialog(DIALOG_REVOKE, null, msg);
  }

  /**
   * 显示弹窗
   *
   * @param type DIALOG_FAIL：操作失败，DIALOG_EXIST：项目已存在，DIALOG_SUCCESS：提交成功，DIALOG_REVOKE
   *             ：取消提示弹框
   */
  private void showDialog(String type) {
    // Shorthand for a dialog with default title and content.
    showDialog(type, null, null);
  }

  /**
   * Keys matched by the switch in showDialog.
   */
  private static final String DIALOG_SUCCESS = "dialog_success";
  private static final String DIALOG_REVOKE = "dialog_rfevoke";
  private static final String DIALOG_FAIL = "dialog_fail";
  private static final String DIALOG_EXIST = "dialog_exist";

  /**
   * Builds a non-cancellable dialog whose single button decides what happens next. An unmatched
   * type shows the bare layout with a button that does nothing.
   */
  public void showDialog(String type, String title, String content) {
    View v = LayoutInflater.from(this).inflate(R.layout.view_task_nurse, null, false);
    TextView tv_title = v.findViewById(R.id.tv_title);
    TextView tv_content = v.findViewById(R.id.tv_content);
    Button bt_main = v.findViewById(R.id.bt_main);
    final AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setView(v);
    switch (type) {
      case DIALOG_EXIST:
        tv_title.setText("当前参保人已存在执行中的护理任务");
        tv_content.setText("点击确认进入该任务");
        bt_main.setText("确定");
        bt_main.setTextColor(Color.parseColor("#FF4343"));
        bt_main.setOnClickListener(v1 -> {
          dialog.dismiss();
        });
        break;
      // Null title or content falls back to default texts. The button refreshes task lists and
      // closes this screen.
      case DIALOG_FAIL:
        tv_title.setText(title == null ? "操作失败" : title);
        tv_content.setText(content == null ? "请检查您的网络或稍后重试" : content);
        bt_main.setTextColor(Color.parseColor("#FF7833"));
        bt_main.setText("返回首页");
        bt_main.setOnClickListener(v1 -> {
          RxBus.get().post("refreshTask", "dialog_fail");
          dialog.dismiss();
          finish();
        });
        break;
      case DIALOG_SUCCESS:
        tv_title.setText("任务已提交");
        // The server message is shown only when it mentions "存在已撤回护理项". Otherwise the content line
        // is hidden.
        if (!TextUtils.isEmpty(content) && content.contains("存在已撤回护理项")) {
          tv_content.setText(content);
          tv_content.setVisibility(View.VISIBLE);
        } else {
          tv_content.setVisibility(View.GONE);
        }
        bt_main.setText("我知道了");
        bt_main.setOnClickListener(v1 -> {
          dialog.dismiss();
          finish();
        });
        break;
      case DIALOG_REVOKE:
        tv_content.setText(content);
        bt_main.setText("我知道了");
        bt_main.setOnClickListener(v1 -> {
          dialog.dismiss();
          // Dismissing reloads the executing detail. postExecutingTaskDetailSuccess then rebuilds
          // the screen as status "2".
          mPresenter.postExecutingTaskDetail(taskItemBean);
        });
        break;
      default:
        break;
    }
    dialog.show();
  }

  /**
   * Null until the first successful location fix.
   */
  public String getAddress() {
    return nurseAddress;
  }

  @Override
  public void postPendingTaskDetailSuccess(TaskDetailBean bean) {
    this.taskDetailBean = bean;
    // Published to NurseDataManager before the UI is built, for code that reads the detail from
    // there.
    NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
    // Status name and code are forced to match the request that was made, whatever the server
    // returned.
    bean.setStatusName("待执行");
    bean.setStatusCd("1");
    handleTaskDetailData();
  }

  @Override
  public void postExecutingTaskDetailSuccess(TaskDetailBean bean) {
    this.taskDetailBean = bean;
    NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
    bean.setStatusName("执行中");
    bean.setStatusCd("2");
    // The field is set here as well because the revoke dialog reloads through this callback,
    // whatever status was loaded before. Select-all is cleared for the new list.
    statusCd = "2";
    cb_all.setChecked(false);
    handleTaskDetailData();
  }

  @Override
  public void postCompletedTaskDetailSuccess(TaskDetailBean bean) {
    this.taskDetailBean = bean;
    NurseDataManager.getInstance().setTaskDetailBean(taskDetailBean);
    bean.setStatusName("已完成");
    bean.setStatusCd("3");
    handleTaskDetailData();
  }

  @Override
  public void judgeFaceRecognitionSuccess(Object t) {
    // If the result is null or has no infoState, nothing happens and the screen keeps its current
    // view.
    if (t == null) {
      return;
    }
    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(t));
    Object infoStateValue = jsonObject.get("infoState");
    if (infoStateValue != null) {
      infoState = infoStateValue.toString();
      handleTaskAfterJudgeFace();
    }
  }

  @Override
  public void acceptTaskSuccess(Object t) {
    // Re-enabled first so any outcome, including a missing batch number, leaves the button usable.
    btAccept.setEnabled(true);
    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(t));
    Object batchNoValue = jsonObject.get("batchNo");
    if (batchNoValue != null) {
      //设置批次号
      taskItemBean.setBatchNo(batchNoValue.toString());
      // The receive time comes from the synced server clock, not from device time.
      String receiveTime = TimeUtil.getDate(ServerTimeManager.getSystemServerCurrentTime());
      taskItemBean.setReceiveTime(receiveTime);
      taskDetailBean.setStatusName("执行中");
      taskItemBean.setStatusCd("2");
      taskDetailBean.setStatusCd("2");
      // Batch mode's select-all row and narrow button are removed because selection no longer
      // applies.
      if (NurseConfigManager.isBatchAccept()){
        layout_checkbox.setVisibility(View.GONE);
        restoreButtonLocation();
      }
      handleTaskAfterAccepted();
    }
  }

  @Override
  public void submitTaskSuccess(Object t) {
    // Only a result with a taskBatchId moves on to submitTaskResult. Any other result just
    // re-enables the button.
    btAccept.setEnabled(true);
    if (t == null) {
      return;
    }
    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(t));
    Object taskBatchId = jsonObject.get("taskBatchId");
    if (taskBatchId != null) {
      submitTaskResult(t);
    }
  }

  @Override
  public void getDailyFeeSuccess(DailyFeeBean bean) {
    btAccept.setEnabled(true);
    if (bean != null) {
      // When the fee needs showing, the signature check waits for the fee dialog's confirm. A null
      // bean or a hidden fee proceeds at once.
      if (bean.isShowFlag()) {
        DailyFeeDialog dialog = new DailyFeeDialog(this, bean);
        dialog.setOnConfirmClickListener(new DailyFeeDialog.OnConfirmClickListener() {
          @Override
          public void OnConfirmClick() {
            insuredSignCheck();
          }
        });
        dialog.show();
      } else {
        insuredSignCheck();
      }
    } else {
      insuredSignCheck();
    }
  }

  @Override
  public void endNursingSuccess(Object t, ArrayList<TaskDetailItem> selectedItems) {
  }

  @Override
  public void nurseTimeSuccess(Object t) {

  }

  @Override
  public void postPendingTaskDetailFail(String code, String msg) {
    // Any load failure shows the no-data overlay. Messages mentioning the network or an exception
    // are toasts, and others open the failure dialog that finishes the activity.
    fl_no_data.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(msg)) {
      if (msg.contains("网络") || msg.contains("异常")) {
        ToastUtil.show(msg);
      } else {
        showDialog(DIALOG_FAIL, null, msg);
      }
    }
  }

  @Override
  public void postExecutingTaskDetailFail(String code, String msg) {
    fl_no_data.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(msg)) {
      if (msg.contains("网络") || msg.contains("异常")) {
        ToastUtil.show(msg);
      } else {
        showDialog(DIALOG_FAIL, null, msg);
      }
    }
  }

  @Override
  public void postCompletedTaskDetailFail(String code, String msg) {
    // For completed tasks the error is only a toast, so the screen stays open.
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
  public void acceptTaskFail(String code, String msg) {
    btAccept.setEnabled(true);
    // This code offers a dialog whose right button retries acceptance with forceAccept true. Code
    // "21001" is silent, and other errors follow the network or exception rule.
    if ("40023".equals(code)) {
      // 确认后强制接受任务
      final BaseDialog baseDialog = new BaseDialog(mContext, msg, "取消", "确定");
      baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
        @Override
        public void onClick(boolean isLeftClickEvent) {
          if (!isLeftClickEvent) {
            acceptTask(true);
          }
        }
      });
      baseDialog.show();
    } else if ("21001".equals(code)) {
      //21001不提示
    } else {
      if (!TextUtils.isEmpty(msg)) {
        if (msg.contains("网络") || msg.contains("异常")) {
          ToastUtil.show(msg);
        } else {
          showDialog(DIALOG_FAIL, null, msg);
        }
      }
    }
  }

  @Override
  public void submitTaskFail(String code, String msg) {
    btAccept.setEnabled(true);
    // Location restarts after any submit failure so the next attempt has a fresh fix.
    LocationManager.getInstance().restart();
    if (TextUtils.equals("taskstatuscd_1", code)) {
      showDialog(DIALOG_REVOKE, null, msg);
    } else if ("21001".equals(code)) {
      //21001不提示
    } else {
      if (!TextUtils.isEmpty(msg)) {
        // Unlike the other handlers, network messages here show the default failure texts, and
        // only exception messages become toasts.
        if (msg.contains("网络")) {
          showDialog(DIALOG_FAIL, null, null);
        } else if (msg.contains("异常")) {
          ToastUtil.show(msg);
        } else {
          showDialog(DIALOG_FAIL, null, msg);
        }
      }
    }
  }

  /**
   * A failed fee lookup does not block submission. The flow continues to the signature check.
   */
  @Override
  public void getDailyFeeFail(String code, String msg) {
    btAccept.setEnabled(true);
    insuredSignCheck();
  }

  @Override
  public void endNursingFail(String code, String msg) {
  }

  @Override
  public void onLocationChanged(boolean success, AMapLocation location) {
    // Failed fixes keep the previous coordinates and address.
    if (success) {
      latitude = LocationManager.getLatitude(location);
      longitude = LocationManager.getLongitude(location);
      nurseAddress = LocationManager.getAddress(location);
    }
  }

  public TaskDetailBean getTaskDetailBean() {
    return taskDetailBean;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A signed result is uploaded under category "04", and the returned record becomes
    // insuredSignBean.
    if (requestCode == REQUEST_INSURED_SIGN && resultCode == Activity.RESULT_OK && data != null) {
      String path = data.getStringExtra("signaturePath");
      File file = new File(path);
      uploadImage(file, "04");
    }
  }

  /**
   * Uploads one file through the multipart endpoint while the signature dialog shows loading. The
   * local file is deleted after success and after failure.
   */
  private void uploadImage(File file, final String fileCategory) {
    if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
      insuredSignDialog.showLoading();
    }
    ArrayList<File> files = new ArrayList<>();
    files.add(file);
    ApiService service = RetrofitManager.getInstance().create(ApiService.class);
    MultipartBody body = RetrofitManager.uploadImage("uploadFileIOP", files);
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("requestType", "uploadFileIOP");
    hashMap.put("serverVersion", "1.0");
    service.uploadFile(hashMap, body).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
      @Override
      public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call
          , List<ImageUploadResponsBean> imageUploadResponsBeans) {
        if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
          insuredSignDialog.closeLoading();
        }
        //被保险人签字上传完成后
        if ("04".equals(fileCategory)) {
          // Only the first returned record is kept. An empty result leaves any earlier
          // insuredSignBean in place.
          if (imageUploadResponsBeans.size() > 0) {
            insuredSignBean = imageUploadResponsBeans.get(0);
            insuredSignBean.setFileCategory(fileCategory);
            // The file is read into base64 for the dialog's preview before the delete below
            // removes it.
            String image64 = CommonUtil.file2Base64(file);
            if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
              insuredSignDialog.setBase64Image(image64);
            }
          }
        }
        if (file.exists()) {
          file.delete();
        }
      }

      @Override
      public void onFailure(String logicMsg) {
        if (insuredSignDialog != null && insuredSignDialog.isShowing()) {
          insuredSignDialog.closeLoading();
        }
        ToastUtil.show(logicMsg);
        if (file.exists()) {
          file.delete();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (orgDataManager != null) {
      orgDataManager.detachView();
    }
    if (nurseMonitorManager != null) {
      nurseMonitorManager.onDestroy();
    }
    BeaconManager.getInstance().stopScan();
    LocationManager.getInstance().removeLocationListener(this);
    LocationManager.getInstance().stopLocation();
  }

  @Override
  public void submitRecordLogSuccess(Object t) {

  }

  @Override
  public void submitRecordLogFail(String code, String msg) {

  }

  @Override
  public void remedySubmitTaskSuccess(Object t) {
  }

  @Override
  public void remedySubmitTaskFail(String code, String msg) {
  }

  @Override
  public void nurseTimeFail(String code, String msg) {

  }

  @Override
  public void nurseTimeFail(String code, String msg, Object t) {

  }

  /**
   * Reloads on the main thread from the shared task item's current status.
   */
  @Subscribe(tags = {@Tag("refreshNurse")}, thread = EventThread.MAIN_THREAD)
  public void refresh(String key) {
    judgmentStatusAndRequestData();
  }
}
