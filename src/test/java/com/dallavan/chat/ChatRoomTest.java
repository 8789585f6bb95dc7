/*
 * Exercises the remote consult chat room, RemoteServiceChatActivity, opened through
 * ConsultUi.chatRoom for seeded consults: C2003 with the doctor's messages and cards, C2002
 * waiting, C2004 ended, C2005 offering 如何视频?, and C2006, which belongs to another user. Messages
 * come from the Hyphenate EMClient conversation. The consult details that fill the status bar and
 * open the input menu arrive later, so tests poll with AppTest.waitUntil before relying on them.
 * Where a tap opens another screen, the intent from nextIntent() is checked by class name and by
 * url and title extras built on TestApp.server().baseUrl().
 */
package com.dallavan.chat;

import static com.dallavan.remoteservice.ConsultUi.chatRoom;
import static com.dallavan.remoteservice.ConsultUi.chatRow;
import static com.dallavan.remoteservice.ConsultUi.click;
import static com.dallavan.remoteservice.ConsultUi.nextIntent;
import static com.dallavan.remoteservice.ConsultUi.text;
import static com.dallavan.remoteservice.ConsultUi.textOf;
import static com.dallavan.remoteservice.ConsultUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.activity.RemoteServiceChatActivity;
import com.dallavan.remoteservice.ConsultUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Before
    public void login() throws Exception {
        // Every test begins from a fresh app with the user logged in.
        ConsultUi.freshAppLoggedIn();
    }

    @Test
    public void showsTheDoctorsMessagesAndCardsAndSendsTextAndAPicture() throws Exception {
        RemoteServiceChatActivity chat = chatRoom("C2003");
        ListView list = chat.findViewById(R.id.list);
        // Each chatRow call looks up the list row holding that text, one for each message and card
        // type the doctor sent.
        chatRow(list, "您好，我是李建国医生");
        chatRow(list, "就诊卡号：0001001001");
        chatRow(list, "确认诊断：原发性高血压");
        chatRow(list, "（2024-05-24失效）");
        chatRow(list, "医生已开具处方，请及时查看");
        chatRow(list, "李建国医生邀请您对本次问诊进行评价");
        // the input opens once the consult's details (in progress) are in
        AppTest.waitUntil(() -> chat.findViewById(R.id.input_menu).getVisibility() == View.VISIBLE);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的，谢谢医生");
        click(chat.findViewById(R.id.btn_send));
        chatRow(list, "好的，谢谢医生");
        // The sent message is read back from the SDK's own conversation for C2003 rather than from
        // the screen.
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("C2003", null, false).getAllMessages();
        EMMessage sent = messages.get(messages.size() - 1);
        assertEquals("hx_u1", sent.getFrom());
        // The message's ext map carries the user's info as JSON, which must include the nickname
        // 张伟.
        assertTrue(sent.ext().get("userInfo").toString().contains("\"nickName\":\"张伟\""));

        click(chat.findViewById(R.id.btn_picture));
        // The picture button starts an activity for result, asking for ACTION_GET_CONTENT.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 bitmap is compressed to a real PNG in the cache directory, so the picked file
            // holds a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The image message is added later, so the wait holds until the adapter and the
        // conversation have the same count and the last message is an IMAGE.
        AppTest.waitUntil(() -> list.getAdapter().getCount() == messages.size() && messages.get(messages.size() - 1).getType() == EMMessage.Type.IMAGE);
        EMMessage image = messages.get(messages.size() - 1);
        // The image body keeps the picked file's Uri string as its local url.
        assertEquals(Uri.fromFile(picture).toString(), ((EMImageMessageBody) image.getBody()).getLocalUrl());
        // The last row's view is built straight from the adapter and clicked. The viewer intent's
        // url must be that same Uri.
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        assertEquals(Uri.fromFile(picture).toString(), nextIntent().getStringExtra("url"));
    }

    @Test
    public void theCardsOpenThePrescriptionTheRecordThePictureAndTheEvaluation() {
        RemoteServiceChatActivity chat = chatRoom("C2003");
        ListView list = chat.findViewById(R.id.list);
        text(chat, "李建国医生");
        // the cards' links carry the consult's type: its details arrive after the messages
        AppTest.waitUntil(() -> ((TextView) chat.findViewById(R.id.tv_status)).getText().length() > 0);

        click(chatRow(list, "（2024-05-24失效）"));
        Intent prescription = nextIntent();
        assertEquals("com.dallavan.remoteservice.activity.RemoteServiceHandlerWebActivity", prescription.getComponent().getClassName());
        assertTrue(prescription.getStringExtra("url").startsWith(TestApp.server().baseUrl() + "/#/queryOnline/prescription?"));
        // The prescription link ends with the consult id and consultType=1.
        assertTrue(prescription.getStringExtra("url").endsWith("&cid=C2003&consultType=1"));

        click(chatRow(list, "确认诊断：原发性高血压"));
        Intent record = nextIntent();
        assertEquals(TestApp.server().baseUrl() + "/#/healthRecord/detail?emergencyNumber=MZ20240510001", record.getStringExtra("url"));
        assertEquals("李建国医生的就诊记录", record.getStringExtra("title"));

        View card = chatRow(list, "就诊卡号：0001001001");
        // The first child of the record card's flow_layout is an attached picture, opened through
        // the server's /file endpoint.
        click(((android.view.ViewGroup) card.findViewById(R.id.flow_layout)).getChildAt(0));
        assertEquals(TestApp.server().baseUrl() + "/file?name=bp-record.png", nextIntent().getStringExtra("url"));

        click(chatRow(list, "李建国医生邀请您对本次问诊进行评价"));
        Intent evaluate = nextIntent();
        assertEquals("com.dallavan.evaluate.activity.EvaluateEditActivity", evaluate.getComponent().getClassName());
        // The evaluation screen receives the consult id as hisOrderNo.
        assertEquals("C2003", evaluate.getStringExtra("hisOrderNo"));
    }

    @Test
    public void cancelsAWaitingConsultConsultsAgainAfterTheEndAndTellsHowToVideo() {
        RemoteServiceChatActivity waiting = chatRoom("C2002");
        text(waiting, "待接诊");
        // A waiting consult shows the refund instruction and keeps the input hidden.
        assertEquals("后自动退款", textOf(waiting, R.id.instruction_tv));
        assertEquals(View.GONE, waiting.findViewById(R.id.input_menu).getVisibility());
        click(waiting.findViewById(R.id.tv_cancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定取消咨询吗？", ((TextView) dialog.findViewById(com.dallavan.baselib.R.id.content_tv)).getText().toString());
        click(dialog.findViewById(com.dallavan.baselib.R.id.positive_tv));
        // Confirming the cancel dialog opens the cancel web page rather than cancelling in the
        // app, and its url ends with the consult id.
        String cancel = nextIntent().getStringExtra("url");
        assertTrue(cancel.startsWith(TestApp.server().baseUrl() + "/#/queryOnline/cancel?") && cancel.endsWith("&cid=C2002"));

        RemoteServiceChatActivity ended = chatRoom("C2004");
        // the status bar, once the detail is in ("本次问诊已结束" of the chat list shows earlier)
        AppTest.waitUntil(() -> textOf(ended, R.id.tv_status).equals("已结束"));
        assertEquals("订单时间：", textOf(ended, R.id.left_time_tv));
        assertEquals("2024-05-10 14:00:00", textOf(ended, R.id.instruction_tv));
        chatRow(ended.findViewById(R.id.list), "本次问诊已结束");
        click(ended.findViewById(R.id.tv_consult_again));
        // Consulting again links to the same doctor and department.
        assertTrue(nextIntent().getStringExtra("url").endsWith("&doctorId=3&departmentId=5"));

        RemoteServiceChatActivity cloud = chatRoom("C2005");
        click(text(cloud, "如何视频?"));
        Intent howTo = nextIntent();
        assertEquals(TestApp.server().baseUrl() + "/app/#/yhztip", howTo.getStringExtra("url"));
        assertEquals("如何视频", howTo.getStringExtra("title"));
    }

    @Test
    public void theRoomOfAnotherUsersConsultShowsNothingAndTakesNoInput() {
        RemoteServiceChatActivity chat = chatRoom("C2006");
        // For another user's consult the room toasts 问诊不存在, hides the input and lists no messages.
        toast("问诊不存在");
        assertEquals(View.GONE, chat.findViewById(R.id.input_menu).getVisibility());
        assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
    }
}
