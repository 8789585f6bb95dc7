/*
 * Checks paying a patient's unpaid outpatient bills online: picking bills of one visit, the
 * self-pay and insurance choices, the pay screen's channels, and the paid list afterwards. setUp
 * opens the bill list for a fresh app and a chosen patient. chooseVisitBills and payOnLine bring
 * each test to a loaded pay screen. The orders recorded under key 2 show the amount the server was
 * asked to charge and whether it was paid.
 */
package com.dallavan.pay;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.orders;
import static com.dallavan.pay.PayScreens.row;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static com.dallavan.pay.PayScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.dallavan.basepay.activity.PaySuccessActivity;
import com.dallavan.mzfy.activity.MzfyDetailActivity;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.activity.PayOnLineActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The unpaid outpatient bills of a patient, self-pay or insurance, paid online; the paid list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class PayHomeTest {
    /**
     * The bill list opened in setUp; the paid-list test reads it again after the result screen
     * closes.
     */
    private PayHomeActivity home;
    /**
     * The bill list's content root, which the text and row lookups search.
     */
    private View content;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PayScreens.choosePatient("P0001001");
        home = AppTest.open("/pay/PayHomeActivity", PayHomeActivity.class);
        content = home.findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        PayScreens.cleanUp();
    }

    /** Picks the two bills of visit MZ24001 and chooses self-pay (or insurance) in the dialog. */
    private void chooseVisitBills(int payTypeId) {
        click(row(content, "常规心电图").findViewById(R.id.select_iv));
        click(row(content, "硝苯地平缓释片").findViewById(R.id.select_iv));
        // ¥89.10 is the sum of the two bills just picked from the same visit.
        assertEquals("¥89.10", textOf(content, R.id.total_fee_tv));
        click(home.findViewById(R.id.confirm_tv));
        // payTypeId picks the dialog's self-pay or insurance button. Self-pay leads to the pay
        // screen, and insurance first shows its own dialog.
        click(ShadowDialog.getLatestDialog().findViewById(payTypeId));
    }

    /** The online pay screen once its budget (the amount of both views) and channels are in. */
    private PayOnLineActivity payOnLine(String amount) {
        PayOnLineActivity pay = AppTest.next(PayOnLineActivity.class);
        // Both views must show the amount and the channel list must have a row, so later clicks
        // happen only on a loaded screen.
        text(pay.findViewById(R.id.pay_amount_tv), amount);
        text(pay.findViewById(R.id.pay_bottom_layout), amount);
        text(pay.findViewById(R.id.pay_channel_layout), "支付宝");
        return pay;
    }

    @Test
    public void theBillsOfOneVisitStayToPayWhenTheChannelDoesNotPay() {
        chooseVisitBills(R.id.tv_zf_dialog_choose_pay_type);
        PayOnLineActivity pay = payOnLine("¥89.10");
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        // Confirming records one order of 89.10 on the server before the channel answers.
        AppTest.waitUntil(() -> orders("2").size() == 1);
        JsonObject order = orders("2").get(0);
        assertEquals(89.1, order.get("amt").getAsDouble(), 0.001);
        // Alipay answers as a user who leaves its cashier: a toast, no result page, nothing paid
        toast("支付已取消");
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(pay.isFinishing());
        // No activity start was recorded, so no result page opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidBillsLeaveTheToPayListForThePaidList() {
        // Unlike in the test above, the channel is set to report the payment as done.
        PayScreens.alipayPays(true);
        chooseVisitBills(R.id.tv_zf_dialog_choose_pay_type);
        PayOnLineActivity pay = payOnLine("¥89.10");
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        PaySuccessActivity success = AppTest.next(PaySuccessActivity.class);
        // Success opens PaySuccessActivity and finishes the pay screen.
        assertTrue(pay.isFinishing());
        click(text(success.getWindow().getDecorView(), "完成"));
        // the home screen shows the paid tab: one invoice with the paid items; the other visit is still to pay
        View paid = home.findViewById(R.id.card_rv).getRootView();
        text(paid, "已支付");
        text(paid, "常规心电图");
        // After the reload, the paid medicine row leaves the to-pay list, while 血常规 from another
        // visit stays.
        AppTest.waitUntil(() -> PayScreens.find(content, "硝苯地平缓释片 30mg") == null);
        text(content, "血常规");
        // the invoice opens with the paid order's items by fee type
        click(row(paid, "2024-05-20"));
        View detail = AppTest.next(MzfyDetailActivity.class).findViewById(android.R.id.content);
        text(detail, "检查费");
        assertEquals("¥89.10", textOf(detail, R.id.amount_tv));
    }

    @Test
    public void billsOfDifferentVisitsAreNotPaidTogether() {
        click(row(content, "常规心电图").findViewById(R.id.select_iv));
        click(row(content, "血常规").findViewById(R.id.select_iv));
        // Mixing visits is refused with this toast, and the total reads only ¥25.00.
        toast("非同次就诊单据，不能合并支付");
        assertEquals("¥25.00", textOf(content, R.id.total_fee_tv));
    }

    @Test
    public void insuranceCoversASpecialDiseaseInFullWithoutAChannel() {
        chooseVisitBills(R.id.tv_yb_dialog_choose_pay_type);
        Dialog yb = ShadowDialog.getLatestDialog();
        // The insurance dialog is awaited until its confirm button exists and the dialog is
        // showing.
        AppTest.waitUntil(() -> yb.findViewById(R.id.tv_sure_dialog_select_yb) != null && yb.isShowing());
        click(yb.findViewById(R.id.tv_sure_dialog_select_yb));
        PayOnLineActivity pay = payOnLine("¥0.00");
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        AppTest.next(PaySuccessActivity.class);
        // Insurance covers the whole amount: the order is marked paid with an amount of exactly 0,
        // and the success page opens without a channel.
        assertTrue(orders("2").get(0).get("paid").getAsBoolean());
        assertEquals(0, orders("2").get(0).get("amt").getAsDouble(), 0);
    }

    @Test
    public void theWeChatAndHealthPayChannelsAnswerUnpaidHere() {
        chooseVisitBills(R.id.tv_zf_dialog_choose_pay_type);
        PayOnLineActivity pay = payOnLine("¥89.10");
        View channels = pay.findViewById(R.id.pay_channel_layout);
        click(row(channels, "微信支付"));
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        // The first channel fails at once with this toast. settle runs pending work before the
        // second channel is tried.
        toast("未安装微信");
        AppTest.settle(1000);
        click(row(channels, "银行卡支付"));
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        toast("用户未完成支付");
        // Each attempt records its own order, so two exist. The second is unpaid, and the pay
        // screen stays open for another try.
        assertEquals(2, orders("2").size());
        assertFalse(orders("2").get(1).get("paid").getAsBoolean());
        assertFalse(pay.isFinishing());
    }
}
