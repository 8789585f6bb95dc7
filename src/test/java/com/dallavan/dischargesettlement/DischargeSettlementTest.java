/*
 * Checks the discharge-settlement overview, its cost detail and the payment of the balance. setUp
 * starts a fresh app with a patient chosen, opens the overview and waits for its admission number.
 * The tests then read fields by view id and go on to the cost detail or the pay screen. PayScreens
 * controls whether the Alipay step pays, and it records orders so that their paid flag can be
 * asserted. tearDown cleans up after each test.
 */
package com.dallavan.dischargesettlement;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.orders;
import static com.dallavan.pay.PayScreens.row;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static com.dallavan.pay.PayScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallavan.dischargesettlement.activity.DischargeSettlementDetailCostActivity;
import com.dallavan.dischargesettlement.activity.DischargeSettlementHomeActivity;
import com.dallavan.dischargesettlement.activity.DischargeSettlementPayActivity;
import com.dallavan.dischargesettlement.activity.PaySucceedActivity;
import com.dallavan.pay.PayScreens;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Discharge settlement: the overview, the cost detail, paying what is owed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DischargeSettlementTest {
    /**
     * The overview screen opened in setUp; both tests start from it.
     */
    private DischargeSettlementHomeActivity home;
    /**
     * The overview's content view, used to look up fields by id.
     */
    private View page;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PayScreens.choosePatient("P0001001");
        home = AppTest.open("/cyjs/DischargeSettlementHomeActivity", DischargeSettlementHomeActivity.class);
        page = home.findViewById(android.R.id.content);
        // Waits for the admission number to show, so every test starts from a loaded overview.
        text(page, "ZY20230107");
    }

    @After
    public void tearDown() {
        // Runs after each test so the next one starts from PayScreens' clean state.
        PayScreens.cleanUp();
    }

    /**
     * Opens the pay screen from the overview. The amount checked is the balance: a total of
     * 1259.00 minus a deposit of 1000.00 leaves 259.00.
     */
    private DischargeSettlementPayActivity payScreen() {
        click(home.findViewById(R.id.pay_tv));
        DischargeSettlementPayActivity pay = AppTest.next(DischargeSettlementPayActivity.class);
        text(pay.findViewById(R.id.amount_tv), "¥259.00");
        text(pay.findViewById(R.id.pay_channel_layout), "支付宝");
        return pay;
    }

    @Test
    public void showsTheStayAndItsCostsAndAnUnpaidChannelLeavesTheBalanceOwed() {
        assertEquals("¥1259.00", textOf(page, R.id.total_cost_tv));
        assertEquals("¥1000.00", textOf(page, R.id.deposit_cost_tv));
        assertEquals("待缴金额", textOf(page, R.id.give_or_back_title_tv));
        assertEquals("¥259.00", textOf(page, R.id.pay_cost_tv));
        // The stay is shown as 7 days.
        assertEquals("共7天", textOf(page, R.id.hospital_days_tv));

        click(home.findViewById(R.id.cyjs_cost_ll));
        DischargeSettlementDetailCostActivity detail = AppTest.next(DischargeSettlementDetailCostActivity.class);
        View costs = detail.findViewById(android.R.id.content);
        // Finds the Western-drug group row, whose group total is 539.00.
        View drugs = row(costs, "西药费");
        assertEquals("¥539.00", textOf(drugs, R.id.group_cost_tv));
        // Tapping the group header expands it, so its item names become visible.
        click(drugs.findViewById(R.id.group_layout));
        text(costs, "头孢呋辛钠注射液");

        DischargeSettlementPayActivity pay = payScreen();
        click(pay.findViewById(R.id.pay_tv));
        // With Alipay not set to pay, paying ends in a cancel toast. Order "5" stays unpaid and
        // the pay screen stays open.
        toast("支付已取消");
        assertFalse(orders("5").get(0).get("paid").getAsBoolean());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidSettlementLeavesNothingOwed() {
        // Makes the Alipay step succeed for this test.
        PayScreens.alipayPays(true);
        click(payScreen().findViewById(R.id.pay_tv));
        AppTest.next(PaySucceedActivity.class);
        assertTrue(orders("5").get(0).get("paid").getAsBoolean());

        DischargeSettlementHomeActivity again = AppTest.open("/cyjs/DischargeSettlementHomeActivity", DischargeSettlementHomeActivity.class);
        // After payment, a freshly opened overview switches its title to the refund-due wording.
        // The deposit now shows the whole 1259.00.
        text(again.findViewById(R.id.give_or_back_title_tv), "待退金额");
        assertEquals("¥1259.00", textOf(again.findViewById(android.R.id.content), R.id.deposit_cost_tv));
    }
}
