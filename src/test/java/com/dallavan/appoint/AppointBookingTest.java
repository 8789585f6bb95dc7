/*
 * Drives the appointment flow end to end on Robolectric screens: the notice, the department list,
 * the doctor list, the number dialog and the confirmation, then checks the booking in the server
 * state and in the records list. The static helper doctorsOfTomorrow is shared with the other
 * appointment tests and leaves them on the doctor list of the second date cell. Before each test,
 * setUp logs in and stores a chosen patient, which the booking screens read from shared
 * preferences.
 */
package com.dallavan.appoint;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.activity.AppointConfirmActivity;
import com.dallavan.appoint.activity.AppointNoticeActivity;
import com.dallavan.appoint.activity.AppointRecordActivity;
import com.dallavan.appoint.activity.DeptListActivity;
import com.dallavan.appoint.activity.DocListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AppointBookingTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts logged in with patient P0001001 chosen; the
        // server lookups below filter on that same patient code.
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001001");
    }

    /** From the notice to the doctor list of a department, on tomorrow's date. */
    static DocListActivity doctorsOfTomorrow(String dept) {
        AppointNoticeActivity notice = Screens.open(ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                .withParcelable("hospAreaVo", Screens.area("H001")), AppointNoticeActivity.class);
        View tick = notice.findViewById(R.id.select_iv);
        // The tick is clicked only once it is clickable. An earlier click would leave the notice
        // unticked, and the appoint button would then only show the refusal toast that
        // AppointRulesTest checks.
        AppTest.waitUntil(tick::isClickable);
        click(tick);
        click(notice.findViewById(R.id.appoint_tv));
        DeptListActivity depts = AppTest.next(DeptListActivity.class);
        click(Screens.rowIn(Screens.view(depts, R.id.child_rv), dept));
        DocListActivity docs = AppTest.next(DocListActivity.class);
        // The date list may not exist yet and must hold at least two cells, since index 1 is
        // clicked next.
        AppTest.waitUntil(() -> docs.findViewById(R.id.date_rv) != null && ((RecyclerView) docs.findViewById(R.id.date_rv)).getChildCount() > 1);
        click(((RecyclerView) docs.findViewById(R.id.date_rv)).getChildAt(1));
        return docs;
    }

    @Test
    public void booksANumberOfTomorrowMorningAndListsIt() {
        DocListActivity docs = doctorsOfTomorrow("心血管内科");
        View doctor = Screens.rowIn(Screens.view(docs, R.id.recyclerview), "李建国");
        click(doctor.findViewById(R.id.morning_layout));
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog numbers = ShadowDialog.getLatestDialog();
        // The slot is found by its text, and Screens.text scrolls the dialog's list until that row
        // is laid out.
        click(text(numbers.findViewById(R.id.recyclerview), "08:00-08:30"));

        AppointConfirmActivity confirm = AppTest.next(AppointConfirmActivity.class);
        assertEquals("李建国", ((TextView) confirm.findViewById(R.id.doc_tv)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.name_tv)).getText().toString().startsWith("张伟"));
        // The self-pay row must be picked before submitting, because submitting without a pay type
        // only toasts a prompt (see AppointRulesTest).
        click(confirm.findViewById(R.id.ll_root_zf_appoint_activity_confirm));
        click(confirm.findViewById(R.id.submit_tv));
        AppTest.waitUntil(confirm::isFinishing);

        // LocalDate prints in ISO form, yyyy-MM-dd, so appending " 08:00:00" gives the beginTime
        // the server stores for the 08:00-08:30 slot.
        String day = LocalDate.now().plusDays(1).toString();
        List<JsonObject> booked = AppTest.state().where("appointments", a -> ServerState.str(a, "patientCode").equals("P0001001")
                && ServerState.str(a, "beginTime").equals(day + " 08:00:00"));
        // Exactly one row must exist for this patient and start time; a second row would fail this
        // check.
        assertEquals(1, booked.size());
        String order = ServerState.str(booked.get(0), "hisOrderNumber");
        // the order goes on to the pay route (com.dallavan.basepay) when its screen is in the build
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (pay != null) {
            assertEquals(order, pay.getStringExtra("hisOrderNumber"));
        }

        AppointRecordActivity records = Screens.open(ARouter.getInstance().build("/appoint/AppointRecordActivity"), AppointRecordActivity.class);
        // Record rows read as the date, two spaces and the slot range, e.g. yyyy-MM-dd
        // 08:00-08:30. The pager is looked up again on every poll because the list shows only once
        // its data have loaded.
        View row = Screens.rowIn(() -> records.findViewById(R.id.viewpager).findViewById(R.id.recyclerview), day + "  08:00-08:30");
        assertTrue(Screens.find(row, "待支付") != null);
        assertTrue(Screens.find(row, "李建国") != null);
    }
}
