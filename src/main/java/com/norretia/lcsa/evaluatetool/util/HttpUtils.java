/*
 * Builds the body for ordinary API calls. A map holds the request type, a fixed server version,
 * the stored session token, the device model, the OS name and release, and the caller's business
 * map. That map is logged with the token masked, then serialized to JSON and DES-encrypted. The
 * result is wrapped in a small map that RetrofitManager turns into a RequestBody.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.os.Build;

import com.socks.library.KLog;
import com.norretia.lcsa.evaluatetool.des.Des;
import com.norretia.lcsa.evaluatetool.net.RetrofitManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 类名：HttpUtils
 *
 * 功能描述：http和https请求工具
 *
 **/
public class HttpUtils {


    /**
     *
     * 方法描述：获取通用http请求接口RequestBody
     *
     */
    public static RequestBody getRequestBody(Map bizInfo, String requestType) {
        String sessionId = InfoUtils.getUserInfoString("token", "");
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("requestType", requestType);
        requestBody.put("serverVersion", "1.0");
        requestBody.put("sessionId", sessionId);
        requestBody.put("phoneName", Build.MODEL);
        requestBody.put("sysName", "android");
        requestBody.put("sysVersion", Build.VERSION.RELEASE);
        requestBody.put("reqBizInfo", bizInfo);
        Map<String, String> headers = new HashMap<>();
        // 日志中不输出会话标识
        Map<String, Object> loggedRequest = new HashMap<>(requestBody);
        // Masking the copy rather than requestBody keeps the real token in the encrypted payload.
        loggedRequest.put("sessionId", "***");
        String request = GsonUtil.objectToJson(loggedRequest);
        KLog.json(requestType, request);
        Map requestJsonMap = new HashMap<>();
        String requestJson = null;
        try {
            // If encryption throws, the trace is printed and requestJson stays null, but the
            // request is still built and returned with that null value.
            requestJson = Des.encryptDES(GsonUtil.objectToJson(requestBody));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestJsonMap.put("requestJson", requestJson);
        requestJsonMap.put("outputDesFlag", "1");
        headers.put("inputDesFlag", "1");
        return RetrofitManager.buildRequest(requestJsonMap);

    }


}
