/*
 * Serves app-level hooks that ARouter looks up at /app/AppService. The navigation callback is
 * created on first request and reused after that. The current activity comes from AppApplication,
 * cast to BaseLoadingActivity. The base HTTP URL is read from SPTool, and a default is written
 * back whenever the stored value is empty. init does nothing.
 */
package com.dallavan.ycsyhlwyy.pub.arouter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.ycsyhlwyy.pub.AppApplication;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.demo.mytooldemo.allbase.tool.SPTool;

@Route(path = "/app/AppService")
public class AppService implements IAppService {

    private NavigationCallback mNavigationCallback;

    @Override
    public void init(Context context) {
    }

    @Override
    public NavigationCallback getNavCallback() {
        // The same LoginNavCallback instance is returned on every later call.
        if (mNavigationCallback == null)
            mNavigationCallback = new LoginNavCallback();
        return mNavigationCallback;
    }


    @Override
    public BaseLoadingActivity getCurrentActivity() {
        // A current activity of another type makes this cast throw ClassCastException, while null
        // passes through unchanged.
        return (BaseLoadingActivity) AppApplication.getInstance().getCurrentActivity();
    }


    @Override
    public String getBaseHttpUrl() {
        String value = SPTool.getInstance().getString("baseHttpUrl");
        // A missing or empty stored value causes the default to be saved, so later reads find it
        // stored.
        if (TextUtils.isEmpty(value)) {
            SPTool.getInstance().put("baseHttpUrl", "http://203.0.113.10:81/base-service");
            return "http://203.0.113.10:81/base-service";
        }else {
            return value;
        }
    }
}
