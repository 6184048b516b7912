/*
 * Shows a usage guide delivered as an image. The "manual" string from the launching intent is sent
 * as remoteId to the "downLoadFileByArrayP" service. The Base64 "content" in the response is
 * decoded into a bitmap and placed in the single image view.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class UseGuideActivity extends BaseActivity {


    private ImageView iv_use_guide;
    private String manual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_guide);
        setTitle("使用指南");
        // getStringExtra returns null when the extra is absent, and that null is sent as remoteId
        // unchanged.
        manual = getIntent().getStringExtra("manual");
        initView();
        initData();
    }

    private void initView() {
        iv_use_guide = findViewById(R.id.iv_use_guide);
    }

    /**
     * Requests the guide file once on creation; nothing reloads it later.
     */
    private void initData() {


        Map<String, Object> map = new HashMap<>();
        map.put("remoteId", manual);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "downLoadFileByArrayP");

        RetrofitManager.getInstance()
                .create(ApiService.class)
                .post(requestBody)
                .enqueue(new BaseCallback<BaseResponse<Map>>() {

                    @Override
                    public void onSuccess(BaseResponse<Map> userServicesResponse) {

                        Map resultObj = userServicesResponse.getData();
                        // Without a "content" key the image view stays empty and no message is
                        // shown.
                        if (resultObj.containsKey("content")) {
                            String content = (String) resultObj.get("content");
                            byte[] decode = Base64.decode(content);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            iv_use_guide.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Transport or server errors only show a toast; the image view keeps
                        // whatever it had.
                        ToastUtil.show(errMsg);
                    }
                });
    }
}
