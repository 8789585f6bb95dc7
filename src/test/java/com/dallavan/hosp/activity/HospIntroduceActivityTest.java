package com.dallavan.hosp.activity;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The hospital introduction page hands its app:// and tel:// links to the app. */
@RunWith(RobolectricTestRunner.class)
public class HospIntroduceActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Each test starts from a new app set up by Shell.freshApp.
        Shell.freshApp();
    }

    @Test
    public void itsLinksOpenTheDoctorTheMapAndThePhone() {
        ARouter.getInstance().build("/hosp/HospIntroduceActivity").withString("url", TestApp.server().baseUrl() + "/#/about").navigation();
        HospIntroduceActivity intro = next(HospIntroduceActivity.class);

        // Each handled link returns true. The doctor link's doctorCode and departmentCode arrive
        // in the started intent as docCode and depCode.
        assertTrue(intro.handleUri(Uri.parse("app://doctor?doctorCode=D1001&departmentCode=1001&hospAreaCode=H001&hospitalName=本部院区")));
        Intent[] doctor = new Intent[1];
        // The one-element array carries the started intent out of the lambda, which cannot assign
        // a local variable.
        waitUntil(() -> (doctor[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.dallavan.appoint.activity.DocHomeActivity", doctor[0].getComponent().getClassName());
        assertEquals("D1001", doctor[0].getStringExtra("docCode"));
        assertEquals("1001", doctor[0].getStringExtra("depCode"));

        // the phone's position, then a route in Baidu Map (not installed here)
        PreferenceManager.getDefaultSharedPreferences(intro).edit().putString("baiduLocation", "39.95,116.30").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(intro.handleUri(Uri.parse("app://map?latitude=39.91&longitude=116.40&title=本部院区")));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        // Confirming tries to open the map client. None is installed under Robolectric, so the
        // screen shows a toast instead.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv));
        assertEquals("没有安装百度地图客户端", toast());

        // A tel link does not dial at once: it shows a CustomDialog whose message contains the
        // number.
        assertTrue(intro.handleUri(Uri.parse("tel://01236200120")));
        CustomDialog call = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) call.findViewById(R.id.content_tv)).getText().toString().contains("01236200120"));
    }
}
