/*
 * Checks the update flow of the main screen. setUp adds a version-2 row to the appVersions table
 * of the server state and removes any package file left from an earlier run. The test opens the
 * main tab, accepts the update dialog and waits for the install intent, and tearDown takes the row
 * out again. Shell.freshApp resets the process-wide dialog flags first, so an earlier test cannot
 * keep the dialog from showing.
 */
package com.dallavan.update;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateHelperTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        JsonObject version = new JsonObject();
        version.addProperty("appcode", "android_pub");
        version.addProperty("appversion", 2);
        version.addProperty("type", 1);
        version.addProperty("des", "1.新增健康打卡");
        // The download's expected length; the last assertion compares the saved file against it.
        version.addProperty("size", 20000);
        state().table("appVersions").add(version);
        // Deleting the old file makes the final length check measure this run's download.
        new File(LocalData.getStoreDir() + "ychlwyy_pub_2.apk").delete();
    }

    @After
    public void tearDown() {
        state().table("appVersions").removeIf(v -> v.get("appversion").getAsInt() == 2);
    }

    /** The main screen offers a newer version; the downloaded package goes to the installer. */
    @Test
    public void offersTheNewVersionAndInstallsTheDownload() {
        // Allows package installs, so the app goes on to send the installer intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Shell.mainTab();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.dallavan.ycsyhlwyy.pub.R.id.content_tv)).getText().toString().contains("1.新增健康打卡"));
        click(dialog.findViewById(com.dallavan.ycsyhlwyy.pub.R.id.positive_tv));// 更新

        Intent[] install = new Intent[1];
        // The download may finish after the click returns, so the test polls for the started
        // intent rather than reading it once.
        waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(20000, new File(LocalData.getStoreDir() + "ychlwyy_pub_2.apk").length());
    }
}
