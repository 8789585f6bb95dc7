/*
 * Reads screen size and keyguard state through ContextUtil's context, and can turn the screen on
 * with a short wake lock.
 */
package com.dallavan.baselib.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) ContextUtil.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // If the keyguard service is missing, this reports unlocked.
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 点亮屏幕(10秒)，需WAKE_LOCK权限
     */
    @SuppressWarnings("deprecation")
    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Acts only when the screen is not interactive. The timed acquire releases itself after 10
        // 000 ms, so no release call follows.
        if (pm != null && !pm.isInteractive()) {
            // ACQUIRE_CAUSES_WAKEUP makes the acquire turn the screen on rather than only keep it
            // on.
            pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "baselib:wakeup")
                    .acquire(10 * 1000L);
        }
    }
}
