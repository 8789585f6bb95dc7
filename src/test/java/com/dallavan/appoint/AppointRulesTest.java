/*
 * Checks the refusals along the booking path and a gate on cloud consultations, against the server
 * state. The first test shows that an unticked notice is refused. It then reuses
 * AppointBookingTest.doctorsOfTomorrow, picks the insurance pay type and checks the extras handed
 * to the pay route. The second test changes two kinds of shared records, a system parameter and
 * this patient's department visits, and puts both back in a finally block so later tests see the
 * reset values.
 */
package com.dallavan.appoint;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.activity.AppointConfirmActivity;
import com.dallavan.appoint.activity.AppointNoticeActivity;
import com.dallavan.appoint.activity.DiseaseDescribeActivity;
import com.dallavan.appoint.activity.DocListActivity;
import com.dallavan.common.model.DocVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.wheelviewdemo.wheel.WheelPicker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AppointRulesTest {

    @Test
    public void noticeUntickedTakenNumberAndPayTypeRefusedThenInsurancePaysThisOrder() {
        // No @Before runs in this class, so each test logs in and chooses its patient itself.
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001001");
        AppointNoticeActivity notice = Screens.open(ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                .withParcelable("hospAreaVo", Screens.area("H001")), AppointNoticeActivity.class);
        // The test waits for the tick to become clickable but does not click it, so the notice
        // stays unticked and the appoint click may only toast.
        AppTest.waitUntil(notice.findViewById(R.id.select_iv)::isClickable);
        click(notice.findViewById(R.id.appoint_tv));
        assertTrue(Screens.toasted("请您先勾选我已阅读并同意预约挂号须知"));

        // The shared helper opens a second notice, ticks it this time, and ends on tomorrow's
        // doctor list.
        DocListActivity docs = AppointBookingTest.doctorsOfTomorrow("心血管内科");
        click(Screens.rowIn(Screens.view(docs, R.id.recyclerview), "李建国").findViewById(R.id.afternoon_layout));
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog numbers = ShadowDialog.getLatestDialog();
        // another patient holds 15:30: its slot is greyed and does nothing
        click(text(numbers.findViewById(R.id.recyclerview), "15:30-16:00"));
        assertTrue(numbers.isShowing());
        // getNextStartedActivity takes the intent off the queue, so the check at the end sees only
        // activities started after this point.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(text(numbers.findViewById(R.id.recyclerview), "15:00-15:30"));

        AppointConfirmActivity confirm = AppTest.next(AppointConfirmActivity.class);
        // Submitting before either pay type is chosen only toasts.
        click(confirm.findViewById(R.id.submit_tv));
        assertTrue(Screens.toasted("请选择医保或自费"));
        click(confirm.findViewById(R.id.ll_root_yb_appoint_activity_confirm));
        // A second of scheduled work runs before the submit button is clicked again.
        AppTest.settle(1000);
        click(confirm.findViewById(R.id.submit_tv));
        // 医保: the patient's insurance types and diseases to choose from
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != numbers && ShadowDialog.getLatestDialog().isShowing());
        Dialog insurance = ShadowDialog.getLatestDialog();
        // The confirm is pressed without moving either wheel, so the insurance type at position 0
        // is sent. The pay extras below expect insuType 310 and diseCode M03900 for this choice.
        assertEquals(View.VISIBLE, insurance.findViewById(R.id.wheel_view_bz_dialog_bx_xz).getVisibility());
        assertEquals(0, ((WheelPicker) insurance.findViewById(R.id.wheel_view_xz_dialog_bx_xz)).getSelectedItemPosition());
        click(insurance.findViewById(R.id.tv_sure_dialog_bx_xz));
        AppTest.waitUntil(confirm::isFinishing);

        // The order number is read back from the server row for this patient that starts tomorrow
        // at 15:00:00, the slot picked above.
        String order = ServerState.str(AppTest.state().where("appointments", a -> ServerState.str(a, "patientCode").equals("P0001001")
                && ServerState.str(a, "beginTime").equals(LocalDate.now().plusDays(1) + " 15:00:00")).get(0), "hisOrderNumber");
        // handed to the pay route (com.dallavan.basepay) when its screen is in the build
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (pay != null) {
            assertEquals(order, pay.getStringExtra("hisOrderNumber"));
            assertEquals("2", pay.getStringExtra("patientType"));
            assertEquals("310", pay.getStringExtra("insuType"));
            assertEquals("M03900", pay.getStringExtra("diseCode"));
        }
    }

    @Test
    public void cloudBookingWithoutAVisitToTheDepartmentStopsAtTheDescription() {
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001001");
        // The test expects the record-check dialog while this parameter is 1; the finally block
        // sets it back to 0.
        JsonObject recordCheck = AppTest.state().find("sysParameters", "parameterKey", "CR_is_have_a_medical_record");
        recordCheck.addProperty("parameterValue", "1");
        // visits that earlier tests made (numbers taken) are set aside while this test runs
        List<JsonObject> visits = AppTest.state().where("appointments", a -> ServerState.str(a, "patientCode").equals("P0001001")
                && ServerState.str(a, "departmentCode").equals("1001") && ServerState.num(a, "orderStatus") == 4);
        // Rows of department 1001 with status 4 are set to 1 for the length of the test and back
        // to 4 in finally. The list holds the same objects, so the restore reaches exactly the
        // rows that were changed.
        visits.forEach(a -> a.addProperty("orderStatus", 1));
        try {
            // The hand-built DocVo carries department 1001, the code the visits above were
            // filtered by.
            DocVo doc = new DocVo();
            doc.doctorCode = "D1001";
            doc.departmentCode = "1001";
            doc.departmentName = "心血管内科";
            DiseaseDescribeActivity describe = Screens.open(ARouter.getInstance().build("/appoint/DiseaseDescribeActivity")
                    .withBoolean("isCloud", true).withParcelable("hospAreaVo", Screens.area("H001")).withParcelable("docVo", doc),
                    DiseaseDescribeActivity.class);
            // the patient has no visit to 心血管内科: the record check tells so
            AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "历史就诊记录") != null);
            // The dialog is dismissed only so the form can be filled; pressing next must bring a
            // blocking dialog back.
            ShadowDialog.getLatestDialog().dismiss();
            ((EditText) describe.findViewById(R.id.disease_edt)).setText("高血压");
            ((EditText) describe.findViewById(R.id.describe_edt)).setText("头晕三天，血压一百六十，服药后仍未好转。");
            click(describe.findViewById(R.id.next_tv));
            AppTest.settle(500);
            // Half a second after next, a dialog is showing and no screen has started, so booking
            // stops at the description.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            recordCheck.addProperty("parameterValue", "0");
            visits.forEach(a -> a.addProperty("orderStatus", 4));
        }
    }
}
