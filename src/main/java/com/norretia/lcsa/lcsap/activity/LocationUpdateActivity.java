/*
 * Lets the user pick a map position for one participant and save it to the server. On start it
 * asks for location permissions and reads the participant and its list position from the intent.
 * It then loads the stored original position and starts a single device location fix. Three
 * coordinate pairs are shared state: the device fix, the original position and the selected
 * position. setAllMakers clears the map and redraws a marker for each pair that passes
 * MapUtils.isLatLngLegal. The selection comes from the first fix, a map tap turned into an
 * address, or a search result, and saveLocation posts it.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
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
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ParticipantItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class LocationUpdateActivity extends BaseActivity implements View.OnClickListener {


    private MapView mapView;
    private AMap aMap;

    private String TAG = "LocationUpdateActivity";
    private int position;
    private ImageView ivLast, ivCurrent;
    private TextView tvLastLocation, tvCurrentLocation,tvSearchPoint;
    private String name, idCard, homeAddress, patrolTaskAddress,selectedAddress;//当前任务调取页面接收的 身份证号，姓名，家庭地址，上一次巡访地址
    public static String IDCARD = "idCard";
    public static String NAME = "name";
    public static String HOME_ADDRESS = "home_address";
    public static String PATROL_TASK_ADDRESS = "patrol_task_address";

    public static String ORIGINAL_LONGTITUDE = "originalLongtitude";

    public static String ORIGINAL_LATITUDE = "originalLatitude";
    private double currentLatitude = 0, currentLongtitude = 0;

    /**
     * Original (last saved) position, filled either from the server's latitude/longitude or by
     * geocoding an address. It starts at 0 and keeps that value when neither source yields a
     * point.
     */
    private double originalLatitude = 0, originalLongtitude = 0;

    private volatile List<LatLng> points;

    /**
     * The selection that saveLocation sends. It is written only by setSelectedAddress (map tap)
     * and setCurrentPosition (first fix or search result).
     */
    private double  selectedLongtitude, selectedLatitude;
    private ParticipantItemBean participantItem;
    private Button btnSave;
    /**
     * Most recent successful location fix from the single-location request.
     */
    AMapLocation localLocation;//返回用户当前位置
    /**
     * Request code used to recognise the search screen's result in onActivityResult.
     */
    private static final  int REQUEST_SEARCH =4097 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView hands the saved state to the MapView before init calls
        // getMap, and initData only enqueues a request, so its callback runs after this method
        // returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaction_update);
        setTitle("定位信息");

        PermissionManager.with(mContext).requestPermission("android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION");
        participantItem = (ParticipantItemBean) getIntent().getSerializableExtra("participantItem");
        // Defaults to 0 when the extra is absent; it is echoed back in the save event so the
        // receiver can locate the item.
        this.position = getIntent().getIntExtra("position", 0);
        initView(savedInstanceState);
        initListener();
        initData();
        init();
    }

    private void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.mapview);
        // The MapView lifecycle has to be forwarded by hand; this call gets the restored state,
        // and the overrides below forward resume, pause, save and destroy.
        mapView.onCreate(savedInstanceState);
        ivLast = findViewById(R.id.iv_to_last);
        ivCurrent = findViewById(R.id.iv_to_current);
        tvLastLocation = findViewById(R.id.tv_last_location);
        tvCurrentLocation = findViewById(R.id.tv_location);
        tvSearchPoint =findViewById(R.id.tv_search_point);
        btnSave = findViewById(R.id.btn_save);
        points = new ArrayList<>();
    }

    private void initListener() {
        ivLast.setOnClickListener(this);
        ivCurrent.setOnClickListener(this);
        tvCurrentLocation.setOnClickListener(this);
        tvSearchPoint.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void initData() {
        // Without a participant there is no customer code to query, so the last-location label and
        // the original position stay unset.
        if (participantItem == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("customerCd", participantItem.getCustomerCd());
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(paramsMap, "getOriginalPositionP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response1) {
                // Label choice: the server's non-empty address, else the participant's customer
                // address, else an empty string. A present but empty "address" and a missing one
                // both end on the same fallback.
                if (response1.containsKey("address")) {
                    String address1 = (String) response1.get("address");
                    if (!TextUtils.isEmpty(address1)){
                        tvLastLocation.setText(address1);
                    }else{
                        String customerAddress = participantItem.getCustomerAddress();
                        tvLastLocation.setText(EmptyUtils.isNotEmpty(customerAddress)?customerAddress:"");
                    }
                } else {
                    String customerAddress = participantItem.getCustomerAddress();
                    tvLastLocation.setText(EmptyUtils.isNotEmpty(customerAddress)?customerAddress:"");
                }
                //为空则根据地址获取经纬度，假如地址也为空，也就没有经纬度
                if (response1.containsKey("latitude") && response1.containsKey("longitude")) {
                    Object latitude = response1.get("latitude");
                    Object longitude = response1.get("longitude");
                    LogUtil.d("location", "has latitude");
                    if (EmptyUtils.isNotEmpty(latitude) && EmptyUtils.isNotEmpty(longitude)) {
                        // Parsing goes through toString, so the map may hold numbers or numeric
                        // strings; for example the string "31.2" becomes 31.2. A non-numeric value
                        // would throw NumberFormatException here.
                        originalLatitude = Double.valueOf(latitude.toString());
                        originalLongtitude = Double.valueOf(longitude.toString());

                        LatLng point = new LatLng(originalLatitude, originalLongtitude);
                        //根据经纬度直接显示
                        showMarker(point);
                        LogUtil.d("location", "not null latitude");
                    } else {
                        //根据地址查询经纬度
                        String address = response1.containsKey("address") ? (EmptyUtils.isNotEmpty(response1.get("address")) ?  response1.get("address").toString() : participantItem.getCustomerAddress()) : participantItem.getCustomerAddress();
                        String city = response1.containsKey("city") ? (EmptyUtils.isNotEmpty(response1.get("city")) ? response1.get("city").toString() : "") : "";
                        if (!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(city)){
                            getCode(city, address);
                        }

                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });


    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Every camera move in this screen uses the same zoom level of 14.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14F));

        //控制地图 缩放控件，比例尺 是否显示
        UiSettings uiSettings = aMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示
        uiSettings.setScaleControlsEnabled(false);
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(locationStyle);

//设定默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
//设定定位蓝点是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);
        // The same style object is applied a second time with the built-in location dot hidden.
        // The device position is instead drawn as a marker in setAllMakers, using the same icon
        // resource.
        locationStyle.showMyLocation(false);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_current_loaction));// 设置小蓝点的图标
        aMap.setMyLocationStyle(locationStyle);
        initLocation();

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        // A tap on the map starts reverse geocoding; the selection changes only once an address
        // comes back.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                getAddress(latLng);
            }
        });
    }

    private void getCode(String city, String address) {
        // Turns the address into coordinates. On success the result becomes the original position
        // and gets a marker. On failure or a null point, the original position keeps its previous
        // value.
        if (TextUtils.isEmpty(address)){
            return;
        }
        MapUtils.addressToLatLng(getApplicationContext(), address, new MapUtils.OnReverseLatLngFinishCallBack() {
            @Override
            public void reverseLatLngFinish(LatLng point) {
                if (point != null) {
                    originalLatitude = point.latitude;
                    originalLongtitude = point.longitude;

                    showMarker(point);
                }

            }

            @Override
            public void reverseLatLngFail() {

            }
        });

    }

    private void getAddress(final LatLng latLng) {
        Log.i(TAG, "onGetReverseGeoCodeResult==latLng.latitude=" + latLng.latitude + "====latLng.longitude" + latLng.longitude);
        // The progress dialog is closed in both the success and the failure callbacks, so every
        // path that opens it also closes it.
        showProgressDialog();

        MapUtils.latLngToAddress(getApplicationContext(), latLng, new MapUtils.OnReverseAddressFinishCallBack() {
            @Override
            public void reverseAddressFinish(String formatted_address) {
                        closeProgressDialog();
                        // The camera moves, the selection is recorded and the markers are redrawn
                        // so the selected marker appears at the tapped point.
                        moveCurrentToCenter(latLng);
                        setSelectedAddress(latLng, formatted_address);
                        setAllMakers();
            }

            @Override
            public void reverseAddressFail() {
                closeProgressDialog();
            }
        });
    }
  /**
    * 编辑框展位
     * @param latLng
     * @param formatted_address
     */
    private void setSelectedAddress(LatLng latLng, String formatted_address) {
        // Unlike setCurrentPosition, there is no legality check here: a tapped point is stored as
        // it is, together with its address.
        tvCurrentLocation.setText(formatted_address);
        selectedLongtitude = latLng.longitude;
        selectedLatitude = latLng.latitude;
        selectedAddress = formatted_address;
    }

    /**
     * 内部编辑框展位
     * @param latLng
     * @param formatted_address
     */
    private void setCurrentPosition(LatLng latLng, String formatted_address) {
        // Only a non-empty point whose latitude and longitude both pass isLatLngLegal replaces the
        // label and the selection. Otherwise the previous selection is kept.
        if (EmptyUtils.isNotEmpty(latLng)&&MapUtils.isLatLngLegal(String.valueOf(latLng.latitude))&&MapUtils.isLatLngLegal(String.valueOf(latLng.longitude))){
            tvCurrentLocation.setText(formatted_address);
            selectedLongtitude = latLng.longitude;
            selectedLatitude = latLng.latitude;
            selectedAddress = formatted_address;
        }

    }

    /**
     * 移动到中心
     *
     * @param latLng
     */
    private void moveCurrentToCenter(LatLng latLng) {
        // Points that fail the same legality check are ignored, so the camera stays where it is.
        if (EmptyUtils.isNotEmpty(latLng)&&MapUtils.isLatLngLegal(String.valueOf(latLng.latitude))&&MapUtils.isLatLngLegal(String.valueOf(latLng.longitude))){
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14F));
            aMap.invalidate();
        }

    }

     /**
     * 将地图上的标签刷新重赋值
     */
    private void setAllMakers() {
        // clear removes every marker, including one added by showMarker. All three categories are
        // therefore re-added below from the stored fields, each only when its pair is legal.
        aMap.clear();

        //当前定位点处设置标签
        if (MapUtils.isLatLngLegal(String.valueOf(mCurrentLat))&&MapUtils.isLatLngLegal(String.valueOf(mCurrentLon))){
            LatLng point = new LatLng(mCurrentLat, mCurrentLon);
            MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_current_loaction)).position(point);
            aMap.addMarker(marker);
        }

        if (MapUtils.isLatLngLegal(String.valueOf(originalLatitude))&&MapUtils.isLatLngLegal(String.valueOf(originalLongtitude))){
            //原定位处设置标签
            LatLng lastPoint = new LatLng(originalLatitude, originalLongtitude);
            MarkerOptions lastMarker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_last_location)).position(lastPoint);
            aMap.addMarker(lastMarker);
        }

        // The selected marker uses a third icon, so the current, original and selected points can
        // be told apart on the map.
        if (MapUtils.isLatLngLegal(String.valueOf(selectedLatitude))&&MapUtils.isLatLngLegal(String.valueOf(selectedLongtitude))){
            //选中位置处设置标签
            LatLng lastPoint = new LatLng(selectedLatitude, selectedLongtitude);
            MarkerOptions lastMarker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_this_location)).position(lastPoint);
            aMap.addMarker(lastMarker);
        }

    }

    //初始化定位相关数据及回调处理
    public void initLocation() {
        // A single location request. Every successful result refreshes the current-position
        // fields, but only the first one also sets the selection, moves the camera and redraws.
        LocationManager.getInstance().startSingleLocation(this, new LocationManager.ILocationListener() {
            @Override
            public void onLocationChanged(boolean success, AMapLocation mapLocation) {
                // map view 销毁后不在处理新接收的位置
                if (success && null != mapLocation&&LocationUpdateActivity.this.mapView!=null) {
                    localLocation = mapLocation;
                    mCurrentLat = mapLocation.getLatitude();
                    mCurrentLon = mapLocation.getLongitude();
                    // Because the flag is cleared on the first fix, any later fix never overwrites
                    // a position the user has picked by tap or search.
                    if (isFirstLoc) {
                        //定位到本地的数据，初始化需要标识的点
                        isFirstLoc = false;
                        LatLng point = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                        setCurrentPosition(point, mapLocation.getAddress());
                        //把地图移到中点
                        moveCurrentToCenter(point);
                        //将标签初始化重赋值
                        setAllMakers();
                    }


                }
            }
        });
    }

    /**
     * 根据经纬度展示地图标签
     *
     * @param point
     */
    private void showMarker(LatLng point) {
        // Adds the original-position marker without clearing the map first. It stays until the
        // next setAllMakers call, which redraws the original point from the stored fields.
        MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_last_location)).position(point);
        aMap.addMarker(marker);
    }


    /**
     * Device fix coordinates, 0 until the first successful location result.
     */
    private double mCurrentLat = 0, mCurrentLon = 0;
    /**
     * Sent to the search screen as its "city" extra.
     */
    private String mCurrentCity = "";
    /**
     * True until the first successful fix has been applied.
     */
    private boolean isFirstLoc = true;
    private int mCurrentDirection = 0;

    private boolean effective = false;
    private boolean showAllMarks;
    private boolean haveCurrentMarker;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveLocation();
                break;
            case R.id.iv_to_current:
                // Without a legal device fix, the tap on the current-position button does nothing.
                if (!MapUtils.isLatLngLegal(String.valueOf(mCurrentLat))||!MapUtils.isLatLngLegal(String.valueOf(mCurrentLon))){
                    return;
                }
                LatLng point = new LatLng(mCurrentLat, mCurrentLon);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 14F));
                aMap.invalidate();
                break;
            case R.id.iv_to_last:
                // With no legal original position, a notice dialog appears with its left button
                // hidden. A click on any of its buttons dismisses it, and the camera does not
                // move.
                if (!MapUtils.isLatLngLegal(String.valueOf(originalLatitude))||!MapUtils.isLatLngLegal(String.valueOf(originalLongtitude))){
                    BaseDialog baseDialog = new BaseDialog(LocationUpdateActivity.this, "原定位暂无法获取", "我知道了", "取消");
                    baseDialog.setLeftVisible(false);
                    baseDialog.show();
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isRightClick) {
                            baseDialog.dismiss();
                        }
                    });
                    return;
                }
                LatLng lastPoint = new LatLng(originalLatitude, originalLongtitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 14F));
                aMap.invalidate();


                break;
            case R.id.tv_search_point:
               // The search screen is opened for a result; the chosen tip comes back through
               // onActivityResult.
               Intent intent = new Intent(mContext, MapSearchActivity.class);
                intent.putExtra("city",mCurrentCity);
                startActivityForResult(intent,REQUEST_SEARCH);
                break;
        }
    }

    /**
    * 保存定位位置
     * */
    private void saveLocation() {
        // Nothing is sent without a participant. A selection that fails the legality check stops
        // here with a prompt to choose a position first.
        if (participantItem == null) {
            return;
        }
        if (!MapUtils.isLatLngLegal(String.valueOf(selectedLatitude))||!MapUtils.isLatLngLegal(String.valueOf(selectedLongtitude))){
            ToastUtil.show("请先选择位置");
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("customerBirthday", participantItem.getCustomerBirthday());
        paramsMap.put("customerCd", participantItem.getCustomerCd());
        paramsMap.put("customerName", participantItem.getCustomerName());
        paramsMap.put("customerSexName", participantItem.getCustomerSexName());
        paramsMap.put("encounterId", participantItem.getEncounterId());

        // These hold the point chosen by a tap, a search or the first location fix.
        paramsMap.put("longitude", selectedLongtitude);
        paramsMap.put("latitude", selectedLatitude);
        paramsMap.put("customerAddress", selectedAddress);
        Log.i("saveLocation", "selectedLongtitude==" + selectedLongtitude + "====selectedLatitude====" + selectedLatitude);
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(paramsMap, "updateCustomerPositionP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                // Only an "isSuccess" value equal to "Y", ignoring case, counts as saved. Any
                // other response gives no message and leaves the screen open.
                if (response.containsKey("isSuccess") && "Y".equalsIgnoreCase((String) response.get("isSuccess"))) {
                    ToastUtil.show("保存成功");
                    // The position is added to the same map after the request has been built.
                    // Subscribers to "location_update_success" therefore receive the saved fields
                    // plus the list position.
                    paramsMap.put("position", position);
                    RxBus.get().post("location_update_success", paramsMap);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The failure message is shown and the screen stays open, so the user can try to
                // save again.
                ToastUtil.show(msg);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，暂停地图的绘制
        mapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
        // Stopping the location request here keeps later callbacks from reaching this activity
        // after it has been destroyed.
        LocationManager.getInstance().stopLocation();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the search request is handled. A cancel or a missing intent
        // leaves the selection unchanged.
        if (requestCode==REQUEST_SEARCH&&resultCode==RESULT_OK){
            if (data!=null){
                Tip poiItem = data.getParcelableExtra("poiItem");
                if (EmptyUtils.isNotEmpty(poiItem)){
                    // The tip's point feeds the same path as the first fix: validate and select,
                    // centre the camera, then redraw every marker.
                    LatLonPoint latLonPoint = poiItem.getPoint();
                    LatLng point = new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
                    setCurrentPosition(point,poiItem.getAddress());
                    moveCurrentToCenter(point);
                    setAllMakers();
                }

            }
        }
    }
}
