package com.norretia.androidbase.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.LruCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    public static class BusListener {
        final List<String> events = new ArrayList<>();

        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("tokenFail")})
        public void tokenFail(String message) {
            events.add("tokenFail");
        }

        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("webSaveScaleAnswer")})
        public void answers(String value) {
            events.add("answers:" + value);
        }
    }

    private final BusListener bus = new BusListener();
    private WebView webView;
    private WebBridge bridge;

    @Before
    public void setUp() {
        RxBus.get().register(bus);
        webView = new WebView(RuntimeEnvironment.getApplication());
        bridge = new WebBridge(webView);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(bus);
    }

    @Test
    public void userLogoutAndSaveScaleAnswerGoToTheApp() {
        bridge.userLogout();
        bridge.saveScaleAnswer("{\"q1\":\"2\"}");
        assertEquals("[tokenFail, answers:{\"q1\":\"2\"}]", bus.events.toString());
    }

    @Test
    public void getImageBase64AnswersThePageWithTheCachedImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        LruCacheManager.addBitmapToMemoryCache(CommonUtil.md5("photo-7"), image);

        bridge.getImageBase64("photo-7", "1");

        String loaded = null;
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(webView).getLastLoadedUrl();
            if (loaded != null) break;
            Thread.sleep(20);
        }
        assertTrue(loaded, loaded != null && loaded.startsWith("javascript:onImageFinished('photo-7','"));
        assertTrue(loaded.length() > "javascript:onImageFinished('photo-7','')".length());
    }
}
