/*
 * Runs face capture for either a nurse (executor) or a patient (customer), chosen by the "nurse"
 * extra, on top of the face SDK's FaceDetectActivity. onCreate reads the session extras, picks the
 * camera, and initializes the SDK, applying the detection thresholds once that succeeds. A
 * completed detection takes the highest-scoring image, compresses it and uploads it. Each returned
 * file id then goes to saveFaceP, and an infoState of "Y" ends the screen with RESULT_OK. Timeouts
 * and rejections open one reusable dialog that either retries detection or hands off to
 * PrivilegeAcitivty, whose RESULT_OK is passed back the same way.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.socks.library.KLog;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class FaceDetectExpActivity extends FaceDetectActivity {

    /**
     * Request codes for the PrivilegeAcitivty hand-off; onActivityResult treats both the same.
     */
    private static final int REQUEST_NURSE = 1101;
    private static final int REQUEST_PATIENT = 1102;

    private String batchNo;
    private String executorPhotoId;
    private String customerCd;
    private String customerName;
    private String orgCode;
    private boolean nurse;
    /**
     * Passed to setBrightnessValue as the brightness threshold.
     */
    public static final float VALUE_BRIGHTNESS = 40;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        batchNo = getIntent().getStringExtra("batchNo");
        executorPhotoId = getIntent().getStringExtra("executorPhotoId");
        customerCd = getIntent().getStringExtra("customerCd");
        nurse = getIntent().getBooleanExtra("nurse",false);
        customerName = getIntent().getStringExtra("customerName");
        orgCode = getIntent().getStringExtra("orgCode");

        setUserName(getIntent().getStringExtra("userName"));
        setUserIdCard(getIntent().getStringExtra("userIdCard"));
        // currentCameraInfo is an inherited field; the nurse flow uses camera index 1, the patient
        // flow index 0.
        if (nurse){
            currentCameraInfo = 1;
        }else{
            currentCameraInfo = 0;
        }

        FaceSDKManager.getInstance().initialize(FaceDetectExpActivity.this,
                "TK-TaiCareProfession-face-android",
                "idl-license.face-android",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        setFaceConfig();
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        FaceDetectExpActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // the dialog is created lazily, so go through showFailDialog
                                showFailDialog("人脸识别初始化失败");
                            }
                        });
                    }
                });
    }

    /**
     * Created on first failure and reused, so repeated failures update one dialog rather than
     * stacking new ones.
     */
    BaseDialog dialog;
    private void showFailDialog(String message){
        if (dialog ==null){
            dialog = new BaseDialog(FaceDetectExpActivity.this,"人脸识别失败","拍照上传","再试一次");
            dialog.setRightBold(false);
            // Confirming goes to the privilege hand-off. Declining resets detection: preview
            // stopped, camera params cleared, mIsCompletion reset so the next completion counts
            // again, tip text and animation restarted, preview reopened.
            dialog.setListener(isConfirmed -> {
                if (isConfirmed){
                    tequanClick();
                }else{
                    stopPreview();
                    mCameraParam = null;
                    mIsCompletion = false;
                    if (mTipsTopView!=null){
                        mTipsTopView.setText(R.string.detect_face_in);
                    }
                    mFaceDetectRoundView.startAnim();
                    startPreview(getCameraInfo());
                }
            });
        }

        dialog.setMessage(message);
        dialog.show();
    }

    private void setFaceConfig() {
        // Reads the SDK's current config, changes the thresholds, and writes it back; this runs
        // only after initialization succeeds.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessRandom(false);
        // 模糊度阈值
        config.setBlurnessValue(0.7f);
        // 光照阈值
        config.setBrightnessValue(VALUE_BRIGHTNESS);
        // 头部姿态PITCH角度
        config.setHeadPitchValue(8);
        // 头部姿态ROLL角度
        config.setHeadRollValue(8);
        // 头部姿态YAW角度
        config.setHeadYawValue(8);
        // 最小检测人脸
        config.setMinFaceSize(200);
        // 人脸置信度阈值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡阈值
        config.setOcclusionValue(0.5f);
        // 是否打开活体检测声音
        config.setSound(true);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String base64ImageCropStr, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> imageMap) {
        super.onDetectCompletion(status, base64ImageCropStr, base64ImageCropMap, imageMap);
        // Only a successful status with mIsCompletion set leads to upload; a null or empty best
        // image ends the attempt silently.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            String bestImage = getBestImage(imageMap);
            if (EmptyUtils.isEmpty(bestImage)){
                return;
            }
            // Logs the decoded bitmap's size in kilobytes, e.g. 204800 bytes logs 200.
            KLog.e("byteslength", "" + BitmapUtils.covertBitmap(base64ToBitmap(bestImage)).length/1024);
            CommonUtil.compressBase64(FaceDetectExpActivity.this, bestImage, new CommonUtil.OnImageCompressListener() {
                @Override
                public void onSuccess(String base64, File file, boolean isCompressed) {
                    // The compressed file, not the base64 string, is what gets uploaded.
                    uploadImage(file);
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout || status == FaceStatusNewEnum.FaceLivenessActionCodeTimeout) {
            showFailDialog("人脸识别超时");
        }
    }

    @Override
    protected void tequanClick() {
        Intent intent = new Intent(this, PrivilegeAcitivty.class);
        intent.putExtra("batchNo", batchNo);
        intent.putExtra("executorPhotoId", executorPhotoId);
        intent.putExtra("customerCd", customerCd);
        intent.putExtra("customerName",customerName);
        intent.putExtra("orgCode",orgCode);
        intent.putExtra("nurse",nurse);
        startActivityForResult(intent,nurse?REQUEST_NURSE:REQUEST_PATIENT);
    }

    @Override
    protected void openFacePrivacy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", CommonUtil.getBaseUrl()+"/np/privacy/faceRecPolicy.html");
        startActivity(intent);
    }

    /**
     * Sorts the entries in descending order of the number in the third underscore-separated part
     * of each key and returns the first image. For example, keys ending in _0.8 and _0.95 put the
     * 0.95 entry first. Returns null for a null or empty map.
     */
    private String getBestImage(HashMap<String, ImageInfo> imageMap){
        if (imageMap!=null&&imageMap.size()>0){
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(imageMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String k1 = o1.getKey().split("_")[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(k1));
                }
            });
            ImageInfo imageInfo = list.get(0).getValue();
            return imageInfo.getBase64();
        }
        return null;
    }

    private void uploadImage(final File file){
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody requestBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        apiService.uploadFile(HttpUtils.getFileQueryMap("uploadFileIOP"), requestBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> body) {
                // The local compressed file is deleted once the upload succeeds.
                if (file.exists()){
                    file.delete();
                }

                // Each uploaded file's id is saved through saveFaceP; with the single file sent
                // here, that is normally one call.
                for (int i = 0; i < body.size(); i++) {
                    ImageUploadResponsBean responsBean = body.get(i);
                    saveFaceP(responsBean.getFileId());
                }
                KLog.d(body);
            }

            @Override
            public void onFailure(String errorMsg) {
                mFaceDetectRoundView.stopAnim();
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Holds the latest save request so onDestroy can cancel it; starting a new one replaces the
     * reference.
     */
    Call<BaseResponse<InnerResponse<Map>>> call;

    private void saveFaceP(String captureId){
        String action = "";
        Map<String, Object> data = new HashMap<>();
        data.put("batchNo", batchNo);
        data.put("captureId", captureId);
        data.put("customerCd",customerCd);
        // orgCode is sent only when it is non-empty.
        if (!TextUtils.isEmpty(orgCode)) {
            data.put("orgCode", orgCode);
        }

        // The nurse flow saves through the executor action and also sends executorPhotoId; the
        // patient flow uses the customer action and fields. Both send auth type "r" and an empty
        // remark.
        if (nurse){
            action = "saveExecutorFaceP";
            data.put("executorRemark","");
            data.put("executorAuthType","r");
            data.put("executorPhotoId",executorPhotoId);
        }else{
            action = "saveCustomerFaceP";
            data.put("customerRemark","");
            data.put("customerAuthType","r");
        }
        RequestBody requestBody = HttpUtils.getRequestBody(data, action);
        call = RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody);
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map body) {
                mFaceDetectRoundView.stopAnim();
                KLog.d("onSuccess");
                // An infoState of "Y" finishes with RESULT_OK; any other value shows the failure
                // dialog. A reply without the key only stops the animation.
                if (body!=null&&body.containsKey("infoState")){
                    if ("Y".equalsIgnoreCase((String) body.get("infoState"))){
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        showFailDialog("人脸识别失败");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mFaceDetectRoundView.stopAnim();
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the privilege screen is passed on to this screen's caller, and the
        // screen closes; any other result leaves the user here to try again.
        if (requestCode== REQUEST_NURSE||requestCode==REQUEST_PATIENT){
            if (resultCode==RESULT_OK){
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.d("cancel");
        // Dropping the dialog reference and cancelling a pending save keeps late callbacks from
        // acting on a destroyed screen.
        dialog = null;
        if (call!=null){
            call.cancel();
        }

    }
}
