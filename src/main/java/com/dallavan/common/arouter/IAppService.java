/*
 * Declares an ARouter provider contract that gives shared code the server base URL, the current
 * loading activity and a navigation callback.
 */
package com.dallavan.common.arouter;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.dallavan.baselib.activity.BaseLoadingActivity;

public interface IAppService extends IProvider {
    //获取服务器基础地址
    String getBaseHttpUrl();

    //获取当前的Activity
    BaseLoadingActivity getCurrentActivity();

    /**
     * ARouter跳转的回调
     */
    NavigationCallback getNavCallback();
}
