/*
 * Wraps the AMap location client as a process-wide singleton that runs either one-shot fixes or a
 * continuous stream of fixes, and records continuous fixes into per-task files under the app
 * cache. A single fix is started by startSingleLocation and retried until a fix meets the accuracy
 * limit or the attempt cap is passed; the result then goes to one listener and the client is
 * destroyed. Continuous mode, started by startContinuousLocation, reports every fix to all
 * registered listeners. Task monitoring keeps one folder per batch number, holding the task as
 * JSON and a JSON array of location entries; processReceiveLocation appends to every such folder
 * on a timer, and addLocation flags entries farther than the task's allowed distance and reports
 * them to the server. The isSingleLocation flag, the recent fix and the current address fields are
 * shared by both modes, so the mode started last decides how callbacks are routed.
 */
package com.norretia.lcsa.lcsap.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class LocationManager {
    private static final String TAG = "com.norretia.lcsa.lcsap.util.LocationManager";
    private static LocationManager locationManager;
    /**
     * Root folder for task monitoring. processReceiveLocation treats every entry here as a batch
     * number, so each subfolder must be named by one.
     */
    private static final String LocationPATH = BaseApplication.getContext().getCacheDir().getAbsolutePath() + "/Location";
    /**
     * Compared against AMapLocation.getAccuracy(), so a fix whose accuracy value is 200 or less
     * counts as accurate enough.
     */
    private static int limitAccuracy = 200;//单次定位要求的精度阈值
    /**
     * A single session ends once locationCount, which is raised for each fix that is kept but not
     * final, exceeds this, so the sixth such fix ends it.
     */
    private static int limitLocationCount = 5;//单次定位最多尝试次数：5

    /**
     * Double-checked lazy creation: the unlocked test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from both constructing one.
     */
    public static LocationManager getInstance() {
        if (locationManager == null) {
            synchronized (LocationManager.class) {
                if (locationManager == null)
                    locationManager = new LocationManager();
            }
        }
        return locationManager;
    }

    LocationManager() {

    }

    /**
     * Receives results only while isSingleLocation is true; it is replaced by each
     * startSingleLocation call and cleared by stopLocation().
     */
    ILocationListener singleLocationListener;//单次定位的监听器

    /**
     * 定位上下文
     */
    private Context mContext;
    /**
     * 声明mLocationClient对象
     */
    private AMapLocationClient locationClient = null;
    /**
     * 定位操作的同步锁
     */
    private Object locationLock = new Object();

    /**
     * Also decides which listeners sendListeners notifies and whether fixes are written to task
     * files.
     */
    boolean isSingleLocation = true;//true。单次定位  false，连续定位

    /**
     * 开启定位
     */
    void startLocationService() {
        // Returns without any callback when neither startSingleLocation nor addLocationListener
        // has supplied a context, so a caller waiting on a listener hears nothing.
        LogUtil.d(TAG, "startLocationService single =" + isSingleLocation);
        if (mContext == null)
            return;

        //判断是否具有权限
        if (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission, the client starts only from the grant callback,
            // which may come later; a denial reports failure to the listeners instead.
            PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {
                @Override
                public void onGranted() {
                    if (isSingleLocation) {
                        // Single mode asks for a fix every second so that retries for accuracy
                        // arrive quickly; continuous mode asks every 30 seconds.
                        startLocationWithPermission(1000);
                    } else {
                        startLocationWithPermission(30 * 1000);
                    }

                    LogUtil.d(TAG, "startLocation" + "11");
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    sendListeners(false);
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            if (isSingleLocation) {
                startLocationWithPermission(1000);
            } else {
                startLocationWithPermission(30 * 1000);
            }

            LogUtil.d(TAG, "startLocation" + "22");
        }
    }

    /**
     * The client is reused across starts. Any exception while building the option or starting the
     * client is reported as a failed fix.
     */
    void startLocationWithPermission(long interval) {
        try {
            if (locationClient == null)
                locationClient = new AMapLocationClient(BaseApplication.getContext());

            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            //初始化AMapLocationClientOption对象
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//            GPS优先
            locationOption.setGpsFirst(true);
//            设置网络请求超时时间
            locationOption.setHttpTimeOut(30 * 1000);
//            设置定位间隔
            locationOption.setInterval(interval);
//            设置是否返回地址信息（默认返回地址信息）
            locationOption.setNeedAddress(true);
//            设置是否开启传感器
            locationOption.setSensorEnable(true);
//            设置是否开启wifi扫描
            locationOption.setWifiScan(true);
//            不使用缓存
            locationOption.setLocationCacheEnable(false);

            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            // Stopping before starting makes an already running client restart with the option and
            // listener just set.
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (Exception e) {
            // Reported through the same path as a failed fix, with recentLocation left as it was.
            sendListeners(false);
            e.printStackTrace();
        }
    }

    /**
     * Routes one result: single mode notifies only singleLocationListener, if any, and continuous
     * mode notifies every registered listener. Each receives recentLocation, which may be null.
     */
    void sendListeners(boolean isLocationSuccess) {
        if (isSingleLocation) {
            if (singleLocationListener != null)
                singleLocationListener.onLocationChanged(isLocationSuccess, recentLocation);
        } else {
            for (ILocationListener listener : locationListeners) {
                listener.onLocationChanged(isLocationSuccess, recentLocation);
                LogUtil.d(TAG, "onReceiveLocation listener.onLocationChanged = " + isLocationSuccess);
            }
        }
    }

    /**
     * A null fix or an error code other than 0 counts as failure. Otherwise single mode applies
     * the accuracy and address rules, and continuous mode records and broadcasts every fix.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Stored for getErrorCode() on every non-null callback, successes included, so it
                // reads 0 after a good fix.
                errorCode = location.getErrorCode();
                if (location.getErrorCode() != 0) {
                    if (isSingleLocation) {
                        String errorCodeString = getErrorDescription(location.getErrorCode());
                        NurseDataManager.getInstance().addLog("定位错误码 == " + errorCodeString);
                    }
                }
            }

            if (location != null && location.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                float locationAccuracy = location.getAccuracy();
                Log.e(TAG, "onLocationChanged: getLocationType = " + location.getLocationType());
                Log.e(TAG, "onLocationChanged: locationAccuracy = " + locationAccuracy);
                Log.e(TAG, "onLocationChanged: district = " + location.getDistrict());
                Log.e(TAG, "onLocationChanged: address = " + location.getAddress());//地址

                if (isSingleLocation) { //单次定位
                    // Example: accuracy 50 with an address ends the session at once. Accuracy 50
                    // with an empty address is kept as recentLocation, but the session goes on
                    // until locationCount passes the limit.
                    if (locationAccuracy <= limitAccuracy) {
                        //精度小于定位条件，拿到结果
                        setRecentLocation(location);
                        if (!TextUtils.isEmpty(LocationManager.getAddress(recentLocation))) { //判断地址是否拿到
                            sendListeners(true);
                            stopLocationService();
                        } else if (++locationCount > limitLocationCount) {
                            sendListeners(true);
                            stopLocationService();
                        }
                    } else {
                        //精度大于定位条件
                        Log.e(TAG, "onLocationChanged: locationCount = " + locationCount);
                        // minAccuracy holds the best accuracy among the session's over-limit
                        // fixes, and the kept fix is the one that reached it; a later fix
                        // replaces it only when its accuracy is better.
                        if (minAccuracy == 0) {
                            minAccuracy = locationAccuracy;
                            minAccuracyLocation = location;
                        }
                        if (minAccuracy > locationAccuracy) {
                            minAccuracy = locationAccuracy;
                            minAccuracyLocation = location;
                        }
                        //精度优先，然后同一位置多次定位判断地址
                        if (TextUtils.isEmpty(getAddress(minAccuracyLocation))) { //上一次缓存位置的地址没获取到
                            // While the best fix so far has no address, a later fix at the same
                            // coordinates replaces it, so the kept fix can gain an address without
                            // moving.
                            if (MapUtils.isLatLngEquals(minAccuracyLocation, location)) { // 两次定位经纬度一样，使用最新的定位信息
                                minAccuracyLocation = location;
                            }
                        }
                        // Over-limit fixes share one counter with accurate fixes that lack an
                        // address. Once it passes limitLocationCount, the best fix seen is
                        // delivered as a success even though it never met limitAccuracy.
                        if (++locationCount > limitLocationCount) {
                            setRecentLocation(minAccuracyLocation);
                            sendListeners(true);
                            stopLocationService();
                        }
                    }
                } else {//持续定位

                    // Continuous mode hands the fix to the task-file writer, which applies its own
                    // timer, before notifying listeners.
                    setRecentLocation(location);
                    processReceiveLocation(recentLocation);
                    sendListeners(true);
                }
            } else {
                // In continuous mode a failed fix is still recorded, as a 0,0 entry with an empty
                // address, whenever a task write is due.
                if (!isSingleLocation) {//连续定位失败
                    processReceiveLocation(null);
                }
                // Listeners get null along with the failure. In continuous mode setRecentLocation
                // keeps the last current address and coordinates.
                setRecentLocation(null);
                sendListeners(false);
                if (isSingleLocation) {
                    // A failed single fix ends the session; errors are not retried.
                    stopLocationService();
                }

            }
        }
    };

    private AMapLocation recentLocation;//最近一次的定位结果
    AMapLocation minAccuracyLocation;//精度未达标时暂存的定位结果

    /**
     * Zero means no over-limit fix has been seen yet; startSingleLocation resets it along with
     * locationCount.
     */
    float minAccuracy = 0; //最小的精度
    float locationCount = 0;//定位次数


    public interface ILocationListener {
        void onLocationChanged(boolean isLocationSuccess, AMapLocation aMapLocation);
    }

    /**
     * Listeners for continuous mode; addLocationListener keeps duplicates out.
     */
    private List<ILocationListener> locationListeners = new ArrayList<>();

    /**
     * Maps AMap error codes to readable text for the log written in single mode; the instance
     * initializer below fills it.
     */
    Map<Integer, String> errorDescriptionMap;

    {
        errorDescriptionMap = new HashMap<>();
        errorDescriptionMap.put(0, "定位成功。");
        errorDescriptionMap.put(1, "一些重要参数为空，如context；");
        errorDescriptionMap.put(2, "定位失败，由于仅扫描到单个wifi，且没有基站信息。");
        errorDescriptionMap.put(3, "获取到的请求参数为空，可能获取过程中出现异常。");
        errorDescriptionMap.put(4, "请求服务器过程中的异常，多为网络情况差，链路不通导致");
        errorDescriptionMap.put(5, "请求被恶意劫持，定位结果解析失败。");
        errorDescriptionMap.put(6, "定位服务返回定位失败。");
        errorDescriptionMap.put(7, "KEY鉴权失败。");
        errorDescriptionMap.put(8, "Android exception常规错误");
        errorDescriptionMap.put(9, "定位初始化时出现异常。");
        errorDescriptionMap.put(10, "定位客户端启动失败。");
        errorDescriptionMap.put(11, "定位时的基站信息错误。");
        errorDescriptionMap.put(12, "缺少定位权限。");
        errorDescriptionMap.put(13, "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。");
        errorDescriptionMap.put(14, "GPS 定位失败，由于设备当前 GPS 状态差。");
        errorDescriptionMap.put(15, "定位结果被模拟导致定位失败");
        errorDescriptionMap.put(16, "当前POI检索条件、行政区划检索条件下，无可用地理围栏");
        errorDescriptionMap.put(18, "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式");
        errorDescriptionMap.put(19, "定位失败，由于手机没插sim卡且WIFI功能被关闭");
        errorDescriptionMap.put(20, "模糊定位异常，用户设置应用位置权限为“大致位置”时定位异常");
    }

    /**
     * Codes without an entry, 17 among them, fall back to the number itself as text.
     */
    String getErrorDescription(int errorCode) {
        if (errorDescriptionMap.containsKey(errorCode))
            return errorDescriptionMap.get(errorCode);
        return errorCode + "";
    }

    /**
     * Resets all per-session state before starting, so a new single request discards the previous
     * best fix and attempt count.
     */
    public void startSingleLocation(Context context, ILocationListener listener) {
        mContext = context;
        minAccuracy = 0;
        locationCount = 0;

        setRecentLocation(null);
        minAccuracyLocation = null;

        this.singleLocationListener = listener;

        // The mode switch and the start run together under locationLock, so stopLocationService,
        // which takes the same lock, cannot destroy the client between them.
        synchronized (locationLock) {
            isSingleLocation = true;
            startLocationService();
        }
    }

    /**
     * Switches the shared client to continuous mode; from then on sendListeners uses the listener
     * list, not the single-fix listener.
     */
    public void startContinuousLocation() {
        synchronized (locationLock) {
            isSingleLocation = false;
            startLocationService();
        }
    }

    /**
     * Destroys the client and nulls it, so the next start builds a fresh one; when no client
     * exists this does nothing.
     */
    void stopLocationService() {
        synchronized (locationLock) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
        }
    }

    /**
     * Deletes that batch's folder, forgets the batch as the current task if it matches, then lets
     * stopLocation() decide whether tracking goes on for other tasks.
     */
    public void stopLocation(TaskItemBean item) {
        CommonUtil.delFolder(LocationPATH+"/"+item.getBatchNo());
        if (EmptyUtils.isNotEmpty(currentTask) && TextUtils.equals(currentTask.getBatchNo(), item.getBatchNo())) {
            currentTask = null;
        }

        stopLocation();
    }

    /**
     * Removes the whole monitoring folder; stopLocation() then finds no folder and stops the
     * client.
     */
    public void deleteAllLocation(){
        CommonUtil.deleteFile(LocationPATH);
        stopLocation();
    }

    /**
     * True when the monitoring folder holds at least one entry, meaning some task is still
     * tracked.
     */
    public boolean getLocationFileSize(){
        File file = new File(LocationPATH);
        if (file.exists()) {
            final List<String> nameList = Arrays.asList(file.list());
            return nameList.size()>0;
        }
        return false;
    }

    /**
     * Drops the single-fix listener. With no monitoring folder it stops the client; with an empty
     * folder it restarts the client in continuous mode; with task folders present it leaves the
     * running client untouched.
     */
    public void stopLocation() {
        singleLocationListener = null;

        File file = new File(LocationPATH);
        if (file.exists()) {
            final List<String> nameList = Arrays.asList(file.list());
            if (nameList == null || nameList.size() == 0) {
                stopLocationService();
                startContinuousLocation();

                LogUtil.d("LocationManager", "stopLocation" + "11");
            }


        } else {
            stopLocationService();
            LogUtil.d("LocationManager", "stopLocation" + "22");
        }
    }

    /**
     * Restarts only an existing client with its current option; when none exists, nothing starts.
     */
    public void restart() {
        synchronized (locationLock) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.startLocation();
            }
        }
    }

    /**
     * Also stores the context, which startLocationService needs before it will start anything.
     */
    public void addLocationListener(Context context, ILocationListener locationListener) {
        mContext = context;
        if (!locationListeners.contains(locationListener)) {
            locationListeners.add(locationListener);
        }
    }

    public void removeLocationListener(ILocationListener locationListener) {
        if (locationListeners.contains(locationListener)) {
            locationListeners.remove(locationListener);
        }
    }

    /**
     * Rejects a zero on either axis and any value Java prints in exponent form. For example,
     * 0.0005 prints as "5.0E-4" and is refused, as is any magnitude of 10000000 or more.
     */
    public static boolean checkLocationValid(double log, double lat) {
        if (log == 0) {
            return false;
        }
        if (lat == 0) {
            return false;
        }
        String lng = String.valueOf(log);
        String latit = String.valueOf(lat);

        if (!TextUtils.isEmpty(lng) && (lng.contains("e") || lng.contains("E"))) {
            return false;
        }
        if (!TextUtils.isEmpty(latit) && (latit.contains("e") || latit.contains("E"))) {
            return false;
        }
        return true;
    }

    /**
     * The last good address and coordinates, as strings. They are kept apart from recentLocation,
     * so readers still see them after a continuous-mode failure.
     */
    String currentAddress = "";
    String currentLatitude = "";
    String currentLongitude = "";
    /**
     * Stays -1 until the first callback arrives.
     */
    int errorCode = -1;

    /**
     * The strings are updated only when getLatitude gives a usable latitude. In single mode a null
     * or unusable fix clears them; in continuous mode the old values remain.
     */
    void setRecentLocation(AMapLocation location) {
        recentLocation = location;

        if (recentLocation != null && EmptyUtils.isNotEmpty(getLatitude(recentLocation))) {

            currentAddress = LocationManager.getAddress(recentLocation);
            currentLatitude = LocationManager.getLatitude(recentLocation);
            currentLongitude = LocationManager.getLongitude(recentLocation);
        }

        if (isSingleLocation && (recentLocation == null || EmptyUtils.isEmpty(getLatitude(recentLocation)))) {
            currentAddress = "";
            currentLatitude = "";
            currentLongitude = "";
        }
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns an empty string for a null fix or a missing address, and strips the two-character
     * prefix 中国 when the address starts with it.
     */
    public static String getAddress(AMapLocation location) {
        String address = "";
        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            address = location.getAddress();
            if (!TextUtils.isEmpty(address) && address.startsWith("中国"))
                address = address.substring(2);

        }
        return address;
    }

    /**
     * Empty when the fix is null, the latitude is exactly 0 or its text is in exponent form,
     * matching checkLocationValid; callers treat an empty result as no usable position.
     */
    public static String getLatitude(AMapLocation location) {
        String lat = "";
        if (location != null) {
            double latitude = location.getLatitude();
            lat = latitude == 0 ? "" : String.valueOf(latitude);
            if (!TextUtils.isEmpty(lat) && (lat.contains("e") || lat.contains("E")))
                lat = "";
        }

        return lat;
    }

    public static String getLongitude(AMapLocation location) {
        String log = "";
        if (location != null) {
            double longitude = location.getLongitude();
            log = longitude == 0 ? "" : String.valueOf(longitude);
            if (!TextUtils.isEmpty(log) && (log.contains("e") || log.contains("E")))
                log = "";
        }
        return log;
    }

    /**
     * Empty for null; otherwise the raw float as text, for example "35.0".
     */
    public static String getAccuracy(AMapLocation location) {
        if (location == null)
            return "";

        return String.valueOf(location.getAccuracy());
    }


    /**
     * The task last passed to startMonitorTask; used only to skip re-initialising the same batch
     * and to supply the write interval.
     */
    private TaskItemBean currentTask;
    /**
     * Compared against differences of System.currentTimeMillis(), so it is in milliseconds; 0 or
     * less turns timed writes off.
     */
    double processInterval;
    /**
     * Starts at 0, so the first continuous fix after an interval is set is written at once.
     */
    double lastProcessTime;
    /**
     * Set when a new task's info file is created, so the next continuous fix is written whatever
     * the timer says.
     */
    boolean needAddLocation;

    /**
     * Creates files only for a different batch number; the interval is refreshed on every call,
     * even for the same task.
     */
    public void startMonitorTask(TaskItemBean item) {
        if (currentTask == null || !currentTask.getBatchNo().equals(item.getBatchNo())) {
            currentTask = item;
            initTaskMonitorFile();
        }
        processInterval =  currentTask.getLocationTimer();
    }

    /**
     * Writes the task JSON only when the info file is absent, so restarting monitoring for an
     * existing batch keeps its first info and its existing location list.
     */
    protected void initTaskMonitorFile() {
        File file = new File(LocationPATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        String
                taskFilePath
                =
                LocationPATH
                        + "/"
                        + currentTask.getBatchNo();

        File taskFile = new File(taskFilePath);
        if (!taskFile.exists()) {
            taskFile.mkdirs();
        }

        String taskItemFilePath = taskFilePath + "/" + currentTask.getBatchNo() + "_info.txt";
        File taskItemFile = new File(taskItemFilePath);
        if (!taskItemFile.exists()) {
            try {
                FileOutputStream fis = new FileOutputStream(taskItemFile, false);
                fis.write(JSON.toJSONBytes(currentTask));
                fis.close();
            } catch (Exception e) {
                Log.e(TAG, "writeData: " + e.getLocalizedMessage());
            }

            needAddLocation = true;
        }

        String taskFilePathLocation = taskFilePath + "/" + currentTask.getBatchNo() + "_location.txt";
        File taskFileLocation = new File(taskFilePathLocation);
        // Created empty; addLocation later overwrites it with a JSON array.
        if (!taskFileLocation.exists()) {
            try {
                taskFileLocation.createNewFile();
            } catch (IOException e) {

            }
        }


    }

    /**
     * Returns the batch's entries in the order they were written, or an empty array when the file
     * is missing, unreadable or holds no array.
     */
    public JSONArray getTaskLocationList(TaskItemBean item) {
        String
                taskFilePath
                =
                LocationPATH + "/" + item.getBatchNo() + "/" + item.getBatchNo() + "_location.txt";
        File locationFile = new File(taskFilePath);

        JSONArray data = new JSONArray();

        if (locationFile.exists()) {
            byte[] fileData = CommonUtil.File2byte(taskFilePath);
            if (fileData != null) {
                String fileString = new String(fileData, Charset.forName("utf-8"));
                JSONArray fileDataArray = JSON.parseArray(fileString);
                if (fileDataArray != null)
                    data.addAll(fileDataArray);
            }
        }
        return data;
    }

    /**
     * Writes the current recentLocation to one batch on demand, outside the timer. A missing fix
     * is written as 0,0 with an empty address, and a batch without an info file gets nothing.
     */
    public void addTaskLocation(String batchNo) {
        LogUtil.d("Location", "addTaskLocation");
        TaskItemBean taskItemBean = getTaskItem(batchNo);

        if (taskItemBean != null) {
            if (recentLocation != null)
                addLocation(taskItemBean, recentLocation.getLatitude(), recentLocation.getLongitude(), LocationManager.getAddress(recentLocation));
            else {
                addLocation(taskItemBean, 0, 0, "");
            }
        }

    }

    /**
     * Sends a report built from the task and the recorded address and returns at once; both
     * callbacks are empty, so neither the outcome nor a failure is acted on here.
     */
    public void uploadUnusual(TaskItemBean taskItemBean,String address){
        Map<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("orgCode",taskItemBean.getOrgCode());  //机构CD
        UserInfo userInfo=UserInfoManager.getInstance().getUserInfo();
        if(EmptyUtils.isNotEmpty(userInfo)){
            paramsMap.put("executorName", EmptyUtils.safeString(userInfo.getName()));   //执行人name
        }
        paramsMap.put("customerName",taskItemBean.getCustomerName());   //客户name
        paramsMap.put("eventType","02");   //异动类型
        paramsMap.put("batchNo",taskItemBean.getBatchNo());  //批次号
        paramsMap.put("realAddress",taskItemBean.getAddress());  //地址
        paramsMap.put("nurseAddress",address);  //护理地址
        paramsMap.put("orgName",taskItemBean.getOrgName());
        paramsMap.put("encounterId",taskItemBean.getEncounterId());
        paramsMap.put("customerCd",taskItemBean.getCustomerCd());
        paramsMap.put("insuranceFlag",taskItemBean.getInsuranceFlag());
        paramsMap.put("monitorId",taskItemBean.getMonitorId());
        Call call = RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(paramsMap, "sendVoiceMsgP"));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map body) {
            }
            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Appends by reading the whole existing array and rewriting the file with one more entry.
     */
    private void addLocation(TaskItemBean taskItemBean, double latitudeData, double longitudeData, String location) {
        String
                taskFilePath
                =
                LocationPATH + "/" + taskItemBean.getBatchNo() + "/" + taskItemBean.getBatchNo() + "_location.txt";
        File locationFile = new File(taskFilePath);

        JSONArray data = new JSONArray();

        if (locationFile.exists()) {
            byte[] fileData = CommonUtil.File2byte(taskFilePath);
            if (fileData != null) {
                String fileString = new String(fileData, Charset.forName("utf-8"));
                JSONArray fileDataArray = JSON.parseArray(fileString);
                if (fileDataArray != null)
                    data.addAll(fileDataArray);
            }
        }

        JSONObject itemObjet = new JSONObject();
        itemObjet.put("localtionAddress", location);
        itemObjet.put("localtionLatitude", latitudeData + "");
        itemObjet.put("localtionLongitude", longitudeData + "");
        LogUtil.d("Location",
                "taskItemBean.getLatitude()"
                        + " = "
                        + taskItemBean.getLatitude()
                        + "; "
                        + "taskItemBean.getLongitude() = "
                        + taskItemBean.getLongitude());

        //计算与任务地址的距离
        if (!TextUtils.isEmpty(taskItemBean.getLatitude()) && !TextUtils.isEmpty(taskItemBean.getLongitude())) {
            // The distance check runs only when the task has coordinates; without them, every
            // entry is flagged and reported.
            final double latitude = Double.parseDouble(taskItemBean.getLatitude());
            final double longitude = Double.parseDouble(taskItemBean.getLongitude());

            LatLng endLatLng = new LatLng(latitudeData, longitudeData); // 当前定位经纬度
            LatLng startLatLng = new LatLng(latitude, longitude); // 任务地址经纬度
            float distance = AMapUtils.calculateLineDistance(endLatLng, startLatLng);

            double distance1 = distance;

            // 米转换为公里，保留两位小数
            double d = distance1 * 100 / 1000;
            // Example: 1234.5 m gives d = 123.45, which rounds to 123, so the distance is stored
            // as "1.23" km.
            long l1 = Math.round(d);
            double b1 = l1 / 100.0;
            itemObjet.put("distance", String.valueOf(b1));

            // The limit is compared in metres against the unrounded distance. Beyond it, the entry
            // is flagged and reported to the server straight away.
            if (distance1 > taskItemBean.getLocationDistance()) {
                itemObjet.put("isException", "1");
                uploadUnusual(taskItemBean, location);
            } else {
                itemObjet.put("isException", "0");
            }
        } else {
            itemObjet.put("isException", "1");

            uploadUnusual(taskItemBean, location);
        }
        itemObjet.put("time", TimeUtil.getDateTimeHHmmss());
        data.add(itemObjet);
        // Overwrites the file rather than appending, because data already holds the earlier
        // entries.
        try {
            File file = new File(taskFilePath);
            FileOutputStream fis = new FileOutputStream(file, false);
            fis.write(JSON.toJSONBytes(data));
            fis.close();
        } catch (Exception e) {
            Log.e(TAG, "writeData: " + e.getLocalizedMessage());
        }
    }

    /**
     * Loads the task stored for a batch from its info file. Returns null when the folder or info
     * file is missing, so stray entries in the folder are skipped.
     */
    TaskItemBean getTaskItem(String batchNo) {
        String taskFilePath = LocationPATH + "/" + batchNo + "/" + batchNo + "_info.txt";
        File locationFile = new File(taskFilePath);
        if (locationFile.exists()) {
            byte[] fileData = CommonUtil.File2byte(taskFilePath);
            if (fileData != null) {
                String fileString = new String(fileData, Charset.forName("utf-8"));
                Gson gson = new Gson();
                return gson.fromJson(fileString, TaskItemBean.class);
            }
        }
        return null;
    }

    /**
     * When the interval has passed or a new task is waiting, the fix is written to every monitored
     * batch, not only currentTask; otherwise it is dropped. Example: with an interval of 60000 and
     * the last write 61000 ms ago, a write happens.
     */
    void processReceiveLocation(final AMapLocation location) {
        if ((processInterval > 0 && (System.currentTimeMillis() - lastProcessTime) >= processInterval) || needAddLocation) {
            lastProcessTime = System.currentTimeMillis();
            needAddLocation = false;
            Log.d("Location", lastProcessTime + "");

            File file = new File(LocationPATH);
            if (file.exists()) {
                final List<String> nameList = Arrays.asList(file.list());
                for (String name : nameList) {
                    TaskItemBean taskItemBean = getTaskItem(name);
                    if (taskItemBean != null) {
                        if (location != null)
                            addLocation(taskItemBean, location.getLatitude(), location.getLongitude(), LocationManager.getAddress(location));
                        else {
                            addLocation(taskItemBean, 0, 0, "");
                        }
                    }
                }
            }
        }
    }
}
