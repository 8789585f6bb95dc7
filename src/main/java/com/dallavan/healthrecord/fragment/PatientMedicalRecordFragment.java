/*
 * Shows a patient medical record as a web page in a WebView. The URL comes from the "webUrl"
 * argument when the view is created, and initView configures the WebView and loads that URL.
 * Later, setWebAddress followed by refreshUI loads a different page. A progress bar is hidden once
 * loading reports 100 percent, and on destroy the WebView is destroyed and all stored cookies are
 * removed.
 */
package com.dallavan.healthrecord.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.healthrecord.R;

/**
 *患者病历（加载h5）
 */
public class PatientMedicalRecordFragment extends BaseFragment {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mWebUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_record_fragment_patient_medical_record, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getArguments() is dereferenced directly, so the fragment expects to be created with an
        // arguments Bundle that may hold "webUrl".
        mWebUrl = getArguments().getString("webUrl");
        mProgressBar = view.findViewById(com.dallavan.common.R.id.progress_bar);
        mWebView = view.findViewById(com.dallavan.common.R.id.web_view);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page load come from the network instead of the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);//dom
        webSetting.setGeolocationEnabled(true);
        webSetting.setBlockNetworkImage(false);//允许从网络加载图片

        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // Pinch zoom is allowed without on-screen buttons, and wide pages are fitted to the screen
        // width. Text zoom is pinned at 100 percent so the system font scale does not resize page
        // text.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setTextZoom(100);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        refreshUI();
    }

    /**
     * This only stores the URL; refreshUI must be called afterwards to load it.
     */
    public void setWebAddress(String webAddress) {
        this.mWebUrl = webAddress;
    }

    public void refreshUI() {
        // This needs the WebView found in onCreateView; a null or empty URL loads nothing and
        // leaves the current page as it is.
        if (!TextUtils.isEmpty(mWebUrl)) {
            mWebView.loadUrl(mWebUrl);
        }
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();//退出时清除保存本地的cookie
    }
}
