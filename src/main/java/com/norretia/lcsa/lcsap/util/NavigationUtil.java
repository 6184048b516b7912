/*
 * Finds which of three map apps are installed by package name, builds one MapInfoModel per
 * installed app with id "1", "2" or "3", and shows a NavigationDialog listing them, or a toast if
 * none is found. Picking an entry routes on that id to one of three launchers. Each launcher
 * builds a scheme URI in a StringBuffer, puts it in an Intent and starts it from the caller's
 * Context. The id strings set in showCanUseMapSoft must match the switch cases in
 * showNavigationDialog, or a selection launches nothing.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.bean.MapInfoModel;
import com.norretia.lcsa.lcsap.dialog.NavigationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航
 */
public class NavigationUtil {
    /**
     * 支持地图软件弹出对话框
     *
     * @param toLa
     * @param toLon
     * @param adress
     */
    public static void showCanUseMapSoft(Context context,String toLa, String toLon, String adress) {

        // Models are added in the same order as the checks, so a dialog position is also an index
        // into this list in onSelect.
        final List<MapInfoModel> list = new ArrayList<>();
        //腾讯地图
        boolean installed = AppUtil.isAppInstalled(context, "com.tencent.map");
        if (installed) {
            MapInfoModel model = new MapInfoModel();
            model.setMapId("1");
            model.setMapName("腾讯地图");
            list.add(model);
        }
        //高德地图
        installed = AppUtil.isAppInstalled(context, "com.autonavi.minimap");
        if (installed) {
            MapInfoModel model = new MapInfoModel();
            model.setMapId("2");
            model.setMapName("高德地图");
            list.add(model);
        }
        //百度地图
        installed = AppUtil.isAppInstalled(context, "com.baidu.BaiduMap");
        if (installed) {
            MapInfoModel model = new MapInfoModel();
            model.setMapId("3");
            model.setMapName("百度地图");
            list.add(model);
        }
        // With no matching app installed, only the toast is shown and no dialog is created.
        if (list.size() == 0) {
            ToastUtil.show("未安装相应的地图软件");
        } else {
            showNavigationDialog(context, list, toLa, toLon,adress);
        }
    }

    private static void showNavigationDialog(Context context, List<MapInfoModel> list, String toLa, String toLon,String address) {
        NavigationDialog dialog = new NavigationDialog(context, list);
        dialog.setOnSelectListener(new NavigationDialog.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The list captured here is the same one given to the dialog, so the position
                // indexes it directly.
                MapInfoModel model = list.get(position);
                if (model == null) {
                    return;
                }
                String mapIndex = model.getMapId();
                if (TextUtils.isEmpty(mapIndex)) {
                    return;
                }
                switch (mapIndex) {
                    case "1":  //腾讯地图
                        // baiduTogd is given longitude first, and its result is read as index 0
                        // longitude and index 1 latitude. For example, a result of {"116.4",
                        // "39.9"} gives toTenCent a toLat of "39.9" and a toLon of "116.4". A null
                        // result or one without exactly two elements launches nothing.
                        String[] s = CoordinateConversionUtil.baiduTogd(toLon, toLa);
                        if (s != null && s.length == 2) {
                            toTenCent(context, "drive", address, s[1], s[0]);
                        }
                        break;
                    case "2":  //高德地图
                        // Same conversion as the case above. dev "0" and t "0" are passed as fixed
                        // values.
                        s = CoordinateConversionUtil.baiduTogd(toLon, toLa);
                        if (s != null && s.length == 2) {
                            //latitude=北纬,longitude=东经
                            //dlat=北纬,dlon=东经
                            toGaoDeRoute(context, s[1], s[0], address, "0", "0");
                        }
                        break;
                    case "3":  //百度地图
                        // This case passes the original toLa and toLon without conversion and
                        // always asks for driving mode.
                        toBaiDuDirection(context, toLa, toLon, address, "driving");
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 调用高德地图
     *
     * @param mContext
     * @param dlat     : 目的地纬度
     * @param dlon     : 目的地经度
     * @param dname    : 目的地名称
     * @param dev      : 经纬度是否加密，如果为0，表示坐标是gps的，国测局会在后台做加密，如果为1，
     *                 表示坐标是国测局加密坐标，不会予以加密。一般设置为0.
     * @param t        :算路方式 0：速度最快; 1：费用最少; 2：距离最短; 3：不走高速;
     *                 4：躲避拥堵; 5：不走高速且避免收费; 6：不走高速且躲避拥堵;
     *                 7：躲避收费和拥堵; 8：不走高速躲避收费和拥堵
     */
    public static void toGaoDeRoute(Context mContext, String dlat, String dlon, String dname, String dev, String t) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan?t=");
        stringBuffer.append(t);
        if (!TextUtils.isEmpty(dlat)) {
            stringBuffer.append("&dlat=").append(dlat);
        }
        if (!TextUtils.isEmpty(dlon)) {
            stringBuffer.append("&dlon=").append(dlon);
        }
        if (!TextUtils.isEmpty(dname)) {
            stringBuffer.append("&dname=").append(dname);
        }
        stringBuffer.append("&dev=").append(dev);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(stringBuffer.toString()));
        // If no installed activity handles the URI, startActivity throws
        // ActivityNotFoundException, and this method does not catch it.
        mContext.startActivity(intent);
    }

    /**
     * 到百度地图路径规划
     *
     * @param mContext
     * @param latitude  目标纬度
     * @param longitude 目标经度
     * @param addr      目标名称
     * @param mode      导航模式:walking、transit、riding、driving
     */
    private static void toBaiDuDirection(Context mContext, String latitude, String longitude, String addr, String mode) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?mode=").append(mode);
        // Coordinates are used only when both are non-empty, and the name is then joined after
        // "|name:". For example, latitude 39.9, longitude 116.4 and addr "X" give
        // ...mode=driving&destination=latlng:39.9,116.4|name:X. With only addr, the destination is
        // name-only, and with neither, no destination parameter is added.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            stringBuffer.append("&destination=latlng:" + latitude).append("," + longitude);
            if (!TextUtils.isEmpty(addr)) {
                stringBuffer.append("|name:" + addr);
            }
        } else if (!TextUtils.isEmpty(addr)) {
            stringBuffer.append("&destination=name:" + addr);
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }

    /**
     * 到腾讯地图路径规划
     *
     * @param type  路线规划类型: drive 驾车模式	bus 公交模式	walk 步行模式
     * @param to       目的地	如果已在页面展示目的地信息，建议此处只传递id，目的地名称，不具体传递
     * @param toLat    目的地纬度
     * @param toLon    目的地经度
     *
     */
    public static void toTenCent(Context mContext,String type,String to, String toLat, String toLon) {
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=");
        // An empty or null type falls back to "drive".
        if (TextUtils.isEmpty(type)) {
            stringBuffer.append("drive");
        }
        else {
            stringBuffer.append(type);
        }
        if (!TextUtils.isEmpty(to)) {
            stringBuffer.append("&to=").append(to);
        }
        // tocoord is written as latitude then longitude, and only when both are non-empty.
        if (!TextUtils.isEmpty(toLat) && !TextUtils.isEmpty(toLon)) {
            stringBuffer.append("&tocoord=").append(toLat).append(",").append(toLon);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(stringBuffer.toString()));
        mContext.startActivity(intent);
    }
}
