/*
 * Cancels an application record after the user confirms in a dialog. Confirming sends a cancel
 * request with the record id through one shared network task while a loading dialog shows, then
 * toasts the outcome and, on success, posts an event. The URL and headers depend on the configured
 * project type.
 */
package com.dallavan.blfy.util;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.network.NetworkTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消申请助手
 */
public class CancelApplyHelper {
    /**
     * One task instance serves every cancel call, and the loading dialog's cancel action stops
     * this same task.
     */
    private static NetworkTask mNetworkTask = new NetworkTask();

    /**
     * 取消申请
     */
    public static void cancelApply(BaseLoadingActivity activity, String id) {
        new CustomDialog.Builder(activity)
                .setContent("您确定要取消本次申请吗？")
                .setConfirmTextColor(ContextCompat.getColor(activity, R.color.blfy_main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed before the request starts so the loading dialog
                    // replaces it.
                    cancel(activity, id);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();

    }

    /**
     * 取消
     * @param activity
     * @param id
     */
    private static void cancel(BaseLoadingActivity activity, String id) {
        activity.showLoadingDialog("取消中...", () -> mNetworkTask.cancel());
        // For the JKCS project type the request goes to a generic endpoint with the service and
        // method named in headers; other types use a direct API path.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/cancel");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "cancelApply");
        }
        mNetworkTask.addParameter("copyApplyRecordId", id)
                .onSuccess((code, body, message) -> {
                    activity.dismissLoadingDialog();
                    ToastUtil.showShort("取消成功");
                    // Screens listening on EventBus for this event name can refresh after a
                    // successful cancel.
                    EventBus.getDefault().post(new Event<>("BlfyCancelApplySuccessEvent"));
                })
                .onFail((code, message) -> {
                    ToastUtil.showLong(message);
                    activity.dismissLoadingDialog();
                }).post(activity);
    }

    private static boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
