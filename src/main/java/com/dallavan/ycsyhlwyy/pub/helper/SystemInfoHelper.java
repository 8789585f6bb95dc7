/*
 * Detects rooted devices and emulators using heuristics drawn from files, command output, Build
 * fields and Bluetooth. isRooted finds the first su binary in a fixed list of directories and
 * inspects its ls -l output. isSimulator ORs several independent checks, so any single match marks
 * the device as an emulator, and the checks stop at the first match.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemInfoHelper {

    // -------------------------------------------------------------------------------------------
    // 判断是否已经root:
    private static String exec(String[] args) {
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream inIs = null;
        try {
            process = processBuilder.start();
            inIs = process.getInputStream();
            BufferedReader read = new BufferedReader(new InputStreamReader(inIs));
            String line = "";
            StringBuilder errorMsg = new StringBuilder();
            while ((line = read.readLine()) != null) {
                errorMsg.append(line);
            }
            result += errorMsg.toString();
            inIs.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isRooted() {
        String[] paths = {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    String result = exec(new String[]{"ls", "-l", path + "su"});
                    // Only the first directory holding su is inspected. It counts as rooted when
                    // "root" appears at least twice, for example owner and group both root: the
                    // first and last index differ, so the result is true. Output with one or no
                    // "root" gives false.
                    return !TextUtils.isEmpty(result) && result.indexOf("root") != result.lastIndexOf("root");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    // -------------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    // 判断是否为模拟器:
    // 1)是否有蓝牙
    // 2)读取/proc/cpuinfo CPU型号信息(Intel或者AMD)
    // 3)Fingerprint, Model, Manufacture, Brand, Device, Product 等信息
    // 4)是否存在qemu通道
    public static boolean isSimulator() {
        // Checks run in order (Bluetooth, CPU, build properties, qemu device files) and stop at
        // the first match.
        if (notHasBlueTooth()
                || notHasBlueTooth()
                || checkIsNotRealPhone()
                || isFeatures()
                || checkPipes()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean notHasBlueTooth() {
        // A null adapter means no Bluetooth support, and an adapter with an empty name is also
        // treated as missing Bluetooth.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return true;
        } else {
            final String addr = bluetoothAdapter.getName();
            if (TextUtils.isEmpty(addr)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isFeatures() {
        // Any single marker matches. FINGERPRINT is lowercased for the vbox and test-keys checks,
        // but the generic prefix checks are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    private static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // The CPU text is already lowercased, so "Intel" in cpuinfo matches; when reading fails
        // the text is empty and the result is false.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }

    /**
     * Runs cat on /proc/cpuinfo, joins the lines without separators and lowercases them; an
     * IOException leaves the result empty.
     */
    private static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    /**
     * Device files whose presence alone marks the device as an emulator.
     */
    private static String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    private static boolean checkPipes() {
        for (int i = 0; i < known_pipes.length; i++) {
            String pipe = known_pipes[i];
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists()) {
                return true;
            }
        }
        return false;
    }
    // -------------------------------------------------------------------------------------------
}
