/*
 * Drives a cloud clinic prescription from the bill list to payment and its result page. setUp
 * prepares a fresh app, a chosen patient, location permissions, a stored phone location and a
 * fever survey dated today. submitSelfPickupOrder selects all bills, picks self pickup at a
 * pharmacy with boiling, and pays through the unified channel until the cashier URL is started.
 * backFromCashier then pauses and resumes the pay screen, and whether the order was marked paid
 * decides if the failure or the success page follows.
 */
package com.dallavan.pay;

import static com.dallavan.pay.PayScreens.click;
import static com.dallavan.pay.PayScreens.row;
import static com.dallavan.pay.PayScreens.text;
import static com.dallavan.pay.PayScreens.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.activity.PayOnLineActivity;
import com.dallavan.pay.activity.RemoteServicePayDetailActivity;
import com.dallavan.pay.activity.RemoteServicePayFailedActivity;
import com.dallavan.pay.activity.RemoteServicePaySucceedActivity;
import com.dallavan.pay.activity.SelectDispatchDrugUnitActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * A cloud clinic prescription, picked up at a pharmacy near the patient with the herbs
 * boiled; the drug order is paid on the web cashier, and the result pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CloudPrescriptionTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        PayScreens.freshApp();
        PayScreens.choosePatient("P0001001");
        // Both location permissions are granted up front, so the screens can read the location
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the phone is a few hundred metres from the hospital
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("baiduLocation", "39.912,116.405").commit();
        // the flu survey the patient filled in today (LdbActivity)
        JsonObject survey = new JsonObject();
        survey.addProperty("idCardNo", "110101198503074516");
        // The survey is matched by ID card number and dated with LocalDate.now(), so it is current
        // on whatever day the test runs.
        survey.addProperty("surveyDate", LocalDate.now().toString());
        PayScreens.add("feverSurveys", survey);
    }

    @After
    public void tearDown() {
        // Runs after every test, including one that failed, so the next test does not inherit this
        // one's changes.
        PayScreens.cleanUp();
    }

    /** From the cloud bills to the order's pay screen, the web cashier opened (its result still unknown). */
    private PayOnLineActivity submitSelfPickupOrder() {
        // isCloud makes the bill screen list the cloud prescriptions, which the herbal line below
        // confirms.
        ARouter.getInstance().build("/pay/PayHomeActivity").withBoolean("isCloud", true).navigation();
        PayHomeActivity home = AppTest.next(PayHomeActivity.class);
        View content = home.findViewById(android.R.id.content);
        text(content, "黄芪(15g)");
        click(home.findViewById(R.id.all_select_iv));
        // Selecting all bills gives ¥61.80, the drug cost before boiling.
        assertEquals("¥61.80", textOf(content, R.id.total_fee_tv));
        click(home.findViewById(R.id.confirm_tv));
        // The pay type clicked in the dialog opens the confirmation screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_zf_dialog_choose_pay_type));

        RemoteServicePayDetailActivity confirm = AppTest.next(RemoteServicePayDetailActivity.class);
        View page = confirm.findViewById(android.R.id.content);
        text(page, "共2件");
        click(confirm.findViewById(R.id.send_type_tv));
        Dialog types = ShadowDialog.getLatestDialog();
        click(row(types.findViewById(R.id.recyclerview), "自提"));
        // The delivery type is picked from a dialog list and written back to send_type_tv.
        assertEquals("自提", textOf(page, R.id.send_type_tv));

        click(confirm.findViewById(R.id.dispatch_drug_unit_tv));
        SelectDispatchDrugUnitActivity units = AppTest.next(SelectDispatchDrugUnitActivity.class);
        View store = row(units.findViewById(android.R.id.content), "康民大药房");
        // Each store row carries its own drug total and distance. Clicking it finishes the list
        // and writes the store's address into the confirmation.
        assertEquals("¥58.71", textOf(store, R.id.drug_total_fee_tv));
        assertEquals("542m", textOf(store, R.id.hosp_distance_tv));
        click(store);
        assertTrue(units.isFinishing());
        assertEquals("示范市健康路18号", textOf(page, R.id.drug_provider_address_tv));

        // boiling the 3 doses costs 5.00 each
        text(page, "(5.00元/剂)");
        click(confirm.findViewById(R.id.boil_drug_select_iv));
        // Boiling adds 3 doses × 5.00 = 15.00, so 61.80 becomes 76.80.
        assertEquals("¥76.80", textOf(page, R.id.total_cost_tv));
        click(confirm.findViewById(R.id.pay_now_tv));

        PayOnLineActivity pay = AppTest.next(PayOnLineActivity.class);
        assertTrue(confirm.isFinishing());
        // the order is kept 30 minutes
        String countDown = textOf(pay.findViewById(android.R.id.content), R.id.cloud_pay_tips_tv);
        // The countdown starts at 00:30:00 and may already have ticked to 00:29:xx when read. The
        // message argument shows the actual text if neither matches.
        assertTrue(countDown, countDown.contains("00:29:") || countDown.contains("00:30:00"));
        click(pay.findViewById(R.id.ll_root_ty_pay_pub_unified_pay));
        text(pay.findViewById(R.id.pay_bottom_layout), "¥76.80");
        click(text(pay.findViewById(R.id.pay_bottom_layout), "确认支付"));
        // Confirming records one order under key 9 with the full 76.80. waitUntil polls because
        // the order appears after the click returns.
        AppTest.waitUntil(() -> PayScreens.orders("9").size() == 1);
        assertEquals(76.8, PayScreens.orders("9").get(0).get("amt").getAsDouble(), 0.001);
        // the cashier page opens in the remote service web screen
        Intent[] cashier = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable. Polling goes on until an activity start is recorded.
        AppTest.waitUntil(() -> (cashier[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The cashier URL carries the new order's number, so it must match the order just created.
        assertEquals(TestApp.server().baseUrl() + "/pay/cashier?orderNo=" + PayScreens.orders("9").get(0).get("orderNo").getAsString(), cashier[0].getStringExtra("url"));
        return pay;
    }

    /** The user comes back from the cashier page. */
    private static void backFromCashier(PayOnLineActivity pay) {
        // Pause and then resume on the main thread replay the user returning from the cashier. In
        // both tests, that resume is what leads to a result page.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
        });
    }

    @Test
    public void anOrderLeftUnpaidOnTheCashierEndsOnTheFailurePage() {
        PayOnLineActivity pay = submitSelfPickupOrder();
        backFromCashier(pay);
        AppTest.next(RemoteServicePayFailedActivity.class);
        // Unpaid: the failure page opens while the pay screen stays, and the order stays unpaid.
        assertFalse(pay.isFinishing());
        assertFalse(PayScreens.orders("9").get(0).get("paid").getAsBoolean());
    }

    @Test
    public void aPaidOrderShowsWhereToPickTheDrugsUp() {
        PayOnLineActivity pay = submitSelfPickupOrder();
        // The latest order under key 9 is settled before the return, so the resume finds it paid.
        PayScreens.payLast("9");
        backFromCashier(pay);
        RemoteServicePaySucceedActivity done = AppTest.next(RemoteServicePaySucceedActivity.class);
        View page = done.findViewById(android.R.id.content);
        assertEquals("示范市第一人民医院（本部院区）", textOf(page, R.id.hosp_name_tv));
        assertEquals("示范市健康路18号", textOf(page, R.id.drug_provider_tv));
        // On success the pay screen finishes, unlike in the failure case.
        assertTrue(pay.isFinishing());
        // the prescriptions are no longer to pay
        ARouter.getInstance().build("/pay/PayHomeActivity").withBoolean("isCloud", true).navigation();
        PayHomeActivity home = AppTest.next(PayHomeActivity.class);
        // Reopening the cloud bill list shows 暂无, so the paid prescriptions have left it.
        text(home.findViewById(android.R.id.content), "暂无");
    }
}
