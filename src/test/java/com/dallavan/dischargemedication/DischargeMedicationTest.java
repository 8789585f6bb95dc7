/*
 * Checks the discharge-drug list opened from the in-hospital service hub. A test chooses a patient
 * through InpatientUi, and openFromHub taps the hub entry and returns the module screen's content
 * view. text(...) then finds labels by their visible strings, and a label's parent scopes later
 * checks to one prescription card. Some tests edit the server's drug record or the cached selected
 * member before opening. The drug edit is undone in a finally block so later tests see the seeded
 * data.
 */
package com.dallavan.dischargemedication;

import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dallavan.common.model.FamilyVo;
import com.dallavan.family.FamilyUi;
import com.dallavan.family.activity.ChangeFamilyActivity;
import com.dallavan.hospitalization.InpatientUi;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.ZyServiceActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-hospital services' 出院带药: the chosen patient's discharge drugs by prescription. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DischargeMedicationTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Each test starts from a fresh app and a logged-in user, so the patient choices and state
        // edits of one test do not carry over.
        Shell.freshApp();
        AppTest.loginAs("13800000000");
    }

    /**
     * Taps the hub's discharge-medication entry and returns the content view of the activity that
     * this tap starts.
     */
    private View openFromHub() {
        ZyServiceActivity hub = AppTest.open("/app/ZyServiceActivity", ZyServiceActivity.class);
        click(hub.findViewById(com.dallavan.ycsyhlwyy.pub.R.id.dicharge_medication_ll));
        return AppTest.next(HomeActivity.class).findViewById(android.R.id.content);
    }

    @Test
    public void showsTheDrugsOfTheLastDischargeByPrescription() {
        InpatientUi.choosePatient("P0001001");
        View page = openFromHub();
        text(page, "就诊人：张伟");
        // The parent of the prescription-number label is the card for that prescription, so the
        // following checks only match drugs inside it.
        View first = (View) text(page, "处方号：CF231109001").getParent();
        text(first, "阿莫西林克拉维酸钾片 0.375g*12片");
        text(first, "2盒");
        text(first, "用法：一日三次 口服 每次0.375g");
        // The amount is the unit price times the quantity: 28.5 × 2 boxes = 57.0.
        text(first, "单价：28.5元　金额：57.0元");
        text(first, "盐酸氨溴索口服溶液 100ml:0.6g");
        text((View) text(page, "处方号：CF231109002").getParent(), "孟鲁司特钠片 10mg*5片");
    }

    @Test
    public void aDrugSentWithoutAUnitShowsItsNumberAlone() {
        JsonObject drug = AppTest.state().find("dischargeDrugs", "itemCode", "D1001");
        drug.remove("unit");
        try {
            InpatientUi.choosePatient("P0001001");
            View page = openFromHub();
            View row = (View) text(page, "阿莫西林克拉维酸钾片 0.375g*12片").getParent();
            // With no unit, the quantity field shows the bare number "2" instead of "2盒".
            assertEquals("2", ((TextView) row.findViewById(R.id.drug_number_tv)).getText().toString());
        } finally {
            drug.addProperty("unit", "盒");
        }
    }

    /** A family member saved without a card type still opens the module. */
    @Test
    public void aPatientWithoutCardTypeOpensTheList() {
        FamilyVo vo = InpatientUi.choosePatient("P0001001");
        vo.cardtype = "";
        // The edited member, now without a card type, is written back to the cache key the module
        // reads its patient from.
        SPTool.getInstance().put("SelectedFamilyVo", GsonTool.parseObjToJson(vo));
        View page = openFromHub();
        text(page, "就诊人：张伟");
        text(page, "处方号：CF231109001");
    }

    /** The patient is changed through the app (MainTabActivity hands the pick to the module) and the list follows. */
    @Test
    public void changingThePatientReloadsTheList() {
        // The main tab screen must be up, because it passes the new pick to the module.
        Shell.mainTab();
        InpatientUi.choosePatient("P0001002");
        View page = openFromHub();
        // This patient has no discharge drugs, so the list first shows the empty message.
        text(page, "暂无数据");
        click(page.findViewById(R.id.change_patient_tv));
        ChangeFamilyActivity change = AppTest.next(ChangeFamilyActivity.class);
        // Picking the other member does not reopen the module; the same page view is expected to
        // reload in place.
        FamilyUi.needRow(FamilyUi.list(change), "张伟").findViewById(com.dallavan.family.R.id.family_group_layout).performClick();
        text(page, "就诊人：张伟");
        text(page, "孟鲁司特钠片");
    }
}
