/*
 * Asks the user to confirm a phone number, then dials it. The ACTION_CALL intent is built before
 * the dialog opens and kept in mCallIntent. The confirm button asks for the call permission
 * through RxPermissions and starts the intent only in the granted callback. Each call to
 * showCallPhoneDialog replaces mCallIntent, so a grant launches the intent built last.
 */
package com.dallavan.common.helper;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.R;
import com.dallavan.common.util.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 拨打电话
 */
public class CallPhoneHelper {
    Intent mCallIntent;
    FragmentActivity mActivity;

    public CallPhoneHelper(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void showCallPhoneDialog(String phoneNo) {
        // ACTION_CALL places the call without the dialer's own confirmation and needs the
        // CALL_PHONE permission, which is why the permission check comes first.
        mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
        new CustomDialog.Builder(mActivity)
                .setContent("确定拨打电话" + phoneNo + "吗？")
                .setConfirmTextColor(ContextCompat.getColor(mActivity,R.color.main))
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    PermissionUtil.callPhone(new RxPermissions(mActivity), new PermissionUtil.PermissionGrantedCallback() {
                        @Override
                        public void onPermissionGranted() {
                            mActivity.startActivity(mCallIntent);
                        }
                    });
                    // Dismisses at once, without waiting for the permission result. The call still
                    // starts later if the permission is granted.
                    dialog.dismiss();
                })
                .create().show();
    }
}
