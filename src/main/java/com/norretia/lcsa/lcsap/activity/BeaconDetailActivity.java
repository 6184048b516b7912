/*
 * Shows one beacon binding (holder name, ID number, beacon number and bind time) and lets the user
 * replace or release it. The binding comes directly from the "beaconItem" extra, or, when an
 * "idCard" extra is present, from a queryBindBeaconP request whose first result replaces
 * beaconItem. Every later action reads beaconItem. Replacing collects a new number in
 * ChangeBeaconDialog, either typed or scanned through CaptureActivity, and onActivityResult feeds
 * the scan back into the still-open dialog. A successful replace or release posts a
 * "refreshBeaconList" RxBus event and closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.dialog.BaseDialog;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BeaconItemBean;
import com.norretia.lcsa.lcsap.dialog.ChangeBeaconDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class BeaconDetailActivity extends BaseActivity {
    /**
     * Current binding. It stays null until the extra or the query supplies one, and while it is
     * null the display and both actions do nothing.
     */
    private BeaconItemBean beaconItem;
    /**
     * Kept as a field so that onActivityResult can write the scanned number into the dialog that
     * launched the scan.
     */
    private ChangeBeaconDialog changeBeaconDialog;
    /**
     * Request code that onActivityResult matches to recognise the QR scanner result.
     */
    public static final int QRCODE_SCAN = 0x291;

    private TextView tv_beacon_number;
    private TextView tv_change_beacon;
    private TextView tv_unbind_beacon;
    private TextView tv_name;
    private TextView tv_id_number;
    private TextView tv_bind_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_detail);

        beaconItem = (BeaconItemBean) getIntent().getSerializableExtra("beaconItem");
        String idCard = getIntent().getStringExtra("idCard");
        // Views and listeners are set up first, because both setData and the query callback write
        // into these views.
        initView();
        initListener();
        // A non-empty idCard takes priority over any beaconItem extra, and the screen loads the
        // binding from the server instead.
        if (TextUtils.isEmpty(idCard)) {
            setData();
        } else {
            initData(idCard);
        }
    }

    private void initView() {
        setTitle("信标绑定详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id_number = (TextView) findViewById(R.id.tv_id_number);
        tv_beacon_number = (TextView) findViewById(R.id.tv_beacon_number);
        tv_bind_time = (TextView) findViewById(R.id.tv_bind_time);
        tv_change_beacon = (TextView) findViewById(R.id.tv_change_beacon);
        tv_unbind_beacon = (TextView) findViewById(R.id.tv_unbind_beacon);
    }

    private void initListener() {
        //更换信标
        tv_change_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeBeaconDialog();
            }
        });

        //解绑信标
        tv_unbind_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnbindBeaconDialog();
            }
        });
    }

    private void showUnbindBeaconDialog() {
        BaseDialog unBindBeaconDialog = new BaseDialog(mContext, "确认解除信标绑定", "解除信标绑定", "取消");
        unBindBeaconDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isOk) {
                if (isOk) {
                    releaseBindBeaconP();
                }
                // The dialog is dismissed whichever button was pressed. The release request runs
                // only on confirm.
                unBindBeaconDialog.dismiss();
            }
        });
        unBindBeaconDialog.show();
    }

    private void showChangeBeaconDialog() {
        changeBeaconDialog = new ChangeBeaconDialog(mContext, "请输入新信标编号", "更换信标绑定", "取消");
        changeBeaconDialog.setListener(new ChangeBeaconDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isOk, String beaconNumber) {
                if (isOk) {
                    // An empty number shows a hint and keeps the dialog open, so the user can type
                    // or scan again.
                    if (TextUtils.isEmpty(beaconNumber)) {
                        ToastUtil.show("请输入新信标编号");
                    } else {
                        //更换信标的接口调用
                        replaceBindBeacon(beaconNumber);
                        changeBeaconDialog.dismiss();
                    }
                } else {
                    changeBeaconDialog.dismiss();
                }
            }

            @Override
            public void scanBeaconClick() {
                // The scanner is launched only after camera permission is granted. A denial does
                // nothing and leaves the dialog open for manual entry.
                PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent, QRCODE_SCAN);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }
                }, Manifest.permission.CAMERA);
            }
        });
        changeBeaconDialog.show();
    }

    //信标解绑
    private void releaseBindBeaconP() {
        // Without a loaded binding there is no holder to identify, so no request is sent.
        if (beaconItem == null) {
            return;
        }
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("idCard", beaconItem.getIdCard());//身份证号码	String
        map.put("name", beaconItem.getName());//姓名	String
        map.put("beaconNumber", beaconItem.getBeaconNumber());//信标编号	String
        RequestBody requestBody = HttpUtils.getRequestBody(map, "releaseBindBeaconP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                closeProgressDialog();
                // Success means the response map's isSuccess equals "Y". Any other value only
                // hides the progress dialog and leaves the screen open. On success, the list
                // screen is told to refresh through RxBus before this screen finishes.
                if (data != null && "Y".equals((String) data.get("isSuccess"))) {
                    RxBus.get().post("refreshBeaconList", "");
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    private void setData() {
        if (beaconItem == null) {
            return;
        }
        String name = beaconItem.getName();
        String idCard = beaconItem.getIdCard();
        String beaconNumber = beaconItem.getBeaconNumber();
        // An empty field leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            tv_id_number.setText(idCard);
        }
        if (!TextUtils.isEmpty(beaconNumber)) {
            tv_beacon_number.setText(beaconNumber);
        }
        // The bind time is always formatted through TimeUtil.getDate, even when the other fields
        // are empty.
        tv_bind_time.setText(TimeUtil.getDate(beaconItem.getBindTime()));
    }

    //数据访问网络
    private void initData(String idCard) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        // Asks for the first page of up to 100 bindings for this ID card, but only the first entry
        // is shown.
        map.put("page", "1");
        map.put("pageSize", "100");
        map.put("idCard", idCard);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "queryBindBeaconP");
        Call<BaseResponse<InnerResponse<List<BeaconItemBean>>>> call = RetrofitManager.getInstance().create(ApiService.class).getBeaconList(requestBody);
        call.enqueue(new CommonCallback<List<BeaconItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BeaconItemBean>>>> call, List<BeaconItemBean> data) {
                closeProgressDialog();
                // When nothing comes back, beaconItem keeps its previous value. With no extra it
                // therefore stays null, and both actions do nothing.
                if (data != null && data.size() > 0) {
                    beaconItem = data.get(0);
                    setData();
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    //信标更换
    private void replaceBindBeacon(String beaconNumber) {
        if (beaconItem == null) {
            return;
        }
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("idCard", beaconItem.getIdCard());//身份证号码	String
        map.put("name", beaconItem.getName());//姓名	String
        // The identity fields come from the current binding, while the beacon number is the new
        // one entered in the dialog.
        map.put("beaconNumber", beaconNumber);//信标编号	String
        RequestBody requestBody = HttpUtils.getRequestBody(map, "replaceBindBeaconP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                closeProgressDialog();
                // Uses the same success rule as releasing: only "Y" refreshes the list and closes
                // the screen.
                if (data != null && "Y".equals((String) data.get("isSuccess"))) {
                    RxBus.get().post("refreshBeaconList", "");
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QRCODE_SCAN) {
            if (data != null) {
                String scanResultStr = data.getStringExtra("qr_scan_result");
                if (!TextUtils.isEmpty(scanResultStr)) {
                    // A scan containing "#" uses the segment after the first "#". For example,
                    // "X#1234#Z" gives "1234", while "X#" splits into a single element and is
                    // ignored. Text without "#" is used whole.
                    if (scanResultStr.contains("#")) {
                        String[] split = scanResultStr.split("#");
                        if (split.length > 1) {
                            // The number is written only if the dialog is still open; otherwise
                            // the scan is dropped.
                            if (changeBeaconDialog != null && changeBeaconDialog.isShowing()) {
                                changeBeaconDialog.setBeaconNumber(split[1]);
                            }
                        }
                    } else {
                        if (changeBeaconDialog != null && changeBeaconDialog.isShowing()) {
                            changeBeaconDialog.setBeaconNumber(scanResultStr);
                        }
                    }
                }
            }
        }
    }
}
