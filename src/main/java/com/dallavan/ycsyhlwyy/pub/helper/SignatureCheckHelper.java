/*
 * Guards the running process against debugging and rooted devices. A static block loads the native
 * appsignature library unless a debugger is attached at class load. initApp ends the process when
 * a debugger is attached, the manifest marks the app debuggable, or an su binary is found. It then
 * calls checkDebuggableInNotDebugModel, which exits on the debuggable flag and otherwise starts a
 * thread that checks every second for a debugger or a nonzero TracerPid and exits if it finds
 * either.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public final class SignatureCheckHelper {
    static {
        //调试器已连接时不加载so
        if (!checkDebugConnected()) {
            // Runs once, when the class is first initialized, so a debugger attached later does
            // not stop the library from being loaded.
            System.loadLibrary("appsignature");
        }
    }

    public static void initApp(Application application) {
        // All three checks run before the decision, even when an earlier one is already true.
        boolean isDebugConnected = checkDebugConnected();
        boolean isDebuggable = checkDebuggable(application);
        boolean isDeviceRoot = checkDeviceRoot();

        if(isDebugConnected || isDebuggable || isDeviceRoot){
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // 校验调试模式是否打开
        checkDebuggableInNotDebugModel(application);
    }

    /**检查是否已连接调试器
     */
    private static boolean checkDebugConnected(){
        return Debug.isDebuggerConnected();
    }

    /**从清单上的调试值来确定是否处于调试模式
     */
    private static boolean checkDebuggable(Application application){
        // Tests the FLAG_DEBUGGABLE bit that the manifest's debuggable attribute sets.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**判断设备是否root权限
     */
    private static boolean checkDeviceRoot(){
        // True if su exists in one of the fixed directories or if which reports a location for it.
        return checkRootPathSU() || checkRootWhichSU();
    }

    /**判断存储路径中是否存在su文件，如果有则说明已root
     */
    private static boolean checkRootPathSU() {
        // Each entry ends with a slash so that su can be appended directly.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**使用命令获取su的存储位置来判断
     */
    private static boolean checkRootWhichSU() {
        // Any output line from which counts as rooted. A null result, when the command cannot
        // start, counts as not rooted.
        ArrayList<String> result = executeCommand(new String[]{"/system/xbin/which", "su"});
        if (result != null && !result.isEmpty()) {
            return true;
        }
        return false;
    }

    /**执行命令获取结果
     * @param command
     * @return 输出行，命令无法执行时为null
     */
    private static ArrayList<String> executeCommand(String[] command) {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        // Only standard output is read. A read error keeps the lines gathered so far, and the
        // finally block closes the reader and destroys the process in every case.
        try {
            localProcess = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        try {
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            localProcess.destroy();
        }
        return fullResponse;
    }

    private native static String init();

    /**
     *  Function :判断app是否为可调试
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            // The same test as checkDebuggable, but it takes any Context and returns false when
            // reading the flag throws.
            debuggable = (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * @function 检测是否处于调试模式，如果处于调式模式则退出程序
     */
    public static void checkDebuggableInNotDebugModel(Context ctx){
        final Context mctx = ctx;
        // Exits before the watcher thread is created when the app is debuggable.
        if(isDebuggable(mctx)){
            System.exit(0);
        }

        //后台线程每秒检测是否被调试，是则退出程序
        final Thread safeGuardThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop never ends; an interrupt is printed and the loop continues, so the
                // thread keeps checking for the life of the process.
                while(true){
                    try {
                        Thread.sleep(1000);
                        //检测是否调试模式
                        if(Debug.isDebuggerConnected()){
                            System.exit(0);
                        }
                        //检测被调试模式
                        if(isUnderTraced()){
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread");
        safeGuardThread.start();
        //检测被调试模式
        if(isUnderTraced()){
            System.exit(0);
        }
    }

    /**
     * Reads this process's status file for the TracerPid line. A line "TracerPid:\t1234" splits
     * into two parts, and 1234 is nonzero, so the result is true; a value of 0 keeps reading. Any
     * read or parse failure returns false.
     */
    private static boolean isUnderTraced(){
        int pid=android.os.Process.myPid();
        String statusPath = String.format(Locale.US, "/proc/%d/status", pid);

        File status = new File(statusPath);
        try
        {
            BufferedReader bufReader = new BufferedReader(new FileReader(status));
            String line;
            while((line = bufReader.readLine())!=null){
                if(line.contains("TracerPid"))
                {
                    String[] parts = line.split(":");
                    // Lines that do not split into exactly two parts on ':' are skipped.
                    if(parts.length == 2)
                    {
                        int tracerPid = Integer.parseInt(parts[1].trim());
                        if (tracerPid != 0)
                            return true;
                    }
                }
            }
            bufReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
