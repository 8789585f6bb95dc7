/*
 * Tests the meeting-based video call. The call is meeting 100201 in the server state, and the
 * patient answers through the invite screen or the cloud waiting room. setUp logs in and sets the
 * meeting's connectStatus to 0, and later asserts read connectStatus back from the same object to
 * see what answering did. Status 9 makes both entry points refuse with a toast. The invite is also
 * checked to stop its work once closed, both after a cancel and after a destroy while ringing.
 */
package com.dallavan.video_common;

import static com.dallavan.remoteservice.ConsultUi.click;
import static com.dallavan.remoteservice.ConsultUi.text;
import static com.dallavan.remoteservice.ConsultUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;
import com.dallavan.queue.activity.CloudQueueActivity;
import com.dallavan.video_common.activity.VideoInviteActivity;
import com.dallavan.remoteservice.ConsultUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private JsonObject meeting;

    /** The doctor calls the patient: meeting 100201 is calling. */
    @Before
    public void doctorCalls() throws Exception {
        ConsultUi.freshAppLoggedIn();
        meeting = AppTest.state().find("videoMeetings", "meetingId", "100201");
        // Reset for every test, since tests here set it to 9 and answering sets it to 1.
        meeting.addProperty("connectStatus", 0);
    }

    @Test
    public void answersAPushedInviteAndEntersTheDoctorsVideoRoom() {
        ARouter.getInstance().build("/video/VideoInviteActivity")
                .withString("meetingVoJsonStr", "{\"meetingId\":\"100201\",\"docName\":\"李建国\",\"docHeaderUrl\":\"\",\"uid\":\"1\",\"displayName\":\"张伟\"}")
                .navigation();
        VideoInviteActivity invite = AppTest.next(VideoInviteActivity.class);
        text(invite, "邀请张伟进行视频就诊...");

        click(invite.findViewById(R.id.accept_tv));
        assertRoom(AppTest.next(TRTCMainActivity.class));
        // Accepting marks the meeting connected and closes the invite behind the room.
        assertEquals(1, meeting.get("connectStatus").getAsInt());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void joinsTheDoctorsCallFromTheCloudWaitingRoom() {
        CloudQueueActivity room = AppTest.open("/queue/CloudQueueActivity", CloudQueueActivity.class);
        click(room.findViewById(com.dallavan.queue.R.id.video_layout));
        assertRoom(AppTest.next(TRTCMainActivity.class));
        assertEquals(1, meeting.get("connectStatus").getAsInt());
    }

    @Test
    public void aCancelledCallIsNotJoined() {
        // Set before either screen opens, so both see the call as stopped at once.
        meeting.addProperty("connectStatus", 9);
        CloudQueueActivity room = AppTest.open("/queue/CloudQueueActivity", CloudQueueActivity.class);
        click(room.findViewById(com.dallavan.queue.R.id.video_layout));
        toast("医生已停止呼叫");

        pushInvite();
        VideoInviteActivity invite = AppTest.next(VideoInviteActivity.class);
        toast("医生已取消视频邀请");
        assertTrue(invite.isFinishing());
        assertEquals(9, meeting.get("connectStatus").getAsInt());
    }

    @Test
    public void anInviteTheDoctorCancelsClosesOnceAndStopsAsking() {
        meeting.addProperty("connectStatus", 9);
        pushInvite();
        VideoInviteActivity invite = AppTest.next(VideoInviteActivity.class);
        toast("医生已取消视频邀请");
        assertTrue(invite.isFinishing());

        // Lets the cancel toast and the finishing settle, then clears toasts so that only later
        // ones count.
        AppTest.settle(300);
        ShadowToast.reset();
        // Advances by the invite's polling period; a poll still running would toast again and fail
        // the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));// the polling period
        AppTest.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInviteClosedWhileRingingDoesNotTimeOutAfterwards() {
        pushInvite();
        // Built by hand from the intent the push started, so the test controls the lifecycle and
        // can destroy the screen mid-ring.
        ActivityController<VideoInviteActivity> invite = Robolectric.buildActivity(VideoInviteActivity.class, ConsultUi.nextIntent()).setup();
        text(invite.get(), "邀请张伟进行视频就诊...");
        invite.pause().stop().destroy();

        // Past the 50 s ring time; a timer left running after destroy would show a toast here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));// the invite rings for 50 s
        AppTest.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAcceptedInviteWhoseMeetingTheServerCannotReadClosesWithItsMessage() {
        pushInvite();
        VideoInviteActivity invite = AppTest.next(VideoInviteActivity.class);
        text(invite, "邀请张伟进行视频就诊...");
        List<JsonObject> trtc;
        synchronized (AppTest.state()) {// without the video settings the server fails the meeting's query
            // Copied out before clearing and restored in finally, so the table is whole again for
            // later tests even if an assertion fails.
            trtc = new ArrayList<>(AppTest.state().table("trtcConfig"));
            AppTest.state().table("trtcConfig").clear();
        }
        try {
            click(invite.findViewById(R.id.accept_tv));
            toast("服务器错误");
            assertTrue(invite.isFinishing());
        } finally {
            synchronized (AppTest.state()) {
                AppTest.state().table("trtcConfig").addAll(trtc);
            }
        }
    }

    /** The app opens the invite of a pushed call to meeting 100201, as PushReceiver does. */
    private static void pushInvite() {
        // The same payload as the first test, but without docHeaderUrl.
        ARouter.getInstance().build("/video/VideoInviteActivity")
                .withString("meetingVoJsonStr", "{\"meetingId\":\"100201\",\"docName\":\"李建国\",\"uid\":\"1\",\"displayName\":\"张伟\"}")
                .navigation();
    }

    private static void assertRoom(TRTCMainActivity trtc) {
        // Every path into the room must end in room 100201 for user patient_1.
        assertEquals("视频通话中：房间100201，patient_1", ((TextView) trtc.findViewById(android.R.id.text1)).getText().toString());
    }
}
