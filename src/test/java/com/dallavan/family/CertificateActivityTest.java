/*
 * Exercises member certification from the family list. One path sends an SMS code to the member's
 * reserved mobile. The other checks a card: a medical card of the hospital file, or a
 * social-security card signed through the ESSC SDK. The tests edit or add contact records in the
 * fake server state, drive CertificateActivity through its pickers and dialogs, and then assert on
 * those same JsonObjects. This works because the screens update the records in place. Members
 * added by a test are removed from the contacts table at its end.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.clickInDialog;
import static com.dallavan.family.FamilyUi.needRow;
import static com.dallavan.family.FamilyUi.pick;
import static com.dallavan.family.FamilyUi.smsCode;
import static com.dallavan.family.FamilyUi.text;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.family.activity.CertificateActivity;
import com.dallavan.family.activity.CertificateManageActivity;
import com.dallavan.family.activity.FamilyCardQrcodeActivity;
import com.dallavan.family.activity.MyFamilyListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CertificateActivityTest {

    @Before
    public void routes() {
    }

    @Test
    public void certifiesAMemberByTheSmsCodeOfHerReservedMobileAndShowsHerCardsQrCode() {
        AppTest.loginAs("13800000000");
        JsonObject daughter = AppTest.state().find("contacts", "realname", "张小雨");
        // Marks the member uncertified, so her row offers certification. A successful submit turns
        // the value to "1".
        daughter.addProperty("certificationValidityPeriod", "0");
        MyFamilyListActivity list = AppTest.open("/family/MyFamilyListActivity", MyFamilyListActivity.class);
        RecyclerView rv = FamilyUi.list(list);

        // "去认证": her file at the hospital has a reserved mobile, so certification opens
        needRow(rv, "张小雨").findViewById(R.id.certificate_tv).performClick();
        CertificateActivity certificate = AppTest.next(CertificateActivity.class);
        certificate.findViewById(R.id.certificate_way_layout).performClick();
        // Way option 0 is the SMS route, which fills in her reserved mobile number masked.
        pick(0);
        assertEquals("138****0000", text(certificate, R.id.mobile_edt));
        certificate.findViewById(R.id.get_code_tv).performClick();
        // Asking for a code first shows a confirmation dialog, and the code is only sent after
        // confirming.
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        // The code typed is the one the fake server sent to that mobile.
        type(certificate, R.id.verify_code_edt, smsCode("13800000000"));
        certificate.findViewById(R.id.submit_tv).performClick();
        AppTest.waitUntil(certificate::isFinishing);
        assertEquals("1", ServerState.str(daughter, "certificationValidityPeriod"));
        // Certification also links her hospital patient code to the contact.
        assertEquals("P0001002", ServerState.str(daughter, "patientcode"));

        // the list shows her certified; her card's QR code
        AppTest.waitUntil(() -> "认证管理".contentEquals(((TextView) needRow(rv, "张小雨").findViewById(R.id.certificate_tv)).getText()));
        needRow(rv, "张小雨").findViewById(R.id.show_qrcode_tv).performClick();
        FamilyCardQrcodeActivity qrcode = AppTest.next(FamilyCardQrcodeActivity.class);
        // Gives the QR screen 200 ms before its card number and image are checked.
        AppTest.settle(200);
        assertEquals("就诊卡-0001001002", text(qrcode, R.id.card_num_tv));
        assertNotNull(((ImageView) qrcode.findViewById(R.id.qrcode_iv)).getDrawable());
    }

    /** Opens certification for a member from the family list, by card ("卡认证") of the given type. */
    private static CertificateActivity certifyByCard(String name, int cardType) {
        // Way option 1 is card certification. As the callers use it, cardType 0 picks the medical
        // card and 1 picks the social-security card.
        MyFamilyListActivity list = AppTest.open("/family/MyFamilyListActivity", MyFamilyListActivity.class);
        RecyclerView rv = FamilyUi.list(list);
        needRow(rv, name).findViewById(R.id.certificate_tv).performClick();
        CertificateActivity certificate = AppTest.next(CertificateActivity.class);
        certificate.findViewById(R.id.certificate_way_layout).performClick();
        pick(1);
        certificate.findViewById(R.id.card_type_layout).performClick();
        pick(cardType);
        return certificate;
    }

    @Test
    public void certifiesByAMedicalCardOfHisFileAndUnbindsIt() {
        AppTest.loginAs("13800000000");
        // Adds a member for this test. He is removed from contacts at the end so other tests do
        // not see him.
        JsonObject father = FamilyUi.member("张建华", "110101195804120017", "1958-04-12", "1");
        CertificateActivity certificate = certifyByCard("张建华", 0);
        type(certificate, R.id.card_num_edt, "0001001099");
        certificate.findViewById(R.id.submit_tv).performClick();
        // A card number not in his file is rejected with a toast, and the screen stays open for
        // another try.
        AppTest.waitUntil(() -> "卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(certificate.isFinishing());
        // Waits 1100 ms before submitting the correct number.
        AppTest.settle(1100);
        type(certificate, R.id.card_num_edt, "0001001003");
        certificate.findViewById(R.id.submit_tv).performClick();
        AppTest.waitUntil(certificate::isFinishing);
        assertEquals("1", ServerState.str(father, "certificationValidityPeriod"));

        // 认证管理: unbinding the only card closes the screen
        MyFamilyListActivity list = AppTest.open("/family/MyFamilyListActivity", MyFamilyListActivity.class);
        RecyclerView rv = FamilyUi.list(list);
        needRow(rv, "张建华").findViewById(R.id.certificate_tv).performClick();
        CertificateManageActivity manage = AppTest.next(CertificateManageActivity.class);
        // Unbinding asks for confirmation, and removing his only card closes the manage screen.
        needRow(FamilyUi.list(manage), "就诊卡-0001001003").findViewById(R.id.remove_bind_tv).performClick();
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        AppTest.waitUntil(manage::isFinishing);
        // The card list in his server record is now empty.
        assertEquals(0, father.getAsJsonArray("hisBusCardList").size());
        AppTest.state().table("contacts").remove(father);
    }

    @Test
    public void signsTheSocialSecurityCardWithTheTypedNumberThroughTheEsscSdk() {
        AppTest.loginAs("13800000000");
        JsonObject father = FamilyUi.member("张建华", "110101195804120017", "1958-04-12", "1");
        JsonObject si = AppTest.state().find("siCards", "si_no", "J32090058041201");
        // Marks the social-security card unsigned, so submitting must go through signing.
        si.addProperty("signFlag", "0");
        CertificateActivity certificate = certifyByCard("张建华", 1);
        type(certificate, R.id.card_num_edt, "J32090058041201");
        certificate.findViewById(R.id.submit_tv).performClick();
        AppTest.waitUntil(certificate::isFinishing);
        assertEquals("1", ServerState.str(si, "signFlag"));
        // Signing sets the flag and stores a sign number beginning with "PA".
        assertTrue(ServerState.str(si, "signNo").startsWith("PA"));
        JsonObject card = father.getAsJsonArray("hisBusCardList").get(0).getAsJsonObject();
        // The signed card is also bound to his file, named by card type and number.
        assertEquals("社保卡-J32090058041201", ServerState.str(card, "patientMedicalCardName") + "-" + ServerState.str(card, "patientMedicalCardNumber"));
        AppTest.state().table("contacts").remove(father);
    }
}
