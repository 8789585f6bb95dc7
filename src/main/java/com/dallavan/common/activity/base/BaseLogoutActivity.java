/*
 * Adds session handling driven by EventBus events: a forced-logout dialog, the logout sequence,
 * and a prompt to change the password. Each handler runs on the main thread and checks the event's
 * action string first. The dialog handlers also act only when ActivityUtil reports this class as
 * the top activity, so background activities ignore those events. Logout clears local data, posts
 * LogoutEvent and CloseAllActivityEvent, then opens the login route; each subscribed activity
 * finishes on the close event. Both dialogs are kept in fields so that duplicates can be skipped
 * and leftovers dismissed in onDestroy.
 */
package com.dallavan.common.activity.base;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLogoutActivity extends
        BaseARouterActivity {
    protected CustomDialog mLogoutDialog;
    private CustomDialog mModifyPwTipsDialog;

    /**
     * 提示框退出
     */
    public void logout(String content) {
        // Builds a non-cancelable dialog with one button; exiting dismisses it and runs
        // logoutAction. The new dialog replaces the mLogoutDialog reference.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContent(content);
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main));
        builder.setPositiveButton("退出", (dialog, which) -> {
            dialog.dismiss();
            logoutAction();
        });
        mLogoutDialog = builder.create();
        mLogoutDialog.show();
    }

    public void logoutAction() {
        // Local data is cleared before the events go out, and the login route is opened only after
        // the close event has been posted.
        LocalData.clearLocalData();
        EventBus.getDefault().post(new Event<>("LogoutEvent"));
        EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
        ARouter.getInstance().build("/account/LoginActivity").navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        // Finishes this activity on every CloseAllActivityEvent, whatever data the event carries.
        if ("CloseAllActivityEvent".equals(event.action)) {
            finish();
        }
    }

    /**
     * 被其他设备登陆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if (!"SSOLoginEvent".equals(event.action)) return;
        //判断当前登陆界面是否处于最顶层 顶层弹出并且走退出操作
        if (!ActivityUtil.isTopActivity(getClass().getSimpleName())) return;
        //已经存在弹窗的情况下 不再弹出
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) return;
        // The event data is cast to String and used as the dialog text, so a non-String payload
        // throws ClassCastException.
        logout((String) event.data);
    }

    /**
     * 密码强度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPwEvent(Event event) {
        // Applies the same top-activity and duplicate-dialog checks as onSSOLoginEvent, but
        // against its own dialog field.
        if (!"CommonModifyPassWordEvent".equals(event.action)) return;
        //判断当前登陆界面是否处于最顶层
        if (!ActivityUtil.isTopActivity(getClass().getSimpleName())) return;
        if (mModifyPwTipsDialog != null && mModifyPwTipsDialog.isShowing()) return;
        showModifyPwTipsDialog((String) event.data);
    }

    /**
     * Confirm opens the password change route. Cancel posts to auth/ainfo/cancelPwd as a form
     * request and shows a loading dialog whose cancel action cancels the task; the loading dialog
     * is dismissed when the request finishes.
     */
    protected void showModifyPwTipsDialog(String content) {
        //提示修改密码弹窗
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContent(content);
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main));
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            ARouter.getInstance().build("/account/ModifyPwdActivity").navigation();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            //设置不再提醒
            NetworkTask networkTask = new NetworkTask();
            showLoadingDialog(networkTask::cancel);
            networkTask.setUrl("auth/ainfo/cancelPwd")
                    .setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .onFinish(this::dismissLoadingDialog)
                    .post(this);
        });
        mModifyPwTipsDialog = builder.create();
        mModifyPwTipsDialog.show();
    }

    /**
     * Dismisses any dialog still held so that it does not outlive the window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
        if (mModifyPwTipsDialog != null) {
            mModifyPwTipsDialog.dismiss();
        }
    }

}
