/*
 * Asks the server for the newest app version by posting the installed version code, and shows an
 * update prompt when the reply carries both a download URL and a description; otherwise it can
 * show an "already latest" dialog. Pressing update hands the URL and an APK file name to a new
 * OptionUpdateThread, which is then started directly or, when a partial file from an earlier run
 * exists, only after the user picks restart or resume. Global flags in BaseVariable are read and
 * set throughout so prompts do not stack or repeat while another prompt or a download is active.
 * The host activity must forward onActivityResult here so the result reaches the update thread.
 */
package com.dallavan.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.AppInfoUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

public class CheckUpdateHelper {

    private RxAppCompatActivity mActivity;
    /**
     * Latest server reply, set in the success callback and read by showUpdateDialog and by the
     * button handlers it installs.
     */
    private UpdateInfoVo mUpdateInfoVo;
    private NetworkTask mNetworkTask;
    /**
     * Replaced with a new thread each time update is pressed; checkRandomAccesFile starts it and
     * onActivityResult forwards results to it.
     */
    private OptionUpdateThread mOptionUpdateThread;
    private ForceUpdateThread mForceUpdateThread;

    /**
     * The activity must also be a BaseLoadingActivity, because the finish callback and the
     * download start cast it to show or dismiss the loading dialog.
     */
    public CheckUpdateHelper(RxAppCompatActivity activity) {
        mActivity = activity;
        mNetworkTask = new NetworkTask();
    }


    /**
     * 获取服务器的最新版本信息
     */
    public void getServerVersionCode(RxAppCompatActivity activity, boolean showNoUpdateTips) {
        // The activity argument goes only to post(), while mActivity supplies the version code and
        // hosts every dialog; showNoUpdateTips decides whether a dialog appears when nothing newer
        // is offered.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("version")
                .addParameter("appcode", "android_pub")
                .addParameter("appversion", "" + AppInfoUtil.getVersionCode(mActivity))
                .onSuccess((code, body, headers) -> {
                    // A reply counts as an update only when both appurl and des are non-empty; a
                    // null parse result or either field empty takes the no-update path.
                    mUpdateInfoVo = JSON.parseObject(body, UpdateInfoVo.class);
                    if (mUpdateInfoVo != null) {
                        if (!TextUtils.isEmpty(mUpdateInfoVo.appurl) && !TextUtils.isEmpty(mUpdateInfoVo.des)) {
                            showUpdateDialog();
                        } else {
                            showNoUpdateDialog(showNoUpdateTips);
                        }
                    } else {
                        showNoUpdateDialog(showNoUpdateTips);
                    }

                })
                .onFail((code, message) -> {
                    // Failure only toasts the message and shows no dialog.
                    ToastUtil.showShort(message);
                })
                .onFinish(() -> {
                            ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
                        }
                )
                .post(activity);
    }

    /**
     * Does nothing when showNoUpdateTips is false; otherwise shows a cancelable single-button
     * dialog with the installed version name.
     */
    private void showNoUpdateDialog(boolean showNoUpdateTips) {
        if (showNoUpdateTips) {
            String content = "当前版本:" + AppInfoUtil.getVersionName(mActivity) + ",\n已是最新版,无需更新!";
            new CustomDialog.Builder(mActivity)
                    .setContent(content)
                    .setCancelable(true)
                    .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }

    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // Message is the current version, then des with literal backslash-n pairs turned into real
        // line breaks, then the question; for example des "a\nb" as typed text shows a and b on
        // separate lines.
        String appVersionName = AppInfoUtil.getVersionName(mActivity);
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本:");
        sb.append(appVersionName);
        sb.append("\n");
        sb.append("发现新版本:");
        sb.append("\n");
        if (mUpdateInfoVo.des != null) {
            sb.append(StringUtil.replaceAll(mUpdateInfoVo.des, "\\n", "\n"));
            sb.append("\n");
        }
        sb.append("是否更新?");

        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setContent(sb.toString());
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main));

        // The name is a fixed prefix plus the server's appversion and ".apk"; for appversion 25
        // the name ends in "_25.apk". getName() keeps only the last path segment.
        final String fileName = new File("ychlwyy_pub_" + mUpdateInfoVo.appversion + ".apk").getName();
        // A forced update offers only the update button on a non-cancelable dialog, so the prompt
        // cannot be dismissed without starting the download; the mode is recorded in a global
        // flag.
        if (mUpdateInfoVo.isForceUpdate()) {
            BaseVariable.mIsForceUpdate = true;
            builder.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                mOptionUpdateThread = new OptionUpdateThread(mActivity, mUpdateInfoVo.appurl, fileName);
                checkRandomAccesFile();
            });
        } else {
            BaseVariable.mIsForceUpdate = false;
            builder.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                mOptionUpdateThread = new OptionUpdateThread(mActivity, mUpdateInfoVo.appurl, fileName);
                checkRandomAccesFile();
            });
            // Declining clears only the showing flag; mIsUpdateDialogShowed stays true, so the
            // optional prompt will not appear again.
            builder.setNegativeButton("暂不更新", (dialog, which) -> {
                dialog.dismiss();
                BaseVariable.mIsUpdateTipsDialogShowing = false;
            });
        }

        if (mActivity.isFinishing())
            return;

        // An open update prompt, an open install-permission prompt or a running download
        // suppresses a new prompt, so repeated checks do not pile up dialogs.
        if (BaseVariable.mIsUpdateTipsDialogShowing
                || BaseVariable.mIsInstallTipsDialogShowing
                || BaseVariable.mIsDownLoadingUpdate) {
            return;
        }

        // Forced prompts appear on every check that passes the guards above; optional ones appear
        // only once, tracked by mIsUpdateDialogShowed.
        if (BaseVariable.mIsForceUpdate) {//强制更新
            builder.create().show();
            BaseVariable.mIsUpdateTipsDialogShowing = true;
        } else {//选择更新
            /**防止提示升级一直显示*/
            //true表示已经显示,不再显示
            if (BaseVariable.mIsUpdateDialogShowed)//已经显示了
                return;

            builder.create().show();
            BaseVariable.mIsUpdateTipsDialogShowing = true;
            //防止更新对话框重复显示
            BaseVariable.mIsUpdateDialogShowed = true;
        }
    }

    /**
     * 存在上次未完成的下载文件时询问重新下载还是继续下载
     */
    private void checkRandomAccesFile() {
        // A file left by an earlier run makes the user choose: the restart button sets download
        // type "1" and the continue button type "2".
        if (mOptionUpdateThread.getDownloadFile().exists()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("更新提示")
                    .setMessage("　　发现上次有未完成的更新，是否继续上次更新\r\n(如选择多次继续下载未完更新请选择重新下载)")
                    .setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each start path shows the loading dialog, starts the thread and
                            // marks a download as running while clearing the prompt flag, so later
                            // checks are blocked by mIsDownLoadingUpdate instead.
                            mOptionUpdateThread.setDownloadType("1");
                            ((BaseLoadingActivity) mActivity).showLoadingDialog();
                            mOptionUpdateThread.start();
                            BaseVariable.mIsDownLoadingUpdate = true;
                            BaseVariable.mIsUpdateTipsDialogShowing = false;
                        }
                    })
                    .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOptionUpdateThread.setDownloadType("2");
                            ((BaseLoadingActivity) mActivity).showLoadingDialog();
                            mOptionUpdateThread.start();
                            BaseVariable.mIsDownLoadingUpdate = true;
                            BaseVariable.mIsUpdateTipsDialogShowing = false;
                        }
                    })
                    .create().show();
        } else {
            // No leftover file, so the download starts with type "1" without asking.
            mOptionUpdateThread.setDownloadType("1");
            ((BaseLoadingActivity) mActivity).showLoadingDialog();
            mOptionUpdateThread.start();
            BaseVariable.mIsDownLoadingUpdate = true;
            BaseVariable.mIsUpdateTipsDialogShowing = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the forced-update thread when it exists, otherwise to the optional one;
        // with neither set the result is dropped.
        if (mForceUpdateThread != null) {
            mForceUpdateThread.onActivityResult(requestCode, resultCode, data);
        } else if (mOptionUpdateThread != null) {
            mOptionUpdateThread.onActivityResult(requestCode, resultCode, data);
        }
    }

}
