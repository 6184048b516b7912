/*
 * Holds the server hosts, base URLs, endpoint path segments, status codes and user-facing error
 * texts shared by the network layer. Host and base URL values are resolved once when the class
 * initialises, and the release host can be replaced through a JVM system property with a built-in
 * default.
 */
package com.norretia.androidbase.net;

import java.util.Arrays;
import java.util.List;

public class HttpConstant {

    // 健康管理测试地址
    public static String API_HOST_DEBUG = "https://apitest.example";

    // 健康管理正式地址
    public static String API_HOST_RELEASE = System.getProperty("lcsap.api.host", "https://api.example"); // -Dlcsap.api.host=http://127.0.0.1:<port> aims the app at the stand-in server


    // 视频云地址
    public static String API_VIDEO_HOST_RELEASE = System.getProperty("lcsap.api.host", "https://video.example");

    // 分享二维码接口调试
    public static String QRCODE_URL_DEBUG = "https://share.example/qrcode/test/standard/lcsap.html";
    // 分享二维码接口正式
    public static String QRCODE_URL_RELEASE = "https://share.example/qrcode/standard/lcsap.html";

    // 视频云接口
    public static final String VIDEO_URL_DEBUG = "http://filetest.example/live-filepro/live/";
    public static final String VIDEO_URL_RELEASE = "http://file.example/live-filepro/live/";


    /**
     * Built from the two host strings as they stand at class initialisation, so reassigning those
     * non-final fields later does not change this list; Arrays.asList gives a fixed-size list that
     * rejects add and remove.
     */
    public static List<String> verifyHostNameArray = Arrays.asList(
            API_HOST_DEBUG,
            API_HOST_RELEASE
    );

    /**
     * Concatenated once at initialisation, so these base URLs keep the hosts' initial values; the
     * release form is the release host followed by /s/standard/.
     */
    public static final String API_BASE_URL = API_HOST_DEBUG + "/s/standard/";
    public static final String API_BASE_URL_P = API_HOST_RELEASE + "/s/standard/";

    public static final String API_BASE_URL_YANSHI = "http://demo.example:443/s/standard/"; // BASE_URL 演示服务器

    /**
     * Format template with six %s slots, filled in order with host, token, area, areaCode, module
     * and version.
     */
    public static String WEB_C_URL = "%s/np/webP/index.html?token=%s&area=%s&areaCode=%s&module=%s&version=%s&target=android";

    /**
     * Relative path that every BaseService call posts to, resolved by Retrofit against its
     * configured base URL.
     */
    public static final String COMMON_URL = "evaluate";

    public static final String SYSTEM_MAINTAIN = "80010"; // 系统维护中

    public static final String CODE_TOKEN_FAIL = "2001";

    /**
     * The callbacks compare status strings to this with equalsIgnoreCase, so "01" is the only
     * success value they accept; the int and "Y" constants are separate markers that those
     * callbacks do not use.
     */
    public static final String CODE_SUCCESS = "01";
    public static final int CODE_SUCCESS_CHECK_VERSION = 1;
    public static final String SUCCESS_Y = "Y";


    /**
     * Each CODE_ constant pairs by number with the MSG_ constant of the same suffix below, but
     * nothing in this class maps one to the other, so a new code needs both entries kept in step.
     */
    public static final String CODE_00001 = "00001";
    public static final String CODE_00002 = "00002";
    public static final String CODE_00003 = "00003";
    public static final String CODE_00004 = "00004";
    public static final String CODE_00005 = "00005";
    public static final String CODE_00006 = "00006";
    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_10003 = "10003";
    public static final String CODE_20001 = "20001";
    public static final String CODE_50001 = "50001";

    public static final String MSG_00001 = "验证码图片生成失败！";
    public static final String MSG_00002 = "验证码不存在！";
    public static final String MSG_00003 = "验证码无效！";
    public static final String MSG_00004 = "用户已注册！";
    public static final String MSG_00005 = "已有绑定申请！";
    public static final String MSG_00006 = "已有待遇申请！";
    public static final String MSG_10001 = "用户未注册！";
    public static final String MSG_10002 = "登录密码不正确！";
    public static final String MSG_10003 = "手势密码不正确！";
    public static final String MSG_20001 = "申请码错误！";
    public static final String MSG_50001 = "数据库操作失败！";

    public static final String DOWNLOAD_URL = "fileDown";

    public static final String UPLOAD_URL = "file";
    public static final String UPLOAD_IMAGE = "fileUpload";

}
