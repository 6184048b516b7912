/*
 * Wraps AMap geocoding and a few coordinate checks. The two isLatLngLegal overloads screen
 * coordinate values, and isLatLngEquals compares two location fixes. latLngToAddress and
 * addressToLatLng each build a fresh GeocodeSearch, attach a listener for the direction they need,
 * start an asynchronous query and report through the matching callback interface. Results arrive
 * later on the listener rather than as return values, and every failure path handled here,
 * including an exception during setup, ends in the fail method of a non-null callback.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;

import java.util.List;

public class MapUtils {
    private static final String TAG = "MapUtils";
    /**
     * 说明:坐标点是否合法
     *
     * @param location
     * @return
     */
    public static boolean isLatLngLegal(String location) {
        // Short-circuiting keeps empty text away from parseDouble and rejects scientific notation
        // before any parsing. "0.0" is illegal because it parses to zero, "1.0E-5" because of the
        // E, and "116.4" passes. Text that is not a number makes parseDouble throw
        // NumberFormatException to the caller.
        return !(TextUtils.isEmpty(location) || location.contains("E")
                || location.contains("e")
                || Double.parseDouble(location) == 0);

    }
    /**
     * 说明:坐标点是否合法
     *
     * @param location
     * @return
     */
    public static boolean isLatLngLegal(double location) {
        // String.valueOf switches to scientific notation for magnitudes below 0.001 or at least
        // ten million. So 0.0005 becomes "5.0E-4" and is rejected just like zero, while 39.9 stays
        // "39.9" and passes.
        String string = String.valueOf(location);
        return !(TextUtils.isEmpty(string) || string.contains("E")
                || string.contains("e")
                || Double.parseDouble(string) == 0);

    }

    /**
     * 说明:比较坐标点是否相同
     *
     * @param beforeLocation
     * @param afterLocation
     * @return
     */
    public static boolean isLatLngEquals(AMapLocation beforeLocation,
                                         AMapLocation afterLocation) {
        // A null on either side, including both, counts as not equal.
        if (beforeLocation == null || afterLocation == null) {
            return false;
        }
        double beforeLat = beforeLocation.getLatitude();
        double beforeLon = beforeLocation.getLongitude();
        double afterLat = afterLocation.getLatitude();
        double afterLon = afterLocation.getLongitude();
        // The comparison is exact on doubles, so fixes that differ only in the last digit are
        // unequal; every other field of the two locations is ignored.
        if (beforeLat == afterLat && beforeLon == afterLon) {
            return true;
        }
        return false;
    }


    /**
     * 说明 经纬度坐标点反地编
     *  @param context
     * @param latLng
     * @param callBack
     */
    public static void latLngToAddress(Context context, LatLng latLng, final OnReverseAddressFinishCallBack callBack) {
        if (EmptyUtils.isEmpty(latLng)) {//坐标点不合法
            if (callBack != null) {
                callBack.reverseAddressFail();
            }
            return;
        }
        try {
            // Each call creates its own search object with its own listener, so overlapping
            // lookups share no state.
            GeocodeSearch mGeocoderSearch = new GeocodeSearch(context);
            mGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    RegeocodeAddress address = null;
                    // Success needs both a non-null result and the success code. Any other code is
                    // reported only as a plain failure, and the code itself is not passed on.
                    if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                        address = result.getRegeocodeAddress();
                    }
                    if (address == null) {//无法解析
                        if (callBack != null) {
                            callBack.reverseAddressFail();
                        }
                        return;
                    }
                    if (callBack != null) {
                        // The whole address is logged as JSON, but only the formatted address
                        // string reaches the callback.
                        LogUtil.d(TAG, "onRegeocodeSearched: " + JSONObject.toJSONString(address));
                        callBack.reverseAddressFinish(address.getFormatAddress());
                    }
                }

                /**
                 * 地址转换高德坐标
                 */
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            // The query searches around the point with radius 200 and reads the input as AMap
            // coordinates; LocationUtil.bd2Gd yields a LatLng in that form from a Baidu pair.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            // This returns at once, and the outcome arrives later in onRegeocodeSearched above.
            mGeocoderSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            // Errors while creating the search or starting the query become a failure callback
            // instead of propagating to the caller.
            e.printStackTrace();
            if (callBack != null) {
                callBack.reverseAddressFail();
            }
        }

    }

    /**
     * 反地编回调
     */
    public interface OnReverseAddressFinishCallBack {
        void reverseAddressFinish(String address);//反地编成功回调
        void reverseAddressFail();//反地编失败回调
    }

    /**
     * 兼听坐标取到的回调接口
     */
    public interface OnReverseLatLngFinishCallBack{
        void reverseLatLngFinish(LatLng latLng);//地编成功回调
        void reverseLatLngFail();//地编失败回调
    }

    /**
     * @param context
     */
    public static void addressToLatLng(Context context, String address, OnReverseLatLngFinishCallBack callBack){
        if (TextUtils.isEmpty(address)) {//地址为空
            if (callBack != null) {
                callBack.reverseLatLngFail();
            }
            return;
        }
        try {
            GeocodeSearch mGeocoderSearch = new GeocodeSearch(context);
            mGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    //反地编
                }

                /**
                 * 地址转换高德坐标
                 * @param geocodeResult
                 * @param rCode
                 */
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                    LatLonPoint latLonPoint = null;
                    if (geocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                        List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                        if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                            // Only the first match is used, so an ambiguous address resolves to
                            // whichever match the service lists first.
                            GeocodeAddress address = geocodeAddressList.get(0);
                            if (address != null) {
                                latLonPoint = address.getLatLonPoint();
                                LogUtil.d(TAG, "onGeocodeSearched: " + JSONObject.toJSONString(address));
                            }
                        }

                    }
                    if (latLonPoint != null) {
                        if (callBack != null) {
                            // The service point becomes a maps2d LatLng with the same latitude and
                            // longitude, the type the map layer uses.
                            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                            callBack.reverseLatLngFinish(latLng);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.reverseLatLngFail();
                        }

                    }
                }
            });

            // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            GeocodeQuery query = new GeocodeQuery(address, "");
            // This is asynchronous like the reverse lookup; onGeocodeSearched above delivers the
            // result or the failure.
            mGeocoderSearch.getFromLocationNameAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.reverseLatLngFail();
            }
        }
    }
}
