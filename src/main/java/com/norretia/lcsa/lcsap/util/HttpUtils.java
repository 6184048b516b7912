/*
 * Builds the encrypted body that the app posts to its API. The caller's business map is wrapped in
 * an envelope holding the request type, versions, session token and device fields. The envelope is
 * logged without the token, serialized to JSON, DES-encrypted and sent as the requestJson
 * parameter. getFileQueryMap returns only the first two envelope fields.
 */
package com.norretia.lcsa.lcsap.util;

import android.os.Build;

import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.AppTools;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.TokenManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class HttpUtils {


    /**
     * The caller's body is nested unchanged under reqBizInfo, and requestType also serves as the
     * tag of the log entry.
     */
    public static RequestBody getRequestBody(Map body, String requestType) {

        String sessionId = TokenManager.getToken();

        Map map = new HashMap();
        map.put("requestType", requestType);
        map.put("serverVersion", "1.0");
        map.put("sessionId", sessionId);
        map.put("phoneName", Build.MODEL);
        map.put("sysName", "android");
        map.put("appVersion", AppTools.getVersionName(BaseApplication.getContext()));
        map.put("interfaceVersion", "2.0");
        map.put("sysVersion", Build.VERSION.RELEASE);
        map.put("reqBizInfo", body);

        Map map1 = new HashMap();

        // the session id is kept out of the log
        Map logMap = new HashMap(map);
        logMap.remove("sessionId");
        KLog.json(requestType, GsonUtil.objectToJson(logMap));
        String des = null;
        // If encryption throws, the stack trace is printed and requestJson is put as null rather
        // than the call failing.
        try {
            des = Des.encryptDES(GsonUtil.objectToJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map param = new HashMap();
        param.put("requestJson", des);
        param.put("outputDesFlag", "1");
        map1.put("inputDesFlag", "1");

        return RetrofitManager.buildRequest(param);
    }

    /**
     * Returns a mutable map with only requestType and serverVersion, without the session token,
     * device fields or encryption that getRequestBody adds.
     */
    public static HashMap getFileQueryMap(String requestType) {

        HashMap map = new HashMap();

        map.put("requestType", requestType);
        map.put("serverVersion", "1.0");

        return map;
    }

}
