/*
 * Opens a doctor's home page from tomorrow's doctor list of a department. It checks the week
 * schedule, the collect toggle together with its doctorCollects row in the server state, the
 * good-at page, and the number dialog of an afternoon session.
 */
package com.dallavan.appoint;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.appoint.activity.DocInfoActivity;
import com.dallavan.appoint.activity.DocListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class DocHomeTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001001");
    }

    @Test
    public void showsTheWeekCollectsTheDoctorAndOpensItsNumbers() {
        DocListActivity docs = AppointBookingTest.doctorsOfTomorrow("呼吸内科");
        // Clicking the doctor's own layout, rather than a session, opens the home page instead of
        // the number dialog.
        click(Screens.rowIn(Screens.view(docs, R.id.recyclerview), "王芳").findViewById(R.id.doc_layout));
        DocHomeActivity home = AppTest.next(DocHomeActivity.class);
        assertEquals("王芳", ((TextView) home.findViewById(R.id.doc_tv)).getText().toString());

        // seven days, each with an afternoon session open for booking
        RecyclerView week = home.findViewById(R.id.recyclerview);
        // The week list must hold all seven cells before index 1 is read.
        AppTest.waitUntil(() -> week.getChildCount() == 7);
        assertEquals("预约", ((TextView) week.getChildAt(1).findViewById(R.id.afternoon_tv)).getText().toString());

        TextView collect = home.findViewById(R.id.collect_iv);
        click(collect);
        AppTest.waitUntil(() -> "已收藏".contentEquals(collect.getText()));
        // D1002 is this doctor's code in the fixtures and the key of the doctorCollects row that
        // collecting adds.
        assertNotNull(AppTest.state().find("doctorCollects", "doctorCode", "D1002"));
        // A second passes before the second click on the same button; that click must remove the
        // row again.
        AppTest.settle(1000);
        click(collect);
        AppTest.waitUntil(() -> "收藏".contentEquals(collect.getText()));
        assertTrue(AppTest.state().where("doctorCollects", c -> ServerState.str(c, "doctorCode").equals("D1002")).isEmpty());

        click(home.findViewById(R.id.good_at_tv));
        DocInfoActivity info = AppTest.next(DocInfoActivity.class);
        assertEquals("支气管哮喘、慢阻肺", ((TextView) info.findViewById(R.id.content_tv)).getText().toString());

        // The week list found before the info page opened is used again. The afternoon session of
        // index 1 opens the number dialog.
        click(week.getChildAt(1).findViewById(R.id.afternoon_layout));
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.text(numbers.findViewById(R.id.recyclerview), "14:00-14:30"));
    }
}
