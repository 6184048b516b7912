/*
 * Form that binds a beacon number to a customer identified by name and ID card number. The beacon
 * number can be typed, or filled by scanning a QR code in CaptureActivity once the camera
 * permission is granted. Pressing bind validates the fields locally, then calls checkCustomerP
 * and, only if that succeeds, bindBeaconP; a successful bind posts refreshBeaconList on RxBus and
 * closes the screen. If either request fails with code 20007, a dialog offers to open
 * BeaconDetailActivity for the same customer.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.dialog.BaseDialog;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 新增信标绑定
 */

public class AddBeaconActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_id_number;
    private FilterEmojiEditTextView et_beacon_number;
    private ImageView iv_beacon;
    private Button bt_bind;

    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    public static final int QRCODE_SCAN = 0x290;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beacon);
        initView();
        initListener();
    }

    private void initView() {
        setTitle("新增信标绑定");
        et_name = findViewById(R.id.et_name);
        et_id_number = findViewById(R.id.et_id_number);
        et_beacon_number = findViewById(R.id.et_beacon_number);
        iv_beacon = findViewById(R.id.iv_beacon);
        bt_bind = findViewById(R.id.bt_bind);
        // Caps beacon number input at 30 characters.
        et_beacon_number.setMaxLength(30);
    }

    private void initListener() {
        iv_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner starts only once CAMERA is granted; a denial does nothing.
                PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent, QRCODE_SCAN);
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {

                    }
                }, "android.permission.CAMERA");
            }
        });

        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    checkUser();
                }
            }
        });
    }

    /**
     * Checks the trimmed fields in the order name, ID number, ID format via CheckUtil.isIDCardNo,
     * then beacon number, toasting the first problem and returning false; with every field blank,
     * only the name message appears.
     */
    private boolean check() {
        String name = et_name.getText().toString().trim();
        String idNumber = et_id_number.getText().toString().trim();
        String beaconNumber = et_beacon_number.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入客户姓名");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.show("请输入客户证件号");
            return false;
        }
        if (!CheckUtil.isIDCardNo(idNumber)) {
            ToastUtil.show("请输入正确的客户证件号");
            return false;
        }
        if (TextUtils.isEmpty(beaconNumber)) {
            ToastUtil.show("请输入信标编号");
            return false;
        }
        return true;
    }

    /**
     * First request: asks the server whether this name and ID card identify a customer who can be
     * bound. The fields are read and trimmed again here, as in check, and any successful response,
     * whatever its data, moves on to bindBeacon.
     */
    private void checkUser() {
        String name = et_name.getText().toString().trim();
        String idNumber = et_id_number.getText().toString().trim();
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idCard", idNumber);
        // The second argument names the server operation; both requests go through the same
        // ApiService.getMap call.
        RequestBody requestBody = HttpUtils.getRequestBody(params, "checkCustomerP");

        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        closeProgressDialog();
                        bindBeacon();
                    }

                    @Override
                    public void onFailureStatus(String errorMsgCode, String errorMsg) {
                        closeProgressDialog();
                        // Code 20007 is handled as the customer already having a beacon, and is
                        // shown as a dialog rather than a toast.
                        if ("20007".equals(errorMsgCode)) {
                            showBeaconDialog();
                        } else {
                            ToastUtil.show(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(String throwable) {

                    }
                });
    }


    private void bindBeacon() {
        String name = et_name.getText().toString().trim();
        String idNumber = et_id_number.getText().toString().trim();
        String beaconNumber = et_beacon_number.getText().toString().trim();

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idCard", idNumber);
        params.put("beaconNumber", beaconNumber);
        showProgressDialog();

        RequestBody requestBody = HttpUtils.getRequestBody(params, "bindBeaconP");

        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        closeProgressDialog();
                        // Only an isSuccess value of Y counts as bound; null data or any other
                        // value just closes the progress dialog with no message.
                        if (data != null && "Y".equals((String) data.get("isSuccess"))) {
                            ToastUtil.show("绑定成功");
                            // Tells the beacon list to reload before this screen finishes.
                            RxBus.get().post("refreshBeaconList", "");
                            finish();
                        }
                    }

                    @Override
                    public void onFailureStatus(String errorMsgCode, String errorMsg) {
                        closeProgressDialog();
                        if ("20007".equals(errorMsgCode)) {
                            showBeaconDialog();
                        } else {
                            ToastUtil.show(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(String throwable) {

                    }
                });
    }

    /**
     * The confirm button opens BeaconDetailActivity with the current name and idCard and closes
     * this form; the other button leaves the form as it is.
     */
    private void showBeaconDialog() {
        BaseDialog baseDialog = new BaseDialog(mContext, "该客户已绑定信标", "查看详情", "取消");
        baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isSure) {
                if (isSure) {
                    String name = et_name.getText().toString().trim();
                    String idNumber = et_id_number.getText().toString().trim();
                    Intent intent = new Intent(mContext, BeaconDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("idCard", idNumber);
                    startActivity(intent);
                    finish();
                }
            }
        });
        baseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QRCODE_SCAN) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("qr_scan_result");
            if (!TextUtils.isEmpty(result)) {
                // For scanned codes of the form prefix#number, the text after the first # is used,
                // so B#A1 fills A1. For B#, split drops the trailing empty part and leaves one
                // element, so the field is unchanged. Codes without # are used whole.
                if (result.contains("#")) {
                    String[] split = result.split("#");
                    if (split.length > 1) {
                        et_beacon_number.setText(split[1]);
                    }
                } else {
                    et_beacon_number.setText(result);
                }
            }
        }
    }

}
