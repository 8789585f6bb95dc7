package com.dallavan.ycsyhlwyy.pub.testing;

import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyvofen.xkvideolibrary.XKVideoServLib;
import com.dallavan.common.LocalData;
import com.dallavan.ycsyhlwyy.pub.AppApplication;
import com.demo.mytooldemo.allbase.application.MyApplication;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.HospitalServer;
import server.VideoSignalServer;

/**
 * The app as the tests start it: the stand-in hospital server and video signalling server run on this
 * machine, and the app's server settings (`baseHttpUrl`, what MyFragment's switch writes, and
 * `videoSocketUrl`) point at them before start-up.
 */
public class TestApp extends AppApplication {

    private static HospitalServer server;
    private static VideoSignalServer videoServer;

    private static final ThreadPoolExecutor ON_THE_CALLER = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public static synchronized HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        return server;
    }

    public static synchronized VideoSignalServer videoServer() {
        if (videoServer == null) {
            videoServer = VideoSignalServer.start(0);
        }
        return videoServer;
    }

    @Override
    public void onCreate() {
        freshSingletons(this);
        MyApplication.context = this;
        SPTool.getInstance().put("baseHttpUrl", server().baseUrl());
        SPTool.getInstance().put("videoSocketUrl", videoServer().url());
        // ARouter runs its interceptors on a pool, so a route would open a moment after the tap: here at once
        ARouter.setExecutor(ON_THE_CALLER);
        super.onCreate();
    }

    /**
     * Robolectric makes a new Application for each test, while the app's singletons (ARouter's
     * context, SPTool's preferences, EventBus's subscribers, FileProvider's roots, LocalData's store directory, the video client's
     * socket) would keep the first test's: on a phone there is one Application per process, so they start anew with it here.
     */
    private static void freshSingletons(TestApp app) {
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            setStatic(router, "mContext", app);
            setStatic(router, "mHandler", new Handler(Looper.getMainLooper()));
            setStatic(SPTool.class, "sInstance", null);
            setStatic(EventBus.class, "defaultInstance", null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            LocalData.setmStoreDir(null);
            XKVideoServLib.getInstance().disconnect();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
