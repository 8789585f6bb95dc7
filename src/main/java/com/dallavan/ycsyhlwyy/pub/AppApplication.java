/*
 * Application entry point that keeps a static reference to itself and tracks the resumed Activity
 * through lifecycle callbacks. It initialises shared tools and feature modules in onCreate.
 * getInstance returns null until onCreate has run.
 */
package com.dallavan.ycsyhlwyy.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.ycsyhlwyy.pub.helper.BlfyHelper;
import com.dallavan.ycsyhlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.ycsyhlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.HttpEnginerHelper;
import com.dallavan.ycsyhlwyy.pub.helper.OperationSearchHelper;
import com.demo.mytooldemo.allbase.application.MyApplication;

/**
 * @describe 应用入口：启动时初始化各模块（顺序：上下文 → ARouter → 网络引擎 → 各业务模块）
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    //当前在前台的Activity
    private Activity mCurrentActivity;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Returns null while no Activity is resumed, for example between one pause and the next
     * resume, or while the app is in the background.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned first, so code reached from the initialisers below can already call
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new CurrentActivityCallbacks());

        //上下文：SPTool、ContextUtil 在任何页面之前就会被用到
        MyApplication.context = this;
        ContextUtil.init(this);
        ARouter.init(this);

        //网络请求引擎
        HttpEnginerHelper.init(this);

        //各业务模块：检查预约、出院带药、手术查询、病历复印
        CheckAppointmentHelper.initCheckAppointment(this);
        DischargeMedicationHelper.initDischargeMedication(this);
        OperationSearchHelper.initOpSearch(this);
        BlfyHelper.getInstance().initBlfy(this);
    }

    //记录前台Activity
    private class CurrentActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the paused Activity is still the recorded one, so a pause arriving
            // after another Activity resumed does not wipe the newer reference. Normally A pauses
            // before B resumes, which leaves null only in between.
            if (mCurrentActivity == activity) {
                mCurrentActivity = null;
            }
        }

        /**
         * The remaining lifecycle events are not needed to track the resumed Activity.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
