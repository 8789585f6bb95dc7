/*
 * Implements press-twice-to-exit using one static timestamp shared by all callers.
 */
package com.dallavan.common.util;

import android.app.Activity;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 连按两次返回键退出
 */
public class ExitUtil {
    private static long sLastPressTime;

    public static void ExitApp(Activity activity) {
        // 2秒内第二次按下才退出
        if (System.currentTimeMillis() - sLastPressTime > 2000) {
            sLastPressTime = System.currentTimeMillis();
            ToastUtil.showShort("再按一次退出程序");
        } else {
            activity.finish();
        }
    }
}
