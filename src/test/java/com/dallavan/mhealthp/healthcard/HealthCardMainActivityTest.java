/*
 * Exercises the health-card module for family members of the logged-in user. The tests cover the
 * card screen with its QR code, applying for a card, then changing its phone and nation, and the
 * nation picker used under the JKCS project type. The module reads its endpoint, token, sn,
 * hospital code and default patient from the HcardConfig singleton. open fills that singleton from
 * a server-state contact before it builds the activity. The tests check both what the screens show
 * and what the requests wrote into the healthCards table.
 */
package com.dallavan.mhealthp.healthcard;

import static com.dallavan.family.FamilyUi.needRow;
import static com.dallavan.family.FamilyUi.text;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dallavan.common.LocalData;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.family.FamilyUi;
import com.dallavan.mhealthp.healthcard.activity.ApplyCardInfoSecondActivity;
import com.dallavan.mhealthp.healthcard.activity.HealthCardMainActivity;
import com.dallavan.mhealthp.healthcard.activity.MyPhoneSettingActivity;
import com.dallavan.mhealthp.healthcard.common.DicActivity;
import com.dallavan.mhealthp.healthcard.common.HlwyyNationActivity;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class HealthCardMainActivityTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
    }

    /** The card's main screen for a family member, configured and started as the app's HealthCardHelper does. */
    private static HealthCardMainActivity open(String realname) {
        // The contact is looked up by real name in the contacts table, and its fields fill the
        // patient that the card screen shows.
        JsonObject c = AppTest.state().find("contacts", "realname", realname);
        FamilyVo patient = new FamilyVo();
        patient.personName = realname;
        patient.certificate.certificateNo = ServerState.str(c, "idcard");
        patient.certificate.certificateType = "01";
        patient.sex = ServerState.str(c, "sexcode");
        patient.phoneNo = ServerState.str(c, "mobile");
        patient.mpiId = ServerState.str(c, "patientcode");
        // Only the first ten characters of birthdate are kept, the date part, so a stored value
        // that also carries a time still gives a plain date.
        patient.dob = ServerState.str(c, "birthdate").substring(0, 10);
        // The singleton must be configured before the activity is built, because setup() runs its
        // lifecycle at once. HLWYY is the project type that the JKCS test restores when it ends.
        HcardConfig.getInstance().setProjectType(HcardConfig.ProjectType.HLWYY).setHttpUrl(HttpUrlUtil.getBaseHttpUrl() + "/")
                .setToken(LocalData.getLoginUser().token).setSn(LocalData.getLoginUser().sn)
                .setHospitalCode(LocalData.getLoginUser().getHospitalCode()).setDefaultPatient(patient);
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already live.
        return Robolectric.buildActivity(HealthCardMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthCardMainActivity.class)).setup().get();
    }

    @Test
    public void showsTheCardAndRefreshesItsQrCode() {
        HealthCardMainActivity main = open("张伟");
        // waitUntil polls because tv_name is absent until the card request answers and the card
        // layout appears.
        AppTest.waitUntil(() -> main.findViewById(R.id.tv_name) != null);
        assertEquals("姓  名： 张伟", text(main, R.id.tv_name));
        assertEquals("110101198503074516", text(main, R.id.tv_cardnumber));
        ImageView qrcode = main.findViewById(R.id.iv_code);
        AppTest.waitUntil(() -> qrcode.getDrawable() != null);
        // Clearing the image and then clicking tv_algin makes the wait below prove that a new code
        // is drawn, not the first one still shown.
        qrcode.setImageDrawable(null);
        main.findViewById(R.id.tv_algin).performClick();
        AppTest.waitUntil(() -> qrcode.getDrawable() != null);
    }

    @Test
    public void appliesForACardThenChangesItsPhoneAndNation() {
        // Removing this member's card from healthCards makes the screen offer the apply button
        // instead of a card.
        AppTest.state().table("healthCards").removeIf(h -> "张小雨".equals(ServerState.str(h, "name")));
        HealthCardMainActivity main = open("张小雨");
        AppTest.waitUntil(() -> main.findViewById(R.id.tv_apply) != null);
        main.findViewById(R.id.tv_apply).performClick();
        // Applying before the agreement box is ticked only shows this toast and opens nothing.
        AppTest.waitUntil(() -> "请先勾选同意".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        main.findViewById(R.id.tv_apply).performClick();
        ApplyCardInfoSecondActivity apply = AppTest.next(ApplyCardInfoSecondActivity.class);
        // The form is prefilled from the default patient set in open: its sex code and its trimmed
        // birthdate.
        assertEquals("女", text(apply, R.id.tv_sex));
        assertEquals("2015-06-12", text(apply, R.id.tv_birth_date));
        type(apply, R.id.tv_address, "示范市健康路1号");
        type(apply, R.id.tv_work_address, "示范市实验小学");
        apply.findViewById(R.id.tv_next).performClick();
        // Submitting finishes the form once the request succeeds. The stored card then holds the
        // birthday without dashes and gender 2 for this female patient.
        AppTest.waitUntil(apply::isFinishing);
        JsonObject card = AppTest.state().find("healthCards", "idNo", "110101201506123023");
        assertEquals("20150612", ServerState.str(card, "birthday"));
        assertEquals("2", ServerState.str(card, "gender"));
        // The main screen reloads and shows the new card in place of the apply button.
        AppTest.waitUntil(() -> main.findViewById(R.id.tv_name) != null);
        assertEquals("姓  名： 张小雨", text(main, R.id.tv_name));

        // modify: a new phone number (its own screen) and nation
        main.findViewById(R.id.tv_changeinfo).performClick();
        ApplyCardInfoSecondActivity modify = AppTest.next(ApplyCardInfoSecondActivity.class);
        // rl_8 opens the phone screen. Its confirm button finishes that screen and writes the
        // number back to the form, with the middle four digits masked.
        modify.findViewById(R.id.rl_8).performClick();
        MyPhoneSettingActivity phone = AppTest.next(MyPhoneSettingActivity.class);
        type(phone, R.id.edit, "13800000009");
        phone.findViewById(R.id.tv_confirm).performClick();
        assertTrue(phone.isFinishing());
        assertEquals("138****0009", text(modify, R.id.tv_phone));
        // rl_3 opens the nation list under HLWYY, and clicking a row returns that name to the
        // form.
        modify.findViewById(R.id.rl_3).performClick();
        HlwyyNationActivity nation = AppTest.next(HlwyyNationActivity.class);
        needRow(FamilyUi.list(nation), "回族").performClick();
        assertEquals("回族", text(modify, R.id.tv_nation));
        modify.findViewById(R.id.tv_next).performClick();
        AppTest.waitUntil(modify::isFinishing);
        // card is the row object found before the change. These asserts rely on the server
        // updating that same object in place, including a filled ehealthCardId.
        assertEquals("13800000009", ServerState.str(card, "cellphone"));
        assertEquals("回族", ServerState.str(card, "nationText"));
        assertNotNull(ServerState.str(card, "ehealthCardId"));
    }

    @Test
    public void aJkcsProjectShowsTheNationPickedFromTheDictionary() {
        AppTest.state().table("healthCards").removeIf(h -> "张小雨".equals(ServerState.str(h, "name")));
        HealthCardMainActivity main = open("张小雨");
        AppTest.waitUntil(() -> main.findViewById(R.id.tv_apply) != null);
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        main.findViewById(R.id.tv_apply).performClick();
        ApplyCardInfoSecondActivity apply = AppTest.next(ApplyCardInfoSecondActivity.class);
        // The type is switched only after the form is open. The form was built under HLWYY, but
        // the nation row clicked next follows JKCS and opens the dictionary screen.
        HcardConfig.getInstance().setProjectType(HcardConfig.ProjectType.JKCS);
        try {
            apply.findViewById(R.id.rl_3).performClick();
            DicActivity nation = AppTest.next(DicActivity.class);
            needRow(FamilyUi.list(nation), "回族").performClick();
            assertTrue(nation.isFinishing());
            assertEquals("回族", text(apply, R.id.tv_nation));
        } finally {
            // The singleton outlives this test, so finally restores HLWYY even when an assertion
            // fails, keeping later tests on the type open expects.
            HcardConfig.getInstance().setProjectType(HcardConfig.ProjectType.HLWYY);
        }
    }
}
