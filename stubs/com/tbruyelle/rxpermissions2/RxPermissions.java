/*
 * Stand-in for RxPermissions 2 (not served): asks the Android permission system through a headless
 * androidx Fragment (RxPermissionsFragment) and answers with RxJava 2 Observables. Permissions already
 * granted answer at once; the others when the user has answered the system dialog.
 */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final RxPermissionsFragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mFragment = getFragment(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment fragment) {
        mFragment = getFragment(fragment.getChildFragmentManager());
    }

    private static RxPermissionsFragment getFragment(FragmentManager fm) {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 请求权限,每个权限发出一个结果
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> mFragment.request(permissions));
    }
}
