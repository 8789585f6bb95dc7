/*
 * Hosts an indoor-location web map driven by LocationApi. onCreate reads the showChangeHosp extra
 * to pick which bar to inflate, wires the back icon, creates LocationApi and asks it to open
 * Bluetooth. It then starts locating once five storage, location and phone-state permissions are
 * held, either at once or after the result for request 16. Permission results 1001 and 1002 and
 * the scan result 10001 are routed back into LocationApi. Back navigation walks the web page
 * history before closing, and onDestroy stops and releases the API.
 */
package com.dallavan.zhenqu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.zhenqu.R;
import com.lanrorix.locatesdk.api.LocationApi;

public class ZhenquLocateActivity extends BaseLoadingActivity {
    /**
     * Created in onCreate; stopped, released and set to null in onDestroy.
     */
    private LocationApi locationApi;
    private boolean showChangeHosp;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhenqu_activity_locate);
        // Read before initView, because initBar picks either the title stub or the change-hospital
        // stub from this value.
        showChangeHosp = getIntent().getBooleanExtra("showChangeHosp", false);
        initView();
        setClick();

        // Must exist before requestPermissions, which calls init and startLocate on it when every
        // permission is already held.
        locationApi = new LocationApi();
        locationApi.openBlueTooth(this);
        requestPermissions();
    }

    private void initView() {
        setStatusBarColor();
        initBar();
        // Both the back icon listener and onBackPressed call canGoBack on this view.
        mWebView = ((WebView) findViewById(R.id.wv_map));
    }

    private void initBar() {
        if (showChangeHosp) {
            initChangeHospBar();
        } else {
            initTitleBar();
        }
    }

    private void initTitleBar() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_title);
        // A ViewStub can be inflated only once, and title_tv can be found only after this call.
        viewStub.inflate();

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("院内导航");
    }

    private void initChangeHospBar() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_change_hosp);
        viewStub.inflate();
        TextView hospNameTv = findViewById(R.id.hosp_name_tv);
    }

    private void setClick() {
        findViewById(R.id.back_iv).setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    protected void setStatusBarColor() {
        // The test is strictly greater than LOLLIPOP. API 21 therefore keeps the theme's bar
        // colour, and only API 22 and above get a white bar with light-mode styling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    private void requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // checkSelfPermission returns 0 when a permission is granted, so each flag is true
                // when that permission is missing. Locating starts only when all five flags are
                // false. Otherwise all five permissions are requested together under code 16,
                // whichever ones are missing.
                boolean thirdStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0;
                boolean fiveStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0;
                boolean fisrt = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0;
                boolean second = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0;
                boolean fourth = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0;

                if (!thirdStorage && !fiveStorage && !fisrt && !second && !fourth) {
                    locationApi.init(this, mWebView);
                    locationApi.startLocate();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE, },
                            16);
                }
            } else {
                // Below API 23 permissions are granted at install, so locating starts directly.
                locationApi.init(this, mWebView);
                locationApi.startLocate();
            }
        } catch (Exception e) {
            // Any exception while checking permissions or starting is printed and dropped, and
            // locating does not start.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request 10001 passes the string under the "result"
            // extra to the API as the QR scan result.
            if (requestCode == 10001) {
                // 处理扫描结果
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                Log.e("LocateActivity", "扫描结果" + scanResult);
                locationApi.setQrCodeResult(scanResult);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 16: {
                // grantResults[0] covers only the first requested permission, so all five are
                // checked again. Locating starts only when every one is held. A partial denial
                // starts nothing, and permissions are asked for again only on the next onCreate.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean thirdStorage2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean third_storage3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean fisrt2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean second2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean fourth2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    if (thirdStorage2 && third_storage3 && fisrt2 && second2 && fourth2) {
                        locationApi.init(this, mWebView);
                        locationApi.startLocate();
                    }
                }
                break;
            }
            // For 1001 and 1002, only the first grant result is checked before starting a QR scan
            // or a recording.
            case 1001: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationApi.startScanQrCode();
                }
                break;
            }

            case 1002: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationApi.startRecord();
                }
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, which calls goBack on the view, system back asks the API to step
        // back in the page.
        if (mWebView.canGoBack()) {
            locationApi.h5Back();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationApi != null) {
            locationApi.stopLocate();
            locationApi.release();
        }
        locationApi = null;
        finish();
    }


    private void updateUrl(String newUrl) {
        locationApi.updateUrl(newUrl);
    }
}
