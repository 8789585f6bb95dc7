/*
 * Drives the outpatient account screens for a chosen patient, checking the balance, the records
 * and recharges through Alipay against the server's orders of business type "3". setUp waits for
 * the seeded balance of 64.50; tearDown clears the orders, the pay hook and test rows.
 * rechargeHundred opens the recharge screen from the account, enters 100 and confirms; whether the
 * recharge gets paid depends on the pay hook the test set beforehand.
 */
package com.dallavan.recharge;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.orders;
import static com.dallavan.pay.PayScreens.row;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static com.dallavan.pay.PayScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.dallavan.pay.PayScreens;
import com.dallavan.recharge.activity.AccountQueryActivity;
import com.dallavan.recharge.activity.RechargeActivity;
import com.dallavan.recharge.activity.RechargeRecordActivity;
import com.dallavan.recharge.activity.RecordDetailActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The outpatient account: balance, recharge, the transaction records and a record's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class AccountTest {
    private AccountQueryActivity account;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PayScreens.choosePatient("P0001001");
        account = AppTest.open("/recharge/AccountQueryActivity", AccountQueryActivity.class);
        text(account.findViewById(R.id.balance_tv), "64.50");
    }

    @After
    public void tearDown() {
        PayScreens.cleanUp();
    }

    private RechargeActivity rechargeHundred() {
        click(account.findViewById(R.id.recharge_tv));
        RechargeActivity recharge = AppTest.next(RechargeActivity.class);
        // The recharge screen must show the same seeded balance and Alipay as the chosen channel
        // before the amount is typed.
        text(recharge.findViewById(R.id.balance_tv), "¥ 64.50");
        text(recharge.findViewById(R.id.pay_channel_layout), "支付宝");
        ((EditText) recharge.findViewById(R.id.amount_edt)).setText("100");
        // Waiting for ¥100.00 in the pay bar makes sure the typed amount is taken before
        // confirming.
        text(recharge.findViewById(R.id.bottom_pay_layout), "¥100.00");
        click(text(recharge.findViewById(R.id.bottom_pay_layout), "确认支付"));
        return recharge;
    }

    @Test
    public void showsTheRecordsAndARechargeTheChannelDoesNotPayChangesNothing() {
        View list = account.findViewById(android.R.id.content);
        text(list, "2024年03月");
        // The outpatient-payment record opens a detail with the seeded trade number and card
        // number.
        click(row(list, "门诊缴费"));
        RecordDetailActivity detail = AppTest.next(RecordDetailActivity.class);
        View page = detail.findViewById(android.R.id.content);
        assertEquals("T20240301102000", textOf(page, R.id.trade_number_tv));
        assertEquals("0001001001", textOf(page, R.id.mzhm_tv));

        RechargeActivity recharge = rechargeHundred();
        // With no pay hook set the channel does not pay, so the app reports the payment cancelled;
        // the order exists unpaid and the balance stays 64.50.
        toast("支付已取消");
        assertFalse(orders("3").get(0).get("paid").getAsBoolean());
        assertEquals("¥ 64.50", textOf(recharge.findViewById(android.R.id.content), R.id.balance_tv));
    }

    @Test
    public void aPaidRechargeRaisesTheBalanceAndIsListed() {
        // The hook returns status 9000 and marks the server's order paid, as the channel's notify
        // would.
        PayScreens.alipayPays(true);
        RechargeActivity recharge = rechargeHundred();
        // 64.50 + 100 = 164.50, shown on the recharge screen and on the account screen still open
        // beneath it.
        text(recharge.findViewById(R.id.balance_tv), "¥ 164.50");
        text(account.findViewById(R.id.balance_tv), "164.50");

        click(recharge.findViewById(R.id.account_list_tv));
        RechargeRecordActivity records = AppTest.next(RechargeRecordActivity.class);
        View recharged = row(records.findViewById(android.R.id.content), "100.00");
        assertEquals("账户充值", textOf(recharged, R.id.item_name_tv));
        click(recharged);
        RecordDetailActivity detail = AppTest.next(RecordDetailActivity.class);
        // The record's detail shows the server's order number as its trade number.
        assertEquals(orders("3").get(0).get("orderNo").getAsString(), textOf(detail.findViewById(android.R.id.content), R.id.trade_number_tv));
    }

    @Test
    public void anAmountBelowOneCentIsNotSentToPay() {
        click(account.findViewById(R.id.recharge_tv));
        RechargeActivity recharge = AppTest.next(RechargeActivity.class);
        text(recharge.findViewById(R.id.pay_channel_layout), "支付宝");
        ((EditText) recharge.findViewById(R.id.amount_edt)).setText("0.001");
        click(text(recharge.findViewById(R.id.bottom_pay_layout), "确认支付"));
        toast("请输入充值金额");
        AppTest.settle(500);
        assertEquals(0, orders("3").size());
    }
}
