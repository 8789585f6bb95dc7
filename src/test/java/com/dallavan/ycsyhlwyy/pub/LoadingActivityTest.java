/*
 * Boots the app through its own Application and checks that the launch screen hands over to the
 * main tab. setUp resets the shell flags and deletes the cached splash ad, so no ad is waited for.
 * The test grants the four runtime permissions before building LoadingActivity, so it moves on
 * without asking.
 */
package com.dallavan.ycsyhlwyy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.ycsyhlwyy.pub.activity.LoadingActivity;
import com.dallavan.ycsyhlwyy.pub.activity.MainTabActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        new File(LocalData.getAdvertisementPicPath()).delete();// no splash ad cached
    }

    @Test
    public void startsThroughTheApplicationAndGoesOnOnceThePermissionsAreGranted() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // ARouter is up: the app's IAppService answers with the server setting
        assertEquals(TestApp.server().baseUrl(), ARouter.getInstance().navigation(IAppService.class).getBaseHttpUrl());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Still open right after setup, because the hand-over needs main-looper time.
        assertTrue(!activity.isFinishing());

        // 800 ms of main-looper time is enough for the hand-over; after it the screen is finishing
        // and the main tab is the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(activity.isFinishing());
        AppTest.next(MainTabActivity.class);
    }
}
