/*
 * Common base for this module's screens: on creation it paints a white, light-mode status bar and
 * locks the screen to portrait, and it offers toolbar setup. It also runs the logout flow. logout
 * shows a single dialog that cannot be cancelled, and its only button calls logoutAction.
 * logoutAction clears the stored token and sn, broadcasts a close event and notifies the host's
 * logout listener; each subclass instance that receives the event finishes itself. Both EventBus
 * handlers run on the main thread and act only on their own action string, ignoring any other
 * Event post.
 */
package com.dallavan.blfy.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Activity
 */
public abstract class BlfyBaseActivity extends BaseLoadingActivity {
    protected Toolbar mToolbar;
    protected CustomDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setScreenOrientation();
    }

    /**
     * 设置屏幕方向
     */
    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setStatusBarColor() {
        // The test is strictly greater than LOLLIPOP, so API 21 keeps the default status bar and
        // only API 22 and above get the white bar with dark icons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    protected void initToolbar(String title) {
        // The layout must contain the toolbar and title_tv views, whose ids come from the base
        // library's resources.
        mToolbar = findViewById(R.id.toolbar);
        TextView titleTv = findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, titleTv, title);
    }

    /**
     * 用户退出登录
     */
    public void logout(String msg) {
        // A new dialog is built only when none exists or the current one is hidden, so repeated
        // calls while it shows do not stack dialogs and the first message stays.
        if (mLogoutDialog == null || !mLogoutDialog.isShowing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContent(msg);
            builder.setCancelable(false);
            builder.setConfirmTextColor(ContextCompat.getColor(mContext, com.dallavan.blfy.R.color.blfy_main));
            builder.setPositiveButton("退出", (dialog, which) -> {
                dialog.dismiss();
                logoutAction();
            });
            mLogoutDialog = builder.create();
            mLogoutDialog.show();
        }
    }

    /**
     * 删除用户信息，退出登录
     */
    public void logoutAction() {
        // Token and sn are replaced with empty strings before the close event is posted and the
        // listener runs.
        BlfyConfig.getInstance().setToken("").setSn("");
        //关闭所有主页面
        EventBus.getDefault().post(new Event<>("BlfyCloseAllActivityEvent", false));
        if (BlfyConfig.getInstance().getOnLoginOutListener() != null) {
            BlfyConfig.getInstance().getOnLoginOutListener().loginOut();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        if ("BlfyCloseAllActivityEvent".equals(event.action)) {
            BlfyBaseActivity.this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if ("BlfySSOLoginEvent".equals(event.action)) {
            // Dismissing first lets the guard in logout pass, so a newer message replaces the
            // dialog already on screen; event.data must be a String for the cast.
            if (mLogoutDialog != null) {
                mLogoutDialog.dismiss();
            }
            logout((String) event.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its activity.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }

    public boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
