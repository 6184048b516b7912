/*
 * Lets the user choose a location on an AMap 2D map and upload it. A selection comes from one of
 * three sources: the first successful device fix from LocationManager, a tap on the map that
 * MapUtils reverse-geocodes, or a Tip returned by MapSearchActivity. Each path records it through
 * setSelectedAddress and then calls setAllMakers to redraw the map. The coordinates passed in the
 * intent appear as a second marker and can be jumped to. Saving sends the selection with the
 * encounter and organisation codes from the intent's detail bean. On a "Y" reply, the same request
 * map is posted on RxBus before the screen closes.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.InsuredDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LatLngUtil;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller uses to pass the two address strings, the original coordinates
     * and the person's id-card number and name; the detail bean is read under the literal key
     * "detail" instead.
     */
    public static String HOME_ADDRESS = "home_address";
    public static String CUSTOMER_ADDRESS = "customer_address";
    public static String ORIGINAL_LATITUDE = "originalLatitude";
    public static String ORIGINAL_LONGTITUDE = "originalLongtitude";
    public static String IDCARD = "idCard";
    public static String NAME = "name";
    private String TAG = "MapActivity";
    LocationManager.ILocationListener locationListener;
    private MapView mapView;
    // 常用地址
    private TextView tvLastLocation;
    // 当前地址
    private TextView tvCurrentLocation;
    private Button btnSave;
    private ImageView ivLast;
    private ImageView ivCurrent;
    private TextView tv_search_point;
    AMapLocation localLocation;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Filled from the intent with -1 as the default when the extras are absent. It is drawn as the
     * "last location" marker, and iv_to_last moves to it, only when MapUtils.isLatLngLegal accepts
     * both values.
     */
    private double originalLatitude = 0f;
    private double originalLongtitude = 0f;
    /**
     * Latest device fix, rewritten on every successful callback from initLocation, not only the
     * first one.
     */
    private double mCurrentLat = 0f;
    private double mCurrentLon = 0f;
    private boolean isFirstLoc = true; // 是否首次定位
    // 选中的经纬度
    private LatLng selectedLatLng;
    /**
     * The selection that saveLocation uploads; only setSelectedAddress writes it, so the
     * coordinates and the address text always change together.
     */
    private double selectedLatitude;
    private double selectedLongtitude;
    private String selectedAddress;
    private boolean effective = false;
    // 客户常用地址
    private String patrolTaskAddress;
    // 客户家庭地址
    private String homeAddress;
    private InsuredDetailBean detail;
    // 身份证号
    private String idCard;
    private String name;
    /**
     * Request code for MapSearchActivity; onActivityResult reacts only to a result carrying this
     * code.
     */
    private static final int REQUEST_SEARCH = 4097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle("定位信息");
        // May be null; saveLocation then returns without sending anything.
        detail = (InsuredDetailBean) getIntent().getSerializableExtra("detail");
        // init() starts locating right after this request, without waiting for the user's answer.
        PermissionManager.with(mContext).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        originalLatitude = getIntent().getDoubleExtra(ORIGINAL_LATITUDE, -1);
        originalLongtitude = getIntent().getDoubleExtra(ORIGINAL_LONGTITUDE, -1);
        idCard = getIntent().getStringExtra(IDCARD);
        name = getIntent().getStringExtra(NAME);
        patrolTaskAddress = getIntent().getStringExtra(CUSTOMER_ADDRESS);
        homeAddress = getIntent().getStringExtra(HOME_ADDRESS);
        // initView must bind the views and create the map before initListener attaches handlers,
        // initData fills the address text and init obtains the AMap and starts locating.
        initView(savedInstanceState);
        initListener();
        initData();
        init();
    }

    private void initView(Bundle savedInstanceState) {
        // 获取地图控件引用
        mapView = findViewById(R.id.mapview);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        ivLast = findViewById(R.id.iv_to_last);
        ivCurrent = findViewById(R.id.iv_to_current);
        tvLastLocation = findViewById(R.id.tv_last_location);
        tvCurrentLocation = findViewById(R.id.tv_location);
        tv_search_point = findViewById(R.id.tv_search_point);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initListener() {
        ivLast.setOnClickListener(this);
        ivCurrent.setOnClickListener(this);
        tvCurrentLocation.setOnClickListener(this);
        tv_search_point.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void initData() {
        // Shows the customer's usual address, falls back to the home address, and then to an empty
        // string when both are missing.
        tvLastLocation.setText(EmptyUtils.isNotEmpty(patrolTaskAddress) ? patrolTaskAddress : EmptyUtils.isNotEmpty(homeAddress) ? homeAddress : "");
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Zoom level 14 is also used by every later camera move in this class, so the scale stays
        // the same when jumping between points.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        //获取UiSettings对象,不要轻易修改次对象
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放和比例尺控件
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        // 设置定位的类型
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 是否显示定位图层
        myLocationStyle.showMyLocation(false);
        // 定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_current_loaction));
        // 地图定位
        initLocation();
        // The camera listener only logs the end of a move; the selection is not tied to the camera
        // centre.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.e(TAG, "onCameraChangeFinish: ");
            }
        });
        // A tap makes the tapped point the selection, but only after a successful reverse-geocode
        // lookup.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getAddress(latLng);
            }
        });
    }

    /**
     * Shows a progress dialog while the asynchronous lookup runs. On success the camera centres on
     * the point, the point and its address become the selection and all markers are rebuilt. On
     * failure only the dialog closes, and the previous selection and markers stay as they were.
     */
    private void getAddress(final LatLng latLng) {
        Log.i(TAG, "onGetReverseGeoCodeResult==" + "latLng.latitude=" + latLng.latitude + "====latLng.longitude" + latLng.longitude);
        showProgressDialog();
        MapUtils.latLngToAddress(getApplicationContext(), latLng, new MapUtils.OnReverseAddressFinishCallBack() {
            @Override
            public void reverseAddressFinish(String address) {
                closeProgressDialog();
                moveCurrentToCenter(latLng);
                setSelectedAddress(latLng, address);
                setAllMakers();
            }

            @Override
            public void reverseAddressFail() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Sole writer of the selection: the text in tvCurrentLocation and the fields read by the save
     * button and setAllMakers are set together.
     */
    private void setSelectedAddress(LatLng position, String address) {
        tvCurrentLocation.setText(address);
        selectedLongtitude = position.longitude;
        selectedLatitude = position.latitude;
        selectedLatLng = position;
        selectedAddress = address;
    }

    /**
     * 定位方法
     */
    public void initLocation() {
        // Starts a single location request; the listener passed here is anonymous, not the
        // locationListener field.
        LocationManager.getInstance().startSingleLocation(this, new LocationManager.ILocationListener() {
            @Override
            public void onLocationChanged(boolean b, AMapLocation aMapLocation) {
                // A failed or empty callback is ignored, and mCurrentLat/mCurrentLon keep their
                // last values (0 until the first fix).
                if (b && aMapLocation != null) {
                    // Drops a callback that arrives when the map view is gone.
                    if (mapView == null) {
                        return;
                    }
                    localLocation = aMapLocation;
                    mCurrentLat = aMapLocation.getLatitude();
                    mCurrentLon = aMapLocation.getLongitude();
                    // 第一次定位时移动到当前位置
                    if (isFirstLoc) {
                        // The flag is cleared before anything else, so a later fix only refreshes
                        // mCurrentLat/mCurrentLon and leaves the user's selection and camera
                        // alone.
                        isFirstLoc = false;
                        LatLng cur = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // 设置当前定位位置和地址
                        setCurrentPosition(cur, aMapLocation.getAddress());
                        // 移动到中心位置
                        moveCurrentToCenter(cur);
                        // 设置地图上的标记
                        setAllMakers();
                    }
                }
            }
        });
    }

    /**
     * 移动到中心位置指定位置
     */
    private void moveCurrentToCenter(LatLng cur) {
        // Skips null points and coordinates that MapUtils.isLatLngLegal rejects in their string
        // form; otherwise the camera animates to the point at zoom 14.
        if (EmptyUtils.isNotEmpty(cur) && MapUtils.isLatLngLegal(String.valueOf(cur.latitude)) && MapUtils.isLatLngLegal(String.valueOf(cur.longitude))) {
            // 移动地图到指定位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, 14));
            aMap.invalidate();// 刷新地图
        }
    }

    /**
     * Takes a legal point as the selection. If the address is empty, the selection is first set
     * with that empty text and getAddress is called. On success getAddress replaces the text with
     * the looked-up address and also re-centres the camera and redraws the markers.
     */
    private void setCurrentPosition(LatLng cur, String address) {
        if (EmptyUtils.isNotEmpty(cur) && MapUtils.isLatLngLegal(String.valueOf(cur.latitude)) && MapUtils.isLatLngLegal(String.valueOf(cur.longitude))) {
            setSelectedAddress(cur, address);
            if (EmptyUtils.isEmpty(address)) {
                getAddress(cur);
            }
        }
    }

    /**
     * Rebuilds every overlay from scratch. aMap.clear removes all markers, then up to three are
     * added: the device fix, the original position from the intent and the current selection. Each
     * is added only when both its coordinates pass MapUtils.isLatLngLegal, so any code that
     * changes one of these values must call this again.
     */
    private void setAllMakers() {
        aMap.clear();
        if (MapUtils.isLatLngLegal(String.valueOf(mCurrentLat)) && MapUtils.isLatLngLegal(String.valueOf(mCurrentLon))) {
            LatLng cur = new LatLng(mCurrentLat, mCurrentLon);
            MarkerOptions cOption = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_current_loaction)).position(cur);
            aMap.addMarker(cOption);
        }
        if (MapUtils.isLatLngLegal(String.valueOf(originalLatitude)) && MapUtils.isLatLngLegal(String.valueOf(originalLongtitude))) {
            LatLng last = new LatLng(originalLatitude, originalLongtitude);
            MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_last_location)).position(last);
            aMap.addMarker(option);
        }
        if (MapUtils.isLatLngLegal(String.valueOf(selectedLatitude)) && MapUtils.isLatLngLegal(String.valueOf(selectedLongtitude))) {
            LatLng llA = new LatLng(selectedLatitude, selectedLongtitude);
            MarkerOptions option2 = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_this_location)).position(llA);
            aMap.addMarker(option2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_last:// 原定位
                // Moves the camera only; the selection and markers stay unchanged. Otherwise a
                // dialog says the original position is unavailable.
                if (MapUtils.isLatLngLegal(String.valueOf(originalLatitude)) && MapUtils.isLatLngLegal(String.valueOf(originalLongtitude))) {
                    LatLng cur = new LatLng(originalLatitude, originalLongtitude);
                    // 移动地图到指定位置
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, 14));
                } else {
                    BaseDialog dialog = new BaseDialog(this, "原定位暂无法获取", "我知道了", "取消");
                    // Hides the left button so only "我知道了" remains; any button press just
                    // dismisses the dialog.
                    dialog.setLeftVisible(false);
                    dialog.show();
                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean confirm) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.iv_to_current:// 点击定位
                // Recentres on the latest device fix without making it the selection.
                if (MapUtils.isLatLngLegal(String.valueOf(mCurrentLat)) && MapUtils.isLatLngLegal(String.valueOf(mCurrentLon))) {
                    LatLng cur = new LatLng(mCurrentLat, mCurrentLon);
                    // 移动地图到指定位置
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, 14));
                }
                break;
            case R.id.tv_location:// 选中的位置
                // Recentres on the current selection when both its coordinates are legal.
                if (MapUtils.isLatLngLegal(String.valueOf(selectedLatitude)) && MapUtils.isLatLngLegal(String.valueOf(selectedLongtitude))) {
                    LatLng cur = new LatLng(selectedLatitude, selectedLongtitude);
                    // 移动地图到指定位置
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, 14));
                }
                break;
            case R.id.btn_save:
                // Save goes ahead only when LatLngUtil.dealLatLng turns both selected coordinates
                // into non-empty strings; otherwise a toast reports that the address could not be
                // obtained. saveLocation sends the raw doubles, not these strings.
                String lon = LatLngUtil.dealLatLng(selectedLongtitude);
                String lat = LatLngUtil.dealLatLng(selectedLatitude);
                if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                    saveLocation();
                } else {
                    ToastUtil.show("地址获取失败");
                }
                break;
            case R.id.tv_search_point: //点击跳转到关键字查询
                // The search screen's result comes back in onActivityResult under REQUEST_SEARCH.
                Intent intent = new Intent(this, MapSearchActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH);
                break;
        }
    }

    /**
     * Builds the request from detail and the current selection and sends it through
     * ApiService.getMap as an "updatePositionP" body.
     */
    private void saveLocation() {
        if (EmptyUtils.isEmpty(detail)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("encounterId", detail.getEncounterId());
        map.put("ownOrgCd", detail.getOwnOrgCd());
        map.put("longitude", selectedLongtitude);
        map.put("latitude", selectedLatitude);
        map.put("address", selectedAddress);
        Log.i("saveLocation", "selectedLongtitude==" + selectedLongtitude + "====selectedLatitude====" + selectedLatitude);
        showProgressDialog();
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(map, "updatePositionP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        closeProgressDialog();
                        // A reply counts as saved only when "isSuccess" is "Y" in any letter case.
                        // The toast, the RxBus "location_update_success" event carrying the same
                        // request map, and finish() follow. Any other reply only closes the
                        // progress dialog and keeps the screen open without a message.
                        if (response.containsKey("isSuccess") && "Y".equalsIgnoreCase((String) response.get("isSuccess"))) {
                            ToastUtil.show("保存成功");
                            RxBus.get().post("location_update_success", map);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The selection stays in place after a failure, so the user can press save
                        // again.
                        closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Turns off the my-location layer, drops the listener and stops the shared
        // LocationManager's location after the map view is destroyed.
        aMap.setMyLocationEnabled(false);
        LocationManager.getInstance().removeLocationListener(locationListener);
        LocationManager.getInstance().stopLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled searches and results without data.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            Tip tip = data.getParcelableExtra("poiItem");
            if (EmptyUtils.isNotEmpty(tip)) {
                // The tip's point becomes the selection, with the district and the street address
                // joined without a separator as its text. It then goes through the same select,
                // centre and redraw steps as the first device fix.
                LatLonPoint point = tip.getPoint();
                LatLng cur = new LatLng(point.getLatitude(), point.getLongitude());
                // 设置当前定位位置和地址
                setCurrentPosition(cur, tip.getDistrict() + tip.getAddress());
                // 移动到中心位置
                moveCurrentToCenter(cur);
                // 设置地图上的标记
                setAllMakers();
            }
        }
    }
}
