/*
 * Holds process-wide statics (application context, a handler and the cache) that init fills from
 * an activity before asking the permission tool to check all permissions. Once
 * write-external-storage permission is reported, the listener builds the cache when the config
 * allows it and installs the crash handler.
 */
package com.demo.mytooldemo.allbase.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.demo.mytooldemo.allbase.base_cache.ACache;
import com.demo.mytooldemo.allbase.base_config.MyToolConfig;
import com.demo.mytooldemo.allbase.base_get_app_error.CrashHandler;
import com.demo.mytooldemo.allbase.tool.DynamicPermissionTool;

public class MyApplication extends Application {

    public static Handler mainHandler;
    public static ACache mACache;
    public static Context context;

    public static boolean initACache = false;

    public void init(final Activity activity) {
        context = activity.getApplicationContext();
        if (mainHandler == null) {
            // The no-argument Handler binds to the looper of the thread calling init, so that
            // thread needs one; later calls keep the first handler.
            mainHandler = new Handler();
        }

        /****************************启动程序时检查动态权限 可以外部添加回调 进而作下一步的初始化**************************/
        DynamicPermissionTool.getInstance().addDynamicPermissionListener(new DynamicPermissionTool.DynamicPermissionListener() {
            @Override
            public void writeExternalState(boolean hasPermission) {
                super.writeExternalState(hasPermission);
                // initACache stops the cache and crash handler from being set up twice if the
                // listener fires again, and is set only after both steps run.
                if (hasPermission && !initACache) {
                    //获取缓存是否允许
                    if (MyToolConfig.needInitCache) {
                        mACache = ACache.get(context, MyToolConfig.saveErrorFile);
                    }
                    //程序崩溃之后的捕获保存
                    CrashHandler.getInstance().init(context);
                    initACache = true;
                }
            }
        });
        //执行校验
        DynamicPermissionTool.getInstance().checkAllPermission(activity);
    }


}
