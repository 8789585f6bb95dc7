/*
 * Runs a video call between the patient app and a second socket.io client acting as the doctor,
 * both registered with one signalling server under the same appId. setUp logs in, opens the main
 * tab and waits for the patient's device token, then connects the doctor and waits for its token
 * from registerReturn. call sends the doctor's invite to the patient's token and returns the
 * invite screen; answer takes the oldest reply the doctor has received. Each test calls call
 * before answer, and tearDown disconnects the doctor.
 */
package com.dallavan.video_common;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvofen.xkvideolibrary.XKVideoServLib;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;
import com.dallavan.video_common.activity.TYVideoInviteActivity;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The unified-video call of the main screen: a doctor, a second client of the signalling server, calls the patient. */
@RunWith(RobolectricTestRunner.class)
public class TYVideoCallTest {
    private static final String APP_ID = "YOUR_TY_APP_KEY";// MainTabActivity's unified-video appId
    /**
     * Filled from the socket's callback thread and emptied by the test thread, hence the
     * synchronized list; replies queue in arrival order.
     */
    private final List<JsonObject> doctorHears = Collections.synchronizedList(new LinkedList<>());
    private Socket doctor;
    private String doctorToken;
    private String patientToken;

    /** The patient logged in on the main screen, whose video client registers; the doctor registers too. */
    @Before
    public void patientAndDoctorOnline() throws Exception {
        Shell.freshApp();
        loginAs("13800000000");
        Shell.mainTab();
        // The assignment inside the condition keeps the last token read; an empty string means the
        // patient's client has not registered yet.
        waitUntil(() -> !(patientToken = XKVideoServLib.getInstance().getDeviceToken(RuntimeEnvironment.getApplication(), APP_ID)).isEmpty());

        doctor = IO.socket(TestApp.videoServer().url());
        // Handlers are attached before connect and emit, so neither the registration reply nor an
        // early answer can be missed.
        doctor.on("registerReturn", args -> doctorToken = JsonParser.parseString((String) args[0]).getAsJsonObject().get("deviceToken").getAsString());
        doctor.on("videoCallReturn", args -> doctorHears.add(JsonParser.parseString((String) args[0]).getAsJsonObject()));
        doctor.connect();
        // The doctor registers under the same appId as the app, which is what lets its messages be
        // addressed to the patient's token.
        doctor.emit("registerEvent", "{\"appId\":\"" + APP_ID + "\",\"clientType\":1}");
        waitUntil(() -> doctorToken != null);
    }

    @After
    public void doctorOffline() {
        // Leaves no doctor client connected into the next test, which registers a fresh one.
        doctor.disconnect();
    }

    @Test
    public void theDoctorsCallIsAnsweredAndItsRoomEntered() {
        click(call().findViewById(R.id.accept_tv));
        assertEquals("0 接受视频", answer());

        // Sent after the accept, this carries the room parameters; the room screen must receive
        // all five unchanged, as the joined string below checks.
        doctor.emit("videoInfoNotification", "{\"appId\":\"" + APP_ID + "\",\"brand\":\"tencent\",\"deviceToken\":\"" + doctorToken
                + "\",\"targetDeviceToken\":\"" + patientToken + "\",\"rtcInitParam\":{\"roomId\":100201,\"userId\":\"patient_1\","
                + "\"sdkAppId\":1400000001,\"userSig\":\"sig-1\",\"privateMapKey\":\"key-1\"}}");
        TRTCMainActivity room = AppTest.next(TRTCMainActivity.class);
        Intent intent = room.getIntent();
        assertEquals("100201 patient_1 1400000001 sig-1 key-1", intent.getIntExtra("roomId", 0) + " " + intent.getStringExtra("userId") + " "
                + intent.getIntExtra("sdkAppId", 0) + " " + intent.getStringExtra("userSig") + " " + intent.getStringExtra("privateMapKey"));
        assertEquals("视频通话中：房间100201，patient_1", ((TextView) room.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aRefusedOrUnansweredCallIsRefused() {
        click(call().findViewById(R.id.refuse_tv));
        assertEquals("3001 拒绝视频", answer());

        // A second call, this time left unanswered; idling the main looper past the ring time lets
        // the invite time out on its own.
        call();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));// the invite rings for 50 s
        assertEquals("3001 超时未接受视频", answer());
    }

    /** The doctor calls the patient: the invite screen shows the doctor's name. */
    private TYVideoInviteActivity call() {
        doctor.emit("videoCallNotification", "{\"appId\":\"" + APP_ID + "\",\"brand\":\"tencent\",\"deviceToken\":\"" + doctorToken
                + "\",\"targetDeviceToken\":\"" + patientToken + "\",\"message\":\"李建国\"}");
        TYVideoInviteActivity invite = AppTest.next(TYVideoInviteActivity.class);
        assertEquals("李建国", ((TextView) invite.findViewById(R.id.doc_name_tv)).getText().toString());
        return invite;
    }

    /** The patient's answer as the doctor gets it: code and message, sent by the patient's device. */
    private String answer() {
        waitUntil(() -> !doctorHears.isEmpty());
        // Removing the head keeps the replies of successive calls apart; the sender's token must
        // be the patient's.
        JsonObject answer = doctorHears.remove(0);
        assertEquals(patientToken, answer.get("deviceToken").getAsString());
        return answer.get("code").getAsString() + " " + answer.get("msg").getAsString();
    }
}
