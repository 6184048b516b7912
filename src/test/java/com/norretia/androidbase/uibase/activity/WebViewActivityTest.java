package com.norretia.androidbase.uibase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.web.WebBridge;
import com.norretia.lcsa.lcsap.androidbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlItWasStartedWithAndOffersWebBridgeToThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://127.0.0.1/np/webP/index.html?module=notice");
        intent.putExtra("title", "公告");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.androidbase_web_view);
        assertEquals("http://127.0.0.1/np/webP/index.html?module=notice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME) instanceof WebBridge);
        assertEquals("公告", activity.getTitleBar().getTitleView().getText().toString());

        RxBus.get().post("webViewBack", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
