/*
 * Books an admission for the chosen patient and then cancels it. The path runs from the main
 * screen, through the confirm-info form with its address and picker screens, to the submit sheet,
 * and back to the main screen. Each validation step is checked by its toast before the missing
 * value is filled in. After submitting, the test reads the booking row from the server. It checks
 * that rebooking passes the row's recordId, then cancels with a reason and checks the row's status
 * and reason.
 */
package com.dallavan.hospitalization;

import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.row;
import static com.dallavan.hospitalization.InpatientUi.text;
import static com.dallavan.hospitalization.InpatientUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.common.activity.common.CommonDictionaryActivity;
import com.dallavan.hospitalization.activity.HospitalizaitonRelationActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentSelectAddressActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentSubmitActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Admission booking on the patient's electronic resident card. */
@RunWith(RobolectricTestRunner.class)
public class HospitalizationAppointmentTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
        // The patient is stored as SelectedFamilyVo, which the booking screens read.
        InpatientUi.choosePatient("P0001001");
    }

    /** The card has no issue date (proveDate null), which the submit once failed on. */
    @Test
    public void booksOnTheResidentCardThenCancelsWithAReason() {
        HospitalizationAppointmentMainActivity main = AppTest.open("/hospitalzation/HospitalzationAppointmentMainActivity",
                HospitalizationAppointmentMainActivity.class);
        View page = main.findViewById(android.R.id.content);
        text(page, "ZYZ2024060001");
        text(page, "慢性阻塞性肺疾病急性加重期");
        // The guide's click is handled by the label's parent, so the parent is clicked.
        click((View) text(page, "住院指南").getParent());
        // The guide opens as a started activity whose url extra ends in the guide's protocol key.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(guide.getStringExtra("url").endsWith("/#/protocal?key=HZ_guide"));

        click(text(page, "下一步"));
        HospitalizationAppointmentConfirmInfoActivity confirm = AppTest.next(HospitalizationAppointmentConfirmInfoActivity.class);
        View form = confirm.findViewById(android.R.id.content);
        // Tapping next on the empty form stops at the first rule, the current address.
        click(form.findViewById(R.id.hospitalization_appointment_confirm_info_next_btn));
        toast("现居住地址不能为空");
        // Four address fields are each filled through pickAddress.
        for (int id : new int[]{R.id.tv_address, R.id.tv_native_place, R.id.tv_birth_place, R.id.tv_household}) {
            pickAddress(confirm, id);
        }
        pick(confirm, R.id.tv_matrimony, CommonDictionaryActivity.class, "已婚");
        pick(confirm, R.id.tv_occupation, CommonDictionaryActivity.class, "职员");
        pick(confirm, R.id.tv_relationship, HospitalizaitonRelationActivity.class, "配偶");
        ((EditText) form.findViewById(R.id.tv_company)).setText("示范市第二中学");
        ((EditText) form.findViewById(R.id.tv_liaison)).setText("李梅");
        ((EditText) form.findViewById(R.id.tv_liaison_mobile)).setText("1390000");
        click(form.findViewById(R.id.hospitalization_appointment_confirm_info_next_btn));
        toast("请填写正确的联系电话");
        ((EditText) form.findViewById(R.id.tv_liaison_mobile)).setText("13900000001");
        click(form.findViewById(R.id.hospitalization_appointment_confirm_info_next_btn));

        HospitalizationAppointmentSubmitActivity submit = AppTest.next(HospitalizationAppointmentSubmitActivity.class);
        View sheet = submit.findViewById(android.R.id.content);
        text(sheet, "李梅");
        click(text(sheet, "提交预约"));
        // Submitting without a room type is refused; choosing the single room lets the second
        // submit through.
        toast("请选择房间类型");
        click(text(sheet, "单人病房"));
        click(text(sheet, "提交预约"));
        toast("预约成功");
        AppTest.next(HospitalizationAppointmentMainActivity.class);
        // The booking row is found by its admission code. It is expected with status "01",
        // wardType "3" for the single room, relation "1" for the spouse choice, and the contact
        // phone that was entered.
        JsonObject booking = row("hospitalReservations", "hospitalProveCode", "ZYZ2024060001");
        assertEquals("01", booking.get("status").getAsString());
        assertEquals("3", booking.get("wardType").getAsString());
        assertEquals("1", booking.get("relation").getAsString());
        assertEquals("13900000001", booking.get("contactsPhone").getAsString());

        // the first screen reloads on the booking: the booking, and rebooking keeps its record
        text(page, "已预约");
        text(page, "单人病房");
        click(text(page, "重新预约"));
        // Rebooking opens the confirm form with the booking's recordId. The default of 0 would
        // mean none was passed.
        assertEquals(booking.get("recordId").getAsInt(),
                AppTest.next(HospitalizationAppointmentConfirmInfoActivity.class).getIntent().getIntExtra("recordId", 0));

        click(text(page, "取消预约"));
        // The cancel dialog is the latest dialog, and it holds the reason field and the confirm
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cancel_reason)).setText("已在其他医院住院");
        click(dialog.findViewById(R.id.confirm_btn));
        toast("取消成功");
        text(page, "ZYZ2024060001");
        // The same booking row now has status "03" and keeps the reason that was entered.
        assertEquals("03", booking.get("status").getAsString());
        assertEquals("已在其他医院住院", booking.get("cancelReason").getAsString());
    }

    /** Opens the address screen from the field, fills it as its region picker would and saves. */
    private static void pickAddress(HospitalizationAppointmentConfirmInfoActivity confirm, int fieldId) {
        click(confirm.findViewById(fieldId));
        // Robolectric records the started intent but does not start the activity, so the address
        // screen is built from that intent.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HospitalizationAppointmentSelectAddressActivity select = Robolectric.buildActivity(HospitalizationAppointmentSelectAddressActivity.class, request).setup().get();
        ((TextView) select.findViewById(R.id.select_address_first_address)).setText("北京市北京市东城区");
        ((EditText) select.findViewById(R.id.select_address_second_address)).setText("东四十条1号");
        click(select.findViewById(R.id.select_address_save_btn));
        // The saved result goes back to the form as a RESULT_OK reply to the recorded request, as
        // a real activity result would.
        shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Opens a picker screen from the field and taps the option. */
    private static <T extends Activity> void pick(Activity form, int fieldId, Class<T> screen, String option) {
        // The field opens its picker screen, and tapping the option returns the choice to the
        // form.
        click(form.findViewById(fieldId));
        T picker = AppTest.next(screen);
        click(text(picker.findViewById(android.R.id.content), option));
        // The search runs from the field's root view and waits until the chosen option shows on
        // the form.
        text(form.findViewById(fieldId).getRootView(), option);
    }
}
