package com.norretia.lcsa.lcsap.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lib_camera.CameraView;

import java.io.File;
import java.util.UUID;

/**
 * Takes one make-up clock-in photo (补打卡) with the in-app camera for SupplementActivity: the file,
 * the time it was taken and the phone's last known position are stored by SupplementDataManager,
 * and RESULT_OK tells the list to reload. Leaving without a photo returns RESULT_CANCELED.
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
        Location location = lastKnownLocation();
        if (location != null) {
            bean.setLatitude(String.valueOf(location.getLatitude()));
            bean.setLongtitude(String.valueOf(location.getLongitude()));
        }
        SupplementDataManager.getInstance().addData(bean);
        runOnUiThread(() -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
