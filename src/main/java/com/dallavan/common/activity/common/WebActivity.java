/*
 * Hosts a WebView that loads a url from the intent, shows load progress and the title in the
 * toolbar, and answers the page's file-upload requests with a camera photo or a gallery picture.
 * onCreate restores any pending camera file, then wires the views, and the navigation icon steps
 * back through page history before closing. A file request stores the page's callback and opens a
 * choice dialog. The picked file returns through onActivityResult, using request code 101 for the
 * camera and 102 for the gallery. releasingResources answers any callback that is still waiting
 * with null and then drops it.
 */
package com.dallavan.common.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.config.FileConfig;
import com.dallavan.common.method.DialogMethod;
import com.dallavan.common.util.PermissionUtil;
import com.demo.mytooldemo.allbase.tool.DynamicPermissionTool;
import com.demo.mytooldemo.allbase.tool.FunctionTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/common/WebActivity")
public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;

    @Autowired(name = "title")
    String mTitleStr;   //标题栏文字
    /**
     * Read directly from the "url" extra in onCreate; an empty value leaves the WebView blank.
     */
    private String mUrl;

    /**
     * Hook for subclasses: returning true stops the WebView from loading the uri. This default
     * returns false, so every link opens inside the WebView.
     */
    protected boolean handleUri(Uri uri) {

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path saved in onSaveInstanceState, so a photo taken while the
        // activity was recreated can still be found in onActivityResult.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("saveCameraFile");
            if (cameraPath != null) {
                mSaveCameraFile = new File(cameraPath);
            }
        }
        setContentView(R.layout.common_activity_web);
        mUrl = getIntent().getStringExtra("url");
        initView();
        setClick();
    }

    public void initView() {
        // Sets up the toolbar with an empty title because mToolbar is read on the next line; the
        // real title is set later in onReceivedTitle.
        initToolbar("");
        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.web_view);

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 使页面获得焦点
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = mWebView.getSettings();

        /*** 打开js支持 **/
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);//允许定位
        webSettings.setBlockNetworkImage(false);//加载HTML页面的时候同时加载所有图片。
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);//设置具有内置的缩放控件。若为`false`，则该`WebView`不可缩放
        webSettings.setDisplayZoomControls(false);//不显示放大和缩小按钮

        /** 设置webview **/
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 通过handleUri决定是否拦截url加载
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads pass the uri to handleUri, so the decision whether to intercept a
                // link lives in one place.
                Uri uri =  Uri.parse(url);
                return handleUri(uri);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(uri);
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

        /**
         * 设置页面的标题栏、进度条 选择文件
         * */
        mWebView.setWebChromeClient(new WebChromeClient() {

            //Toolbar设置标题 如果传入的title为空，就设置新的web的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty passed title always wins. For example, with mTitleStr "Help" and a
                // page title "Index", the toolbar shows "Help". If both are empty, the text stays
                // unchanged.
                if(!TextUtils.isEmpty(mTitleStr)){
                    mTitleTv.setText(mTitleStr);
                }else if(!TextUtils.isEmpty(title)){
                    mTitleTv.setText(title);
                }
            }

            /**设置ProgressBar**/
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and is never shown again here, so later navigations in
                // the same WebView show no progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            /**
             * 以下是设置文件选择的功能
             * */
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // Older Android versions call these openFileChooser overloads by name. Clearing
                // both back flags makes releasingResources answer this new callback with null if
                // nothing is picked.
                mUploadMessage = uploadMsg;
                uploadMsgBack = false;
                mUpLoadloadMsgBack = false;
                showChooseDialog();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams mFileChooserParams) {
                // Lollipop and later use this array callback instead of mUploadMessage.
                uploadMessage = uploadMsg;
                uploadMsgBack = false;
                mUpLoadloadMsgBack = false;
                showChooseDialog();
                // Returning true means this activity now owns the callback and must answer it,
                // which selectFileCallBackToH5 or releasingResources does.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                uploadMsgBack = false;
                mUpLoadloadMsgBack = false;
                showChooseDialog();
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                uploadMsgBack = false;
                mUpLoadloadMsgBack = false;
                showChooseDialog();
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            LogTool.i("webView加载的url：" + mUrl);
            mWebView.loadUrl(mUrl);
        }

    }

    private void setClick() {
        mToolbar.setNavigationOnClickListener(v -> {
            // The back arrow walks back through page history first and closes the screen only when
            // there is no earlier page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    /*** 选择拍照还是图库 **/
    private File mSaveCameraFile;
    /**
     * Single-uri callback from the older openFileChooser overloads.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback from onShowFileChooser.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Each flag becomes true once its callback has received a real file, so that
     * releasingResources does not also send it null.
     */
    private boolean uploadMsgBack = false;
    private boolean mUpLoadloadMsgBack = false;
    private String selectFile = "webView选择文件";

    private void showChooseDialog() {
        DialogMethod dialogMethod = new DialogMethod(this);
        View cusView = View.inflate(this, R.layout.dialog_album_camera, null);

        TextView mCameraTv = cusView.findViewById(R.id.tv_camera_dialog_album_camera);
        TextView mAlbumTv = cusView.findViewById(R.id.tv_album_dialog_album_camera);
        TextView mCancelTv = cusView.findViewById(R.id.tv_cancel_dialog_album_camera);

        // Camera choice: registers a listener that cancels the request if storage access is
        // missing, then asks for camera permission before opening the camera.
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //回调
                DynamicPermissionTool.getInstance().addDynamicPermissionListener(new DynamicPermissionTool.DynamicPermissionListener() {
                    @Override
                    public void writeExternalState(boolean writeExternal) {
                        super.writeExternalState(writeExternal);
                        //没赋予读写权限，把系统回调值置空，清除对象
                        if (!writeExternal){
                            releasingResources();
                        }
                    }
                });

                // Only reports the current states to the listener above; it asks for nothing.
                DynamicPermissionTool.getInstance().checkAllPermission(WebActivity.this);

                //动态申请相机权限，授予后才打开相机
                PermissionUtil.launchCamera(new RxPermissions(WebActivity.this), new PermissionUtil.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // A name based on the time in milliseconds under camera/ keeps photos from
                        // overwriting each other. The field is needed later by onActivityResult
                        // and onSaveInstanceState.
                        mSaveCameraFile = new File(FileConfig.getRootFile(WebActivity.this),
                                "camera/" + System.currentTimeMillis() + ".jpg");
                        if (!mSaveCameraFile.getParentFile().exists()){
                            mSaveCameraFile.getParentFile().mkdirs();
                        }
                        // Request code 101 and this provider authority are the same ones that
                        // onActivityResult uses to build the photo uri.
                        FunctionTool.getInstance().openCamera(WebActivity.this,mSaveCameraFile,"com.dallavan.ycsyhlwyy.pub.provider",101);
                    }

                    //没赋予相机权限，把系统回调值置空，清除对象
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        super.onPermissionDenied(deniedPermissions);
                        releasingResources();
                    }

                    @Override
                    public void onPermissionDeniedWithAskNeverAgain(List<String> askNeverAgainPermissions) {
                        super.onPermissionDeniedWithAskNeverAgain(askNeverAgainPermissions);
                        releasingResources();
                    }
                });
                // The dialog closes right away, without waiting for the permission result.
                dialogMethod.dismiss();
            }
        });

        mAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                DynamicPermissionTool.getInstance().addDynamicPermissionListener(new DynamicPermissionTool.DynamicPermissionListener() {
                    @Override
                    public void writeExternalState(boolean writeExternal) {
                        super.writeExternalState(writeExternal);
                        //没赋予读写权限，把系统回调值置空，清除对象
                        if (!writeExternal){
                            releasingResources();
                        }
                    }
                });

                //动态申请权限
                DynamicPermissionTool.getInstance().checkAllPermission(WebActivity.this);

                // Opens the gallery at once, without waiting for the permission state. Request
                // code 102 sends the result to the data.getData() branch of onActivityResult.
                FunctionTool.getInstance().openSinglePicAlbum(WebActivity.this,102);

                dialogMethod.dismiss();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling answers the waiting callback with null, so the page is not left
                // waiting for a file.
                releasingResources();
                dialogMethod.dismiss();
            }
        });
        dialogMethod.showCustomViewDialog(cusView, false);
    }

    private void releasingResources() {

        // A callback whose flag is set already got its file and is only cleared. Calling this
        // twice does nothing more, because both fields are null after the first call.
        if (uploadMessage != null) {
            if (!uploadMsgBack)
                uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (mUploadMessage != null) {
            if (!mUpLoadloadMsgBack) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        }
    }

    /***选择文件后的回调**/
    private void selectFileCallBackToH5(Object data) {
        // No uri, for example from an empty gallery result, cancels the request.
        if (data == null) {
            releasingResources();
            return;
        }
        Uri fileUri = (Uri) data;
        // The array callback takes precedence and gets a one-element array. Setting uploadMsgBack
        // before releasingResources keeps it from also receiving null.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(new Uri[]{fileUri});
            uploadMsgBack = true;
            releasingResources();
            return;
        }
        if (mUploadMessage == null) {
            releasingResources();
            return;
        }
        mUploadMessage.onReceiveValue(fileUri);
        mUpLoadloadMsgBack = true;
        releasingResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result carries no uri, so the photo is taken from mSaveCameraFile. From
        // Nougat on, a FileProvider uri with the same authority used to open the camera is sent to
        // the page; older versions get a plain file uri.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(WebActivity.this, "com.dallavan.ycsyhlwyy.pub.provider", mSaveCameraFile);
            } else {
                imageUri = Uri.fromFile(mSaveCameraFile);
            }
            selectFileCallBackToH5(imageUri);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // A gallery result without an intent cancels the request, so that data.getData() is
            // never called on null.
            if (data == null) {
                releasingResources();
                return;
            }
            selectFileCallBackToH5(data.getData());
        } else {
            // Any other request code, or a result that is not RESULT_OK such as a cancel, answers
            // the page with null.
            releasingResources();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo path so that onCreate can restore it if the activity is
        // recreated while the camera is open.
        if (mSaveCameraFile != null) {
            outState.putString("saveCameraFile", mSaveCameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        mWebView.destroy();
        super.onDestroy();

        // createInstance is called before CookieManager is used, as older Android versions
        // require. All cookies are then cleared, so the next WebActivity starts without the last
        // page's session.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie(); //清除所有cookie
        // The check lets this run whether or not the activity was ever registered with EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
