/*
 * Fetches the server root from the app service that ARouter resolves, on every call, so a server
 * switch takes effect at once.
 */
package com.dallavan.common.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.arouter.IAppService;

/**
 * 服务器地址
 */
public class HttpUrlUtil {

    /**
     * @return 服务器根地址，结尾不带"/"，如 http://host:81/base-service
     */
    public static String getBaseHttpUrl() {
        return ARouter.getInstance().navigation(IAppService.class).getBaseHttpUrl();
    }
}
