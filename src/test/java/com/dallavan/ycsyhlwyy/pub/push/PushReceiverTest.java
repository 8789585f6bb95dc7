/*
 * Hands JPush-style intents straight to PushReceiver.onReceive, or calls NavigationHelper.jumpTo,
 * then checks where the app goes. A login registers the device id on the server, a module link
 * opens a web page, an opened reminder shows a drug dialog, and video invites start the invite
 * screen. Each push extra is JSON whose parameters field is itself a JSON string, hence the
 * doubled escaping. Started screens are found through next or the application shadow, and results
 * that arrive later are awaited with waitUntil.
 */
package com.dallavan.ycsyhlwyy.pub.push;

import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.MainTabActivity;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pushes and in-app links, as JPush and the message screens hand them to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    /** After a login the main screen registers the device's push id with the server. */
    @Test
    public void registersTheDeviceForPushAfterLogin() {
        Shell.mainTab();
        // Clears this user's device rows first, so the wait below can only pass on a row written
        // after the login event.
        state().table("devices").removeIf(d -> d.get("uid").getAsInt() == 1);
        loginAs("13800000000");
        // loginAs posts no event itself, so the login event is posted by hand for the main screen
        // to react to.
        EventBus.getDefault().post(new Event<>("LoginSuccessEvent"));
        waitUntil(() -> !state().where("devices", d -> d.get("uid").getAsInt() == 1).isEmpty());
        // The stored channelId must equal the registration id JPush gives the application.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                state().where("devices", d -> d.get("uid").getAsInt() == 1).get(0).get("channelId").getAsString());
    }

    /** A link names a module by id (009000: the hospital introduction); an opened notification carries one too. */
    @Test
    public void followsLinksThroughTheModuleTable() {
        loginAs("13800000000");
        MainTabActivity main = Shell.mainTab();
        // linkType 3 names a module id, which the module table turns into a page on the server's
        // base address plus a title.
        NavigationHelper.jumpTo(main, "{\"linkType\":3,\"linkTarget\":\"009000\"}");
        WebActivity web = next(WebActivity.class);
        assertEquals(TestApp.server().baseUrl() + "/#/about?fromapp=1", web.getIntent().getStringExtra("url"));
        assertEquals("医院介绍", web.getIntent().getStringExtra("title"));

        // An opened notification with kinds 3 whose link has linkType 2 and a plain URL, which the
        // web screen receives unchanged.
        receive("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"kinds\":3,\"parameters\":\"{\\\"linkType\\\":2,\\\"linkTarget\\\":\\\"http://news.example/1\\\"}\"}");
        assertEquals("http://news.example/1", next(WebActivity.class).getIntent().getStringExtra("url"));
    }

    /** An opened medication reminder shows the drugs to take now. */
    @Test
    public void anOpenedReminderShowsTheDrugs() {
        loginAs("13800000000");
        Shell.mainTab();
        // A reminder for remindId R1; the dialog must name the user and list two drugs.
        receive("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"kinds\":1,\"parameters\":\"{\\\"businessType\\\":36,\\\"remindId\\\":\\\"R1\\\"}\"}");
        // Polls until the latest dialog is an AlertDialog and is showing, since it appears only
        // after the app's work has run on the looper.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("张伟 该吃药啦", ((TextView) dialog.getView(R.id.username_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) dialog.getView(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** A doctor's video invite opens the invite screen with the meeting. */
    @Test
    public void aVideoInviteOpensTheInviteScreen() {
        loginAs("13800000000");
        Shell.mainTab();
        // A received custom message rather than an opened notification, with kinds 2 and a
        // meeting, doctor and patient in its parameters.
        receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"kinds\":2,\"parameters\":\"{\\\"meetingId\\\":\\\"M1\\\",\\\"connectStatus\\\":1,\\\"businessType\\\":0,"
                + "\\\"doctor\\\":{\\\"doctorName\\\":\\\"李建国\\\"},\\\"patient\\\":{\\\"uid\\\":1,\\\"patientName\\\":\\\"张伟\\\"}}\"}");
        // One-element array so the lambda can hand out the intent it took from the started
        // activities.
        Intent[] invite = new Intent[1];
        waitUntil(() -> (invite[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.dallavan.video_common.activity.VideoInviteActivity", invite[0].getComponent().getClassName());
        assertTrue(invite[0].getStringExtra("meetingVoJsonStr").contains("\"meetingId\":\"M1\""));
        assertTrue(invite[0].getBooleanExtra("isCloud", false));
    }

    /** An invite whose parameters carry no patient still opens the invite screen. */
    @Test
    public void aVideoInviteWithoutPatientOpensTheInviteScreen() {
        loginAs("13800000000");
        Shell.mainTab();
        // The same invite with the patient object left out of the parameters.
        receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"kinds\":2,\"parameters\":\"{\\\"meetingId\\\":\\\"M2\\\",\\\"connectStatus\\\":1,\\\"businessType\\\":0,"
                + "\\\"doctor\\\":{\\\"doctorName\\\":\\\"李建国\\\"}}\"}");
        Intent[] invite = new Intent[1];
        waitUntil(() -> (invite[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.dallavan.video_common.activity.VideoInviteActivity", invite[0].getComponent().getClassName());
        assertTrue(invite[0].getStringExtra("meetingVoJsonStr").contains("\"meetingId\":\"M2\""));
    }

    private static void receive(String action, String extra) {
        // Puts the JSON under JPush's extra key on an intent with the given action, and calls the
        // receiver directly with the application context.
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
    }
}
