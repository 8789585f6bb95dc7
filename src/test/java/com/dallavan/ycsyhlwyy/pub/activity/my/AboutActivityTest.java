/*
 * Opens the About page for a logged-in user and checks the shown version and hospital name. It
 * then taps the first phone number, confirms the dialog, and expects a dial intent. The flow
 * depends on CALL_PHONE being held and on the confirm button, not the tap itself, starting the
 * call.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    /** The about page shows the version and hospital; a number is dialled once the user confirms. */
    @Test
    public void callsTheHospitalAfterConfirming() {
        loginAs("13800000000");
        AboutActivity about = open("/app/AboutActivity", AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("示范市第一人民医院", ((TextView) about.findViewById(R.id.hospital_name_tv)).getText().toString());

        // ACTION_CALL needs CALL_PHONE, so it is granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(about.findViewById(R.id.phone_01_tv));
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the number with a hyphen, while the tel: URI checked below has the
        // digits only, so the hyphen is dropped when dialling.
        assertEquals("确定拨打电话0123-6200120吗？", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        click(dialog.findViewById(R.id.positive_tv));
        Intent[] call = new Intent[1];
        // Polls until the confirm click has started an activity; the first one started must be the
        // call.
        waitUntil(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:01236200120", call[0].getData().toString());
    }
}
