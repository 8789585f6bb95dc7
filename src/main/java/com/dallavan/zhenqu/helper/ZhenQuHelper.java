/*
 * Opens the in-hospital navigation page by routing to the shared web activity.
 */
package com.dallavan.zhenqu.helper;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 院内导航
 */
public class ZhenQuHelper {

    /**
     * 在网页框架中打开院内导航页面
     *
     * @param url 导航页面地址，已带上服务端下发的导航设置参数
     */
    public static void initWithFrame(Context context, String url) {
        // navigation(context) starts the route from the given context, and the title is always the
        // same fixed text.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", url)
                .withString("title", "院内导航")
                .navigation(context);
    }
}
