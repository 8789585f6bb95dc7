/*
 * Checks and requests five runtime permissions (camera, storage write, location, phone call and
 * audio recording) and reports grants through one listener per permission. Each check method calls
 * its listener at once when the permission is held, or else asks the system with its own request
 * code. The activity must then forward its onRequestPermissionsResult here, which matches the code
 * and either calls the listener or shows a toast on denial. The helper is one shared instance, so
 * whichever listener was registered last for a permission is the one called, whatever screen set
 * it.
 */
package com.dallavan.blfy.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 检测权限工具类
 */
public class CheckPermissionHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CheckPermissionHelper instance;

    public static CheckPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (CheckPermissionHelper.class) {
                // The null check is repeated inside the lock so that a thread which waited for the
                // lock does not build a second instance.
                if (instance == null) {
                    instance = new CheckPermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to get the helper.
     */
    private CheckPermissionHelper() {
    }

    /**
     * 相机权限授予监听
     */
    private OnCameraPermissionGrantedListener mOnCameraPermissionGrantedListener;
    /**
     * Each setter returns the helper so registering and checking can be chained, as in
     * getInstance().setOnCameraPermissionGrantedListener(l).checkCameraPermissions(activity). A
     * listener stays set until replaced, and setting null turns that callback off.
     */
    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnCameraPermissionGrantedListener listener) {
        mOnCameraPermissionGrantedListener = listener;
        return this;
    }
    /**
     * Called either straight from checkCameraPermissions or from onRequestPermissionsResult once
     * the user grants camera access.
     */
    public interface OnCameraPermissionGrantedListener {
        void cameraPermissionGranted();
    }
    /**
     * 相机权限的requestcode
     */
    public static final int CAMERA_CODE = 0x001;


    /**
     * 读写权限授予监听
     */
    private OnWritePermissionGrantedListener mOnWritePermissionGrantedListener;
    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnWritePermissionGrantedListener listener) {
        mOnWritePermissionGrantedListener = listener;
        return this;
    }
    public interface OnWritePermissionGrantedListener {
        void writePermissionGranted();
    }
    /**
     * 读写权限的requestcode
     */
    public static final int WRITE_CODE = 0x002;


    /**
     * 位置权限授予监听
     */
    private OnLocationPermissionGrantedListener mOnLocationPermissionGrantedListener;
    public CheckPermissionHelper setOnLocationPermissionGrantedListener(OnLocationPermissionGrantedListener listener) {
        mOnLocationPermissionGrantedListener = listener;
        return this;
    }
    public interface OnLocationPermissionGrantedListener {
        void locationPermissionGranted();
    }
    /**
     * 位置权限的requestcode
     */
    public static final int LOCATION_CODE = 0x003;


    /**
     * 拨打电话权限授予监听
     */
    private OnCallPhonePermissionGrantedListener mOnCallPhonePermissionGrantedListener;
    public CheckPermissionHelper setOnCallPhonePermissionGrantedListener(OnCallPhonePermissionGrantedListener listener) {
        mOnCallPhonePermissionGrantedListener = listener;
        return this;
    }
    public interface OnCallPhonePermissionGrantedListener {
        void callPhonePermissionGranted();
    }
    /**
     * 拨打电话权限的requestcode
     */
    public static final int CALL_PHONE_CODE = 0x004;


    /**
     * 录音权限授予监听
     */
    private OnRecordAudioPermissionGrantedListener mOnRecordAudioPermissionGrantedListener;
    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnRecordAudioPermissionGrantedListener listener) {
        mOnRecordAudioPermissionGrantedListener = listener;
        return this;
    }
    public interface OnRecordAudioPermissionGrantedListener {
        void recordAudioPermissionGranted();
    }
    /**
     * 录音权限的requestcode
     */
    public static final int RECORD_AUDIO_CODE = 0x005;

    /**
     * 检测相机权限
     */
    public CheckPermissionHelper checkCameraPermissions(Activity context) {
        // 判断是否已经赋予权限
        if (hasPermission(context, Manifest.permission.CAMERA)) {
            // 如有权限，直接拍照
            if (mOnCameraPermissionGrantedListener != null) {
                // When the permission is already held, the listener runs synchronously inside this
                // call, before it returns.
                mOnCameraPermissionGrantedListener.cameraPermissionGranted();
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
        // The helper is returned even when the user is still being asked, so a chained call after
        // this one cannot assume the grant has happened.
        return this;
    }

    /**
     * 检测读写权限
     */
    public CheckPermissionHelper checkWritePermissions(Activity context) {
        // 判断是否已经赋予权限
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 如有权限，直接回调
            if (mOnWritePermissionGrantedListener != null) {
                // The listener must be registered before calling this check, or an existing grant
                // is silently not reported.
                mOnWritePermissionGrantedListener.writePermissionGranted();
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        }
        return this;
    }

    /**
     * 检测位置权限
     */
    public CheckPermissionHelper checkLocationPermissions(Activity context) {
        // 判断是否已经赋予权限
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 如有权限，直接定位
            if (mOnLocationPermissionGrantedListener != null) {
                // Here location counts as held only when both fine and coarse are granted, while
                // in onRequestPermissionsResult either one being granted is enough.
                mOnLocationPermissionGrantedListener.locationPermissionGranted();
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_CODE);
        }
        return this;
    }

    /**
     * 检测拨打电话权限
     */
    public CheckPermissionHelper checkCallPhonePermissions(Activity context) {
        // 判断是否已经赋予权限
        if (hasPermission(context, Manifest.permission.CALL_PHONE)) {
            // 如有权限，直接拨打电话
            if (mOnCallPhonePermissionGrantedListener != null) {
                // As with the other checks, the request code sent below is what
                // onRequestPermissionsResult later matches to pick this listener.
                mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        }
        return this;
    }

    /**
     * 检测录音权限
     */
    public CheckPermissionHelper checkRecordAudioPermissions(Activity context) {
        // 判断是否已经赋予权限
        if (hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            // 如有权限，则录音
            if (mOnRecordAudioPermissionGrantedListener != null) {
                mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }
        return this;
    }

    /**
     * 判断是否有某项权限
     *
     * @param context
     * @param string_permission 权限
     * @return
     */
    private boolean hasPermission(Context context, String string_permission) {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED; only the first
        // counts as held.
        int result = ContextCompat.checkSelfPermission(context, string_permission);
        // 权限已被授权
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 处理权限获取后的业务逻辑
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code sent by the check methods routes to its own case. Codes from other
        // requests that pass through the same activity callback fall to default and are ignored.
        switch (requestCode) {
            case CAMERA_CODE:
                // An empty result array, which Android gives when the request is interrupted,
                // counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCameraPermissionGrantedListener != null) {
                        mOnCameraPermissionGrantedListener.cameraPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到拍照权限，无法拍照");
                }
                break;
            case WRITE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnWritePermissionGrantedListener != null) {
                        mOnWritePermissionGrantedListener.writePermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到读写权限，无法选择图片");
                }
                break;
            case LOCATION_CODE:
                // Fine and coarse location are requested together, so two results are expected.
                // The length must be above 1, and either grant is accepted, so approving coarse
                // only still calls the location listener.
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (mOnLocationPermissionGrantedListener != null) {
                        mOnLocationPermissionGrantedListener.locationPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("定位权限被拒绝，您可以在系统设置中开启");
                }
                break;
            case CALL_PHONE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCallPhonePermissionGrantedListener != null) {
                        mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到拨打电话权限，无法拨打电话");
                }
                break;
            case RECORD_AUDIO_CODE:
                // Only the first result is read because this request asks for one permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnRecordAudioPermissionGrantedListener != null) {
                        mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
                    }
                } else {
                    ToastUtil.showShort("未获取到录音权限，无法录音");
                }
                break;
            default:
                break;
        }
    }
}
