/*
 * Gathers device facts: a name-based UUID from ANDROID_ID, a MAC string from the network
 * interfaces, the active network kind, and a check for su binaries. The methods share no state.
 */
package com.dallavan.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息（实名认证时上送）
 */
public class DeviceUtil {

    /**
     * @return 由ANDROID_ID生成的设备唯一标识
     */
    public static String getDeviceUUid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null ANDROID_ID into "null", so a UUID is still produced.
        // nameUUIDFromBytes is deterministic, so the same id always gives the same UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /**
     * @return 当前IP所在网卡的MAC地址，如 02:00:00:00:00:00，取不到时返回""
     */
    public static String getLocalMacIdFromIp() {
        try {
            // Walks interfaces in the order NetworkInterface reports them. The first one with a
            // hardware address and any non-loopback address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : mac) {
                            // %02X prints each byte as two uppercase hex digits, for example byte
                            // -1 gives FF. The bytes are joined with colons.
                            builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                        }
                        return builder.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Errors, including a null interface list, are swallowed and end in the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return 网络类型：0无网络，1 WIFI，2 移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than WIFI, ethernet included, reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * @return 是否已root（存在su文件）
     */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            // Checks only for the file in these fixed directories; an su binary anywhere else is
            // not found.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
