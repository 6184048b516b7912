/*
 * Shows a destination address on an AMap 2D map together with the device's position, and hands the
 * destination to NavigationUtil for navigation. Two asynchronous paths fill the shared mLatLngs
 * list. initData geocodes the address string into endLatLng and a destination marker, while
 * initLocation takes one device fix, marks it and stops locating. After each addition zoomToSpan
 * fits the camera around every point collected so far, so whichever path finishes last sets the
 * final view. Locating waits for the fine-location permission, which initView requests when it is
 * missing.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationNewActivity extends BaseActivity {
    private MapView mapView;
    private String address;

    private volatile boolean needUpdateMap = true;
    /**
     * Ensures the device position is marked and added to mLatLngs once, even if several successful
     * fixes arrive.
     */
    private boolean needAdd = true;//记录初始定位是否请求添加了位置点

    // 当前经纬度
    private double mCurrentLat = 0f;
    private double mCurrentLon = 0f;
    private AMap aMap;

    /**
     * Stays null until geocoding succeeds; the navigation button does nothing before then.
     */
    private LatLng endLatLng;   //终点经纬度
    /**
     * Holds at most the device fix and the destination; zoomToSpan fits the camera to whatever it
     * contains.
     */
    private ArrayList<LatLng> mLatLngs = new ArrayList<>(); //收集在地图上标注的点
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_CODE = 0x2020;
    LocationManager.ILocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation_new);
        address = getIntent().getStringExtra("address");
        initView(savedInstanceState);
        initListener();
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        setTitle("任务详情");
        // 获取地图控件引用
        mapView = findViewById(R.id.map_view);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        TextView tvLocation = findViewById(R.id.tv_location);
        // The map is taken before the permission check because initLocation's callback draws on
        // it.
        aMap = mapView.getMap();
        // Without fine location, locating is deferred to onRequestPermissionsResult; the address
        // text and the geocoded destination still appear.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_CODE);
        } else {
            // 初始化定位
            initLocation();
        }

        tvLocation.setText(address);
    }

    /**
     * 定位方法
     */
    public void initLocation() {
        LocationManager.getInstance().startSingleLocation(this, new LocationManager.ILocationListener() {
            @Override
            public void onLocationChanged(boolean b, AMapLocation aMapLocation) {
                if (b && aMapLocation != null) {
                    if (mapView == null) {
                        return;
                    }
                    mCurrentLat = aMapLocation.getLatitude();
                    mCurrentLon = aMapLocation.getLongitude();
                    // 第一次定位时记录当前位置
                    if (needAdd) {
                        needAdd = false;
                        // 设置地图上的标记
                        setCurrentMaker();
                        // 记录经纬度
                        LatLng cur = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        mLatLngs.add(cur);
                        // 缩放地图
                        zoomToSpan();
                    }
                    // Locating stops after the first successful fix, so the screen works with one
                    // device position; failed callbacks do not stop it.
                    LocationManager.getInstance().stopLocation();
                }
            }
        });
    }

    /**
     * 设置当前的标记
     */
    private void setCurrentMaker() {
        // The marker is added without clearing the map, so the destination marker stays visible.
        if (MapUtils.isLatLngLegal(String.valueOf(mCurrentLat)) && MapUtils.isLatLngLegal(String.valueOf(mCurrentLon))) {
            LatLng cur = new LatLng(mCurrentLat, mCurrentLon);
            MarkerOptions cOption = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_current_loaction)).position(cur);
            aMap.addMarker(cOption);
        }
    }

    private void initListener() {
        findViewById(R.id.iv_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that FastClickUtil reports as coming too quickly after the previous
                // one.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (endLatLng != null) {
                    // The destination coordinates are passed as strings, together with the
                    // original address text, to NavigationUtil.showCanUseMapSoft.
                    String latitude = String.valueOf(endLatLng.latitude);
                    String longitude = String.valueOf(endLatLng.longitude);
                    NavigationUtil.showCanUseMapSoft(MapNavigationNewActivity.this, latitude, longitude, address);
                }
            }
        });
    }


    /**
     * 初始化地址位置数据
     */
    private void initData() {
        //地址编码
        if (EmptyUtils.isNotEmpty(address)) {
            // With an empty address there is no geocoding: no destination marker appears,
            // endLatLng stays null and the navigation button has no effect.
            MapUtils.addressToLatLng(getApplicationContext(), address, new MapUtils.OnReverseLatLngFinishCallBack() {
                @Override
                public void reverseLatLngFinish(LatLng latLng) {
                    // A geocoded point is used only when MapUtils.isLatLngLegal accepts both
                    // coordinates; a failed lookup is ignored.
                    if(MapUtils.isLatLngLegal(String.valueOf(latLng.latitude))&&MapUtils.isLatLngLegal(String.valueOf(latLng.longitude))){
                        endLatLng = latLng;
                        showMarker(endLatLng);
                        mLatLngs.add(endLatLng);
                        zoomToSpan();
                    }
                }

                @Override
                public void reverseLatLngFail() {
                }
            });
        }
    }

    /**
     * 在地图上标注指定的点
     */
    private void showMarker(LatLng latLng) {
        MarkerOptions cOption = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_destination)).position(latLng);
        aMap.addMarker(cOption);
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This overload also forwards to the map view, so the map state is saved whichever variant
        // the system calls.
        super.onSaveInstanceState(outState, outPersistentState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        if (mapView != null) {
            mapView.onDestroy();
        }
        LocationManager.getInstance().stopLocation();
        LocationManager.getInstance().removeLocationListener(locationListener);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is denied, locating never starts and the map shows only the
        // destination.
        if (requestCode == REQUEST_LOCATION_CODE) {
            // Location starts once the reply for this request names fine location as its first
            // entry and grants it.
            if (permissions != null && permissions.length > 0
                    && TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[0])
                    && grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 初始化定位
                initLocation();
            }
        }
    }

    /**
     * 中心缩放显示坐标集合
     */
    public void zoomToSpan() {
        // Does nothing while the list is empty or the map is missing. With one point the bounds
        // shrink to that point. With both, the camera moves without animation so both fit inside a
        // padding of 50.
        if (mLatLngs != null && mLatLngs.size() > 0) {
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = getLatLngBounds(mLatLngs);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * 获取中心缩放坐标的范围
     */
    private LatLngBounds getLatLngBounds(List<LatLng> latLngs) {
        // Extends the builder with every collected point; zoomToSpan only calls this when the list
        // has at least one point.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < latLngs.size(); i++) {
            b.include(latLngs.get(i));
        }
        return b.build();
    }
}
