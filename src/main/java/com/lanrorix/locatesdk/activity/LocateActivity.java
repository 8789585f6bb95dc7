/*
 * Hosts a WebView map screen and drives a LocationApi through the activity lifecycle. onCreate
 * creates the api and calls openBlueTooth, then checks five runtime permissions. On API 23 and
 * above, locating is initialised with the WebView and started only when all five are held;
 * otherwise they are requested under code 16, and onRequestPermissionsResult starts locating once
 * all are granted. Back presses, scan results for request 10001, and permission results for codes
 * 1001 and 1002 are forwarded to the api. onDestroy stops locating, releases the api and drops it.
 */
package com.lanrorix.locatesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.lanrorix.locatesdk.R;
import com.lanrorix.locatesdk.api.LocationApi;

public class LocateActivity extends Activity {
    private final static String TAG = "LocateActivity";
    /**
     * Map view from the layout, handed to LocationApi.init once permissions allow.
     */
    WebView mWebView;
    /**
     * Created in onCreate and cleared in onDestroy; the callbacks in between use it directly.
     */
    private LocationApi locationApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        mWebView = findViewById(R.id.wv_map);
        // The api must exist before requestPermissions, because that method may call init and
        // startLocate on it straight away.
        locationApi = new LocationApi();
        locationApi.openBlueTooth(this);
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Stops locating first, then releases the api, then clears the reference.
        if(locationApi!=null){
            locationApi.stopLocate();
        }
        if(locationApi!=null)  locationApi.release();
        locationApi = null;
        finish();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the api through h5Back, and super is not called, so the activity does
        // not close here by itself.
        locationApi.h5Back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10001 is handled, and its "result" extra string is
        // passed to the api's QR code handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Log.e(TAG,"扫描结果"+result);
            locationApi.setQrCodeResult(result);
        }
    }

    private void requestPermissions() {
        try {
            // Below API 23, permissions are granted at install time, so locating starts at once
            // without any checks.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean permission1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED;
                boolean permission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED;
                boolean permission3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED;
                boolean permission4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED;
                boolean permission5 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED;

                // If any one of the five is missing, all five are requested together under code
                // 16, and the answer arrives in onRequestPermissionsResult.
                if (permission1 || permission2 || permission3 || permission4 || permission5) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE
                    }, 16);
                } else {
                    locationApi.init(this, mWebView);
                    locationApi.startLocate();
                }
            } else {
                locationApi.init(this, mWebView);
                locationApi.startLocate();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 16: {
                // grantResults[0] is only a first gate; all five permissions are then read again
                // from the system, and locating starts only when every one is granted, so a
                // partial grant leaves the screen without locating.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean permission1 = ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
                    boolean permission2 = ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean permission3 = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
                    boolean permission4 = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED;
                    boolean permission5 = ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED;

                    if (permission1 && permission2 && permission3 && permission4 && permission5) {
                        locationApi.init(this, mWebView);
                        locationApi.startLocate();
                    }
                }
                break;
            }
            // Codes 1001 and 1002 are not requested in this class; the first grant result for each
            // gates startScanQrCode or startRecord.
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationApi.startScanQrCode();
                }
                break;
            case 1002:
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationApi.startRecord();
                }
                break;
            default:
                break;
        }
    }

}
