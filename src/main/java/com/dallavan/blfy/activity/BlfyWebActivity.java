/*
 * Displays a plain web page whose URL and title come from "key1" and "key2" of the bundle under
 * the "key" intent extra. onCreate and onNewIntent both read that bundle: onCreate builds the
 * toolbar and WebView, while onNewIntent reuses the existing WebView and loads the new URL.
 * JavaScript, DOM storage and zoom are on, caching is off, and a progress bar tracks loading. When
 * no title was given, the page title fills the toolbar. The toolbar arrow and the Back key both
 * step back through web history before closing, and cookies are cleared on destroy.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;

/**
 * 通用web页，只适用于普通h5页面展示
 */
@Route(path = "/blfy/BlfyWebActivity")
public class BlfyWebActivity extends BlfyBaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mUrl;
    private String mTitle;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_web);

        // Callers must supply this bundle, because getString is called on it directly. An empty
        // URL just leaves the page blank.
        Bundle bundle = getIntent().getBundleExtra("key");
        mUrl = bundle.getString("key1");
        mTitle = bundle.getString("key2");

        initView();
        setClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getBundleExtra("key");
        mUrl = bundle.getString("key1");
        mTitle = bundle.getString("key2");
        // An empty title clears the toolbar text, leaving onPageFinished to fill it from the page.
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initView() {
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        // Kept so onPageFinished can replace the toolbar title once the page loads.
        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.webView);
        initWebView();
    }

    private void setClick() {
        mToolbar.setNavigationOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存
        webSetting.setDomStorageEnabled(true);// 设置打开dom的本地存储
        webSetting.setGeolocationEnabled(true);
        webSetting.setBlockNetworkImage(false);// 显示网络图片
        webSetting.setSupportZoom(true);// 支持缩放
        webSetting.setBuiltInZoomControls(true);// 设置内置的缩放控件若为false，则该webview不可缩放
        webSetting.setDisplayZoomControls(false);// 隐藏原生的缩放条

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String overload serves older platforms and the WebResourceRequest one serves
                // API 24 and up. Both go through handleUri, so the decision is the same.
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A title passed by the caller always wins; the page title is used only when none
                // was given.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) mTitleTv.setText(title);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden once progress reaches 100. This client never shows the bar again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private boolean handleUri(Uri uri) {
        // Returning true stops the WebView from loading URLs with this prefix; every other URL
        // loads in the WebView as usual.
        if (uri.toString().startsWith("blfy://..."))
            return true;
        else
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back while web history exists, matching the toolbar arrow; otherwise the
        // default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();

        final CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(this);
        final CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie held by the app-wide CookieManager, not only those set by this
        // page.
        cookieManager.removeAllCookie();
    }
}
