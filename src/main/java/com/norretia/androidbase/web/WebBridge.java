/*
 * Bridges a WebView page and native code. Methods marked JavascriptInterface are called from page
 * scripts and either forward events onto RxBus or compute a value. Computed values go back by
 * loading a javascript: URL that calls a page function on the main thread, with strings passed
 * through escapeJs so they stay inside single-quoted literals. Image requests run on a shared
 * static thread pool: a cached bitmap found under the MD5 of the key is returned as Base64,
 * otherwise the image is fetched from the server, returned and then cached through storageImage.
 */
package com.norretia.androidbase.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.BaseService;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.DiskLruCacheManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ImageUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LruCacheManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.evaluatetool.util.HttpUtils;
import com.norretia.lib_analytics.AnalyticsTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.qiujuer.genius.app.UIKit;

/**
 * 调用原生接口类
 */

public class WebBridge {
    private WebView mWebView;
    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1L;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Shared by every instance; because the queue is unbounded, tasks wait once the core threads,
     * one per processor, are busy rather than extra threads being started.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(NUMBER_OF_CORUS, NUMBER_OF_CORUS * 2, KEEP_ALIVE_TIME, KEEP_ALIVE__TIME_UNIT, taskQueue);

    public WebBridge(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * token失效后登出
     */
    @JavascriptInterface
    public void userLogout() {
        AnalyticsTool.trackEvent("tokenFail_WebBridge");
        // Delivered to subscribers of the "tokenFail" tag together with the message shown to the
        // user.
        RxBus.get().post("tokenFail", "登录已失效，请重新登录");
    }

    /**
     * 通知更新状态
     */
    @JavascriptInterface
    public void noticeUpdateStatus() {
        RxBus.get().post("refreshMessageCount", "");
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    public void getStatusBarHeight() {
        // Measured in pixels and converted to dp before it is sent to the page.
        final int statusBarH = DensityUtil.px2dip(mWebView.getContext(), DensityUtil.getStatusBarH(mWebView.getContext()));
        // Interface methods run off the main thread while WebView calls must be made on it, so the
        // reply is posted there.
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                String jsString = "javascript:onReceiveViewMessage('statusBarHeight','" + statusBarH + "')";
                mWebView.loadUrl(jsString);
            }
        });
    }

    /**
     * 返回上一页面
     */
    @JavascriptInterface
    public void navBack() {
        RxBus.get().post("webViewBack", "");
    }

    private static String TAG = "userLogout";

    /**
     * 获取图片的Base64
     */
    @JavascriptInterface
    public void getImageBase64(final String key, String iconType) {
        Log.e(TAG, "getImageBase64: " + key);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The MD5 of the key is the cache key, the same one storageImage writes under.
                final Bitmap bitmap = ImageUtil.getBitmap(CommonUtil.md5(key));
                if (bitmap != null) {
                    String value = Base64.encode(BitmapUtils.covertBitmap(bitmap));
                    onImageFinished(key, value);
                } else {
                    Map map = new HashMap();
                    map.put("remoteId", key);
                    // Requests the image by remote id; a reply with non-empty "content" is sent to
                    // the page and then cached, while a failure only shows a toast.
                    RetrofitManager.getInstance().create(BaseService.class).post(HttpUtils.getRequestBody(map, "downLoadFileByArrayP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
                        @Override
                        public void onSuccess(BaseResponse<Map> response) {
                            Map map = response.getData();
                            if (map.containsKey("content")) {
                                String value = (String) map.get("content");
                                if (EmptyUtils.isNotEmpty(value)) {
                                    onImageFinished(key, value);
                                    storageImage(key, value);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtil.show(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 图片存储到本地
     */
    @JavascriptInterface
    public void storageImage(final String key, final String value) {
        Log.e(TAG, "storageImage: " + key);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String md5 = CommonUtil.md5(key);
                //转成bitmap 存储到本地
                byte[] decodedBytes = Base64.decode(value);
                // The Base64 text is decoded to a bitmap and stored in both the memory and disk
                // caches under the MD5 of the key.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0,
                        decodedBytes.length);
                LruCacheManager.addBitmapToMemoryCache(md5, bitmap);
                DiskLruCacheManager.getInstance(BaseApplication.getContext()).addToDiskCache(md5, bitmap);
            }
        });
    }

    private void onImageFinished(final String key, final String value) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                // Both arguments are escaped because the key and the Base64 value are embedded in
                // single-quoted JavaScript strings.
                String jsString = "javascript:onImageFinished('" + escapeJs(key) + "','" + escapeJs(value) + "')";
                mWebView.loadUrl(jsString);
            }
        });
    }

    /**
     * 获取量表信息
     */
    @JavascriptInterface
    public void getScaleData() {

        // Saved scale text stored under "editScale", or an empty string when nothing is saved.
        String responContent = InfoUtils.getSPScaleInfo(mWebView.getContext()).getString("editScale", "");
        final String finalResponContent = responContent;
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                String webName = "getScaleData";
                // Answered through the page's globalCallback with "getScaleData" as the name.
                final String jsString = "javascript:globalCallback('" + webName + "','" + escapeJs(finalResponContent) + "')";
                mWebView.loadUrl(jsString);
            }
        });
    }

    /**
     * 保存量表答案
     */
    @JavascriptInterface
    public void saveScaleAnswer(String value) {
        // The answer text is passed on to RxBus subscribers of "webSaveScaleAnswer".
        RxBus.get().post("webSaveScaleAnswer", value);
    }

    private static String escapeJs(String s) {
        String str = String.valueOf(s);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Control characters, both quotes and the backslash could end or break the literal,
            // the line and paragraph separators end a JavaScript line, and %, < and > are encoded
            // so the URL text reaches the page unchanged.
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * JS 回调方法
     */
    public void sendGlobalMessage(final String webNmae, final String webData) {
        // Lets native code push a named message to the page's globalCallback; without the
        // annotation, page scripts cannot call it.
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                final String jsString = "javascript:globalCallback('" + escapeJs(webNmae) + "','" + escapeJs(webData) + "')";
                mWebView.loadUrl(jsString);
            }
        });
    }
}
