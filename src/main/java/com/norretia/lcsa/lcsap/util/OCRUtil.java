/*
 * Connects the app to an OCR SDK in three ways. init requests an access token asynchronously and
 * stores success in a static flag that checkTokenStatus reports. startOcrActivityForResult opens
 * the SDK camera screen set up for the front or back of an ID card or for a bank card.
 * getIDCardInfo compresses a saved photo, Base64-encodes it and sends it through
 * ApiService.queryOcrData, then hands the outcome back through OcrCallBack. The camera returns its
 * result to the calling Activity, which then calls getIDCardInfo with the captured file.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * ocr工具类
 */
public class OCRUtil {

    /**
     * The same codes select the camera layout in startOcrActivityForResult. In getIDCardInfo, only
     * TYPE_ID_CARD_FRONT is tested, and every other value takes the back-side branch.
     */
    public static final String TYPE_ID_CARD_FRONT = "0";
    public static final String TYPE_ID_CARD_BACK = "1";
    public static final String TYPE_BANK_CARD = "3";

    /**
     * Set to true only in the token success callback and never reset here, so a failed or
     * still-pending init leaves it false.
     */
    private static boolean hasGotToken = false;

    public static void init(Context context) {
        initAccessToken(context);
    }

    private static void initAccessToken(Context context) {
        // The result arrives asynchronously. On error the stack trace is only printed and
        // hasGotToken stays false.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, context.getApplicationContext());
    }

    /**
     * Shows a toast when the token is missing and returns the flag either way, so callers still
     * have to check the return value.
     */
    private static boolean checkTokenStatus(Context context) {
        if (!hasGotToken) {
            Toast.makeText(context.getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    /**
     * 获取身份证信息
     * @param path
     */
    public static void getIDCardInfo(String path, final String name, final String IDCardOcrType, final OcrCallBack ocrCallBack) {

        // A compression failure goes straight to ocrCallBack.onFailure through onError, and no
        // request is sent.
        File file = new File(path);
        CommonUtil.compressImage(BaseApplication.getContext(), file, 200, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String fileName, File compressedImage, boolean isCompressed) {
                byte[] data = CommonUtil.File2byte(compressedImage.getAbsolutePath());
                String base64 = Base64.encode(data);
                // Integer division rounds down, so for example 150,000 bytes is logged as 146 KB.
                KLog.e("上传图片大小：" + data.length/1024 + "KB");
                ApiService apiService = RetrofitManager.getInstance()
                        .createService(ApiService.class);
                Map<String ,Object> map = new HashMap<>();
                map.put("verifyImage",base64);
                map.put("modelCode","ID001");
                // Only "0" requests the front model. Any other value, including null or
                // TYPE_BANK_CARD, sends "B1".
                if (TextUtils.equals(TYPE_ID_CARD_FRONT,IDCardOcrType)) {
                    map.put("modelType","F1");
                } else {
                    map.put("modelType","B1");
                }
                Call<BaseResponse<InnerResponse<OcrBean>>> call = apiService.queryOcrData(HttpUtils.getRequestBody(map,"ocrP"));
                call.enqueue(new CommonCallback<OcrBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OcrBean>>> call, OcrBean t) {
                        // A successful response with a null bean calls neither callback method.
                        if (t != null) {
                            ocrCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ocrCallBack.onFailure(message);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                ocrCallBack.onFailure(msg);
            }
        });

    }

    /**
     * 打开OCR拍照页面
     * @param context
     * @param action
     * @param requestCode
     */
    public static void startOcrActivityForResult(Context context, String action, int requestCode){
        // 新建intent，调用cameraActivity
        Intent intent = new Intent(context, CameraActivity.class);
        // 保持intent调用时所需的token等参数
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                new File(context.getExternalCacheDir(), "ocr_original_pic.jpg").getAbsolutePath());
        // context must be an Activity, because the result is requested through a cast to Activity.
        // Every call writes to the same ocr_original_pic.jpg in the external cache directory.
        intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN,
                OCR.getInstance().getLicense());
        // 在intent调用参数中设置本地开启，这样本地开启就可以准备就绪
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        // 根据识别类型设定拍照界面
        if (TextUtils.equals(TYPE_ID_CARD_FRONT,action)) {
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        } else if (TextUtils.equals(TYPE_ID_CARD_BACK,action)) {
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        } else if (TextUtils.equals(TYPE_BANK_CARD,action)) {
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * getIDCardInfo calls onSuccess at most once with a non-null OcrBean, or calls onFailure with
     * either the compression error or the network failure message.
     */
    public interface OcrCallBack {
        void onSuccess(OcrBean ocrBean);
        void onFailure(String message);
    }
}
