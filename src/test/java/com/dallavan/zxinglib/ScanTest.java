/*
 * Opens the scanner from two screens, types a code into the capture screen and checks where the
 * result lands. From the home fragment, a doctor's QR link opens the doctor page with the doctor
 * and department codes from its parameters JSON. From the deposit page's hospital-number dialog,
 * the scanned number is written into the dialog's field. Each test starts its own app: the first
 * with Shell.freshApp, the second with PayScreens.freshApp.
 */
package com.dallavan.zxinglib;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.common.BaseVariable;
import com.dallavan.pay.PayScreens;
import com.dallavan.prepay.activity.PrepayHomeActivity;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.fragment.HomeFragment;
import com.dallavan.zxinglib.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the scanner reads goes back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aDoctorsCodeScannedFromHomeOpensTheDoctorsPageWithItsDepartment() throws ReflectiveOperationException {
        Shell.freshApp();
        loginAs("13800000000");
        // Marks the newest privacy policy as agreed directly, without going through its dialog.
        BaseVariable.isAgreeNewestPrivacyProtection = true;
        // Grants the camera permission on the shadow application before the scan icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeFragment home = Shell.fragment(Shell.mainTab(), HomeFragment.class);
        click(home.getView().findViewById(R.id.scan_iv));

        // busType=1 with a parameters JSON; docCode and depCode below must come from its
        // doctorCode and departmentCode.
        scan(next(CaptureActivity.class), "https://h5.example/qrcode?busType=1&parameters="
                + "{\"hospitalCode\":\"H001\",\"doctorId\":\"1\",\"doctorCode\":\"D1001\",\"departmentCode\":\"1001\",\"departmentId\":\"11\"}");
        DocHomeActivity doctor = next(DocHomeActivity.class);
        assertEquals("D1001", doctor.getIntent().getStringExtra("docCode"));
        assertEquals("1001", doctor.getIntent().getStringExtra("depCode"));
    }

    @Test
    public void aHospitalNumberScannedOnTheDepositPageFillsItsField() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PrepayHomeActivity prepay = open("/prepay/PrepayHomeActivity", PrepayHomeActivity.class);
        click(prepay.findViewById(com.dallavan.prepay.R.id.prepay_by_hospitalnum_layout));
        // The hospital-number entry opens a dialog, and the field to fill belongs to that dialog,
        // not to the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(com.dallavan.prepay.R.id.hospital_num_scan_iv));

        scan(next(CaptureActivity.class), "240001");
        EditText number = dialog.findViewById(com.dallavan.prepay.R.id.hospital_num_ed);
        // Waits because the number reaches the dialog only after the capture screen hands it back.
        waitUntil(() -> "240001".equals(number.getText().toString()));
    }

    /** The camera reads the code: it is typed into the capture screen, which hands it back. */
    private static void scan(CaptureActivity capture, String code) {
        // First child of the capture screen's content: child 0 is its text field and child 1 the
        // button that hands the text back.
        ViewGroup layout = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        click(layout.getChildAt(1));
    }
}
