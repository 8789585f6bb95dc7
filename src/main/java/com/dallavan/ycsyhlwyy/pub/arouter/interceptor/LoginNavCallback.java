/*
 * Handles ARouter navigations that an interceptor has blocked. If the path is in the
 * login-required list and no user is logged in, it opens the login page. Otherwise, if the path is
 * in the complete-info list and the logged-in user's idcard is empty, it opens the info-completion
 * page with editing allowed. Both branches pass the blocked path and its extras bundle to the new
 * page. The other three callbacks do nothing.
 */
package com.dallavan.ycsyhlwyy.pub.arouter.interceptor;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.RouterPath;

/**
 * 页面跳转回调
 */
public class LoginNavCallback implements NavigationCallback {

    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {

    }

    @Override
    public void onArrival(Postcard postcard) {

    }

    @Override
    public void onInterrupt(Postcard postcard) {
        // The login check runs first, so a path in both lists sends a logged-out user to login
        // rather than to info completion. If neither condition holds, nothing is opened.
        if (RouterPath.NEED_LOGIN_FILTER_LIST.contains(postcard.getPath()) && !LocalData.isLogin()) {
            //需拦截登录，去登录
            ARouter.getInstance().build("/account/LoginActivity")
                    .withString("AROUTER_PATH", postcard.getPath())
                    .withBundle("AROUTER_BUNDLE", postcard.getExtras())
                    .navigation();
        } else if (RouterPath.NEED_COMPLINFO_FILTER_LIST.contains(postcard.getPath()) && TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            ARouter.getInstance().build("/family/CompleteInfoActivity")
                    .withBoolean("isCanModify", true)
                    .withBundle("AROUTER_BUNDLE", postcard.getExtras())
                    .withString("AROUTER_PATH", postcard.getPath())
                    .navigation();
        }
    }
}
