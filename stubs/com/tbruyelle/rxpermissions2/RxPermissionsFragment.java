/*
 * Stand-in for RxPermissions 2 (not served): the headless fragment that asks the system and hands
 * each answer to the subject waiting for that permission.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    Observable<Permission> request(String[] permissions) {
        List<Observable<Permission>> list = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            // Permissions revoked by device policy are asked for like any other in this stub,
            // unlike RxPermissions, which answers them at once as denied without asking.
            PublishSubject<Permission> subject = mSubjects.get(permission);
            if (subject == null) {// 同一权限已在请求中时共用其结果
                subject = PublishSubject.create();
                mSubjects.put(permission, subject);
                ask.add(permission);
            }
            list.add(subject);
        }
        if (!ask.isEmpty()) {
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.merge(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
