/*
 * Checks the exam-appointment module's payment hook. After the main tabs open and
 * CheckAppointmentHelper.init runs, calling the configured OnPayListener starts PayHomeActivity. A
 * "PaySuccessEvent" posted on the default EventBus must then reach the callback with success true.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallavan.baselib.event.Event;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.common.LocalData;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.helper.CheckAppointmentHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    /** The exam-appointment module pays through the app; the pay screens' result event reaches it. */
    @Test
    public void aPaymentForTheExamAppointmentModuleReportsItsResult() {
        loginAs("13800000000");
        Shell.mainTab();
        // init runs before the listener is read from CheckAppointConfig on the next steps.
        CheckAppointmentHelper.init(RuntimeEnvironment.getApplication(), LocalData.getLoginUser(), null);
        // Stays null if the callback never runs; assertTrue would then throw on unboxing instead
        // of passing.
        Boolean[] paid = new Boolean[1];
        CheckAppointConfig.getInstance().getOnPayListener().onPay(isSuccess -> paid[0] = isSuccess);
        Intent[] pay = new Intent[1];
        waitUntil(() -> (pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.dallavan.pay.activity.PayHomeActivity", pay[0].getComponent().getClassName());

        // The assertion directly after relies on the callback having run during this post.
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));// what the pay screens post
        assertTrue(paid[0]);
    }
}
