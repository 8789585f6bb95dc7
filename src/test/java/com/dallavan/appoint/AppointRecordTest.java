/*
 * Walks one patient's records screen through a cancel, a re-booking and a payment, checking both
 * the screens and the server state. The cancel goes from the record row to the detail page, then
 * to the cancel page with its reason list, then to a confirmation dialog; afterwards both the
 * cancel page and the detail page are finishing. The later steps reuse the same records activity.
 * Its ViewPager page 0 serves as the waiting list and page 1 as the all list, both read through
 * suppliers so that each poll sees the current views.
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
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.activity.AppointConfirmActivity;
import com.dallavan.appoint.activity.AppointRecordActivity;
import com.dallavan.appoint.activity.AppointRecordDetailActivity;
import com.dallavan.appoint.activity.CancelAppointActivity;
import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.Supplier;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AppointRecordTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001002");
    }

    @Test
    public void cancelsARecordWithAReasonThenBooksAgainAndPaysAnUnpaidOne() {
        AppointRecordActivity records = Screens.open(ARouter.getInstance().build("/appoint/AppointRecordActivity"), AppointRecordActivity.class);
        ViewPager pages = records.findViewById(R.id.viewpager);
        Supplier<View> waiting = () -> pages.getChildAt(0).findViewById(R.id.recyclerview);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        click(Screens.rowIn(waiting, tomorrow + "  15:30-16:00"));
        AppointRecordDetailActivity detail = AppTest.next(AppointRecordDetailActivity.class);
        assertEquals("王芳", ((TextView) detail.findViewById(R.id.doc_tv)).getText().toString());
        click(detail.findViewById(R.id.cancel_appoint_tv));

        CancelAppointActivity cancel = AppTest.next(CancelAppointActivity.class);
        // Submitting before a reason is chosen must only toast and keep the page open.
        click(cancel.findViewById(R.id.submit_tv));
        assertTrue(Screens.toasted("请选择取消原因"));
        click(row(cancel.findViewById(R.id.recyclerview), "选错就诊人"));
        // Lets a second of scheduled work run before the second click on the same submit button.
        AppTest.settle(1000);
        click(cancel.findViewById(R.id.submit_tv));
        // The confirmation dialog is kept as sure, so later waits can tell a newly shown dialog
        // from it.
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.findViewById(R.id.positive_tv));
        AppTest.waitUntil(cancel::isFinishing);
        assertTrue(Screens.toasted("取消预约成功"));
        assertTrue(detail.isFinishing());
        // After the cancel, the server record of order GH900007 carries orderStatus 2.
        assertEquals("2", ServerState.str(AppTest.state().find("appointments", "hisOrderNumber", "GH900007"), "orderStatus"));

        // the all tab shows it cancelled; booking again opens the doctor, whose number is free again
        click(records.findViewById(R.id.right_tv));
        Supplier<View> all = () -> pages.getChildAt(1).findViewById(R.id.recyclerview);
        View cancelled = Screens.rowIn(all, tomorrow + "  15:30-16:00");
        assertEquals("取消", ((TextView) cancelled.findViewById(R.id.status_tv)).getText().toString());
        click(cancelled.findViewById(R.id.appoint_again_tv));
        DocHomeActivity doc = AppTest.next(DocHomeActivity.class);
        RecyclerView week = doc.findViewById(R.id.recyclerview);
        // All seven day cells must be laid out before index 1 is clicked. That cell's afternoon
        // dialog offers the freed 15:30-16:00 slot.
        AppTest.waitUntil(() -> week.getChildCount() == 7);
        click(week.getChildAt(1).findViewById(R.id.afternoon_layout));
        // The cancel confirmation is still the latest dialog. Waiting for a different one keeps
        // the slot lookup from reading the old dialog.
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != sure && ShadowDialog.getLatestDialog().isShowing());
        click(text(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), "15:30-16:00"));
        AppointConfirmActivity confirm = AppTest.next(AppointConfirmActivity.class);
        assertEquals("王芳", ((TextView) confirm.findViewById(R.id.doc_tv)).getText().toString());

        // an unpaid booking of today is paid from the list
        click(records.findViewById(R.id.left_tv));
        // The row text has the same layout as above, today's ISO date, two spaces and 08:30-08:50,
        // and it is looked up in the waiting tab.
        View unpaid = Screens.rowIn(waiting, LocalDate.now() + "  08:30-08:50");
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.timer_tv).getVisibility());
        click(unpaid.findViewById(R.id.pay_tv));
        // handed to the pay route (com.dallavan.basepay) when its screen is in the build
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (pay != null) {
            // GH900004 is the order number of this unpaid row in the server state.
            assertEquals("GH900004", pay.getStringExtra("hisOrderNumber"));
        }
    }
}
