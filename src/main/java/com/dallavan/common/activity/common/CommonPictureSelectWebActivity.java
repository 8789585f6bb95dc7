/*
 * Web page screen that also answers the page's file inputs with photos. onCreate loads the "url"
 * extra. When the page opens a file chooser, the WebChromeClient keeps the chooser's callback, and
 * choosePicture asks for camera permission and then opens Matisse. The picked paths come back in
 * onActivityResult and are compressed by LubanHelper; any compressed file whose path contains
 * Chinese characters is copied to a new name on a background thread. mPicPathList collects the
 * final paths under its own lock, and once it holds mPicNum entries, providePicToH5 returns them
 * as Uris and clears the pending callback.
 */
package com.dallavan.common.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.matisse.MatisseGlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 可以选择图片,并且响应html代码
 */
@Route(path = "/common/picSelectWebActivity")
public class CommonPictureSelectWebActivity extends BaseActivity {

    /**
     * Request code handed to Matisse and matched in onActivityResult.
     */
    private static final int PIC_CODE = 123;

    /**
     * Read before initView, because initWebView loads it only when it is non-empty.
     */
    protected String mUrl;

    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * Pending chooser callbacks, one for 5.0+ WebViews and one for older ones. Each is answered
     * once and then nulled, so a later answer from another path does nothing.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private ValueCallback<Uri> mValueCallbackLess5;

    /**
     * Set to the number of compressed files; the batch is answered when mPicPathList reaches this
     * size.
     */
    private int mPicNum; //选择保存图片的数量
    private List<String> mPicPathList = new ArrayList<>(); //处理后的图片路径
    /**
     * Set when the loading dialog is cancelled. Copy threads read it, then stop and answer with no
     * files.
     */
    private boolean mStopRenameProcess; //停止重新命名的处理

    protected double mAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web);
        mUrl = getIntent().getStringExtra("url");

        initView();
        setClick();
    }

    private void initView() {
        initToolbar("");
        // Page titles reported by onReceivedTitle are shown in this view.
        mTitleTv = mToolbar.findViewById(R.id.title_tv);

        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.web_view);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);

        WebSettings webSettings = mWebView.getSettings();
        //支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        //设置开启 定位功能, 需要定位权限
        webSettings.setGeolocationEnabled(true);
        //设置开启 这个开关的作用是开启或关闭应用程序对网络图像资源的加载
        webSettings.setBlockNetworkImage(false);
        //设置页面支持缩放
        webSettings.setSupportZoom(true);
        //设置可以自由的缩放页面
        webSettings.setBuiltInZoomControls(true);
        //设置不出现缩放控件
        webSettings.setDisplayZoomControls(false);

        // Both overloads go through handleUri; a false result lets the WebView load the link
        // itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            // WebViews on API 24 and up call this request-based overload, and older ones call the
            // string overload above.
            @TargetApi(24)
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
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // For Android below 5.0
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // This method is outside the public WebChromeClient API, so it carries no
                // @Override; older WebViews look it up by name.
                mValueCallbackLess5 = uploadFile;
                choosePicture();
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
                mValueCallback = uploadFile;
                choosePicture();
                // Returning true means the app answers uploadFile itself, later through
                // providePicToH5 or cancelPendingFileChooser.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //修改进度条
                mProgressBar.setProgress(newProgress);
                // Nothing here shows the bar again, so it stays hidden for later page loads.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //修改标题
                if (!TextUtils.isEmpty(title)) {
                    mTitleTv.setText(title);
                }
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Hook for subclasses: returning true stops the WebView from loading that link so the subclass
     * can handle it. The default lets every link load.
     */
    protected boolean handleUri(Uri uri) {
        return false;
    }

    /**
     * 拍照或选择图片
     */
    private void choosePicture() {
        // Matisse opens only after the camera permission is granted. Either kind of denial answers
        // the pending chooser with nothing.
        PermissionUtil.launchCamera(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                // Allows JPEG and PNG, and camera capture through the same FileProvider authority
                // used in getProviderUri. Up to 6 images can be picked above SDK 21 and only 1
                // otherwise, so a device on SDK 21 gets 1.
                Matisse.from(CommonPictureSelectWebActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.dallavan.ycsyhlwyy.pub" + ".provider"))
                        .maxSelectable(Build.VERSION.SDK_INT > 21 ? 6 : 1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseTheme)
                        .imageEngine(new MatisseGlideEngine())
                        .forResult(PIC_CODE);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                super.onPermissionDenied(deniedPermissions);
                cancelPendingFileChooser();
            }

            @Override
            public void onPermissionDeniedWithAskNeverAgain(List<String> askNeverAgainPermissions) {
                super.onPermissionDeniedWithAskNeverAgain(askNeverAgainPermissions);
                cancelPendingFileChooser();
            }
        });
    }

    /**
     * Answers a pending callback with null so the page can open the chooser again, then clears it
     * so it cannot be answered twice.
     */
    private void cancelPendingFileChooser() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
        if (mValueCallbackLess5 != null) {
            mValueCallbackLess5.onReceiveValue(null);
            mValueCallbackLess5 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back with no intent, as can happen when the picker is left without a
        // choice, cancels the pending chooser.
        if (data == null) {
            cancelPendingFileChooser();

            return;
        }

        if (requestCode == PIC_CODE && resultCode == RESULT_OK) {
            // Gives the file paths of the picked images.
            List<String> mSelectPathList = Matisse.obtainPathResult(data);
            if (mSelectPathList != null) {
                compressPic(mSelectPathList);
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    //压缩图片
    private void compressPic(List<String> mSelectPathList) {
        // Resets the shared state for a new batch. Clearing the cancel flag keeps an earlier
        // cancel from stopping these copies.
        mPicNum = 0;
        mPicPathList.clear();
        mStopRenameProcess = false;

        // Cancelling the dialog only raises the flag; copies that are still running see it and
        // stop.
        showLoadingDialog("图片处理中...", () -> mStopRenameProcess = true);

        // Compresses the picked files into the store directory with a max size of 1024, then
        // passes the resulting files to the listener.
        new LubanHelper(mContext)
                .setPicList(mSelectPathList)
                .setMaxSize(1024)
                .setCatchPath(LocalData.getStoreDir())
                .setOnCompressFinishListener((mCompressFileList, outPutCount) -> {
                    if (mCompressFileList == null || mCompressFileList.size() == 0) {
                        // Closes the dialog and answers the page with no files, so it can open
                        // the chooser again.
                        providePicToH5(new ArrayList<>());
                        return;
                    }

                    judgeContainsChinese(mCompressFileList);
                })
                .compressPic();
    }

    //判断是否含有中文字符
    private void judgeContainsChinese(List<File> mCompressFileList) {
        // Set before any copy thread starts, so each thread compares against the full count.
        mPicNum = mCompressFileList.size();

        // Paths without Chinese characters are added right away, and the others are added later by
        // their copy thread. For example, with three files of which one needs copying, the loop
        // leaves the list at two, and the copy thread's add brings it to three and answers the
        // page. If no file needs a copy, the loop's last add answers.
        for (File f : mCompressFileList) {
            String path = f.getAbsolutePath();
            if (StringUtil.isContainChinese(path)) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + path);
                renamePicPath(path);

            } else {
                // The same lock guards the adds made by copy threads and the read in
                // getPicFileList.
                synchronized (mPicPathList) {
                    mPicPathList.add(path);
                    if (mPicPathList.size() == mPicNum) {
                        providePicToH5(getPicFileList());
                    }
                }
            }
        }
    }

    //转File集合
    private List<File> getPicFileList() {
        // Copies the paths into File objects while holding the lock, so providePicToH5 works on a
        // snapshot.
        List<File> mPicFileList = new ArrayList<>();
        synchronized (mPicPathList) {
            for (String path : mPicPathList) {
                mPicFileList.add(new File(path));
            }
        }
        return mPicFileList;
    }

    //改变路径
    private void renamePicPath(String oldPath) {
        // Each renamed file gets its own thread, so several copies can run at the same time.
        new Thread(() -> {
            long startTime = System.currentTimeMillis();

            // The new name is the store dir + current millis + a random id + original extension,
            // e.g. <dir><millis>_<id>.jpg.
            String newPath = LocalData.getStoreDir() +
                    System.currentTimeMillis() + "_" + UUID.randomUUID() +
                    oldPath.substring(oldPath.lastIndexOf("."));

            try (InputStream in = new FileInputStream(new File(oldPath));
                 OutputStream out = new FileOutputStream(new File(newPath))) {

                // Copies in 1024-byte chunks; read returns -1 at the end of the file, which ends
                // the loop.
                byte[] buffer = new byte[1024];

                int length;
                // Also stops when cancelled. The partly written copy is then left in place and
                // the page is answered with no files.
                while ((length = in.read(buffer)) > 0 && !mStopRenameProcess) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();

                // This is checked after the loop, so a cancel raised just as the copy finishes
                // still answers with no files.
                if (mStopRenameProcess) {
                    runOnUiThread(() -> providePicToH5(new ArrayList<>()));
                    return;
                }
                LogUtil.d("TAG", "中文字符路径转图片存耗时：" + (System.currentTimeMillis() - startTime) / 1000f + "秒");

                // Whichever add makes the size equal mPicNum answers the page. That answer is
                // posted to the UI thread because it dismisses the dialog and calls the WebView
                // callback.
                synchronized (mPicPathList) {
                    mPicPathList.add(newPath);

                    if (mPicPathList.size() == mPicNum) {
                        runOnUiThread(() -> providePicToH5(getPicFileList()));
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On copy failure the dialog is closed and the page is answered with no files,
                // since the count is never reached.
                runOnUiThread(() -> providePicToH5(new ArrayList<>()));

            } catch (IOException e) {
                // Any other read or write failure answers the page the same way.
                e.printStackTrace();
                runOnUiThread(() -> providePicToH5(new ArrayList<>()));
            }
        }).start();
    }

    //提供图片给H5
    private void providePicToH5(List<File> mCompressFileList) {
        // The dialog closes on every answer, including empty ones.
        dismissLoadingDialog();
        Uri[] mUriArr = new Uri[mCompressFileList.size()];

        for (int i = 0; i < mCompressFileList.size(); i++) {
            File mCompressFile = mCompressFileList.get(i);

            // On API 24 and up, files are passed as FileProvider content Uris; older builds get
            // plain file Uris.
            if (Build.VERSION.SDK_INT >= 24) {
                mUriArr[i] = getProviderUri(mCompressFile.getAbsolutePath());
            } else {
                mUriArr[i] = Uri.fromFile(mCompressFile);
            }
        }

        // The 5.0+ callback is preferred, and an empty list gives it an empty array rather than
        // null. Whichever callback is pending is cleared, so a second answer, for example from
        // another copy thread, only closes the dialog.
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(mUriArr);
            mValueCallback = null;

        } else if (mValueCallbackLess5 != null) {
            // The pre-5.0 callback takes a single Uri, so only the first file (or null) is passed.
            mValueCallbackLess5.onReceiveValue(mUriArr.length > 0 ? mUriArr[0] : null);
            mValueCallbackLess5 = null;
        }
    }

    //获得Uri
    private Uri getProviderUri(String path) {
        // The authority must match the one given to Matisse's capture strategy.
        return FileProvider.getUriForFile(mContext, "com.dallavan.ycsyhlwyy.pub" + ".provider", new File(path));
    }

    private void setClick() {
        // The toolbar's back arrow steps back through the page history before it leaves the
        // screen.
        mToolbar.setNavigationOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same: it is consumed while the WebView has history and is handled
        // normally otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();

        super.onDestroy();
        // CookieSyncManager is created before CookieManager is used, which older platforms
        // require; all of the app's WebView cookies are then removed.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie(); //清除cookie
    }
}
