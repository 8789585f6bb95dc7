/*
 * Stand-in for the lanrorix indoor-positioning SDK (Bluetooth beacons and its map page; a device,
 * not served). It keeps the page and the locating state; positions never come, as with no beacons
 * in range. Its scanner is the app's /scan/CaptureActivity, answering request 10001.
 */
package com.lanrorix.locatesdk.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;

public class LocationApi {
    private Activity activity;
    private WebView webView;
    private boolean locating;
    private String qrCode;

    public void openBlueTooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    public void init(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void updateUrl(String url) {
        if (webView != null) webView.loadUrl(url);
    }

    public void startLocate() {
        locating = true;
    }

    public void stopLocate() {
        locating = false;
    }

    public void release() {
        locating = false;
        activity = null;
        webView = null;
    }

    public void h5Back() {
        if (webView != null && webView.canGoBack()) webView.goBack();
    }

    public void startScanQrCode() {
        if (activity != null) ARouter.getInstance().build("/scan/CaptureActivity").navigation(activity, 10001);
    }

    public void setQrCodeResult(String result) {
        qrCode = result;
    }

    public void startRecord() {
    }
}
