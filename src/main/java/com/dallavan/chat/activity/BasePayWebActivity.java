/*
 * Hosts the web page named by the "url" intent extra and lets subclasses start payments from it.
 * Subclasses supply the pay body, the pay type and handleUri, which decides which navigations are
 * intercepted. doPay first checks the pay type, then fills PayConfig from the logged-in user,
 * builds an AggregatePay and delegates to it. When the page asks for files, the request passes
 * through a permission check and the UploadPicHelper album, and the chosen pictures go back as
 * URIs through the stored ValueCallback. A denial or an empty result completes that callback with
 * null instead. Both the toolbar and the back key step back through the web history before
 * finishing.
 */
package com.dallavan.chat.activity;

import android.Manifest;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.R;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.UploadPicHelper;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.basepay.pay.AggregatePay;
import com.dallavan.paylib.inter.IPay;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePayWebActivity extends BaseActivity implements IPay {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    /**
     * Rebuilt on each successful doPay call, so every payment uses the current pay type, pay body
     * and login mobile.
     */
    private IPay mPay;
    protected double mAmount;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web);
        // Read before initView, because initWebView loads this URL; a missing or empty extra
        // leaves the WebView blank.
        mUrl= getIntent().getStringExtra("url");
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("");
        mTitleTv=mToolbar.findViewById(R.id.title_tv);
        mProgressBar= findViewById(com.dallavan.common.R.id.progress_bar);
        mWebView= findViewById(R.id.web_view);
        initWebView();
    }

    /**
     * Convenience overload that supplies a result callback which toasts a success message or the
     * failure description.
     */
    public void doPay(double amount, IBusResultCallback iBusResultCallback) {
        doPay(amount, new IPayResultCallBack() {
            @Override
            public void onPaySucceed() {
                ToastUtil.showLong("支付成功");
            }
            @Override
            public void onPayFailed(String desc) {
                ToastUtil.showLong(desc);
            }
        },iBusResultCallback);
    }

    @Override
    public void doPay(double amount, @Nullable IPayResultCallBack iPayResultCallBack, IBusResultCallback busResultCallback) {
        // A null pay type stops the payment before any config or pay object is built and asks the
        // user to choose a method.
        if(getPayType()==null){
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        }
        // initPayConfig returns false when nobody is logged in; then no payment starts and neither
        // callback is invoked.
        if(initPayConfig()) {
            mPay = new AggregatePay.Builder(this)
                    .setHospitalCode(getHospitalCode())
                    .setPayBody(getPayBody())
                    .setMobile(LocalData.getLoginMobile())
                    .setPayType(getPayType())
                    .build();
            mPay.doPay(amount, iPayResultCallBack, busResultCallback);
        }
    }

    /**
     * Defaults to the logged-in user's hospital code; subclasses may override it.
     */
    protected String getHospitalCode() {
        return LocalData.getLoginUser().getHospitalCode();
    }

    protected abstract PayBodyVo getPayBody();

    protected abstract String getPayType();

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient(){
            /*API >= 24*/
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads route to handleUri, so subclasses see a Uri whichever variant the
                // platform calls; returning true stops the WebView from loading that URL itself.
                return handleUri(request.getUrl());
            }

            /*API < 24*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            /**
             * API < 5.0
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // This older chooser path opens the album directly, without the permission request
                // used by onShowFileChooser.
                mValueCallbackLess5 = uploadMsg;
                openAlbum();
            }

            /**
             * API >= 5.0
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to answering the callback later, either through
                // providePicToH5 or through cancelPendingFileChooser.
                mValueCallback=filePathCallback;
                checkPermissionsToOpenAlbum();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
            /**
             * 给webView标题赋值
             */
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Empty titles are ignored, so the previous title stays shown.
                if (!TextUtils.isEmpty(title)) {
                    mTitleTv.setText(title);
                }
            }
        });
        if(!TextUtils.isEmpty(mUrl)){
            LogTool.i("H5地址是:"+mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    protected abstract boolean handleUri(Uri uri);

    protected void checkPermissionsToOpenAlbum(){
        // Storage and camera are requested together. A grant opens the album, and either denial
        // path cancels the pending chooser so the page is not left waiting for files.
        PermissionUtil.requestPermissions(new RxPermissions(this), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                openAlbum();
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                showPermissionDeniedToast(deniedPermissions,false);
                cancelPendingFileChooser();
            }
            @Override
            public void onPermissionDeniedWithAskNeverAgain(List<String> deniedAskNeverAgainPermissions) {
                showPermissionDeniedToast(deniedAskNeverAgainPermissions,true);
                cancelPendingFileChooser();
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * A null value tells the WebView that the choice was cancelled. Clearing the fields keeps a
     * later result from reaching an already answered callback.
     */
    private void cancelPendingFileChooser(){
        if(mValueCallback!=null){
            mValueCallback.onReceiveValue(null);
            mValueCallback=null;
        }
        if(mValueCallbackLess5!=null){
            mValueCallbackLess5.onReceiveValue(null);
            mValueCallbackLess5=null;
        }
    }

    /**
     * Shows one toast per denied permission among storage and camera, ignoring any others; the
     * settings hint is appended only for never-ask-again denials.
     */
    private void showPermissionDeniedToast(List<String> permissions,boolean deniedAskNeverAgain){
        String we=deniedAskNeverAgain?",请在设置中允许相关权限":"";
        for(String permission:permissions){
            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ToastUtil.showShort("存储权限被拒绝"+we);
            }else if(permission.equals(Manifest.permission.CAMERA)){
                ToastUtil.showShort("相机权限被拒绝"+we);
            }
        }
    }

    private ValueCallback<Uri> mValueCallbackLess5;
    private ValueCallback<Uri[]> mValueCallback;
    private UploadPicHelper mUploadPicHelper;
    /**
     * The helper is created once and reused. It allows six pictures above API 21 and one
     * otherwise, so on API 21 only a single picture can be picked. Its completion callback turns
     * the paths into Files and hands them to providePicToH5.
     */
    private void openAlbum() {
        if(mUploadPicHelper==null){
            mUploadPicHelper=new UploadPicHelper(this)
                    .setMaxSelectable(Build.VERSION.SDK_INT>21?6:1)
                    .setOnPicHandleCompleteCallback(filePaths->providePicToH5(getPicFileList(filePaths)));
        }
        mUploadPicHelper.openAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data, for example when the picker is closed without a choice, the pending
        // chooser is cancelled; otherwise the helper handles the result and may fire its
        // completion callback.
        if(data==null){
            cancelPendingFileChooser();
            return;
        }
        if(mUploadPicHelper!=null) {
            mUploadPicHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<File> getPicFileList(List<String> filePaths){
        List<File> files=new ArrayList<>();
        for(String path:filePaths){
            files.add(new File(path));
        }
        return files;
    }

    private void providePicToH5(List<File> picFileList) {
        dismissLoadingDialog();
        // One Uri per file: a FileProvider content Uri on API 24 and above, a file Uri below that.
        Uri[] results=new Uri[picFileList.size()];
        for(int i=0;i<picFileList.size();i++){
            File file=picFileList.get(i);
            if(Build.VERSION.SDK_INT>=24){
                results[i]=getProviderUri(file.getAbsolutePath());
            }else {
                results[i]=Uri.fromFile(file);
            }
        }
        // Only one callback is answered: the newer one receives every Uri, the older one only the
        // first.
        if(mValueCallback!=null) { // >=5.0
            mValueCallback.onReceiveValue(results);
            mValueCallback=null;
        }else if(mValueCallbackLess5!=null){ // < 5.0
            mValueCallbackLess5.onReceiveValue(results[0]);
            mValueCallbackLess5=null;
        }
    }

    private Uri getProviderUri(String fileFullPath){
        // FileProvider resolves this only if the authority matches a provider declared for the
        // app.
        return FileProvider.getUriForFile(mContext, "com.dallavan.ycsyhlwyy.pub"+".provider", new File(fileFullPath));
    }

    private void setClick() {
        // The toolbar's navigation button steps back through the web history and finishes the
        // activity only when there is none.
        mToolbar.setNavigationOnClickListener(v->{
            if(mWebView.canGoBack()){// 可以后退
                mWebView.goBack();
            }else {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule; otherwise it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and then every cookie is removed so the
        // next web session starts without any.
        mWebView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }

    /**
     * 初始化PayConfig
     */
    private boolean initPayConfig() {
        if(LocalData.isLogin()) {
            // Copies the login token and sn into the global PayConfig, appends a trailing slash to
            // the base URL, and only then calls init with the application.
            PayConfig.setToken(LocalData.getLoginUser().token);
            PayConfig.setSn(LocalData.getLoginUser().sn);
            PayConfig.setUserType(UserType.HLWYY);
            PayConfig.setBaseUrl(HttpUrlUtil.getBaseHttpUrl() + "/");
            PayConfig.setDebug(true);
            PayConfig.init(getApplication());
            return true;
        } else {
            ToastUtil.showLong("请重新登录");
            return false;
        }
    }

    /**
     * Returns null until onCreate has run initView.
     */
    public WebView getWebView(){
        return mWebView;
    }
}
