package com.norretia.androidbase.uibase.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.web.WebBridge;
import com.norretia.lcsa.lcsap.androidbase.R;

/**
 * A screen that shows a web page: the "url" it is started with (or, without one, the app's page
 * of the "module" it names), titled with "title". The page can call the app through WebBridge,
 * registered as window.android; "webViewBack" on RxBus (the page's navBack, or a screen that
 * finished with the page) closes the screen.
 */
public class WebViewActivity extends BaseActivity {

    /** The name under which the page finds WebBridge (window.android). */
    public static final String JS_BRIDGE_NAME = "android";

    protected WebView mWebView;
    protected WebBridge mWebBridge;
    private ProgressBar progressBar;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.androidbase_activity_webview);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        mWebView = findViewById(R.id.androidbase_web_view);
        progressBar = findViewById(R.id.androidbase_web_progress);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebBridge = new WebBridge(mWebView);
        mWebView.addJavascriptInterface(mWebBridge, JS_BRIDGE_NAME);

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(getIntent().getStringExtra("module"))) {
            url = CommonUtil.getWebCUrl(getIntent().getStringExtra("module"));
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** The page (or a screen done with it) asked to leave the web page. */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("webViewBack")})
    public void webViewBack(String event) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
