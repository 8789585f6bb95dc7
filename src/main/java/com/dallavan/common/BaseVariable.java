/*
 * Holds process-wide mutable state in static fields: two configuration maps, update-dialog and
 * download flags, a source value, and privacy-agreement progress flags. The values live only as
 * long as the process and start from the defaults shown here.
 */
package com.dallavan.common;

import android.util.ArrayMap;

import com.dallavan.common.model.SystemConfigVo;

import java.util.List;
import java.util.Map;

public final class BaseVariable {
    /**
     * moduleConfigMap holds a list of configs for each key, while keyConfigMap holds a single
     * config per key.
     */
    public static Map<String, List<SystemConfigVo>> moduleConfigMap = new ArrayMap<>();
    public static Map<String, SystemConfigVo> keyConfigMap = new ArrayMap<String,SystemConfigVo>();
    public static boolean mIsForceUpdate = false;                           //标记是否为强制更新
    public static boolean mIsMainTabActivityShowed = false;
    public static boolean mIsUpdateDialogShowed = false;
    public static boolean mIsUpdateTipsDialogShowing = false;                //更新提示框
    public static boolean mIsInstallTipsDialogShowing = false;               //安装提示框
    public static boolean mIsDownLoadingUpdate = false;                      //标记是否正在下载更新apk
    /**
     * Left unassigned, so it reads 0.0 until it is set.
     */
    public static double privacyPretectionVersinNo;
    public static int source=0;//来源
    public static boolean isSignedPrivacyProtection=false;//是否签名隐私保护框
    public static boolean isAgreeNewestPrivacyProtection=false;//是否同意最新的隐私保护框
    public static boolean isAgreePrivacyProtectionHandled=false;//是否已处理同意隐私保护框
    public static boolean isShowAgreePrivacyProtection=false;//是否展示签名隐私保护框
}
