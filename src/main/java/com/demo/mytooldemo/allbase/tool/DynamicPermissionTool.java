/*
 * Reports and requests Android runtime permissions for an Activity through one shared instance.
 * Each public get...Permission method first checks whether one permission is held, passes that
 * boolean to the registered listener, and then asks the system for the permission under its own
 * request code. getMultinomialPermissions and checkAllPermission run the same checks for a whole
 * group. The only state is the single listener, which every check in the process reports to, so it
 * must be registered before any check for the results to be seen.
 */
package com.demo.mytooldemo.allbase.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.List;

/**
 * 功能:动态权限申请及判断
 */

public class DynamicPermissionTool {

    /**
     * 写入外部存储权限
     */
    public final static int REQUEST_WRITE = 101;
    /**
     * 打开相机权限
     */
    public final static int REQUEST_CAMERA = 102;
    /**
     * 获取手机号权限
     */
    public final static int REQUEST_PHONE_STATE = 103;
    /**
     * gps权限
     */
    public final static int REQUEST_GPS = 104;
    /**
     * 联系人权限
     */
    public final static int REQUEST_CONTACTS = 105;
    /**
     * 日历权限
     */
    public final static int REQUEST_CALENDAR = 106;
    /**
     * 身体传动器权限
     */
    public final static int REQUEST_BODY = 107;
    /**
     * 访问录音权限
     */
    public final static int REQUEST_RECORD = 108;
    /**
     * 短信权限
     */
    public final static int REQUEST_SMS = 109;
    /**
     * 拨打电话权限
     */
    private static final int REQUEST_CALL_PHONE = 110;
    /**
     * 多种权限
     */
    public final static int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * The single receiver of every state report; each return...State helper does nothing while
     * this is null, so checks made before addDynamicPermissionListener are silently lost.
     */
    private DynamicPermissionListener dynamicPermissionListener;
    /**
     * Lazily created shared instance, so the listener set by one screen also receives the reports
     * triggered from any other screen.
     */
    private static DynamicPermissionTool sDynamicPermissionTool;


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock keeps two threads from both constructing it.
     */
    public static DynamicPermissionTool getInstance() {
        if (sDynamicPermissionTool == null) {
            synchronized (DynamicPermissionTool.class) {
                if (sDynamicPermissionTool == null) {
                    sDynamicPermissionTool = new DynamicPermissionTool();
                }
            }
        }
        // Every caller gets the same object, so the listener it holds is whichever one was
        // registered last.
        return sDynamicPermissionTool;
    }


    /**
     * WRITE_EXTERNAL_STORAGE 写外部存储器
     * 通过调用applyWriteExternalStoragePermission 和 checkWriteExternalStoragePermission方法完成
     */
    public void getWriteExternalStoragePermission(Activity mActivity) {
        // Checking before requesting means the listener hears the state as it stands now; the
        // user's answer to the request is not routed through this class and arrives at the
        // Activity with the request code.
        checkWriteExternalStoragePermission(mActivity);
        // The request is sent whatever the check reported, including when the permission is
        // already held.
        applyWriteExternalStoragePermission(mActivity);

    }

    /**
     * 申请文件读写权限
     */
    private void applyWriteExternalStoragePermission(Activity mActivity) {
        // targetSdkVersion需要大于等于23才会去动态申请权限
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Only apps targeting API 23 or higher make a runtime request; for lower targets
            // permissions are settled at install time, matching the check below that reports true
            // in that case.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkWriteExternalStoragePermission(Activity mActivity) {
        // Either an old device or an old target means no runtime prompt exists, so the check
        // reports true without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnWriteExternalState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            // Only when both the device and the target are API 23 or higher does the real grant
            // state decide the reported value.
            if (checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                returnWriteExternalState(true);
            else
                returnWriteExternalState(false);
        }
    }

    /**
     * CAMERA 相机权限
     * 通过调用applyCameraPermission 和 checkCameraPermission 方法完成
     */
    public void getCameraPermission(Activity mActivity) {
        // Same check-then-request order as the storage flow: the camera state is reported before
        // the permission dialog is requested under code 102.
        checkCameraPermission(mActivity);
        applyCameraPermission(mActivity);
    }

    /**
     * 申请相机权限
     */
    private void applyCameraPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkCameraPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnCameraState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.CAMERA))
                returnCameraState(true);
            else
                returnCameraState(false);
        }
    }

    /**
     * READ_PHONE_STATE 手机信息权限
     * 通过调用applyPhonePermission 和 checkPhonePermission方法完成
     */
    public void getPhonePermission(Activity mActivity) {
        // Reports READ_PHONE_STATE through phoneState, then requests it under code 103.
        checkPhonePermission(mActivity);
        applyPhonePermission(mActivity);
    }

    /**
     * 申请手机权限
     */
    private void applyPhonePermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PHONE_STATE);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkPhonePermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnReadPhoneState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE))
                returnReadPhoneState(true);
            else
                returnReadPhoneState(false);
        }
    }


    /**
     * 拨打电话的权限
     */
    public void getCallPhonePermission(Activity mActivity) {
        // Reports CALL_PHONE through callPhoneState, then requests it under code 110.
        checkCallPhonePermission(mActivity);
        applyCallPhonePermission(mActivity);
    }

    /**
     * 申请拨打电话权限
     */
    private void applyCallPhonePermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkCallPhonePermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnCallPhoneState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.CALL_PHONE))
                returnCallPhoneState(true);
            else
                returnCallPhoneState(false);
        }
    }

    /**
     * ACCESS_COARSE_LOCATION 基站定位权限
     * 通过调用applyGpsPermission 和 checkGpsPermission方法完成
     */
    public void getGpsPermission(Activity mActivity) {
        // Location here means ACCESS_COARSE_LOCATION; its state is reported through locationState
        // and the request uses code 104.
        checkGpsPermission(mActivity);
        applyGpsPermission(mActivity);
    }

    /**
     * 申请GPS定位权限
     */
    private void applyGpsPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_GPS);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkGpsPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnGpsState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION))
                returnGpsState(true);
            else
                returnGpsState(false);
        }
    }

    /**
     * WRITE_CONTACTS 联系人权限
     * 通过调用applyContactsPermission 和 checkContactsPermission方法完成
     */
    public void getContactsPermission(Activity mActivity) {
        // Reports and requests WRITE_CONTACTS only, under code 105.
        checkContactsPermission(mActivity);
        applyContactsPermission(mActivity);

    }

    /**
     * 申请联系人权限
     */
    private void applyContactsPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_CONTACTS},
                    REQUEST_CONTACTS);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkContactsPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnContactsState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.WRITE_CONTACTS))
                returnContactsState(true);
            else
                returnContactsState(false);
        }
    }

    /**
     * READ_CALENDAR 读取日历权限
     * 通过调用applyCalendarPermission 和 checkCalendarPermission 方法完成
     */
    public void getCalendarPermission(Activity mActivity) {
        // Reports and requests READ_CALENDAR only, under code 106.
        checkCalendarPermission(mActivity);
        applyCalendarPermission(mActivity);
    }

    /**
     * 申请日历权限
     */
    private void applyCalendarPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_CALENDAR},
                    REQUEST_CALENDAR);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkCalendarPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnReadCalendarState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.READ_CALENDAR))
                returnReadCalendarState(true);
            else
                returnReadCalendarState(false);
        }
    }

    /**
     * BODY_SENSORS 身体传动器
     * 通过调用applyBodyPermission 和 checkBodyPermission方法完成
     */
    public void getBodyPermission(Activity mActivity) {
        // Reports and requests BODY_SENSORS under code 107.
        checkBodyPermission(mActivity);
        applyBodyPermission(mActivity);
    }

    /**
     * 申请身体传动器权限
     */
    private void applyBodyPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.BODY_SENSORS},
                    REQUEST_BODY);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkBodyPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnBodyState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.BODY_SENSORS))

                returnBodyState(true);
            else
                returnBodyState(false);

        }
    }

    /***
     * RECORD_AUDIO 访问录音权限
     * 通过调用applyRecordPermission 和 checkRecordPermission方法完成
     */
    public void getRecordPermission(Activity mActivity) {
        // Reports and requests RECORD_AUDIO under code 108.
        checkRecordPermission(mActivity);
        applyRecordPermission(mActivity);

    }

    /**
     * 申请录音权限
     */
    private void applyRecordPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkRecordPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnRecordState(true);
            /* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.RECORD_AUDIO))
                returnRecordState(true);
            else
                returnRecordState(false);
        }
    }

    /**
     * READ_SMS 读取短信权限
     * 通过调用applySmsPermission 和 checkSmsPermission 方法完成
     */
    public void getSmsPermission(Activity mActivity) {
        // Reports and requests READ_SMS under code 109.
        checkSmsPermission(mActivity);
        applySmsPermission(mActivity);

    }

    /**
     * 申请短信权限
     */
    private void applySmsPermission(Activity mActivity) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_SMS},
                    REQUEST_SMS);
        }
    }

    /**
     * 判断该权限是否已允许
     */
    private void checkSmsPermission(Activity mActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            returnSmsState(true);/* 低于6.0版本系统默认所有权限都授予了 */
        } else {
            if (checkPermission(mActivity, Manifest.permission.READ_SMS))
                returnSmsState(true);
            else
                returnSmsState(false);
        }
    }

    /**
     * Each return...State helper forwards one boolean to one listener method and skips the call
     * when no listener is registered.
     */
    private void returnSmsState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.smsState(state);
    }

    private void returnRecordState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.recordState(state);
    }

    private void returnBodyState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.bodyState(state);
    }

    private void returnReadCalendarState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.calendarState(state);
    }

    private void returnContactsState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.contactsState(state);
    }

    /**
     * The location check is reported through locationState, not a method named after GPS.
     */
    private void returnGpsState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.locationState(state);
    }
    private void returnCallPhoneState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.callPhoneState(state);
    }

    private void returnReadPhoneState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.phoneState(state);
    }

    private void returnWriteExternalState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.writeExternalState(state);
    }

    private void returnCameraState(boolean state) {
        if (dynamicPermissionListener !=null) dynamicPermissionListener.cameraState(state);
    }

    /**
     * Suppresses the lint complaint about comparing the checkSelfPermission result with the
     * PackageManager constant.
     */
    @SuppressLint("WrongConstant")
    private boolean checkPermission(Activity mActivity, String permission) {
        // Starting at -1, which is not PERMISSION_GRANTED, makes any path that does not query the
        // system end as "not granted".
        int granted = -1;
        if (mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                && mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            granted = PermissionChecker.checkSelfPermission(mActivity,
                    permission);
        } else {
            // Activity.checkSelfPermission exists only from API 23, so on older devices granted
            // stays -1 and the method returns false; the check... callers only reach this on API
            // 23 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                granted = mActivity.checkSelfPermission(permission);
            }
        }
        // Example: a granted CAMERA returns PERMISSION_GRANTED (0), so this yields true; a denied
        // one returns a different value and yields false.
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置多个权限,动态开启
     */
    @SuppressLint("WrongConstant")
    public void getMultinomialPermissions(Activity mActivity, List<String> list) {

        // With no runtime permissions in effect, all nine states are reported true; CALL_PHONE is
        // not among them, so callPhoneState is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            // This branch calls the listener directly, so it needs its own null test.
            if (dynamicPermissionListener !=null) {
                dynamicPermissionListener.writeExternalState(true);
                dynamicPermissionListener.cameraState(true);
                dynamicPermissionListener.phoneState(true);
                dynamicPermissionListener.locationState(true);
                dynamicPermissionListener.contactsState(true);
                dynamicPermissionListener.calendarState(true);
                dynamicPermissionListener.bodyState(true);
                dynamicPermissionListener.recordState(true);
                dynamicPermissionListener.smsState(true);
                /* 低于6.0版本系统默认所有权限都授予了 */
            }
        } else {
            // The nine checks report the current grants one after another, in a fixed order,
            // before any dialog is requested.
            returnWriteExternalState(checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            returnCameraState(checkPermission(mActivity, Manifest.permission.CAMERA));
            returnReadPhoneState(checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE));
            returnGpsState(checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION));
            returnContactsState(checkPermission(mActivity, Manifest.permission.WRITE_CONTACTS));
            returnReadCalendarState(checkPermission(mActivity, Manifest.permission.READ_CALENDAR));
            returnBodyState(checkPermission(mActivity, Manifest.permission.BODY_SENSORS));
            returnRecordState(checkPermission(mActivity, Manifest.permission.RECORD_AUDIO));
            returnSmsState(checkPermission(mActivity, Manifest.permission.READ_SMS));
            // Repeats the target test even though this branch already implies a target of at least
            // API 23, so it always holds here.
            if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // Example: a list of CAMERA and RECORD_AUDIO becomes a two-element array sent in
                // one request under code 100; an empty list gives an empty array, and a null list
                // throws here.
                ActivityCompat.requestPermissions(mActivity, list.toArray(new String[list.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    /**
     * 判断所有权限是否都以获得
     */
    public void checkAllPermission(Activity mActivity) {
        checkWriteExternalStoragePermission(mActivity);
        checkCameraPermission(mActivity);
        checkPhonePermission(mActivity);
        checkCallPhonePermission(mActivity);
        checkGpsPermission(mActivity);
        checkContactsPermission(mActivity);
        checkCalendarPermission(mActivity);
        checkBodyPermission(mActivity);
        checkRecordPermission(mActivity);
        checkSmsPermission(mActivity);
    }


    /**
     * Replaces rather than adds: only one listener is kept, and passing null switches the reports
     * off.
     */
    public void addDynamicPermissionListener(DynamicPermissionListener dynamicPermissionListener) {
        this.dynamicPermissionListener = dynamicPermissionListener;
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the permissions it cares
     * about and the others are ignored.
     */
    public static class DynamicPermissionListener {
        /**
         * Called with true when external storage writing is held or needs no runtime grant.
         */
        public void writeExternalState(boolean state) {
        }

        public void cameraState(boolean state) {
        }

        public void phoneState(boolean state) {
        }

        public void locationState(boolean state) {
        }

        public void contactsState(boolean state) {
        }

        public void calendarState(boolean state) {
        }

        public void bodyState(boolean state) {
        }

        public void recordState(boolean state) {
        }

        public void smsState(boolean state) {
        }

        /**
         * Reached only from the single CALL_PHONE check and from checkAllPermission, never from
         * getMultinomialPermissions.
         */
        public void callPhoneState(boolean state) {
        }
    }
}
