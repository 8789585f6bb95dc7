/*
 * Singleton that checks camera and storage permissions and calls a stored listener once all of
 * them are granted. Callers set the listener first, then call a check method. If anything is
 * missing, the whole set is requested under a request code for that kind, and the activity must
 * pass its onRequestPermissionsResult to this helper, which maps the code back to the matching
 * listener.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 相机、存储权限：已授权时直接回调，否则向系统申请，授权结果由Activity的onRequestPermissionsResult转交
 */
public class CheckPermissionHelper {
    /**
     * Request codes tie a system result back to the camera listener or the storage listener.
     */
    private static final int CAMERA_CODE = 101;
    private static final int WRITE_CODE = 102;
    private static CheckPermissionHelper instance;
    private OnPermissionGrantedListener mOnCameraGrantedListener;
    private OnPermissionGrantedListener mOnWriteGrantedListener;

    public interface OnPermissionGrantedListener {
        void onGranted();
    }

    public static synchronized CheckPermissionHelper getInstance() {
        if (instance == null) {
            instance = new CheckPermissionHelper();
        }
        return instance;
    }

    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnPermissionGrantedListener listener) {
        mOnCameraGrantedListener = listener;
        return this;
    }

    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnPermissionGrantedListener listener) {
        mOnWriteGrantedListener = listener;
        return this;
    }

    public void checkCameraPermissions(Activity activity) {
        // The camera check also requires permission to write to external storage.
        check(activity, CAMERA_CODE, mOnCameraGrantedListener, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkWritePermissions(Activity activity) {
        check(activity, WRITE_CODE, mOnWriteGrantedListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void check(Activity activity, int code, OnPermissionGrantedListener listener, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission, all listed permissions are requested together,
                // not only the missing one.
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        if (listener != null) {
            listener.onGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial ends processing silently; no listener is told about the refusal.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        OnPermissionGrantedListener listener = requestCode == CAMERA_CODE ? mOnCameraGrantedListener
                : requestCode == WRITE_CODE ? mOnWriteGrantedListener : null;
        // An empty result array, which Android delivers when a request is interrupted, does not
        // count as a grant.
        if (listener != null && grantResults.length > 0) {
            listener.onGranted();
        }
    }
}
