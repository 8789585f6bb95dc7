/*
 * Drives the inpatient deposit screen for a chosen patient against the test server, checking the
 * amounts shown and the server's orders of business type "4". Each test starts from freshApp and
 * the chosen patient; tearDown drops the orders and test rows so the next test sees the seeded
 * server. The helper submits the 1000 preset, optionally marks the new order paid, then pauses and
 * resumes the screen as coming back from the cashier does.
 */
package com.dallavan.prepay;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.orders;
import static com.dallavan.pay.PayScreens.row;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static com.dallavan.pay.PayScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dallavan.pay.PayScreens;
import com.dallavan.prepay.activity.PrePayRecordActivity;
import com.dallavan.prepay.activity.PrepayHomeActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Topping up the inpatient deposit on the web cashier; the deposit history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class PrepayTest {
    private PrepayHomeActivity prepay;
    private View page;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PayScreens.choosePatient("P0001001");
        prepay = AppTest.open("/prepay/PrepayHomeActivity", PrepayHomeActivity.class);
        page = prepay.findViewById(android.R.id.content);
        // The admission number is waited for first, since the totals below are read at once
        // without waiting.
        text(prepay.findViewById(R.id.zyh_02_tv), "240001");
        assertEquals("¥367.00", textOf(page, R.id.consumption_amount_tv));
        assertEquals("¥2000.00", textOf(page, R.id.prepay_amount_tv));
        // Left is prepaid minus consumption: 2000.00 − 367.00 = 1633.00.
        assertEquals("¥1633.00", textOf(page, R.id.left_amount_tv));
    }

    @After
    public void tearDown() {
        PayScreens.cleanUp();
    }

    /** Pays the configured default amount (1000) on the cashier page and comes back from it. */
    private void topUpDefaultAmount(boolean paid) {
        click(text(prepay.findViewById(R.id.select_amount_view), "1000元"));
        click(text(prepay.findViewById(R.id.bottom_pay_layout), "确认支付"));
        // Exactly one order is expected, as freshApp cleared payOrders.
        AppTest.waitUntil(() -> orders("4").size() == 1);
        assertEquals(1000, orders("4").get(0).get("amt").getAsDouble(), 0);
        if (paid) {
            PayScreens.payLast("4");
        }
        // The lifecycle calls run on the main thread; the paid test expects the new totals to show
        // after this resume.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(prepay);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(prepay);
        });
    }

    @Test
    public void aDepositLeftUnpaidOnTheCashierChangesNothing() {
        topUpDefaultAmount(false);
        AppTest.settle(500);
        // Half a second on, the order still has paid false and the prepaid total is the seeded
        // 2000.00.
        assertFalse(orders("4").get(0).get("paid").getAsBoolean());
        assertEquals("¥2000.00", textOf(page, R.id.prepay_amount_tv));
    }

    @Test
    public void aPaidDepositIsAddedAndListedInTheHistory() {
        topUpDefaultAmount(true);
        // Paying 1000 raises prepaid to 3000.00 and left to 3000.00 − 367.00 = 2633.00.
        text(prepay.findViewById(R.id.prepay_amount_tv), "¥3000.00");
        assertEquals("¥2633.00", textOf(page, R.id.left_amount_tv));
        click(prepay.findViewById(R.id.view_record_tv));
        PrePayRecordActivity history = AppTest.next(PrePayRecordActivity.class);
        View list = history.findViewById(android.R.id.content);
        // The history shows the new 1000.00 under the unified-payment row and the seeded 2000.00
        // as cash.
        assertEquals("¥1000.00", textOf(row(list, "统一支付"), R.id.amount_tv));
        assertEquals("¥2000.00", textOf(row(list, "现金"), R.id.amount_tv));
    }

    @Test
    public void theAmountMustReachTheFloorAndANumberMustMatchTheName() {
        text(prepay.findViewById(R.id.select_amount_view), "1000元");// the limits have come with the preset amounts
        ((EditText) prepay.findViewById(R.id.amount_edt)).setText("50");
        click(text(prepay.findViewById(R.id.bottom_pay_layout), "确认支付"));
        // 50 is below the floor of 100, so the floor toast shows and no order is created.
        toast("单次充值下限100元");
        assertEquals(0, orders("4").size());

        // The by-admission-number dialog refuses a name the server does not pair with that number.
        click(prepay.findViewById(R.id.prepay_by_hospitalnum_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hospital_num_ed)).setText("240001");
        ((EditText) dialog.findViewById(R.id.patient_name_ed)).setText("张小雨");
        click(dialog.findViewById(R.id.confirm_tv));
        toast("住院号和姓名不匹配");
    }
}
