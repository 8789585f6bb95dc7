/*
 * Stand-in for Umeng analytics' MobclickAgent: the served com.umeng.umsdk:common:9.8.9 holds this
 * class, but its bytecode has no stack map frames, so a JVM (and Robolectric) refuses to load it.
 * There is no analytics service here, so there is nothing to save before the process ends.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
