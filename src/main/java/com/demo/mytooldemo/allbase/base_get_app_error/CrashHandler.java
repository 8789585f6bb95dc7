/*
 * Singleton uncaught-exception handler. init installs it as the default and remembers the previous
 * handler. Each uncaught exception is written to a file when configured, then passed on to that
 * previous handler.
 */
package com.demo.mytooldemo.allbase.base_get_app_error;

import android.content.Context;
import android.os.Build;

import com.demo.mytooldemo.allbase.base_config.MyToolConfig;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃时把异常信息写入 MyToolConfig.saveErrorFile 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mPackageName;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The package name is refreshed on every init, even when installation is skipped.
        mPackageName = context.getPackageName();
        // A second init must not make this handler its own default.
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (MyToolConfig.saveErrorToLocalFile) {
            // The file is written before delegating, since the previous handler may end the
            // process. If no default handler existed at init, the exception goes no further.
            saveError(ex);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveError(Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        // The name has one-second resolution, so two crashes in the same second reuse one file,
        // and FileWriter overwrites it. The directory is not created here.
        File file = new File(MyToolConfig.saveErrorFile, "crash-" + time + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(mPackageName + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogTool.i("保存崩溃信息出错:" + e.getMessage());
        }
    }
}
