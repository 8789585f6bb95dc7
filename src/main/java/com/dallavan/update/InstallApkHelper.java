/*
 * Installs a downloaded APK by launching the system package installer with an ACTION_VIEW intent.
 * On Android 8.0 and later it first checks whether the app may request package installs. If not,
 * it shows a prompt that opens this package's unknown-sources settings page through
 * startActivityForResult. onActivityResult, which the host must forward, then retries the install.
 * The activity and file given to installApk(Activity, File) are kept in fields so that this later
 * callback can reuse them.
 */
package com.dallavan.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;

import java.io.File;

/**
 * 安装apk的辅助类
 */
public class InstallApkHelper {
    private Activity activity;
    private File apkFile;
    /**
     * Matches the settings launch to its result in onActivityResult.
     */
    private static final int INSTALL_REQUEST_CODE = 12345; // 自定义请求码
    /**
     * Built once and reused, so repeated denials reopen the same dialog instead of stacking new
     * ones.
     */
    private CustomDialog mCustomDialog;

    //安装Apk
    public void installApk(Activity activity, File apkFile) {
        // A null file is ignored, and any earlier activity and file are kept.
        if (apkFile == null) {
            return;
        }
        this.activity = activity;
        this.apkFile = apkFile;
        judgeInstallPermission();
    }

    //判断是否有权限安装
    private void judgeInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (haveInstallPermission()) {//有安装权限,直接安装
                installApk();
            } else {//没有安装权限,进入设置页面并申请权限
                showTipsDialog();
            }
        } else {//8.0以下,无需特殊处理
            installApk();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean haveInstallPermission() {
        return activity.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 提示去设置中开启未知来源安装权限
     */
    private void showTipsDialog() {
        // Posted to the UI thread because the download thread calls installApk.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog.Builder(activity)
                            .setContent("安装应用需要打开未知来源权限，请去设置中开启权限")
                            .setConfirmTextColor(ContextCompat.getColor(activity, R.color.main))
                            .setPositiveButton("去设置", (dialog, which) -> {
                                dialog.dismiss();
                                BaseVariable.mIsInstallTipsDialogShowing = false;//还没有进入到设置页面
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    jumpToInstallPermissionSettingActivity();
                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                // Shown only when not already visible, and then marked as showing, which makes
                // CheckUpdateHelper skip new update prompts.
                if (!mCustomDialog.isShowing()) {
                    mCustomDialog.show();
                    BaseVariable.mIsInstallTipsDialogShowing = true;
                }
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void jumpToInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }

    //这个方法需要在Activity的onActivityResult方法中调用
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only OK or CANCELED results from the settings request count. If permission is now
        // granted the install runs; without it the prompt returns only on RESULT_OK, so backing
        // out with CANCELED leaves it closed.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == INSTALL_REQUEST_CODE) {//获取到权限,开始安装
                if (haveInstallPermission()) {//有了权限,开始安装应用程序
                    installApk();
                } else if (resultCode == Activity.RESULT_OK) {
                    showTipsDialog();
                }
            }
        }
    }

    public void installApk() {
        if (apkFile == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any existing flags, so the read-grant flag must be added after it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a FileProvider content URI replaces the file URI; its authority
            // must match a provider declared in the manifest, and the intent flag lets the
            // installer read it.
            data = FileProvider.getUriForFile(activity, "com.dallavan.ycsyhlwyy.pub" + ".provider", apkFile);
            activity.grantUriPermission("com.dallavan.ycsyhlwyy.pub", data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予权限
        } else {
            data = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(data, "application/vnd.android.package-archive");

        activity.startActivity(intent);
    }
}
