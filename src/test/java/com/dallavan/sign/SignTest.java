/*
 * Exercises taking a number for today's booking on the sign screen. The phone's position is
 * written to preferences first, the booking row is found by its date-and-time text, and the sign
 * button either takes a number or raises a dialog. A successful sign-in is checked on screen and
 * in the appointment row of the server state, then followed to the slip and to the queue screen.
 * The refused cases check that the unpaid booking's status stays as it was.
 */
package com.dallavan.sign;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.Screens;
import com.dallavan.queue.activity.QueueHomeActivity;
import com.dallavan.sign.activity.GhdActivity;
import com.dallavan.sign.activity.SignHomeActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * Computed once when the class loads, in ISO year-month-day form, matching the date part of
     * each booking row's text.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
    }

    /** Where the location stand-in puts this phone ("latitude,longitude"). */
    private static void standAt(String latLng) {
        // commit writes at once, so the position is in place before the sign screen is opened and
        // asked to sign.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("baiduLocation", latLng).commit();
    }

    private static SignHomeActivity signHome() {
        return Screens.open(ARouter.getInstance().build("/sign/SignHomeActivity"), SignHomeActivity.class);
    }

    @Test
    public void signsInNearTheHospitalShowsTheSlipAndTheQueue() {
        // Near enough to pass the 1.0 km limit that the far-away case below reports.
        standAt("39.912,116.401");
        SignHomeActivity sign = signHome();
        View booking = Screens.rowIn(Screens.view(sign, R.id.recyclerview), TODAY + "  09:00-09:30");
        click(booking.findViewById(R.id.sign_tv));
        assertTrue(Screens.toasted("取号成功"));
        // The server's row for this booking has moved to status "4" once the number is taken.
        assertEquals("4", ServerState.str(AppTest.state().find("appointments", "hisOrderNumber", "GH900003"), "orderStatus"));

        // Looked up afresh after signing rather than reusing booking, so the checks run on the row
        // as it is now shown.
        View signed = Screens.rowIn(Screens.view(sign, R.id.recyclerview), TODAY + "  09:00-09:30");
        AppTest.waitUntil(() -> signed.findViewById(R.id.ghd_tv).isShown());
        assertEquals(View.GONE, signed.findViewById(R.id.sign_tv).getVisibility());
        click(signed.findViewById(R.id.ghd_tv));
        GhdActivity slip = AppTest.next(GhdActivity.class);
        // Waits until the slip shows visit number 3, which later matches the patient's own number
        // in the queue.
        text(slip.findViewById(R.id.jzxh_tv), "3");
        assertEquals("张伟", ((TextView) slip.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("男", ((TextView) slip.findViewById(R.id.sex_tv)).getText().toString());
        assertEquals("0001001001", ((TextView) slip.findViewById(R.id.number_tv)).getText().toString());

        click(signed.findViewById(R.id.queue_tv));
        QueueHomeActivity queue = AppTest.next(QueueHomeActivity.class);
        View mine = Screens.rowIn(Screens.view(queue, R.id.recyclerview), "心血管内科(示范市第一人民医院（本部院区）)");
        // The three queue figures agree: own number 3 less current number 2 leaves 1 person
        // waiting ahead.
        assertEquals("3", ((TextView) mine.findViewById(R.id.my_num_tv)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.current_num_tv)).getText().toString());
        assertEquals("前方等待人数：1", ((TextView) mine.findViewById(R.id.wait_num_tv)).getText().toString());
    }

    @Test
    public void farFromTheHospitalOrUnpaidNoNumberIsTaken() {
        // A position for which the app reports 4.4 km, over the 1.0 km limit, so a tip dialog
        // appears instead of a number.
        standAt("39.950,116.400");
        SignHomeActivity sign = signHome();
        View paid = Screens.rowIn(Screens.view(sign, R.id.recyclerview), TODAY + "  09:00-09:30");
        click(paid.findViewById(R.id.sign_tv));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Screens.find(tip.getWindow().getDecorView(), "您距离医院4.4公里，1.0公里以内才能签到取号") != null);

        // The 08:30-08:50 booking is the unpaid one, and its dialog offers to go and pay.
        View unpaid = Screens.rowIn(Screens.view(sign, R.id.recyclerview), TODAY + "  08:30-08:50");
        click(unpaid.findViewById(R.id.sign_tv));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(Screens.find(pay.getWindow().getDecorView(), "您预约完成未支付，请先完成支付再来取号") != null);
        click(pay.findViewById(R.id.positive_tv));
        // handed to the pay route (com.dallavan.basepay) when its screen is in the build
        Intent toPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is null when no pay screen is built in, so it is only checked when one was
        // started.
        if (toPay != null) {
            assertEquals("GH900004", toPay.getStringExtra("hisOrderNumber"));
        }
        // Status stays "1": following the pay route does not change the booking by itself.
        assertEquals("1", ServerState.str(AppTest.state().find("appointments", "hisOrderNumber", "GH900004"), "orderStatus"));
    }
}
