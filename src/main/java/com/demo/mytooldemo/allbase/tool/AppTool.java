/*
 * Package lookup helper that returns PackageInfo for a package name.
 */
package com.demo.mytooldemo.allbase.tool;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppTool {

    /**
     * null when the package is not installed.
     */
    public static PackageInfo getAppInfo(String packageName) {
        try {
            // Flag 0 requests no optional sections, such as activities or permissions.
            return MethodTool.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
