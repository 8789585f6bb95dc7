/*
 * Requests runtime permissions through RxPermissions and reports once, after every requested
 * permission has answered. Refusals are split by whether the rationale can still be shown. Each
 * shortcut method passes fixed permissions. PermissionGrantedCallback supplies toast replies for
 * both kinds of refusal.
 */
package com.dallavan.common.util;

import android.Manifest;

import com.dallavan.baselib.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionUtil {

    public static void launchCamera(RxPermissions rxPermissions, PermissionCallback callback) {
        requestPermissions(rxPermissions, callback, Manifest.permission.CAMERA);
    }

    public static void callPhone(RxPermissions rxPermissions, PermissionCallback callback) {
        requestPermissions(rxPermissions, callback, Manifest.permission.CALL_PHONE);
    }

    public static void location(RxPermissions rxPermissions, PermissionCallback callback) {
        requestPermissions(rxPermissions, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void externalStorage(RxPermissions rxPermissions, PermissionCallback callback) {
        requestPermissions(rxPermissions, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 全部授予时回调onPermissionGranted，否则按是否选择了"不再询问"分别回调被拒绝的权限
     */
    public static void requestPermissions(RxPermissions rxPermissions, PermissionCallback callback, String... permissions) {
        // New lists are made for each call and collect answers until the stream completes, so the
        // callbacks see all answers together.
        List<String> denied = new ArrayList<>();
        List<String> askNeverAgain = new ArrayList<>();
        // requestEach emits one result per permission, in request order.
        rxPermissions.requestEach(permissions).subscribe(permission -> {
            if (!permission.granted) {
                (permission.shouldShowRequestPermissionRationale ? denied : askNeverAgain).add(permission.name);
            }
        }, Throwable::printStackTrace, () -> {
            // Reaching here with both lists empty means every permission was granted.
            if (denied.isEmpty() && askNeverAgain.isEmpty()) {
                callback.onPermissionGranted();
                return;
            }
            // When both kinds of refusal occur, both callbacks fire, plain denial first.
            if (!denied.isEmpty()) callback.onPermissionDenied(denied);
            if (!askNeverAgain.isEmpty()) callback.onPermissionDeniedWithAskNeverAgain(askNeverAgain);
        });
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        /**
         * 权限被拒绝（未选择不再询问）
         */
        void onPermissionDenied(List<String> deniedPermissions);

        /**
         * 权限被拒绝，而且选择了"不再询问"
         */
        void onPermissionDeniedWithAskNeverAgain(List<String> askNeverAgainPermissions);
    }

    /**
     * 只关心授予的回调，被拒绝时提示
     */
    public static abstract class PermissionGrantedCallback implements PermissionCallback {
        /**
         * Default reply for a plain refusal; subclasses only need to implement
         * onPermissionGranted.
         */
        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            ToastUtil.showShort("权限被拒绝");
        }

        @Override
        public void onPermissionDeniedWithAskNeverAgain(List<String> askNeverAgainPermissions) {
            ToastUtil.showShort("权限被拒绝,请在设置中允许相关权限");
        }
    }
}
