/*
 * Finds the top activity through the app service that ARouter resolves, and compares its class
 * name.
 */
package com.dallavan.common.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.common.arouter.IAppService;

public class ActivityUtil {

    /**
     * @return 当前处于最顶层的Activity
     */
    public static BaseLoadingActivity getTopActivityInstance() {
        return ARouter.getInstance().navigation(IAppService.class).getCurrentActivity();
    }

    /**
     * @param simpleName Activity的类名
     * @return 该Activity是否处于最顶层
     */
    public static boolean isTopActivity(String simpleName) {
        BaseLoadingActivity activity = getTopActivityInstance();
        // Compares getSimpleName only, so same-named classes in different packages both match; a
        // null top activity gives false.
        return activity != null && activity.getClass().getSimpleName().equals(simpleName);
    }
}
