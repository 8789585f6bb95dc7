/*
 * Opens the user's consultation list, checks the unpaid row on the all tab and the in-progress
 * rows on their tab, then opens the chat room of the in-progress consult by clicking its row.
 */
package com.dallavan.remoteservice;

import static com.dallavan.remoteservice.ConsultUi.click;
import static com.dallavan.remoteservice.ConsultUi.row;
import static com.dallavan.remoteservice.ConsultUi.text;
import static com.dallavan.remoteservice.ConsultUi.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallavan.remoteservice.activity.MyConsultationRecordActivity;
import com.dallavan.remoteservice.activity.RemoteServiceChatActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConsultationRecordActivityTest {

    @Test
    public void listsTheUsersConsultationsByStatusAndOpensTheChatRoomOfOne() throws Exception {
        ConsultUi.freshAppLoggedIn();
        MyConsultationRecordActivity activity = AppTest.open("/remoteservice/MyConsultationRecordActivity", MyConsultationRecordActivity.class);

        // 全部: the unpaid one counts down its pay time and offers to pay
        View unpaid = row(activity, "血压偏高，头晕一周");
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.status_tv)).getText().toString());
        // The remaining pay time changes as it counts down, so only its two-digit
        // minutes-and-seconds format is checked.
        assertTrue(((TextView) unpaid.findViewById(R.id.timer_tv)).getText().toString().matches("（剩余\\d\\d分\\d\\d秒）"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_rtv).getVisibility());
        // Searched with shown false, so hidden views count as well: no view carries that consult's
        // text at this point.
        assertNull(ConsultUi.find(activity.getWindow().getDecorView(), "过敏性鼻炎", false));

        // 进行中: only the consults in progress, the scheduled one with its date and times
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Page 3 is the in-progress tab; the scheduled cloud-clinic consult shows its date and
        // time slot.
        View cloud = row(activity, "云诊室视频复诊");
        assertEquals("2024-05-22 08:00-08:30", ((TextView) cloud.findViewById(R.id.orders_time_tv)).getText().toString());
        View inProgress = row(activity, "复查血压，调整用药");
        assertEquals("进行中", ((TextView) inProgress.findViewById(R.id.status_tv)).getText().toString());
        // An in-progress consult offers the prescribe button.
        assertEquals(View.VISIBLE, inProgress.findViewById(R.id.prescribe_rtv).getVisibility());

        // The chat room's header shows the doctor and the status, and its instruction line ends
        // with the checked text.
        click(inProgress);
        RemoteServiceChatActivity chat = AppTest.next(RemoteServiceChatActivity.class);
        text(chat, "李建国医生");
        text(chat, "进行中");
        assertEquals("后问诊结束", textOf(chat, R.id.instruction_tv));
    }
}
