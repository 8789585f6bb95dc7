/*
 * Runs a splash screen. After an 800 ms delay it asks for storage, phone-state, camera and audio
 * permissions. If they are granted, it checks for root, asking whether to continue on a rooted
 * device, and then routes to the advertisement screen or the main tabs. If any permission is
 * refused, it closes.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.helper.SystemInfoHelper;
import com.demo.mytooldemo.allbase.application.MyApplication;
import com.demo.mytooldemo.allbase.base_config.MyToolConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

@Route(path = "/app/LoadingActivity")
public class LoadingActivity extends AppCompatActivity {

    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept as a field so onDestroy can remove exactly this callback before it fires.
     */
    private final Runnable mGotoRunnable = this::gotoAPPByCheckPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_loading);

        //延迟后进入下一页面
        mHandler.postDelayed(mGotoRunnable, 800);

        // Runs synchronously after the delayed post, so it finishes before the runnable can run on
        // the same thread.
        initApplication();
    }

    //初始化Application
    private void initApplication() {
        new MyApplication().init(this);

        // These static values are assigned after init returns.
        mergeConfig();
    }

    private void mergeConfig() {
        //日志Log的Tag
        MyToolConfig.TAG = "dataLog";
        //是否显示日志Log
        MyToolConfig.showLog = true;
    }

    private void gotoAPPByCheckPermission() {
        PermissionUtil.requestPermissions(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                // Only the all-granted callback continues into the app; both denial callbacks end
                // in exitApp.
                redirectTo();
            }

            /**
             * 权限被拒绝（未选择不再询问）
             */
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                super.onPermissionDenied(deniedPermissions);

                exitApp();
            }

            /**
             * 权限被拒绝，而且选择了 "不再询问"
             */
            @Override
            public void onPermissionDeniedWithAskNeverAgain(List<String> askNeverAgainPermissions) {
                super.onPermissionDeniedWithAskNeverAgain(askNeverAgainPermissions);

                exitApp();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    private void redirectTo() {
        boolean isRooted = SystemInfoHelper.isRooted();
        if (isRooted) {
            // The dialog is not cancelable, so the user must choose continue or exit.
            CustomDialog.Builder builder = new CustomDialog.Builder(this)
                    .setContent("该手机已Root，该应用存在的文件数据容易被第三方系统读取，导致数据泄露的风险,是否继续?")
                    .setCancelable(false)
                    //加入事件
                    .setPositiveButton("继续", (dialog, which) -> {
                        dialog.dismiss();
                        jumpToMain();
                    })
                    //加入事件
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitApp();
                        }
                    });
            // 生成并显示对话框
            builder.create().show();
        } else {
            jumpToMain();
        }
    }

    private void jumpToMain() {
        String content = LocalData.getAdvertisementPicPath();

        File advertisementPic = new File(content);
        // The saved advertisement picture decides the route: if the file exists, the advertisement
        // screen opens; otherwise the main tabs open.
        String path = advertisementPic.exists() ? "/app/AdvertisementActivity" : "/app/MainTabActivity";
        ARouter.getInstance().build(path)
                .navigation();

        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    private void exitApp() {
        MobclickAgent.onKillProcess(this);

        // finish ends only this activity; the analytics call runs first so the agent is told
        // before the app closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the permission request from firing after the
        // activity is gone, for example if it is destroyed within the 800 ms.
        mHandler.removeCallbacks(mGotoRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default key handling.
        return false;
    }
}
