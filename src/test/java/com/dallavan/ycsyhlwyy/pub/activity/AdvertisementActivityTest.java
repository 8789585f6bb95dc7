/*
 * Checks the splash-ad flow: a logged-in main screen caches an ad, and the next launch goes
 * through LoadingActivity to AdvertisementActivity, after which skipping or tapping the ad leads
 * to MainTabActivity. setUp waits until the ad JSON is stored under "advertisementJson", so each
 * test starts with a cached ad. startFromLauncher then replays a cold start and builds the ad
 * screen from the intent LoadingActivity fired. tearDown deletes the picture so no run inherits
 * one.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.dallavan.common.LocalData;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.advertisement.AdvertisementActivity;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        // Deleting the picture first means any ad shown later comes from this test's own fetch,
        // not from an earlier run.
        new File(LocalData.getAdvertisementPicPath()).delete();
        // a logged-in main screen fetches the splash ad and caches its picture for the next start
        loginAs("13800000000");
        Shell.mainTab();
        waitUntil(() -> SPTool.getInstance().getString("advertisementJson", null) != null);
    }

    @After
    public void tearDown() {
        new File(LocalData.getAdvertisementPicPath()).delete();
    }

    /** The next start shows the cached ad; skipping goes on to the main screen. */
    @Test
    public void theNextStartShowsTheAdAndSkipLeadsToTheMainTabs() {
        AdvertisementActivity ad = startFromLauncher().get();
        click(ad.findViewById(R.id.jump_tv));
        next(MainTabActivity.class);
    }

    /** Tapping the ad opens its link (the price list, module 010000); back from it the main screen follows. */
    @Test
    public void tappingTheAdOpensItsLinkThenTheMainTabs() {
        ActivityController<AdvertisementActivity> ad = startFromLauncher();
        click(ad.get().findViewById(R.id.advertisement_iv));
        WebActivity web = next(WebActivity.class);
        assertEquals(TestApp.server().baseUrl() + "/#/about/price", web.getIntent().getStringExtra("url"));

        // The ad screen is paused, as it is behind the page, while 3.5 s of looper time pass; the
        // main screen is expected only once it resumes.
        ad.pause();// the link's page is in front while the countdown ends
        settle(3500);
        ad.resume();
        next(MainTabActivity.class);
    }

    private ActivityController<AdvertisementActivity> startFromLauncher() {
        // The permissions are granted before LoadingActivity is built, so the launch runs as on a
        // device that already holds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Clearing the queue drops the activities started by setUp's login and main tab, so the
        // intent read below can only come from this launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Moves the main looper 800 ms ahead so work LoadingActivity posted with a delay can run
        // before polling for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // A one-element array lets the lambda store the intent it polled; a plain local would have
        // to be effectively final.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AdvertisementActivity.class.getName(), intent[0].getComponent().getClassName());
        // Building from the captured intent hands its extras to the ad screen just as a real start
        // would.
        return Robolectric.buildActivity(AdvertisementActivity.class, intent[0]).setup();
    }
}
