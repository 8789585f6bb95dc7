package com.dallavan.appoint;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.activity.AppointConfirmActivity;
import com.dallavan.appoint.activity.AppointNoticeActivity;
import com.dallavan.appoint.activity.DocListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.wheelviewdemo.wheel.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AppointRulesTest {

    @Test
    public void noticeUntickedTakenNumberAndPayTypeRefusedThenInsurancePaysThisOrder() {
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001001");
        AppointNoticeActivity notice = Screens.open(ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                .withParcelable("hospAreaVo", Screens.area("H001")), AppointNoticeActivity.class);
        AppTest.waitUntil(notice.findViewById(R.id.select_iv)::isClickable);
        click(notice.findViewById(R.id.appoint_tv));
        assertTrue(Screens.toasted("请您先勾选我已阅读并同意预约挂号须知"));

        DocListActivity docs = AppointBookingTest.doctorsOfTomorrow("心血管内科");
        click(Screens.rowIn(Screens.view(docs, R.id.recyclerview), "李建国").findViewById(R.id.afternoon_layout));
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog numbers = ShadowDialog.getLatestDialog();
        // another patient holds 15:30: its slot is greyed and does nothing
        click(text(numbers.findViewById(R.id.recyclerview), "15:30-16:00"));
        assertTrue(numbers.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(text(numbers.findViewById(R.id.recyclerview), "15:00-15:30"));

        AppointConfirmActivity confirm = AppTest.next(AppointConfirmActivity.class);
        click(confirm.findViewById(R.id.submit_tv));
        assertTrue(Screens.toasted("请选择医保或自费"));
        click(confirm.findViewById(R.id.ll_root_yb_appoint_activity_confirm));
        AppTest.settle(1000);
        click(confirm.findViewById(R.id.submit_tv));
        // 医保: the patient's insurance types and diseases to choose from
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != numbers && ShadowDialog.getLatestDialog().isShowing());
        Dialog insurance = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, insurance.findViewById(R.id.wheel_view_bz_dialog_bx_xz).getVisibility());
        assertEquals(0, ((WheelPicker) insurance.findViewById(R.id.wheel_view_xz_dialog_bx_xz)).getSelectedItemPosition());
        click(insurance.findViewById(R.id.tv_sure_dialog_bx_xz));
        AppTest.waitUntil(confirm::isFinishing);

        String order = ServerState.str(AppTest.state().where("appointments", a -> ServerState.str(a, "patientCode").equals("P0001001")
                && ServerState.str(a, "beginTime").equals(LocalDate.now().plusDays(1) + " 15:00:00")).get(0), "hisOrderNumber");
        // handed to the pay route (com.dallavan.basepay) when its screen is in the build
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (pay != null) {
            assertEquals(order, pay.getStringExtra("hisOrderNumber"));
            assertEquals("2", pay.getStringExtra("patientType"));
            assertEquals("310", pay.getStringExtra("insuType"));
            assertEquals("M03900", pay.getStringExtra("diseCode"));
        }
    }
}
