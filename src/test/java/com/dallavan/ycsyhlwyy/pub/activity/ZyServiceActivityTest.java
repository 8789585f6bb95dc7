/*
 * Checks the in-hospital services hub for a logged-in user who has a selected family member
 * stored. Each of the nine entries is clicked in turn, and the test checks the class name of the
 * activity it starts. entries and screens are parallel arrays matched by index, and each loop pass
 * consumes one started intent from the shadow application's queue.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.LocalData;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZyServiceActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    /** Each entry of the in-hospital services hub opens its module's screen. */
    @Test
    public void eachEntryOpensItsScreen() {
        loginAs("13800000000");
        // Stores the user's own family record as the selected one before the hub opens, so a
        // selected person is present when the entries are used.
        SPTool.getInstance().put("SelectedFamilyVo", JSON.toJSONString(LocalData.getSelfFamilyVo()));
        ZyServiceActivity hub = open("/app/ZyServiceActivity", ZyServiceActivity.class);
        // entries[i] must line up with screens[i]; adding or reordering an entry without its class
        // at the same index makes the assertion compare the wrong screen.
        int[] entries = {R.id.zyyy_Ll, R.id.prepare_pay_ll, R.id.day_list_ll, R.id.op_search_ll, R.id.inhospital_report_ll,
                R.id.inhospital_record_ll, R.id.copy_bl_ll, R.id.discharge_settlement_ll, R.id.inhospital_history_cost_ll};
        String[] screens = {"com.dallavan.hospitalization.activity.HospitalizationAppointmentMainActivity",
                "com.dallavan.prepay.activity.PrepayHomeActivity",
                "com.dallavan.inventory.activity.ZyfyDailyListActivity",
                "com.dallavan.operationsearch.HomeActivity",
                "com.dallavan.report.activity.ReportHomeActivity",
                "com.dallavan.healthrecord.activity.HealthRecordHomeActivity",
                "com.dallavan.blfy.activity.BlfyHomeActivity",
                "com.dallavan.dischargesettlement.activity.DischargeSettlementHomeActivity",
                "com.dallavan.inventory.activity.ZyfyHistoryActivity"};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity started by its own click.
        for (int i = 0; i < entries.length; i++) {
            click(hub.findViewById(entries[i]));
            // A fresh array each pass because the lambda can only capture an effectively final
            // local.
            Intent[] started = new Intent[1];
            waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(screens[i], started[0].getComponent().getClassName());
        }
    }
}
