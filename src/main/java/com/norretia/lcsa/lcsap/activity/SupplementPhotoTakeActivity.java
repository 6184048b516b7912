package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lib_camera.CameraView;

import java.io.File;
import java.util.UUID;

/**
 * Takes one make-up clock-in photo (补打卡) with the in-app camera for SupplementActivity: the file,
 * the time it was taken and the fix the app's location client then finds (latitude, longitude and
 * address) are stored by SupplementDataManager, and RESULT_OK tells the list to reload. Leaving
 * without a photo returns RESULT_CANCELED.
 */
public class SupplementPhotoTakeActivity extends BaseActivity {
    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_photo_take);
        setTitle("补打卡拍照");
        cameraView = findViewById(R.id.camera_view);
        cameraView.setCameraListener((filePath, type) -> {
            if (EmptyUtils.isNotEmpty(filePath)) {
                savePhoto(new File(filePath));
            }
        });
        findViewById(R.id.iv_capture).setOnClickListener(v -> cameraView.takePicture());
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    private void savePhoto(File file) {
        SupplementBean bean = new SupplementBean();
        bean.setId(UUID.randomUUID().toString());
        bean.setFile(file);
        bean.setTime(System.currentTimeMillis());
        LocationManager.getInstance().startSingleLocation(this, (isSuccess, location) -> {
            if (isSuccess && location != null) {
                bean.setLatitude(LocationManager.getLatitude(location));
                bean.setLongtitude(LocationManager.getLongitude(location));
                bean.setAddress(LocationManager.getAddress(location));
            }
            SupplementDataManager.getInstance().addData(bean);
            runOnUiThread(() -> {
                setResult(RESULT_OK);
                finish();
            });
        });
    }
}
