/*
 * ARouter interceptor that stops navigation to listed paths when the user is not logged in or has
 * no ID card number stored. Every other navigation continues unchanged.
 */
package com.dallavan.ycsyhlwyy.pub.arouter.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.RouterPath;

/**
 * 登录、完善信息拦截：被拦截的跳转由LoginNavCallback.onInterrupt转去登录或完善信息页面
 */
@Interceptor(priority = 1, name = "登录拦截")
public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // Login is tested first, so a path in both lists gives the login interruption to a
        // logged-out user. The exception message carries the path, so the callback can tell which
        // route was blocked.
        if (RouterPath.NEED_LOGIN_FILTER_LIST.contains(path) && !LocalData.isLogin()) {
            callback.onInterrupt(new RuntimeException("需要登录: " + path));
        } else if (RouterPath.NEED_COMPLINFO_FILTER_LIST.contains(path) && TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            callback.onInterrupt(new RuntimeException("需要完善信息: " + path));
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
    }
}
