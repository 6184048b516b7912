/*
 * Shows a full-width dialog at the bottom of the screen where a nurse confirms a start, end or
 * submit clock action after two checks: the current location against the service address, and,
 * when the task has a beacon number, a Bluetooth scan for that beacon. show() lets the base Dialog
 * run onCreate to bind the views, then initDialog sets labels and starts the beacon step, and
 * getLocation starts a single location fix. Each check has its own 30-second timer and writes its
 * result into mLocationStatus or mBleStatus, where 0 means pending, 1 passed and 2 abnormal. The
 * confirm button stays disabled while either status is 0. A 60-second countdown starts once the
 * beacon step ends or is skipped, and closes the dialog when it runs out; every exit goes through
 * closeDialog, which stops the scan and all timers.
 */
package com.norretia.lcsa.lcsap.nurse.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.clj.fastble.data.BleDevice;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.BeaconInfoBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.BeaconManager;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.Objects;

public class NurseInfoConfirmDialog extends Dialog {

    private static String TAG = NurseInfoConfirmDialog.class.getName();

    LinearLayout ll_pauseTime;
    TextView tv_pauseTime;
    ImageView iv_pauseTime;
    TextView tv_insured, tv_service_address, tv_current_address, tv_gps_distance,
            tv_home_location, tv_locationType, tv_locationTip;
    ImageView iv_insured_status, iv_gps_distance_status, iv_home_location_status;
    RelativeLayout rl_gps_distance, rl_beacon;
    RelativeLayout rl_service_address;
    LinearLayout ll_refresh_address, ll_refresh_beacon;
    TextView tv_countdown;
    Button btn_confirm;
    private RelativeLayout rl_hmb;
    private TextView tv_hmb;
    private ImageView iv_hmb_status;
    private NursePauseTimeView pauseTimeView;
    private LinearLayout ll_countdown;
    private final Context context;
    private String nurseType;
    private INurseConfirmListener nurseConfirmListener;

    private TaskDetailBean taskDetailBean;
    private TaskItemBean taskItemBean;
    private AMapLocation mapLocation;
    /**
     * Pause time picked in the pause editor; it stays 0 until an edit is confirmed and is sent as
     * "pauseTime" on confirm.
     */
    private int mPauseTime;
    /**
     * Lets onScanFinished apply only the first result of each scan; startBeaconScan sets it back
     * to true before every new scan.
     */
    private boolean needScanResult = true;
    /**
     * Holds the server-time start of the current 60-second countdown, not an interval; each onTick
     * measures the elapsed time from it.
     */
    private long mCountDownTimeInterval = 0;
    /**
     * Server-time start of the current beacon-scan timeout, read by that timer's onTick.
     */
    private long mBleScanCountDownStart = 0;
    /**
     * Server-time start of the current location timeout, read by that timer's onTick.
     */
    private long mLocationCountDownStart = 0;
    private String beaconResult;
    /**
     * Beacon check state: 0 pending, 1 passed, 2 abnormal; any 0 here disables the confirm button.
     */
    private int mBleStatus;
    /**
     * Location check state using the same 0/1/2 meaning as mBleStatus; a value of 2 can block
     * confirming when NurseConfigManager.checkLocation() is on.
     */
    private int mLocationStatus;
    /**
     * Passed to the listener as the first argument of confirm(). It is set to "2" when a beacon
     * scan begins or finds nothing and to "3" when the beacon is found; it stays null for tasks
     * without a beacon number.
     */
    private String beginDeviceLinkFlag;
    /**
     * Total time handed to the pause editor, which caps what can be entered there; set through
     * setTotalTime before the pause row is tapped.
     */
    private long mTotalTime;

    /**
     * taskDetailBean must not be null, because setAddress, initBeacon and updateBleStatus read it
     * without a guard; context must be an Activity, because onCreate casts it to get the display.
     */
    public NurseInfoConfirmDialog(Context context, String nurseType, TaskDetailBean taskDetailBean, TaskItemBean taskItemBean) {
        super(context, R.style.NurseTimeDialogStyle);
        this.context = context;
        this.nurseType = nurseType;
        this.taskDetailBean = taskDetailBean;
        this.taskItemBean = taskItemBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the dialog to the bottom of the screen; the next lines stretch its window to the
        // full display width.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_nurse_time_confirm);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("3.1.0");
        TextView tv_time = findViewById(R.id.tv_time);
        tv_time.setText(TimeUtil.getDateTimeHHmmss());
        ll_pauseTime = findViewById(R.id.ll_pauseTime);
        ll_pauseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPauseTimeClick();
            }
        });

        tv_pauseTime = findViewById(R.id.tv_pauseTime);
        iv_pauseTime = findViewById(R.id.iv_pauseTime);
        tv_locationType = findViewById(R.id.tv_locationType);
        tv_insured = findViewById(R.id.tv_insured);
        tv_service_address = findViewById(R.id.tv_service_address);
        tv_current_address = findViewById(R.id.tv_current_address);
        tv_gps_distance = findViewById(R.id.tv_gps_distance);
        tv_home_location = findViewById(R.id.tv_home_location);
        tv_locationTip = findViewById(R.id.tv_locationTip);
        iv_insured_status = findViewById(R.id.iv_insured_status);
        iv_gps_distance_status = findViewById(R.id.iv_gps_distance_status);
        iv_home_location_status = findViewById(R.id.iv_home_location_status);
        rl_gps_distance = findViewById(R.id.rl_gps_distance);
        rl_beacon = findViewById(R.id.rl_beacon);
        rl_service_address = findViewById(R.id.rl_service_address);
        ll_refresh_address = findViewById(R.id.ll_refresh_address);
        ll_refresh_beacon = findViewById(R.id.ll_refresh_beacon);
        rl_hmb = findViewById(R.id.rl_hmb);
        tv_hmb = findViewById(R.id.tv_hmb);
        iv_hmb_status = findViewById(R.id.iv_hmb_status);
        ll_refresh_beacon = findViewById(R.id.ll_refresh_beacon);
        ll_countdown = findViewById(R.id.ll_countdown);
        // The countdown row stays hidden until startCountDown shows it, so it is not visible
        // during a beacon scan.
        ll_countdown.setVisibility(View.GONE);
        tv_countdown = findViewById(R.id.tv_countdown);
        btn_confirm = findViewById(R.id.btn_confirm);
        Button btn_cancel = findViewById(R.id.btn_cancel);

        ll_refresh_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeat taps so that two location requests and two countdown restarts
                // are not started.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // A refresh restarts both the location fix and the 60-second window, so the user
                // gets a full minute after each retry.
                getLocation();
                startCountDown();
            }
        });

        ll_refresh_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                NurseDataManager.getInstance().addLog("刷新信标");
                // Rescans with scanType "refresh", which goes into the beacon records and tells
                // them apart from the first scan on show.
                startBeaconScan("refresh");
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Builds the names of the checks whose status is 2. Example: a failed beacon check
                // on a task whose device type is not "2", plus a failed location check, gives the
                // beacon text followed by "、" and the location text.
                String abnormalDevice = "";
                if (mBleStatus == 2) {
                    if ("2".equals(taskDetailBean.getDeviceType())) {
                        abnormalDevice = "毫米波";
                    } else {
                        abnormalDevice = "信标";
                    }
                }
                if (mLocationStatus == 2) {
                    if (EmptyUtils.isEmpty(abnormalDevice)) {
                        abnormalDevice = "定位";
                    } else {
                        abnormalDevice = String.format("%s、定位", abnormalDevice);
                    }
                }
                // No abnormal check, so the action is confirmed at once with no warning.
                if (EmptyUtils.isEmpty(abnormalDevice)) {
                    NurseDataManager.getInstance().addLog("确认打卡");
                    confirmClick();
                } else {
                    //配置要求校验定位时，定位异常不可打卡
                    if (NurseConfigManager.checkLocation() && abnormalDevice.contains("定位")) {
                        BaseDialog dialog = new BaseDialog(context, "当前定位存在异常，不允许提交打卡", "我知道了", "");
                        dialog.setLeftVisible(false);
                        dialog.show();
                    } else {
                        // Warns that an abnormal check may affect settlement; confirmClick runs
                        // only if the user presses the confirming button, which is given a delay
                        // of 3 through setDelay.
                        String message = String.format("当前%s存在异常，提交打卡或将影响费用结算，是否继续？", abnormalDevice);
                        BaseDialog.ButtonOption button1 = new BaseDialog.ButtonOption();
                        button1.setTitle("取消");
                        BaseDialog.ButtonOption button2 = new BaseDialog.ButtonOption();
                        button2.setTitle("确定");
                        button2.setDelay(3);
                        BaseDialog dialog = new BaseDialog(context, "", message, button2, button1);
                        dialog.setTvMessageColor(true, R.color.color_ff7833);
                        // Effectively final copy so the anonymous listener below can capture the
                        // value.
                        String finalAbnormalDevice = abnormalDevice;
                        dialog.setListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(boolean isConfirm) {
                                if (isConfirm) {
                                    String log = String.format("当前%s存在异常，确认打卡", finalAbnormalDevice);
                                    NurseDataManager.getInstance().addLog(log);
                                    confirmClick();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not call the listener's confirm, only its close through closeDialog.
                NurseDataManager.getInstance().addLog("点击取消，关闭弹框");
                closeDialog();
            }
        });
    }

    /**
     * Sends the confirm payload to the listener when one is set, then always closes the dialog. On
     * this path the listener therefore receives confirm() and then close().
     */
    private void confirmClick() {
        if (nurseConfirmListener != null) {
            JSONObject params = new JSONObject();
            if (mapLocation != null) {
                // Concatenation with an empty string stores the coordinates and accuracy as
                // strings, not numbers.
                params.put("latitude", "" + mapLocation.getLatitude());
                params.put("longitude", "" + mapLocation.getLongitude());
                params.put("accuracy", "" + mapLocation.getAccuracy());
                String address = LocationManager.getAddress(mapLocation);
                params.put("address", address);
            } else {
                // With no location at all the payload carries "0" coordinates and empty accuracy
                // and address, so the receiver can still read every key.
                params.put("latitude", "0");
                params.put("longitude", "0");
                params.put("accuracy", "");
                params.put("address", "");
            }
            params.put("pauseTime", mPauseTime);
            // confirmFlag is always "1" in this payload; the beacon result goes separately as the
            // first argument of confirm().
            params.put("confirmFlag", "1");
            nurseConfirmListener.confirm(beginDeviceLinkFlag, params);
        }
        closeDialog();
    }

    /**
     * Single exit used by cancel, confirm and the countdown end. It stops the beacon scan and all
     * three timers so none of them fires on the dismissed dialog.
     */
    public void closeDialog() {
        BeaconManager.getInstance().stopScan();
        if (nurseConfirmListener != null) {
            nurseConfirmListener.close();
        }
        stopBleScanTimer();
        stopCountDownTimer();
        stopLocationTimer();
        dismiss();
    }

    /**
     * Stored as a long but passed to the pause view cast to int, so any value above
     * Integer.MAX_VALUE is truncated.
     */
    public void setTotalTime(long time) {
        mTotalTime = time;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Callback set through setListener; confirm() receives the beacon link flag and the JSON
     * payload, and close() is called on every closeDialog.
     */
    public interface INurseConfirmListener {
        void confirm(String confirmFlag, JSONObject response);

        void close();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which binds every view; initDialog and
        // getLocation use those views, so they must come after it.
        super.show();
        NurseDataManager.getInstance().addLog("打开弹框");
        initDialog();
        getLocation();
    }

    /**
     * Finds the pause editor once and keeps it, but sets a new listener on every tap; the listener
     * captures this dialog's fields.
     */
    void onPauseTimeClick() {
        if (pauseTimeView == null) {
            pauseTimeView = findViewById(R.id.pauseTimeView);
        }
        pauseTimeView.setListener(new NursePauseTimeView.IPauseTimeViewListener() {
            @Override
            public void onEditFinished(boolean isConfirmed, int pauseTime) {
                // An edit that is not confirmed keeps the earlier pause time, but the icon and
                // text colour are still refreshed and the editor is hidden.
                if (isConfirmed) {
                    mPauseTime = pauseTime;
                }
                // A pause time above 0 shows the confirmed icon with grey text; 0 shows the
                // default icon with orange text.
                if (mPauseTime > 0) {
                    NurseInfoConfirmDialog.this.iv_pauseTime.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(NurseInfoConfirmDialog.this.context), R.mipmap.icon_pause_confirm));
                    NurseInfoConfirmDialog.this.tv_pauseTime.setTextColor(NurseInfoConfirmDialog.this.context.getResources().getColor(R.color.color_666666));
                } else {
                    NurseInfoConfirmDialog.this.iv_pauseTime.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(NurseInfoConfirmDialog.this.context), R.mipmap.icon_pause_default));
                    NurseInfoConfirmDialog.this.tv_pauseTime.setTextColor(NurseInfoConfirmDialog.this.context.getResources().getColor(R.color.color_ff7833));
                }
                pauseTimeView.setVisibility(View.GONE);
            }
        });
        // Seeds the editor with the current value and the total so it opens on what was last
        // confirmed.
        pauseTimeView.setPauseTime(mPauseTime);
        pauseTimeView.setTotalTime((int) mTotalTime);
        pauseTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * 倒计时-结束并消失弹框
     */
    private CountDownTimer mValidCountDownTimer;

    /**
     * Starts or restarts the 60-second window after which the dialog closes itself. Any running
     * countdown is cancelled first.
     */
    void startCountDown() {
        stopCountDownTimer();
        ll_countdown.setVisibility(View.VISIBLE);
        mCountDownTimeInterval = ServerTimeManager.getSystemServerCurrentTime();
        // Taken straight after the start is recorded, so the elapsed time is about 0 and the row
        // first shows 60.
        int time = 60 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mCountDownTimeInterval) / 1000);
        tv_countdown.setText(time + "");
        // stopCountDownTimer cancels this timer but keeps the instance, so later calls restart the
        // same object; its onTick reads the new start from the field.
        if (mValidCountDownTimer == null) {
            mValidCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Remaining seconds by server time. Example: 12,345 ms elapsed, divided by
                    // 1000 gives 12.345, the int cast gives 12, and 60 - 12 = 48.
                    int time = 60 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mCountDownTimeInterval) / 1000);
                    // Server time can run ahead of the timer's own clock, so the dialog may close
                    // here at 0 before onFinish runs.
                    if (time <= 0) {
                        tv_countdown.setText("0");
                        closeDialog();
                    } else {
                        tv_countdown.setText(time + "");
                    }
                }

                @Override
                public void onFinish() {
                    closeDialog();
                }
            };
        }
        mValidCountDownTimer.start();
    }

    void stopCountDownTimer() {
        if (mValidCountDownTimer != null) {
            mValidCountDownTimer.cancel();
        }
    }


    /**
     * 30s 超时
     */
    private CountDownTimer mBleScanTimer;

    /**
     * Starts the 30-second timeout for a beacon scan and shows the seconds left in the beacon row.
     */
    void startBleScanTimer() {
        stopBleScanTimer();
        mBleScanCountDownStart = ServerTimeManager.getSystemServerCurrentTime();
        int time = 30 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mBleScanCountDownStart) / 1000);
        tv_home_location.setText(String.format("信标搜索中(%d秒)...", time));
        // Always null here, because stopBleScanTimer clears the field, so each scan gets a fresh
        // timer.
        if (mBleScanTimer == null) {
            mBleScanTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Updates the text only while the scan is pending, so a result already written
                    // by updateBleStatus is not overwritten.
                    if (mBleStatus == 0) {
                        int time = 30 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mBleScanCountDownStart) / 1000);
                        if (time <= 0) {
                            tv_home_location.setText("信标搜索中...");
                        } else {
                            tv_home_location.setText(String.format("信标搜索中(%d秒)...", time));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    NurseDataManager.getInstance().addLog("信标搜索超时失败");
                    BeaconManager.getInstance().stopScan();
                    if (mBleStatus == 0) {
                        updateBleStatus(2);
                    }
                }
            };
        }
        mBleScanTimer.start();
    }

    /**
     * Clears the field after cancelling so the next startBleScanTimer builds a new timer.
     */
    void stopBleScanTimer() {
        if (mBleScanTimer != null) {
            mBleScanTimer.cancel();
            mBleScanTimer = null;
        }
    }


    /**
     * 定位超时 30s
     */
    private CountDownTimer mLocationTimer;

    /**
     * Resets the location UI, marks the location check pending, which disables confirm, then
     * starts the 30-second timeout and a single location request.
     */
    void getLocation() {
        // Refresh is disabled until the location callback comes back, so requests cannot overlap.
        ll_refresh_address.setEnabled(false);
        tv_current_address.setText("获取定位中...");
        tv_locationType.setText("");
        tv_locationTip.setVisibility(View.GONE);
        tv_gps_distance.setText("--");
        iv_gps_distance_status.setVisibility(View.GONE);
        tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.black));
        updateLocationStatus(0);
        startLocationTimer();
        NurseDataManager.getInstance().addLog("获取位置信息...");
        LocationManager.getInstance().startSingleLocation(context, new LocationManager.ILocationListener() {
            @Override
            public void onLocationChanged(boolean result, AMapLocation mapLocation) {
                // Stops the timeout first so its onFinish cannot mark the check abnormal after a
                // result has arrived.
                stopLocationTimer();
                // Stored whatever the result flag says; setAddress then decides the status from
                // the stored location.
                NurseInfoConfirmDialog.this.mapLocation = mapLocation;
                ll_refresh_address.setEnabled(true);
                if (result) {
                    String log = String.format("定位成功（%s,%s）", NurseInfoConfirmDialog.this.mapLocation.getLatitude(), NurseInfoConfirmDialog.this.mapLocation.getLongitude());
                    NurseDataManager.getInstance().addLog(log);
                } else {
                    NurseDataManager.getInstance().addLog("定位失败");
                }
                // setAddress sets the location status to 1 or 2, which enables or keeps disabled
                // the confirm button.
                setAddress();
            }
        });
    }

    /**
     * 30-second timeout for a location request; it counts down in the current address row while
     * the status is 0.
     */
    void startLocationTimer() {
        stopLocationTimer();
        mLocationCountDownStart = ServerTimeManager.getSystemServerCurrentTime();
        int time = 30 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mLocationCountDownStart) / 1000);
        tv_current_address.setText(String.format("获取定位中(%d秒)...", time));
        if (mLocationTimer == null) {
            mLocationTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mLocationStatus == 0) {
                        int time = 30 - (int) (Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mLocationCountDownStart) / 1000);
                        if (time <= 0) {
                            tv_current_address.setText("获取定位中...");
                        } else {
                            tv_current_address.setText(String.format("获取定位中(%d秒)...", time));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: kkkkk");
                    LocationManager.getInstance().stopLocation();
                    if (mLocationStatus == 0) {
                        updateLocationStatus(2);
                        setAddress();
                    }
                }
            };
        }
        mLocationTimer.start();
    }

    /**
     * Nulls the field so the next start builds a new timer rather than restarting a cancelled one.
     */
    void stopLocationTimer() {
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    /**
     * Sets up rows and labels for the nurse type and task, then starts the beacon step; it runs on
     * every show.
     */
    void initDialog() {
        // The pause row appears only on the end action and only when the configuration supports
        // pause time.
        if ((TextUtils.equals(nurseType, "nurse_type_end") && NurseConfigManager.isSupportPauseTime())) {
            ll_pauseTime.setVisibility(View.VISIBLE);
        } else {
            ll_pauseTime.setVisibility(View.GONE);
        }
        if (EmptyUtils.isNotEmpty(taskDetailBean)) {
            if (EmptyUtils.isNotEmpty(taskDetailBean.getCustomerName())) {
                tv_insured.setText(taskDetailBean.getCustomerName());
                iv_insured_status.setVisibility(View.VISIBLE);
            }
            if (EmptyUtils.isNotEmpty(taskDetailBean.getCustomerAddress())) {
                String lattitude = taskDetailBean.getLatitude();
                String longtitude = taskDetailBean.getLongitude();

                if (!TextUtils.isEmpty(lattitude) && !TextUtils.isEmpty(longtitude)) {
                    // Longitude comes before latitude, e.g. an address with 120.1 and 30.2 shows
                    // as "address(120.1，30.2)".
                    tv_service_address.setText(taskDetailBean.getCustomerAddress() + "(" + longtitude + "，" + lattitude + ")");
                } else {
                    tv_service_address.setText(taskDetailBean.getCustomerAddress());
                }
                rl_service_address.setVisibility(View.VISIBLE);
            } else {
                rl_service_address.setVisibility(View.GONE);
            }
        }

        // The distance row appears only when a distance threshold is configured; setAddress uses
        // the same test to decide whether distance counts.
        if (NurseConfigManager.getLocationDistance() > 0) {
            rl_gps_distance.setVisibility(View.VISIBLE);
        } else {
            rl_gps_distance.setVisibility(View.GONE);
        }

        // A nurse type other than these three keeps the button text from the layout.
        if (TextUtils.equals(nurseType, "nurse_type_start")) {
            btn_confirm.setText("开始打卡");
        } else if (TextUtils.equals(nurseType, "nurse_type_end")) {
            if (NurseConfigManager.isStopTime()) {
                btn_confirm.setText("结束打卡");
            } else {
                btn_confirm.setText("结束打卡并提交");
            }
        } else if (TextUtils.equals(nurseType, "nurse_type_submit")) {
            btn_confirm.setText("提交任务");
        }
        // Starts the beacon step or, when the task has no beacon number, goes straight to the
        // countdown.
        initBeacon("dialogShow");
    }

    private void getCode(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        NurseDataManager.getInstance().addLog("参保人原定位反向查询");
        MapUtils.addressToLatLng(context, address, new MapUtils.OnReverseLatLngFinishCallBack() {
            @Override
            public void reverseLatLngFinish(LatLng latLng) {
                if (latLng != null) {
                    NurseDataManager.getInstance().addLog("定位反向查询成功");
                    taskDetailBean.setLatitude(String.valueOf(latLng.latitude));
                    taskDetailBean.setLongitude(String.valueOf(latLng.longitude));

                    if (EmptyUtils.isNotEmpty(taskDetailBean.getCustomerAddress())) {
                        String lat = taskDetailBean.getLatitude();
                        String lon = taskDetailBean.getLongitude();
                        if (MapUtils.isLatLngLegal(lat) && MapUtils.isLatLngLegal(lon)) {
                            String address = taskDetailBean.getCustomerAddress() + "(" + lon + "，" + lat + ").";
                            if (isShowing() && tv_service_address != null) {
                                tv_service_address.setText(address);
                            }
                        } else {
                            if (isShowing() && tv_service_address != null) {
                                tv_service_address.setText(taskDetailBean.getCustomerAddress());
                            }
                        }
                    }
                    if (isShowing() && tv_service_address != null) {
                        setAddress();
                    }
                } else {
                    NurseDataManager.getInstance().addLog("定位反向查询失败");
                }
            }

            @Override
            public void reverseLatLngFail() {

            }
        });
    }


    /**
     * Shows the current location and its type, computes the distance to the service coordinates
     * and sets the location status from it. It is called after each location result, after a
     * location timeout, and after a reverse lookup of the service address.
     */
    public void setAddress() {
        String currentAddress;
        String address = "";
        String locationType = "";
        int errorCode = LocationManager.getInstance().getErrorCode();

        double lon = 0;
        double lat = 0;
        // Default accuracy when there is no location; it is only read in the out-of-range branch
        // below.
        double accuracy = 500;
        if (this.mapLocation != null) {
            address = LocationManager.getAddress(mapLocation);
            lon = this.mapLocation.getLongitude();
            lat = this.mapLocation.getLatitude();
            accuracy = this.mapLocation.getAccuracy();
            //定位类型、定位精度（值越小越可信），有错误码时一并展示
            if (errorCode == 0) {
                locationType = "(" + this.mapLocation.getLocationType() + "," + this.mapLocation.getAccuracy() + ")";
            } else {
                locationType = "(" + this.mapLocation.getLocationType() + "," + this.mapLocation.getAccuracy() + "," + errorCode + ")";
            }
            tv_locationTip.setVisibility(View.GONE);
        } else {
            // With no location only the error code is shown, along with the retry hint.
            locationType = "(" + errorCode + ")";
            tv_locationTip.setVisibility(View.VISIBLE);
            tv_locationTip.setText("(定位获取失败，请刷新重试)");
        }
        tv_locationType.setText(locationType);

        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        // Coordinates are appended only when both are legal; otherwise only the address text is
        // shown, or "--" when that is empty too.
        if (MapUtils.isLatLngLegal(lon) && MapUtils.isLatLngLegal(lat)) {
            currentAddress = address + "(" + lon + "，" + lat + ")";
        } else {
            currentAddress = address;
        }
        if (TextUtils.isEmpty(currentAddress)) {
            currentAddress = "--";
        }

        tv_current_address.setText(currentAddress);
        // Distance can only be checked when the service address has legal coordinates; otherwise
        // the final branch applies.
        if (MapUtils.isLatLngLegal(taskDetailBean.getLatitude()) && MapUtils.isLatLngLegal(taskDetailBean.getLongitude())) {
            if (MapUtils.isLatLngLegal(String.valueOf(lon)) && MapUtils.isLatLngLegal(String.valueOf(lat))) {
                double dist = 0;
                double targetLat = Double.parseDouble(taskDetailBean.getLatitude());
                double targetLon = Double.parseDouble(taskDetailBean.getLongitude());
                // AMapUtils returns the straight-line distance in metres.
                dist = AMapUtils.calculateLineDistance(new LatLng(lat, lon), new LatLng(targetLat, targetLon));
                // Converts metres to kilometres with two decimals: 1234.5 m times 100 over 1000
                // gives 123.45, which rounds to 123 and divides to 1.23 km.
                double distance = Math.round(dist * 100 / 1000) / 100.0;
                tv_gps_distance.setText(String.valueOf(distance) + "km");
                if (NurseConfigManager.getLocationDistance() > 0) {
                    iv_gps_distance_status.setVisibility(View.VISIBLE);
                    // The threshold is compared with the raw distance in metres, not the rounded
                    // kilometre value shown.
                    if (dist > NurseConfigManager.getLocationDistance()) {
                        updateLocationStatus(2);
                        iv_gps_distance_status.setImageResource(R.mipmap.icon_nurse_abnormal);
                        tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.color_f24724));
                        // When the fix is out of range and its accuracy value is 200 or more, a
                        // weak-signal hint asks the user to refresh.
                        if (accuracy >= 200) {
                            tv_locationTip.setVisibility(View.VISIBLE);
                            tv_locationTip.setText(("(当前定位信号差，可刷新重试)"));
                        } else {
                            tv_locationTip.setVisibility(View.GONE);
                        }
                    } else {
                        updateLocationStatus(1);
                        iv_gps_distance_status.setImageResource(R.mipmap.icon_nurse_time_ok);
                        tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.color_00cb00));
                    }
                } else {
                    // With no threshold configured, any computed distance passes and no status
                    // icon is shown.
                    updateLocationStatus(1);
                    iv_gps_distance_status.setVisibility(View.GONE);
                    tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // The current coordinates are unusable: the check is abnormal when a threshold is
                // set and passes when none is.
                if (NurseConfigManager.getLocationDistance() > 0) {
                    tv_gps_distance.setText("--");
                    iv_gps_distance_status.setVisibility(View.VISIBLE);
                    iv_gps_distance_status.setImageResource(R.mipmap.icon_nurse_abnormal);
                    tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.black));
                    updateLocationStatus(2);
                } else {
                    updateLocationStatus(1);
                }
            }
            LogUtil.d("setAddress", "setAddress  : " + address);
        } else {
            // The service address has no usable coordinates: the same rule applies, with a hint in
            // the distance text.
            if (NurseConfigManager.getLocationDistance() > 0) {
                tv_gps_distance.setText("--(无服务地址经纬度)");
                iv_gps_distance_status.setVisibility(View.VISIBLE);
                iv_gps_distance_status.setImageResource(R.mipmap.icon_nurse_abnormal);
                tv_gps_distance.setTextColor(ContextCompat.getColor(context, R.color.black));
                updateLocationStatus(2);
            } else {
                updateLocationStatus(1);
            }
        }

    }

    /**
     * Every location status change goes through here so the confirm button state is recomputed
     * each time.
     */
    void updateLocationStatus(int status) {
        Log.e(TAG, "updateLocationStatus: " + status);
        mLocationStatus = status;
        updateConfirmButtonStatus();
    }

    /**
     * A task with a beacon number presets the link flag to "2" and starts a scan; the
     * millimetre-wave row shows only when the device type is "2". Without a beacon number the
     * check passes at once and the countdown starts directly.
     */
    private void initBeacon(String scanType) {
        BeaconInfoBean beaconInfoBean = new BeaconInfoBean();
        beaconInfoBean.setScanType("initDialog");
        beaconInfoBean.setTime(TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
        beaconInfoBean.setScanFlag("");
        beaconInfoBean.setEncounterId(taskDetailBean.getEncounterId());
        beaconInfoBean.setBeaconNumber(taskDetailBean.getBeaconNumber());
        if (EmptyUtils.isNotEmpty(taskItemBean)) {
            beaconInfoBean.setBatchNo(taskItemBean.getBatchNo());
        }

        if (taskDetailBean != null && EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber())) {
            beginDeviceLinkFlag = "2";
            rl_beacon.setVisibility(View.VISIBLE);
            if ("2".equals(taskDetailBean.getDeviceType())) {
                rl_hmb.setVisibility(View.VISIBLE);
            } else {
                rl_hmb.setVisibility(View.GONE);
            }
            updateBleStatus(0);
            startBeaconScan(scanType);
        } else {
            updateBleStatus(1);
            rl_beacon.setVisibility(View.GONE);
            rl_hmb.setVisibility(View.GONE);
            startCountDown();
        }
    }

    /**
     * Starts a beacon scan. The countdown is stopped and hidden while the scan runs and is
     * restarted when the scan reports back.
     */
    private void startBeaconScan(String scanType) {
        stopCountDownTimer();
        // updateBleStatus(0) takes its failure branch, writing failure text and possibly showing
        // the refresh row; the lines below overwrite those values, so they must follow this call.
        updateBleStatus(0);
        ll_countdown.setVisibility(View.GONE);
        beaconResult = "信标搜索中...";
        tv_home_location.setText("信标搜索中...");
        iv_home_location_status.setVisibility(View.GONE);
        ll_refresh_beacon.setVisibility(View.GONE);
        tv_hmb.setText("搜索中...");
        iv_hmb_status.setVisibility(View.GONE);

        BeaconInfoBean beaconInfoBean = new BeaconInfoBean();
        beaconInfoBean.setScanType(scanType);
        beaconInfoBean.setTime(TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
        beaconInfoBean.setScanFlag("startScan");
        beaconInfoBean.setEncounterId(taskDetailBean.getEncounterId());
        beaconInfoBean.setBeaconNumber(taskDetailBean.getBeaconNumber());
        if (EmptyUtils.isNotEmpty(taskItemBean)) {
            beaconInfoBean.setBatchNo(taskItemBean.getBatchNo());
        }
        // Records the scan start; the matching end record is added in onScanFinished.
        NurseDataManager.getInstance().addBeaconInfo(beaconInfoBean);

        NurseDataManager.getInstance().addLog("开始搜索信标");
        // The scan and its timeout start only when the task has a beacon number; the refresh row
        // is shown only on the failure path of such a task.
        if (taskDetailBean != null && EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber())) {
            needScanResult = true;
            startBleScanTimer();
            BeaconManager.getInstance().startScan(taskDetailBean.getBeaconNumber(), new BeaconManager.OnBluetoothScanListener() {

                @Override
                public void onScanFinished(BleDevice bleDevice) {
                    Log.e(TAG, "onScanFinished: ");
                    // A result arrived, so the timeout must not later mark the check abnormal.
                    stopBleScanTimer();
                    if (needScanResult) {
                        needScanResult = false;
                        // A null device means the beacon was not found; the link flag stays "2"
                        // and the text says the match failed.
                        if (bleDevice == null) {
                            beginDeviceLinkFlag = "2";
                            beaconResult = "匹配失败";
                            NurseDataManager.getInstance().addLog("搜索信标超时，未找到信标");
                        } else {
                            beginDeviceLinkFlag = "3";
                            beaconResult = "匹配成功";
                            NurseDataManager.getInstance().addLog("搜索信标结束，找到信标");
                        }

                        BeaconInfoBean beaconInfoBean = new BeaconInfoBean();
                        beaconInfoBean.setScanType(scanType);
                        beaconInfoBean.setTime(TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
                        beaconInfoBean.setScanFlag("endScan");
                        // The end record stores the link flag, "2" or "3", as the scan result.
                        beaconInfoBean.setScanResult(beginDeviceLinkFlag);
                        beaconInfoBean.setEncounterId(taskDetailBean.getEncounterId());
                        beaconInfoBean.setBeaconNumber(taskDetailBean.getBeaconNumber());
                        if (EmptyUtils.isNotEmpty(taskItemBean)) {
                            beaconInfoBean.setBatchNo(taskItemBean.getBatchNo());
                        }
                        NurseDataManager.getInstance().addBeaconInfo(beaconInfoBean);
                        // setBeacon turns the text result into a status, checking whether the
                        // beacon is bound.
                        setBeacon(beaconResult);
                    }
                    // The countdown restarts after every callback, including ones ignored by
                    // needScanResult, so the 60-second window runs from the last scan report.
                    startCountDown();
                }
            });
        }
    }


    public void setBeacon(String result) {
        // The scan result is applied only when a beacon number exists and the beacon is bound.
        // Otherwise the beacon check is not enforced and the status is set to passed.
        if (EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber()) && taskDetailBean.isBeaconBindFlag()) {
            // Compares against the exact success text that onScanFinished writes when a device was
            // found.
            if (TextUtils.equals(result, "匹配成功")) {
                updateBleStatus(1);
            } else {
                updateBleStatus(2);
            }
        } else {
            updateBleStatus(1);
        }
    }

    /**
     * Status 1 shows the beacon number and the ready text; 0 and 2 both take the failure branch.
     * Status icons and the refresh row appear only when the beacon is bound.
     */
    void updateBleStatus(int status) {
        Log.e(TAG, "updateBleStatus: " + status);
        mBleStatus = status;
        if (status == 1) {
            tv_home_location.setText(taskDetailBean.getBeaconNumber());
            tv_hmb.setText("已就绪");
            if (taskDetailBean.isBeaconBindFlag()) {
                iv_home_location_status.setVisibility(View.VISIBLE);
                iv_home_location_status.setImageResource(R.mipmap.icon_nurse_time_ok);
                iv_hmb_status.setVisibility(View.VISIBLE);
                iv_hmb_status.setImageResource(R.mipmap.icon_nurse_time_ok);
            }
        } else {
            tv_home_location.setText("匹配失败");
            tv_hmb.setText("匹配失败");
            if (taskDetailBean.isBeaconBindFlag()) {
                iv_home_location_status.setVisibility(View.VISIBLE);
                iv_home_location_status.setImageResource(R.mipmap.icon_nurse_abnormal);
                ll_refresh_beacon.setVisibility(View.VISIBLE);
                iv_hmb_status.setVisibility(View.VISIBLE);
                iv_hmb_status.setImageResource(R.mipmap.icon_nurse_abnormal);
            }
        }
        updateConfirmButtonStatus();
    }

    /**
     * Confirm is enabled only when both checks are settled, whether passed or abnormal; abnormal
     * results are handled in the click handler instead.
     */
    void updateConfirmButtonStatus() {
        if (mLocationStatus == 0 || mBleStatus == 0) {
            btn_confirm.setEnabled(false);
        } else {
            btn_confirm.setEnabled(true);
        }
    }

    /**
     * Without a listener, confirming and cancelling only close the dialog.
     */
    public void setListener(INurseConfirmListener listener) {
        this.nurseConfirmListener = listener;
    }
}
