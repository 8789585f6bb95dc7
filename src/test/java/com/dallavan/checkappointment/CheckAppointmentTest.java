/*
 * Tests the exam appointment module against the fake server. Patient P0001001 is chosen and the
 * phone's stored location is placed near the login user's coordinates. The outpatient list is
 * opened as the home's entry would open it, then an appointment is paid, changed, signed in,
 * navigated to and cancelled. Other tests cover refusals close to the exam, a payment that times
 * out while the list is open, and the module home splitting in- and out-patient lists. Seeded rows
 * in checkSources and checkAppointments are edited under the AppTest.state() lock, and card()
 * narrows button lookups to one appointment.
 */
package com.dallavan.checkappointment;

import static com.dallavan.hospitalization.InpatientUi.button;
import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.find;
import static com.dallavan.hospitalization.InpatientUi.row;
import static com.dallavan.hospitalization.InpatientUi.text;
import static com.dallavan.hospitalization.InpatientUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.inpatients.InPatientsActivity;
import com.dallavan.checkappointment.outpatients.OutPatientsActivity;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.hospitalization.InpatientUi;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** My booked exam appointments: pay, change, sign in, navigate, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckAppointmentTest {
    /**
     * The patient chosen in setUp, handed to CheckAppointmentHelper.init each time open() is
     * called.
     */
    private FamilyVo mPatient;

    @Before
    public void setUp() {
        LoginUserVo user = AppTest.loginAs("13800000000");
        mPatient = InpatientUi.choosePatient("P0001001");
        // the phone stands at the hospital
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baiduLocation", user.latitude + "," + (user.longitude + 0.001)).commit();
    }

    /** Opens the list as the home's exam entry does (NavigationHelper 021001). */
    private OutPatientsActivity open() {
        BaseVariable.source = 1;
        // The list is started through the module's helper with the login user, the patient and the
        // target route; AppTest.next then picks up the started OutPatientsActivity.
        CheckAppointmentHelper.init(RuntimeEnvironment.getApplication(), LocalData.getLoginUser(), mPatient, "/checkappointment/OutPatientsActivity");
        return AppTest.next(OutPatientsActivity.class);
    }

    @Test
    public void paysChangesSignsInNavigatesAndCancels() {
        // the ultrasound is today in 20 minutes
        synchronized (AppTest.state()) {
            // CS4 starts 20 minutes from now with seconds dropped. For example, at 10:07:45
            // LocalTime prints "10:27".
            row("checkSources", "sourceId", "CS4").addProperty("startTime", LocalTime.now().plusMinutes(20).withSecond(0).withNano(0).toString());
        }
        OutPatientsActivity home = open();
        View page = home.findViewById(android.R.id.content);
        View ct = card(page, "胸部CT平扫");
        text(ct, "待支付");

        // pay: the module hands the payment to the app, which reports the result of the pay screens
        click(button(ct, "支付"));
        // The module only raises isToPay and starts an activity for the app to pay. That started
        // intent is taken off the queue, so later getNextStartedActivity calls see the navigation
        // intent.
        assertTrue(CheckAppointmentHelper.isToPay);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A paid payOrders row for fee F24101 is stored, as the pay screens would store it, before
        // setPayCallback(true) reports the result. The card then reads 已支付.
        synchronized (AppTest.state()) {
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "PO-CT");
            order.addProperty("busType", "2");
            order.addProperty("paid", true);
            JsonObject body = new JsonObject();
            JsonArray fees = new JsonArray();
            JsonObject fee = new JsonObject();
            fee.addProperty("feeNo", "F24101");
            fees.add(fee);
            body.add("feeRecords", fees);
            order.add("body", body);
            AppTest.state().table("payOrders").add(order);
        }
        CheckAppointmentHelper.setPayCallback(true);
        toast("付款成功");
        text(card(page, "胸部CT平扫"), "已支付");

        // change to another time of the same exam
        click(button(card(page, "胸部CT平扫"), "更改"));
        PrepareReAppointActivity change = AppTest.next(PrepareReAppointActivity.class);
        // Choosing the 09:00-09:30 slot moves CA1 to source CS2, checked both in the table and on
        // the card.
        click(text(change.findViewById(android.R.id.content), "09:00-09:30"));
        toast("更改成功");
        assertEquals("CS2", row("checkAppointments", "appointmentRecordId", "CA1").get("sourceId").getAsString());
        text(card(page, "胸部CT平扫"), "09:00-09:30");

        // sign in: the first tap only starts locating (no fix yet, so too far), the second signs in and shows the queue
        View us = card(page, "腹部彩超");
        // The first tap gets the too-far toast. After a 100 ms settle, the second tap signs in,
        // sets signInSign to 1 and shows the queue number 1.
        click(button(us, "签到"));
        toast("距离医院1000米内才可以签到");
        AppTest.settle(100);
        click(button(us, "签到"));
        toast("签到成功");
        text(card(page, "腹部彩超"), "我的序号：1");
        assertEquals(1, row("checkAppointments", "appointmentRecordId", "CA2").get("signInSign").getAsInt());

        // navigate to the exam's place
        click(text(card(page, "胸部CT平扫"), "医技楼2楼CT室"));
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The navigation link ends with the building only, 医技楼, taken from the place text
        // 医技楼2楼CT室.
        assertTrue(nav.getStringExtra("url").endsWith("index.html?type=routeWithPoiName&poiName=医技楼"));

        // cancel with a reason
        click(button(card(page, "胸部CT平扫"), "取消"));
        CancelAppointActivity cancel = AppTest.next(CancelAppointActivity.class);
        ((EditText) cancel.findViewById(R.id.cancel_reason_edt)).setText("时间冲突");
        click(cancel.findViewById(R.id.confirm_tv));
        toast("取消成功");
        // The list drops the cancelled card. The row's status is then 2, and no 支付超时 card is left
        // on the page.
        AppTest.waitUntil(() -> find(page, "胸部CT平扫") == null);
        assertEquals(2, row("checkAppointments", "appointmentRecordId", "CA1").get("status").getAsInt());
        assertNull(find(page, "支付超时"));
    }

    /** Within the hospital's limit (2 hours before the exam) an appointment can be neither cancelled nor changed. */
    @Test
    public void refusesToCancelOrChangeCloseToTheExam() {
        synchronized (AppTest.state()) {
            row("checkSources", "sourceId", "CS4").addProperty("startTime", LocalTime.now().plusMinutes(20).withSecond(0).withNano(0).toString());
            // CA9 is a copy of CA2 on source CS4, now 20 minutes away, with a new request number
            // and signInSign reset to 0. The card is found by that request number.
            JsonObject soon = row("checkAppointments", "appointmentRecordId", "CA2").deepCopy();
            soon.addProperty("appointmentRecordId", "CA9");
            soon.addProperty("checkRequestNumber", "JC24069999");
            soon.addProperty("signInSign", 0);
            AppTest.state().table("checkAppointments").add(soon);
        }
        View soon = card(open().findViewById(android.R.id.content), "JC24069999");
        click(button(soon, "取消"));
        toast("距检查时间2小时内的预约不可取消");
        click(button(soon, "更改"));
        toast("距检查时间2小时内的预约不可更改");
        // status still 1 shows that neither refused action reached the stored row.
        assertEquals(1, row("checkAppointments", "appointmentRecordId", "CA9").get("status").getAsInt());
    }

    /** An unpaid appointment whose time to pay runs out while the list is open turns to timed out, without actions. */
    @Test
    public void anUnpaidAppointmentTimesOutWhileTheListIsOpen() {
        JsonObject due = row("checkAppointments", "appointmentRecordId", "CA1").deepCopy();
        synchronized (AppTest.state()) {
            due.addProperty("appointmentRecordId", "CA8");
            due.addProperty("checkRequestNumber", "JC24068888");
            due.addProperty("feeNo", "F24108");
            due.addProperty("feeStatus", 0);
            due.addProperty("status", 1);
            // booked 30 minutes (the time to pay) less 8 seconds ago
            due.addProperty("createTime", LocalDateTime.now().minusMinutes(30).plusSeconds(8)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            AppTest.state().table("checkAppointments").add(due);
        }
        try {
            View page = open().findViewById(android.R.id.content);
            text(card(page, "JC24068888"), "待支付");
            AppTest.waitUntil(() -> find(card(page, "JC24068888"), "支付超时") != null);
            // A timed-out card hides its buttons row.
            assertFalse(card(page, "JC24068888").findViewById(R.id.buttons).isShown());
        } finally {
            synchronized (AppTest.state()) {
                // The added row is removed again even if the test fails, so other tests see only
                // the seeded appointments.
                AppTest.state().table("checkAppointments").remove(due);
            }
        }
    }

    /** The module's home (link to module 029000): in-patients see the exams of their stay, out-patients the others. */
    @Test
    public void theHomeOpensTheInPatientAndOutPatientLists() throws ReflectiveOperationException {
        Shell.freshApp();
        // The home is reached through a navigation link JSON with linkType 3 and target 029000,
        // the way the main tab follows a home entry.
        NavigationHelper.jumpTo(Shell.mainTab(), "{\"linkType\":3,\"linkTarget\":\"029000\"}");
        HomeActivity home = AppTest.next(HomeActivity.class);
        click(home.findViewById(R.id.in_patients_tv));
        View in = AppTest.next(InPatientsActivity.class).findViewById(android.R.id.content);
        // The in-patient list holds the stay's MRI but not the ultrasound, and the out-patient
        // list the reverse.
        text(in, "头颅MRI平扫");
        assertNull(find(in, "腹部彩超"));
        click(home.findViewById(R.id.out_patients_tv));
        View out = AppTest.next(OutPatientsActivity.class).findViewById(android.R.id.content);
        text(out, "腹部彩超");
        assertNull(find(out, "头颅MRI平扫"));
    }

    /** The card of an appointment in the list. */
    private static View card(View page, String item) {
        View v = text(page, item);
        // The climb stops at the RecyclerView's direct child, or at a view with id recyclerview if
        // the text is reached there first, so it never climbs past the list.
        while (v.getId() != R.id.recyclerview && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
