package com.dallavan.remoteservice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.chat.helper.ChatManager;
import com.dallavan.remoteservice.activity.MyConsultationRecordActivity;
import com.dallavan.remoteservice.activity.RemoteServiceChatActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the tests of online consultation do on the screens. */
public final class ConsultUi {

    private ConsultUi() {
    }

    /** Logs the seeded user in (TestApp gives each test a fresh app). */
    public static void freshAppLoggedIn() throws ReflectiveOperationException {
        AppTest.loginAs("13800000000");
    }

    /** The consultation list, then the chat room of a consult as the program opens it (ChatManager). */
    public static RemoteServiceChatActivity chatRoom(String consultId) {
        AppTest.open("/remoteservice/MyConsultationRecordActivity", MyConsultationRecordActivity.class);
        ChatManager.gotoChatRoom(consultId);
        return AppTest.next(RemoteServiceChatActivity.class);
    }

    /** The shown view with the text, once it is there. */
    public static View text(Activity activity, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text, true)) != null);
        return found[0];
    }

    public static View find(View root, String text, boolean shown) {
        if (root instanceof TextView && (!shown || root.isShown()) && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text, shown);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView item) that shows the text. */
    public static View row(Activity activity, String text) {
        View v = text(activity, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The chat row of the message list that shows the text (rows are built by the list's adapter). */
    public static View chatRow(ListView list, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text, false) != null) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and lets the click through (RxView lets one click a second through). */
    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        AppTest.settle(50);
    }

    /** The next Intent the app started (without starting its screen). */
    public static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        AppTest.waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    public static void toast(String text) {
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }
}
