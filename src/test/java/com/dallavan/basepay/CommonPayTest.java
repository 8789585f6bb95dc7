/*
 * Runs the registration pay screen in a fresh app. In setUp each test adds its own unpaid booking
 * to the server's appointments table, and cleanUp runs after each test. Every test opens the pay
 * screen the way the waiting list does, with the order number and a patient that has only a name,
 * then presses confirm. The channel's behaviour is set by PayScreens.alipayPays: left unset, set
 * to true, or set to false. The assertions read payStatus straight off the booking object, so they
 * depend on the server updating the same instance it was given.
 */
package com.dallavan.basepay;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.orders;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static com.dallavan.pay.PayScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.basepay.activity.CommonPayActivity;
import com.dallavan.basepay.activity.PayFailedActivity;
import com.dallavan.basepay.activity.PaySuccessActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.pay.PayScreens;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Paying a booked registration; the success page; the failure page and its re-check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CommonPayTest {
    /**
     * Holds the current test's booking: payStatus is 2 before paying and 1 once the success page
     * is reached.
     */
    private JsonObject booking;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        // a registration booked a minute ago (AppointConfirmActivity), unpaid for 15 minutes
        booking = new JsonObject();
        // nanoTime keeps the order number different between tests, so lookups by number match only
        // this booking.
        booking.addProperty("hisOrderNumber", "GH" + System.nanoTime());
        booking.addProperty("uid", 1);
        booking.addProperty("patientCode", "P0001001");
        booking.addProperty("patientName", "张伟");
        booking.addProperty("hospitalCode", "H001");
        booking.addProperty("regFee", "20.00");
        booking.addProperty("orderStatus", 1);
        booking.addProperty("payStatus", 2);
        // The pay deadline is fifteen minutes from now, in the server's yyyy-MM-dd HH:mm:ss form;
        // the pay page shows the minutes left until it.
        booking.addProperty("endPayTime", LocalDateTime.now().plusMinutes(15).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        PayScreens.add("appointments", booking);
    }

    @After
    public void tearDown() {
        PayScreens.cleanUp();
    }

    /** The pay screen as the waiting-list tab opens it: the booking and a patient with only a name, no campus. */
    private CommonPayActivity openAsWaitingList() {
        FamilyVo familyVo = new FamilyVo();
        familyVo.realname = "张伟";
        ARouter.getInstance().build("/basepay/CommonPayActivity")
                .withBoolean("isCloud", false)
                .withString("hisOrderNumber", booking.get("hisOrderNumber").getAsString())
                .withParcelable("familyVo", familyVo)
                .navigation();
        CommonPayActivity pay = AppTest.next(CommonPayActivity.class);
        // Waiting for the amount and the Alipay channel means every test starts on a loaded page.
        text(pay.findViewById(R.id.pay_bottom_layout), "¥20.00");
        text(pay.findViewById(R.id.pay_channel_layout), "支付宝");
        return pay;
    }

    @Test
    public void aRegistrationTheChannelDoesNotPayStaysUnpaid() {
        CommonPayActivity pay = openAsWaitingList();
        View page = pay.findViewById(android.R.id.content);
        assertTrue(textOf(page, R.id.detail_tv).contains("个人自付：20.00元"));
        // about 15 minutes are left to pay
        String minutes = textOf(page, R.id.minute_tv);
        // Time passing between setUp and the render can drop the shown minutes from 15 to 14, so
        // both values pass.
        assertTrue(minutes, minutes.equals("14") || minutes.equals("15"));
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        toast("支付已取消");
        // orders("1") lists the channel orders. The first one exists but is not paid, and the
        // booking keeps payStatus 2.
        assertFalse(orders("1").get(0).get("paid").getAsBoolean());
        assertEquals(2, booking.get("payStatus").getAsInt());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidRegistrationEndsOnTheSuccessPage() {
        PayScreens.alipayPays(true);
        CommonPayActivity pay = openAsWaitingList();
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        PaySuccessActivity success = AppTest.next(PaySuccessActivity.class);
        assertEquals("查看预约记录", textOf(success.findViewById(android.R.id.content), R.id.btn));
        assertTrue(pay.isFinishing());
        assertEquals(1, booking.get("payStatus").getAsInt());
        // The order body sent to the channel carries outpatientType 1 for a registration opened
        // with isCloud false.
        JsonObject body = orders("1").get(0).getAsJsonObject("body");
        assertEquals("1", body.get("outpatientType").getAsString());
    }

    @Test
    public void theFailurePageFindsAPaymentTheHospitalLearnsOfLate() {
        // the channel takes the money but the hospital is not told yet
        PayScreens.alipayPays(false);
        CommonPayActivity pay = openAsWaitingList();
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        PayFailedActivity failed = AppTest.next(PayFailedActivity.class);
        assertEquals(2, booking.get("payStatus").getAsInt());
        // The first re-check still finds the order unpaid. PayScreens.payLast then settles the
        // last order, so the second re-check succeeds and moves on to the success page.
        click(failed.findViewById(R.id.retry_tv));
        toast("订单未支付");
        // A second passes before the retry button is clicked again.
        AppTest.settle(1000);
        PayScreens.payLast("1");
        click(failed.findViewById(R.id.retry_tv));
        toast("支付成功");
        AppTest.next(PaySuccessActivity.class);
        assertEquals(1, booking.get("payStatus").getAsInt());
    }
}
